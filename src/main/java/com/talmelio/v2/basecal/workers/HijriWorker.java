package com.talmelio.v2.basecal.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.toolbox.RequestFuture;
import com.talmelio.basecal.R;
import com.talmelio.basecal.StringResources;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.aws.presign.PresignedUrlBuilder;
import app.bitmap.HijriSyncManager;
import app.network.RequestQueueManager;
import app.services.AppServices;
import app.settings.AppPreferences;

/**
 * Fetches the Hijri month starts once the terms are agreed (the CALBD build): the object store's
 * /calendar-data/hijri.zip, by a presigned GET on the data sync's settings, applied by
 * HijriSyncManager.syncHijriZip. A failed fetch or save is retried.
 */
public class HijriWorker extends Worker {

    public HijriWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        PresignedUrlBuilder builder = PresignedUrlBuilder.getInstance();
        builder.endpoint = AppPreferences.getInstance().getString2(context, SyncWorker.PREF_ENDPOINT, null);
        try {
            RequestFuture<byte[]> zip = builder.presignAsync(Calendar.getInstance(TimeZone.getTimeZone("UTC")), context.getString(StringResources.s3),
                    "/calendar-data/hijri.zip", context.getString(R.string.sync_region), context.getString(R.string.sync_access_key),
                    context.getString(R.string.sync_secret_key), RequestQueueManager.getInstance(context), null);
            return HijriSyncManager.getInstance().syncHijriZip(context, zip.get(2, TimeUnit.MINUTES)) ? Result.success() : Result.retry();
        } catch (Exception e) {
            AppServices.logError(e);
            return Result.retry();
        }
    }
}
