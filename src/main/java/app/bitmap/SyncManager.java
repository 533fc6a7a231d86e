package app.bitmap;

import android.content.Context;

import com.google.gson.Gson;
import com.talmelio.v2.help.database.model.DBSync;

import app.calendar.store.CalendarDatabase;
import app.io.FileUtil;
import app.services.AppServices;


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
     * extracts through FileUtil.readZippedDataJson, as HijriSyncManager.syncHijriZip does, so the
     * two must not run at the same time.
     */
    public boolean syncZipData(Context appContext, byte[] data) {
       try {
           boolean result = false;
           Gson helper = new Gson();
           CalendarDatabase database = CalendarDatabase.getInstance(appContext);
           String json = FileUtil.getInstance().readZippedDataJson(appContext.getCacheDir(), "sync", data);
           DBSync sync = helper.fromJson(json,DBSync.class);

           if (database != null) {
               result = database.applySync(sync);
           }
           return result;
       }catch(Exception e){
           AppServices.INSTANCE.logEvent(appContext,"SYNC_ERR",null);
           AppServices.INSTANCE.logError(e);
           return false;
       }

    }

}
