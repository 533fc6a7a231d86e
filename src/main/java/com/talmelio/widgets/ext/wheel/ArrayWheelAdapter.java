/*
 * Supplies wheel rows from an array: each index gets a TextView with its element's text, centred
 * on one line with six dp of padding.
 */
package com.talmelio.widgets.ext.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Wheel items from an array, each shown as one centred line of text. */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Any TextView passed in is reused and only retitled; String.valueOf shows a null element
        // as "null".
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(String.valueOf(items[index]));
        configureTextView(view);
        return view;
    }

    /**
     * Subclasses can override this to change how every row looks.
     */
    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
    }
}
