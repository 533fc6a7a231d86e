package com.talmelio.v2.basecal.widget;

import android.graphics.Bitmap;
import android.view.View;

/** A tile of the photo widget's configure list: its picture, its icon's action and its edit state. */
public interface ThumbControl {
    void setThumbnail(Bitmap bitmap);

    void setIconAction(View.OnClickListener onClickListener);

    void setEditMode(boolean editMode);
}
