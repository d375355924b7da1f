/*
 * Callbacks for a dialog's confirm and cancel button taps.
 */
package com.yl.xiliculture.sdk.listener;

import android.view.View;

public interface ClickListener {
    void onConfirmClick(View view);
    void onCancelClick(View view);
}
