/*
 * Parses a push message as a JSON object with an integer "type" and a "msg" object, and dispatches
 * on the type. Depending on the type, it saves update info, shows a tithi notification, refreshes
 * calendar notifications, enqueues a one-time HotSyncWorker, or, for the CALBD app code only,
 * starts HijriSyncService. Malformed JSON or a missing required field makes a Gson call throw, and
 * nothing here catches it. Types that match no branch are ignored.
 */
package com.talmelio.v2.basecal.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.services.AppServices;
import app.settings.AppPreferences;

import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.workers.HotSyncWorker;

public class PushHandler {
    public static void handlePushMessage(Context context, String msg) {
        JsonObject jsonObject = new JsonParser().parse(msg).getAsJsonObject();
        int type = jsonObject.get("type").getAsInt();
        JsonObject data = jsonObject.getAsJsonObject("msg");
        if (type == 0) {
            int versionCode = data.get("versionCode").getAsInt();
            boolean isForceUpd = data.get("updRequired").getAsBoolean();
            String updMsg = data.get("updateText").getAsString();
            saveUpdateInfoToSharedPrefs(context, versionCode, updMsg, isForceUpd);
        } else if (type == 1) {
            boolean isAllowed;//default tithi notification is on for other app codes than calbd
            // For CALBD the user preference decides; for every other app code the notification is
            // always allowed.
            isAllowed = "CALBD".equalsIgnoreCase(context.getString(StringResources.default_app_code)) ?
                    AppPreferences.getInstance().getBooleanResource(context, StringResources.pref_noti_tithi_key) : true;
            if (!isAllowed) return;

            String tithiKey = data.get("key").getAsString();
            //check validity of the key , if valid show tithi notification
            if (!TextUtils.isEmpty(tithiKey) && tithiKey.length() == 16) {
                // The key is checked only for presence and length. index and pnj are passed on,
                // and CalendarNotifier runs its own panjika-type and once-per-day checks.
                int index = data.get("index").getAsInt();
                int pnjType = data.get("pnj").getAsInt();
                CalendarNotifier.getInstance().showTithiIfChanged(context, index, pnjType);
            }
        } else if (type == 2) {//other things that is related to the calendar
            CalendarNotifier.getInstance().refreshNotifications(context);
        } else if(type == 6174) {
            int pushId = data.get("pushId").getAsInt();
            // The boolean preference stored under jobspace + "_" + pushId decides whether this
            // push id is handled; when it is true, only an event is logged.
            String shareKey = context.getString(StringResources.jobspace) + "_" + pushId;
            boolean isSuccess = AppPreferences.getInstance().getBoolean2(context, shareKey);
            if(!isSuccess) {
                Constraints constraints;
                constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                Data.Builder inputData = new Data.Builder();
                inputData.putInt("sync_id", pushId);
                // The "data" field of msg must be a JSON string primitive; it is handed to the
                // worker unparsed as sync_json, together with the push id as sync_id.
                inputData.putString("sync_json", data.getAsJsonPrimitive("data").getAsString());
                Data input = inputData.build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HotSyncWorker.class)
                        .setConstraints(constraints)
                        .setInputData(input)
                        .build();
                // The worker runs once a network connection is available.
                WorkManager.getInstance(context).enqueue(request);
            } else {
                AppServices.INSTANCE.logEvent(context, "SYNC_HOT_PRESENT", null);
            }
        } else if(type == 786 && "CALBD".equalsIgnoreCase(context.getString(StringResources.default_app_code))) {
            int hijriSyncId = data.get("pushId").getAsInt();
            int existingHijriSyncId = AppPreferences.getInstance().getInt2(context, context.getString(StringResources.pref_hij_sync));
            // Only a pushId greater than the stored one starts a sync; an equal or older id just
            // logs an event.
            if(hijriSyncId > existingHijriSyncId) {
                Intent intent = new Intent(context, HijriSyncService.class);
                // The whole msg object is passed to the service as a JSON string extra.
                intent.putExtra("com.talmelio.EXTRA_SYNC_DATA", data.toString());
                // From Android O, a service started in the background has to be started with
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                AppServices.INSTANCE.logEvent(context, "SYNC_HIJ_PRESENT", null);
            }
        }
    }

    private static void saveUpdateInfoToSharedPrefs(Context context, int versionCode, String updMsg, boolean isForceUpd) {
        // A versionCode of 0 saves nothing, so any earlier update info stays in place.
        if(versionCode != 0) {
            AppPreferences.getInstance().saveInt(context,
                    context.getString(StringResources.KEY_LATEST_APP_VERSION), versionCode);

            AppPreferences.getInstance().saveBoolean(context,
                    context.getString(StringResources.KEY_LATEST_APP_VERSION_FORCE_UPD), isForceUpd);

            AppPreferences.getInstance().saveStringCommit(context,
                    context.getString(StringResources.KEY_LATEST_APP_VERSION_UPD_MSG), updMsg);
        }
    }
}
