// Stand-in for Android Image Cropper (no registry serves it): asks for an image, crops its centre to the asked aspect ratio, returns the JPEG's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has the user pick an image, then crops the largest centred rectangle of the asked aspect ratio
 * with no crop screen, unlike the library's activity, where the user moves and resizes the crop
 * window.
 */
public class CropImageActivity extends Activity {
    static final int PICK_IMAGE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                setResult(RESULT_OK, new Intent().setData(crop(data.getData())));
            } catch (Exception e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws Exception {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) throw new IllegalArgumentException("Not an image: " + source);
        int ax = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1), ay = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        int w = image.getWidth(), h = image.getHeight();
        // The largest centred rectangle of ratio ax:ay
        int cw = Math.min(w, (int) ((long) h * ax / ay)), ch = Math.min(h, (int) ((long) w * ay / ax));
        Bitmap cropped = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return Uri.fromFile(out);
    }
}
