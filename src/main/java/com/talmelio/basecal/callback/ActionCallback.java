/*
 * Interface for a listener that is told of a confirm or cancel choice.
 */
package com.talmelio.basecal.callback;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
