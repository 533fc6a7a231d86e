/*
 * Sets up one picture widget instance and writes its settings where the widget side can read them
 * back by widget id. onCreate reads the widget id, loads the stored JSON config when the RECONFIG
 * extra is set and starts with an empty entry list otherwise, and wires the edit buttons. Cropped
 * images are scaled on a background thread, written as JPEG files, and added as entries whose URI
 * sits in title, with per-entry darkness in count, alignment code in width and zoom index in
 * height. Most edits write the whole picgetConfig through saveConfig and then redraw the preview.
 * The add button saves, redraws the widget and returns RESULT_OK.
 */
package com.talmelio.basecal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.calendar.CalendarUtil;
import app.settings.AppPreferences;
import app.settings.ThemeColors;
import app.services.AppServices.Analytics;
import app.widget.draw.WidgetBitmapRenderer;
import app.model2.EventRecord;
import app.model2.PicgetSource;
import app.services.AppServices.AppLog;
import app.calendar.view.PicgetAdapter;
import app.common.json.JsonHelper;
import com.talmelio.v2.basecal.activity.TermsActivity;
import com.talmelio.v2.basecal.workers.PicgetCleanWorker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BongPicgetConfigureActivity extends Activity {

    /**
     * Prefix for the SharedPreferences file names: writes go to generic_pref_key + "_" + package
     * name, and the bare key is only read, as a fallback in loadWidgetConfig.
     */
    static final String generic_pref_key = "com.talmelio.basecal.BongPicget";
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, in which case onCreate
     * finishes at once.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    ImageView previewView;
    RecyclerView thumbsList;
    PicgetAdapter thumbsAdapter;
    AppCompatSeekBar darkSeekBar;
    AppCompatImageView borderToggle;
    AppCompatImageView clock24Toggle;

    /**
     * Holds the single in-memory config that every edit changes; saveConfig serializes the whole
     * object, not just the changed field.
     */
    PicgetSource picgetConfig = new PicgetSource();
    JsonHelper gson = new JsonHelper();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AppPreferences prefs = AppPreferences.getInstance();
        Resources resources = getResources();
        // The terms screen uses request code 34852, and onActivityResult finishes this activity if
        // it comes back RESULT_CANCELED; setup below still runs meanwhile.
        if (!prefs.hasAgreedTerms(this) || (resources.getBoolean(R.bool.feature_panji_set) && prefs.isPanjikaDisabled(this))) {
            Intent terms = new Intent(getApplicationContext(), TermsActivity.class);
            startActivityForResult(terms, 34852);
        }
        // Set before any early finish so that leaving by back, by an invalid id or by a declined
        // terms screen reports cancel to the widget host; only the add button replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        setTheme(getThemeId());
        setContentView(R.layout.bong_picget_configure);
        previewView = (ImageView) findViewById(R.id.picget_preview);
        borderToggle = (AppCompatImageView) findViewById(R.id.btn_border_toggle);
        clock24Toggle = (AppCompatImageView) findViewById(R.id.btn_clock_24);
        thumbsList = (RecyclerView) findViewById(R.id.thumbs_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbsList.setLayoutManager(layoutManager);
        findViewById(R.id.add_button).setOnClickListener(addClickListener);
        findViewById(R.id.add_image_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                launchCropper();
            }
        });
        findViewById(R.id.btn_text_left).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setTextAlignment(0);
            }
        });

        findViewById(R.id.btn_text_center).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setTextAlignment(3);
            }
        });

        findViewById(R.id.btn_text_right).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                setTextAlignment(1);
            }
        });


        borderToggle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                toggleBorderStyle();
            }
        });

        clock24Toggle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                toggleClock12Hour();
            }
        });

        findViewById(R.id.btn_tzoom_in).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                adjustZoom(true);
            }
        });

        findViewById(R.id.btn_zoom_out).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                adjustZoom(false);
            }
        });

        // The Shakabda switch keeps its layout visibility unless this feature flag is set.
        if(getResources().getBoolean(R.bool.feature_shakabda)){
            findViewById(R.id.shakabda_switch).setVisibility(View.VISIBLE);
        }
        darkSeekBar = (AppCompatSeekBar)findViewById(R.id.dark_seek);
        darkSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // fromUser is ignored, so the setProgress call in updateEntryViews also lands here
               // and writes the current entry's own count back and saves again.
               setDarkness(progress);
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {

           }

           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {

           }
       });

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        String config;
        // The config string is assigned inside the condition, so the stored JSON is only parsed
        // when RECONFIG is true and a non-empty string exists for this id; all other cases start
        // empty.
        if(extras != null && extras.getBoolean("RECONFIG") && !TextUtils.isEmpty((config = loadWidgetConfig(this,mAppWidgetId)))){
            JsonHelper gson = new JsonHelper();
            PicgetSource loadedConfig = gson.fromJson(config, PicgetSource.class);
            // Replaces the field wholesale, so the default-constructed PicgetSource is dropped and
            // everything below works on the loaded object.
            picgetConfig = loadedConfig;
            if(loadedConfig.entries == null || loadedConfig.entries.isEmpty()){
                resetEntries();
            }
            picgetConfig.controlsVisible = false;
            // Safe before the adapter exists, because refreshPreview touches only views; with an
            // empty list it shows the default background and the add-image button.
            refreshPreview();
        }else{
            resetEntries();
        }



        // The adapter gets the same picgetConfig reference that the callbacks below mutate;
        // refreshAdapter hands it over again and redraws the list.
        thumbsAdapter = new PicgetAdapter(picgetConfig, new PicgetActionListener() {
            @Override
            public void onEntryRemoved(int position) {
                // Removal is refused while only one entry is left, so this path never empties the
                // list; the index goes back to 0 because the old position may now be past the end.
                // The removal itself is not saved here.
                if(picgetConfig.entries.size() > 1) {
                    picgetConfig.entries.remove(position);
                    picgetConfig.currentIndex = 0;
                    refreshPreview();
                    refreshAdapter();
                }
            }

            @Override
            public void onEntrySelected(int position) {
                // Only the in-memory index changes; it reaches storage with the next saveConfig.
                picgetConfig.currentIndex = position;
                refreshPreview();
            }

            @Override
            public void onAddImageRequested() {
                launchCropper();
            }
        });
        thumbsList.setAdapter(thumbsAdapter);
        refreshAdapter();

    }

    /**
     * currentIndex is left as it was, so callers must keep it in range before refreshPreview reads
     * entries.get(currentIndex).
     */
    private void resetEntries() {
        picgetConfig.entries = new ArrayList<>();
        picgetConfig.controlsVisible = false;
        previewView.setImageBitmap(WidgetBitmapRenderer.getInstance().createDefaultBackground(this));
    }

    View.OnClickListener addClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            final Context context = BongPicgetConfigureActivity.this;

            // Steps the index back one, wrapping to the last entry: with 3 entries, 0 becomes -1
            // and then 2, and 2 becomes 1. With no entries the wrap yields -1.
            if(--picgetConfig.currentIndex < 0){
                picgetConfig.currentIndex = picgetConfig.entries.size()-1;
            }

            // The float screen width is truncated to whole pixels.
            BongPicgetConfigureActivity.this.picgetConfig.width = (int)WidgetBitmapRenderer.getScreenWidth(context);

            // Saving first means the stored JSON already holds these edits when
            // BongPicget.updateWidget is called.
            saveConfig();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            BongPicget.updateWidget(context, appWidgetManager, mAppWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            Analytics.getInstance().logEvent(BongPicgetConfigureActivity.this, "PICGET_SET");
            if(getIntent().getBooleanExtra("RECONFIG", false)){
                // Bring user back to where she was
                moveTaskToBack(!isTaskRoot());
            }
            finish();
        }
    };

    private void addImageFromUri(final Uri uri) {
        // Switches the panel to its filled state while the image loads; refreshPreview resets
        // these views on failure.
        findViewById(R.id.add_image_button).setVisibility(View.GONE);
        findViewById(R.id.clock).setVisibility(View.VISIBLE);

        previewView.setImageBitmap(WidgetBitmapRenderer.getInstance().createLoadingBitmap(this));

        // importImage does file and bitmap work, so it runs off the main thread; onPostExecute
        // runs back on the main thread, where views and the entry list may be touched.
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return importImage(uri);
            }

            @Override
            protected void onPostExecute(String image) {
                // image is null when importImage failed: the message shows here, on the main
                // thread, and the preview returns to the existing entries.
                if (image == null) {
                    Toast.makeText(BongPicgetConfigureActivity.this, "Could not add image.Please try again.", Toast.LENGTH_LONG).show();
                    refreshPreview();
                } else {
                    addEntry(image);
                }
                super.onPostExecute(image);
            }
        }.execute();

    }

    /**
     * New entries start at darkness 0, alignment code 0 (left), zoom index 10 and disabled, and
     * are inserted at the front so that they become the selected slide.
     */
    private void addEntry(String image){
        Log.d("PICGET", "Empty:" + image);
        EventRecord emptyEntry = new EventRecord();

        emptyEntry.count = 0;
        // The saved image's file URI string is what later rendering uses for this slide.
        emptyEntry.title = image;
        emptyEntry.enabled = false;
        emptyEntry.width = 0;
        emptyEntry.height = 10;
        picgetConfig.entries.add(0, emptyEntry);
        picgetConfig.currentIndex = picgetConfig.entries.indexOf(emptyEntry);
        Log.d("PICGET", "picgetEntriesWrapper.entries.size():" + picgetConfig.entries.size());
        // Saved before redrawing so that the stored list and the thumbnails both include the new
        // image.
        saveConfig();
        refreshPreview();
        refreshAdapter();
    }

    private void launchCropper() {
        // When permission is missing, checkStoragePermission shows the request dialog instead, and
        // onRequestPermissionsResult calls this method again once access is granted.
        if(checkStoragePermission()){
            CropImage.ActivityBuilder builder = CropImage.activity();
            builder.setCropMenuCropButtonIcon(R.drawable.ic_picget_crop);

            builder.setGuidelines(CropImageView.Guidelines.ON);
            // Crops are fixed at a 4:3 ratio, with rotation and flipping turned off in the
            // cropper.
            builder.setAspectRatio(4,3);
            builder.setAllowRotation(false);
            builder.setAllowFlipping(false);
            builder.start(BongPicgetConfigureActivity.this);
        }
    }

    /**
     * The view is cast to SwitchCompat, so this handler must only be bound to a switch; a null
     * view is ignored.
     */
    public void manageEdition(final View view){
        if(null != view){
            final boolean enable = ((SwitchCompat)view).isChecked();
            picgetConfig.useShakaYear = enable;
            saveConfig();
            refreshPreview();
        }

    }

    public void manageTimezone(final View view){
        if(null != view){
            final boolean enable = ((SwitchCompat)view).isChecked();
            picgetConfig.showTimeZone = enable;
            saveConfig();
            refreshPreview();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // 34852 is the terms request from onCreate; declining it ends configuration.
        if(34852 == requestCode && resultCode == Activity.RESULT_CANCELED){
            BongPicgetConfigureActivity.this.finish();
        }

        // A cancelled crop matches neither branch below and changes nothing.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                addImageFromUri(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                AppLog.logError(error);
                Toast.makeText(this, "Could not add image.Please try again.", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * getDir creates or reuses a private directory, which Android names with an "app_" prefix, one
     * per index; the file name is the current time in milliseconds. Returns null when compress
     * reports failure, when opening the file throws, or when closing fails.
     */
    private Uri saveBitmapToFile(Bitmap bitmap, int index) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("picgets_"+index, Context.MODE_PRIVATE);
        String imgName = String.valueOf(System.currentTimeMillis());
        File mypath=new File(directory, imgName+"_.jpg");

        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            AppLog.logError(e);
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            }
        }
        return saved ? Uri.fromFile(mypath) : null;
    }


    /**
     * Decodes the full image, scales it to screen width by convertDimension(width) and saves it
     * under this widget id's directory. Any exception is logged and turns into null, which
     * onPostExecute shows as a toast.
     */
    private String importImage(Uri imageUri){
        Log.d("PICGET", imageUri.toString());
        Bitmap image = null;
        try {
            image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

            float screenWidth = WidgetBitmapRenderer.getScreenWidth(this);
            float expectedHeight = WidgetBitmapRenderer.convertDimension(screenWidth);
            // Both dimensions are truncated to int, and filtering is off.
            Uri saved = saveBitmapToFile(Bitmap.createScaledBitmap(image, (int)screenWidth, (int)expectedHeight, false), mAppWidgetId);
            return saved == null ? null : saved.toString();
        } catch (Exception e) {
            AppLog.logError(e);
        }
        return null;
    }


    private void showStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.permisson_req_storage))
                .setPositiveButton(R.string.grant_location_data, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Request code 1 is not checked on return; onRequestPermissionsResult only
                        // looks at the first grant result.
                        ActivityCompat.requestPermissions(BongPicgetConfigureActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                })
                .setNegativeButton(R.string.cancel_asm, null);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        // Any granted first result relaunches the cropper, whatever the request code.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("PICGET","Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            launchCropper();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the same way as the add button but keeps RESULT_CANCELED, so nothing is saved
        // here and no widget redraw is requested.
        if(getIntent().getBooleanExtra("RECONFIG", false)){
            // Bring user back to where she was
            moveTaskToBack(!isTaskRoot());
        }
        finish();
    }

    /**
     * The theme is looked up by the name held in the default_theme string resource.
     */
    protected int getThemeId(){
        String themeName = getString(R.string.default_theme);
        return ThemeColors.getInstance().themeStyleFromName(themeName);
    }

    /**
     * Callbacks the thumbnail adapter raises with list positions; the implementation in onCreate
     * updates picgetConfig and redraws.
     */
    public interface PicgetActionListener{
        void onEntryRemoved(int index);
        void onEntrySelected(int index);
        void onAddImageRequested();
    }

    public boolean checkStoragePermission() {
        // Below API 23 the storage permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("PICGET","Permission is granted");
                return true;
            } else {

                Log.v("PICGET","Permission is revoked");
                showStoragePermissionDialog();
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("PICGET","Permission is granted");
            return true;
        }
    }

    // Alignment codes stored in the entry: 0 left, 3 center, 1 right
    private void setTextAlignment(int gravity) {
        // The alignment code is stored in the entry's width field; with no current entry the click
        // does nothing.
        final EventRecord currentEntry = currentEntry();
        if(null != currentEntry){
            currentEntry.width = gravity;
            saveConfig();
            refreshPreview();
        }
    }

    private void adjustZoom(boolean increase){
        final EventRecord currentEntry = currentEntry();
        if(null != currentEntry){
            if(increase){
                // Zoom in moves height to WidgetBitmapRenderer.previousIndex of the current value,
                // and zoom out moves it to nextIndex.
                currentEntry.height = WidgetBitmapRenderer.previousIndex(currentEntry.height);
            }else{
                currentEntry.height = WidgetBitmapRenderer.nextIndex(currentEntry.height);
            }

            saveConfig();
            refreshPreview();
        }

    }

    private void setDarkness(int count){
        final EventRecord currentEntry = currentEntry();
        if(null != currentEntry){
            // Darkness is stored in the entry's count field, taking the seek bar's progress value
            // directly.
            currentEntry.count = count;

            saveConfig();
            refreshPreview();
        }

    }

    private void toggleClock12Hour() {
        // Flips the shared clock24 flag for all slides, not just the current entry.
        picgetConfig.clock24 = !picgetConfig.clock24;
        saveConfig();
        refreshPreview();
    }

    private void toggleBorderStyle() {
        picgetConfig.bordered = !picgetConfig.bordered;
        saveConfig();
        refreshPreview();
    }

    private EventRecord currentEntry() {
        // Returns null for an empty or null list or for an index at or past the end, so the edit
        // handlers then do nothing.
        if (hasEntries() && picgetConfig.currentIndex < picgetConfig.entries.size()) {
            return picgetConfig.entries.get(picgetConfig.currentIndex);
        }
        return null;
    }

    private void refreshPreview() {
       // Expects entries to be non-null and, when it is not empty, currentIndex to be a valid
       // position, since the else branch indexes the list without checks.
       if (picgetConfig.entries.size() == 0) {
            previewView.setImageBitmap(WidgetBitmapRenderer.getInstance().createDefaultBackground(this));
            findViewById(R.id.add_image_button).setVisibility(View.VISIBLE);
            findViewById(R.id.text_config_panel).setVisibility(View.GONE);
            findViewById(R.id.clock).setVisibility(View.GONE);
        }else {
            findViewById(R.id.add_image_button).setVisibility(View.GONE);
            findViewById(R.id.text_config_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.clock).setVisibility(View.VISIBLE);
            previewView.setImageBitmap(WidgetBitmapRenderer.getInstance().renderSlide(this, picgetConfig));
            updateEntryViews(picgetConfig.entries.get(picgetConfig.currentIndex));
            TextClock clock = (TextClock)findViewById(R.id.clock);
            String format = "h:mm";
            // When clock24 is set the pattern is HH:mm (00-23); otherwise it is h:mm (1-12).
            if(picgetConfig.clock24){
                format = "HH:mm";
            }

            // Giving both properties the same pattern makes the clock ignore the device's
            // 12/24-hour setting.
            clock.setFormat12Hour(format);
            clock.setFormat24Hour(format);

          }
    }

    private void updateEntryViews(final EventRecord currentEntry){
        darkSeekBar.setProgress(currentEntry.count);
        borderToggle.setImageResource(picgetConfig.bordered ? R.drawable.ic_border_clear : R.drawable.ic_border_outer);
        clock24Toggle.setImageResource(picgetConfig.clock24 ? R.drawable.ic_clock_12 : R.drawable.ic_clock_24);
        ((SwitchCompat)findViewById(R.id.shakabda_switch)).setChecked(picgetConfig.useShakaYear);
        // The time zone switch is offered only when CalendarUtil says the current time is outside
        // default_country; the clock then follows app_time_zone when showTimeZone is set, and the
        // device zone when it is null.
        if(!CalendarUtil.isCurrentTimeIn(getString(R.string.default_country))){
            findViewById(R.id.timezone_switch).setVisibility(View.VISIBLE);
            ((SwitchCompat)findViewById(R.id.timezone_switch)).setChecked(picgetConfig.showTimeZone);
            ((TextClock)findViewById(R.id.clock)).setTimeZone(picgetConfig.showTimeZone?getString(R.string.app_time_zone):null);
        }else{
            findViewById(R.id.timezone_switch).setVisibility(View.GONE);
        }
    }

    private void refreshAdapter() {
        // Hands over the current object, since onCreate may have replaced picgetConfig after the
        // adapter was built.
        thumbsAdapter.setSource(picgetConfig);
        thumbsAdapter.notifyDataSetChanged();
    }

    private void saveConfig(){
        // The whole config becomes one JSON string stored under this widget id.
        String configStr = gson.toJson(picgetConfig);
        saveWidgetConfig(this, mAppWidgetId, configStr);
    }

    public static void saveWidgetConfig(Context context, int appWidgetId, String configStr){
        // Key layout is appwidget_<widgetId> inside the per-package file; apply updates memory at
        // once and writes to disk in the background.
        SharedPreferences.Editor prefs = context.getSharedPreferences(generic_pref_key + "_" +  context.getPackageName(), Context.MODE_PRIVATE).edit();
        prefs.putString("appwidget_"+appWidgetId, configStr);
        prefs.apply();
    }

    private boolean hasEntries(){
        return null != picgetConfig.entries && !picgetConfig.entries.isEmpty();
    }

    /**
     * Reads the per-package file first, then the bare-key file; returns null when neither holds
     * the key.
     */
    public static String loadWidgetConfig(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(generic_pref_key + "_" +  context.getPackageName(), Context.MODE_PRIVATE);
        String outputStr = prefs.getString("appwidget_" + appWidgetId, null);
        if (null != outputStr)
            return outputStr;
        else{
            // Fall back on the preference file shared by all widget instances
            prefs = context.getSharedPreferences(generic_pref_key, Context.MODE_PRIVATE);
            outputStr = prefs.getString("appwidget_" + appWidgetId, null);
            return  outputStr;
        }

    }

    /**
     * Removes the key from the per-package file only, then enqueues PicgetCleanWorker with the
     * widget id as input.
     */
    static void clearWidgetConfig(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(generic_pref_key +"_" +  context.getPackageName(), Context.MODE_PRIVATE).edit();
        prefs.remove("appwidget_" + appWidgetId);
        prefs.apply();

        Data.Builder data = new Data.Builder();
        // The key WIDGET_ID is what the worker reads this id by.
        data.putInt("WIDGET_ID",appWidgetId);

        OneTimeWorkRequest worker =
                new OneTimeWorkRequest.Builder(PicgetCleanWorker.class).setInputData(data.build()).build();

        WorkManager.getInstance(context).enqueue(worker);
    }

}
