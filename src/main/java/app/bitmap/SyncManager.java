package app.bitmap;

import android.content.Context;

import com.google.gson.Gson;
import com.talmelio.v2.help.database.model.DBSync;

import app.calendar.store.CalendarDatabase;
import app.io.FileUtil;
import app.services.AppServices;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Singleton that applies a zipped database sync payload.
 */
public class SyncManager {

    private static final SyncManager instance = new SyncManager();;

    private SyncManager() {

    }
   public static SyncManager getInstance() {
        return instance;
    }

    /**
     * Returns applySync's result, and false when the database is null or any step throws. It
     * extracts the same data.json path in the cache directory as HijriSyncManager.syncHijriZip, so
     * the two must not run at the same time.
     */
    public boolean syncZipData(Context appContext, byte[] data) {
       try {
           boolean result = false;
           Gson helper = new Gson();
           CalendarDatabase database = CalendarDatabase.getInstance(appContext);
           InputStream inputStream = new ByteArrayInputStream(data);
           File cacheDir = appContext.getCacheDir();
           File zipFile = File.createTempFile("sync", ".zip", cacheDir);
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
               FileUtil.getInstance().extractZip(cacheDir.getPath(), zipFile);
               String json = FileUtil.getInstance().readFile(cacheDir.getPath() + File.separator + "data.json");
               DBSync sync = helper.fromJson(json,DBSync.class);

               if (database != null) {
                   result = database.applySync(sync);
               }
           } finally {
               zipFile.delete();
               File extractedFile = new File(cacheDir.getPath() + File.separator + "data.json");
               extractedFile.delete();
           }
           return result;
       }catch(Exception e){
           AppServices.INSTANCE.logEvent(appContext,"SYNC_ERR",null);
           AppServices.INSTANCE.logError(e);
           return false;
       }

    }

}
