package com.talmelio.v2.basecal.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonParser;
import com.talmelio.basecal.StringResources;

import app.services.AppServices;
import app.settings.AppPreferences;

/**
 * A hot data sync, enqueued by a type 6174 push with sync_id (the push id) and sync_json ({"path":"/bucket/key"},
 * the object to fetch). It applies that zip as SyncWorker does and, on success, sets "<jobspace>_<sync_id>",
 * which keeps PushHandler from enqueuing the same push again.
 */
public class HotSyncWorker extends Worker {

    public HotSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        int syncId = getInputData().getInt("sync_id", 0);
        String path = JsonParser.parseString(getInputData().getString("sync_json")).getAsJsonObject().get("path").getAsString();
        if (!SyncWorker.fetchAndApply(context, path)) {
            return Result.failure();
        }
        AppPreferences.getInstance().saveBoolean(context, context.getString(StringResources.jobspace) + "_" + syncId, true);
        AppServices.INSTANCE.logEvent(context, "SYNC_HOT_COMPLETE", null);
        return Result.success();
    }
}
