/*
 * Empties and removes the app-private directory of one photo widget, keyed by the WIDGET_ID input
 * (default -1). getDir creates the directory when it is missing, so a repeated run finds it empty
 * and deletes it again.
 */
package com.talmelio.v2.basecal.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

/**
 * Deletes a removed photo widget's pictures: the app dir "picgets_<WIDGET_ID>" and its files.
 */
public class PicgetCleanWorker extends Worker {

    public PicgetCleanWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        File dir = getApplicationContext().getDir("picgets_" + getInputData().getInt("WIDGET_ID", -1), Context.MODE_PRIVATE);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
        return dir.delete() ? Result.success() : Result.failure();
    }
}
