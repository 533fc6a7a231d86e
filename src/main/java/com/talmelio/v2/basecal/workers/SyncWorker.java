package com.talmelio.v2.basecal.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.toolbox.RequestFuture;
import com.talmelio.basecal.R;
import com.talmelio.basecal.StringResources;

import app.aws.presign.PresignedUrlBuilder;
import app.bitmap.SyncManager;
import app.network.RequestQueueManager;
import app.services.AppServices;
import app.settings.AppPreferences;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The periodic data sync (CalendarActivity: weekly; a type 2 push: every 4 hours). When the remote "sync_num"
 * differs from the one recorded under LAST_SYNC_INFO, it fetches that number's zip from the object store through
 * a presigned GET, applies its data.json with SyncManager and records the number.
 */
public class SyncWorker extends Worker {
    public static final String LAST_SYNC_INFO = "com.talmelio.LAST_SYNC_INFO";
    /** Scheme and host the presigned GETs go to (runs and tests: the stand-in on 127.0.0.1); unset = https:// + @string/s3. */
    public static final String PREF_ENDPOINT = "pref_s3_endpoint";

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String syncNum = AppServices.getStringConfig("sync_num");
        if (syncNum.equalsIgnoreCase(AppPreferences.getInstance().getString2(context, LAST_SYNC_INFO, "NONE"))) {
            return Result.success();
        }
        if (!fetchAndApply(context, context.getString(R.string.sync_path, syncNum))) {
            return Result.failure();
        }
        AppPreferences.getInstance().saveStringCommit(context, LAST_SYNC_INFO, syncNum);
        AppServices.INSTANCE.logEvent(context, "SYNC_COMPLETE", null);
        return Result.success();
    }

    /** Downloads the object at path (bucket and key) and applies it; false when the GET fails or the zip does not apply. */
    static boolean fetchAndApply(Context context, String path) {
        PresignedUrlBuilder builder = PresignedUrlBuilder.getInstance();
        builder.endpoint = AppPreferences.getInstance().getString2(context, PREF_ENDPOINT, null);
        try {
            RequestFuture<byte[]> future = builder.presignAsync(Calendar.getInstance(TimeZone.getTimeZone("UTC")), context.getString(StringResources.s3),
                    path, context.getString(R.string.sync_region), context.getString(R.string.sync_access_key),
                    context.getString(R.string.sync_secret_key), RequestQueueManager.getInstance(context), null);
            return SyncManager.getInstance().syncZipData(context, future.get(2, TimeUnit.MINUTES));
        } catch (Exception e) {
            AppServices.INSTANCE.logEvent(context, "SYNC_ERR", null);
            AppServices.INSTANCE.logError(e);
            return false;
        }
    }
}
