package com.talmelio.widgets.ext;

/** Told when a user scroll of a WheelView starts and when it has settled on an item. */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
