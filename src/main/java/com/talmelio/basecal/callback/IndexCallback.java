/*
 * Interface for a listener that gets a selected index or changed text.
 */
package com.talmelio.basecal.callback;

public interface IndexCallback {
    void onSelected(int index);
    void onTextChanged(String text);
}
