/*
 * Interface for a listener that gets a loaded string or a failure string.
 */
package com.talmelio.basecal.callback;

public interface StringCallback {
    void onLoaded(String value);
    void onFailed(String value);
}
