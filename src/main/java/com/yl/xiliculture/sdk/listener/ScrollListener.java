/*
 * Receives scroll offset changes from ObservablesNestScrollView, new and previous.
 */
package com.yl.xiliculture.sdk.listener;

import com.yl.xiliculture.sdk.layout.ObservablesNestScrollView;

public interface ScrollListener {

    void onScrollChanged(ObservablesNestScrollView scrollView, int x, int y, int oldx, int oldy);
}
