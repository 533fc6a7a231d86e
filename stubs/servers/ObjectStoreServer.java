// Stand-in for the object store (S3) that the presigned GETs of app.aws.presign.PresignedUrlBuilder fetch the sync
// zips from. GET /bucket/key (path style) or /key with Host "bucket.<host>" (virtual-host style) answers the file
// <folder>/bucket/key; the signature is not checked, but a URL without X-Amz-Signature gets 403 AccessDenied;
// a missing object gets 404 NoSuchKey.
// Run: java -cp target/classes servers.ObjectStoreServer [port] [folder]
package servers;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ObjectStoreServer {
    private ObjectStoreServer() {
    }

    public static void main(String[] args) throws IOException {
        Http.announce("object-store stand-in", start(Http.port(args), new File(args.length > 1 ? args[1] : ".")));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) serving the objects under folder; returns the bound port. */
    public static int start(int port, File folder) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        return Http.serve(port, exchange -> {
            if (!"GET".equals(exchange.getRequestMethod())) {
                Http.send(exchange, 405, null, (byte[]) null);
            } else if (!Http.params(exchange.getRequestURI().getRawQuery()).containsKey("X-Amz-Signature")) {
                error(exchange, 403, "AccessDenied");
            } else {
                String key = exchange.getRequestURI().getPath().substring(1);
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
                Path file = root.resolve(key).normalize();
                if (!Files.isRegularFile(file) && host.indexOf('.') > 0 && !Character.isDigit(host.charAt(0))) {
                    file = root.resolve(host.substring(0, host.indexOf('.'))).resolve(key).normalize();
                }
                if (file.startsWith(root) && Files.isRegularFile(file)) {
                    Http.send(exchange, 200, key.endsWith(".zip") ? "application/zip" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    error(exchange, 404, "NoSuchKey");
                }
            }
        });
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        Http.send(exchange, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code></Error>");
    }
}
