/*
 * A ListPreference that shows its title, dialog title, row view and entries in FontManager's
 * default typeface. The title is styled at construction, the row view and entries are styled each
 * time the row view is created, and the dialog title is rebuilt when the dialog is prepared. All
 * four constructors end in applyFont.
 */
package com.talmelio.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TalmelioListPreference extends ListPreference {
    public TalmelioListPreference(Context context) {
        super(context);
        applyFont();
    }

    public TalmelioListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TalmelioListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public TalmelioListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    /**
     * Wraps the title in a typeface span and uses it for both the list row and the dialog.
     * If no title has been set yet, nothing is styled here.
     */
    private void applyFont() {
        // A title from the XML attributes is already set by super(...), so this styles it; a title
        // set later through setTitle stays plain here.
        if (getTitle() == null) {
            return;
        }
        Typeface typeface = FontManager.getInstance().getDefaultTypeface(getContext());
        CharSequence styledTitle = FontManager.getInstance().createStyledTitle(getTitle().toString(), typeface);
        setDialogTitle(styledTitle);
        setTitle(styledTitle);
    }

    protected void onBindView(View view) {
        super.onBindView(view);
    }

    /**
     * Each call restyles the row view tree and replaces the entries with styled copies. toString
     * drops any earlier span before rewrapping, so spans do not pile up across calls.
     */
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        Typeface typeface = FontManager.getInstance().getDefaultTypeface(getContext());
        FontManager.getInstance().applyTypefaceToView(view, typeface);
        CharSequence[] entries = new CharSequence[getEntries().length];
        int idx = 0;
        while (idx < getEntries().length) {
            entries[idx] = FontManager.getInstance().createStyledTitle(getEntries()[idx].toString(), typeface);
            idx++;
        }
        setEntries(entries);
        return view;
    }

    /**
     * The title is rewrapped here so the dialog uses the default typeface even if setTitle
     * replaced the styled title after construction.
     */
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        Typeface typeface = FontManager.getInstance().getDefaultTypeface(getContext());
        CharSequence title = getTitle();
        builder.setTitle(FontManager.getInstance().createStyledTitle(title.toString(), typeface));
    }
}
