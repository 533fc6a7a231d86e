/*
 * Thumbnail cell holding an add control and an image, each found by id on every call. In edit mode
 * the add control fades to 10% opacity and stops taking clicks. setIconAction attaches the add
 * control's click handler, and setThumbnail sets the image's bitmap.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmelio.basecal.ViewIds;

public class PicgetAddThumb extends FrameLayout implements ThumbControl {
    public PicgetAddThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditMode(boolean editMode) {
        float alpha = editMode ? .1f : 1f;
        findViewById(ViewIds.add_image_post).setAlpha(alpha);
        findViewById(ViewIds.add_image_post).setClickable(!editMode);
    }

    public void setIconAction(View.OnClickListener onClickListener) {
        findViewById(ViewIds.add_image_post).setOnClickListener(onClickListener);
    }

    public void setThumbnail(Bitmap bitmap) {
        ((ImageView) findViewById(ViewIds.image_0)).setImageBitmap(bitmap);
    }
}
