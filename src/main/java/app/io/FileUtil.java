/*
 * Reads files as UTF-8 text and unpacks zip archives into a directory. readZippedDataJson chains
 * the pieces: it writes a byte array to a temp zip, unpacks it with extractZip into the same cache
 * directory, then reads data.json back through readFile. extractZip passes each entry name through
 * resolveEntry, which throws rather than let an entry land outside the extraction directory. A
 * single instance with no state is reached through getInstance.
 */
package app.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    private static final FileUtil instance = new FileUtil();

    public static FileUtil getInstance() {
        return instance;
    }

    private FileUtil() {

    }

    /**
     * Sizes the buffer from available() and fills it with one read, then decodes the bytes as
     * UTF-8. The stream is closed even when reading throws.
     */
    public String readFile(String path) throws IOException {

        InputStream is = new FileInputStream(path);
        byte[] buffer;
        try {
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
        } finally {
            is.close();
        }

        return new String(buffer, "UTF-8");
    }

    /**
     * Writes the zip payload to a temp file named from prefix in cacheDir, extracts it there and
     * returns its data.json as text. The temp zip and the extracted data.json are deleted on every
     * path, so two callers must not run at the same time.
     */
    public String readZippedDataJson(File cacheDir, String prefix, byte[] data) throws IOException {
        InputStream inputStream = new ByteArrayInputStream(data);
        File zipFile = File.createTempFile(prefix, ".zip", cacheDir);
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(zipFile));
            try {
                byte[] buf = new byte[1024];
                int i;
                while ((i = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, i);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            inputStream.close();
            // The archive must hold a top-level data.json, or the read on the next line fails with
            // an IOException from opening a missing file.
            extractZip(cacheDir.getPath(), zipFile);
            return readFile(cacheDir.getPath() + File.separator + "data.json");
        } finally {
            zipFile.delete();
            File extractedFile = new File(cacheDir.getPath() + File.separator + "data.json");
            extractedFile.delete();
        }
    }

    /**
     * Walks the entries in archive order. Directory entries create their directories; file entries
     * are written in 1024-byte chunks. Any exception stops the walk and leaves the entries already
     * written on disk. When the method returns, the result is true.
     */
    public boolean extractZip(String unzipLocation, File filePath) throws IOException {

        FileInputStream fis = new FileInputStream(filePath);
        ZipInputStream stream = new ZipInputStream(new BufferedInputStream(fis));
        try {
        ZipEntry entry;
        byte[] buffer = new byte[1024];
        int count;

        while ((entry = stream.getNextEntry()) != null) {

            String fileName = entry.getName();


            File target = resolveEntry(unzipLocation, fileName);

            if (entry.isDirectory()) {
                File fmd = target;
                fmd.mkdirs();
                continue;
            }

            // The parent is created here because a file entry may come before its directory's
            // entry, or have no directory entry at all.
            target.getParentFile().mkdirs();
            FileOutputStream fout = new FileOutputStream(target);
            try {



                while ((count = stream.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
            } finally {
                fout.close();
            }
            stream.closeEntry();
        }



        } finally {
            stream.close();
        }

        return true;
    }

    /**
     * Compares canonical paths, so '..' segments are resolved before the check. The target must
     * equal the base or sit beneath it.
     */
    private static File resolveEntry(String unzipLocation, String fileName) throws IOException {
        String basePath = new File(unzipLocation + File.separator).getCanonicalPath();
        File target = new File(unzipLocation + File.separator + fileName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling from passing as inside: '/cache2/x' does not
        // start with '/cache/'.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + fileName);
        }
        return target;
    }
}
