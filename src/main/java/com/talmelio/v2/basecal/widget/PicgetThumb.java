/*
 * Thumbnail cell whose remove control is shown only in edit mode. setIconAction attaches the
 * remove control's click handler, and setThumbnail sets the image's bitmap; each finds its child
 * view by id on every call.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmelio.basecal.ViewIds;

public class PicgetThumb extends FrameLayout implements ThumbControl {
    public PicgetThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditMode(boolean editMode) {
        // GONE takes the remove control out of the layout instead of only hiding it.
        findViewById(ViewIds.remove_post).setVisibility(editMode ? VISIBLE : GONE);

    }

    public void setIconAction(View.OnClickListener onClickListener) {
        findViewById(ViewIds.remove_post).setOnClickListener(onClickListener);
    }

    public void setThumbnail(Bitmap bitmap) {
        ((ImageView) findViewById(ViewIds.image_thumb)).setImageBitmap(bitmap);
    }
}
