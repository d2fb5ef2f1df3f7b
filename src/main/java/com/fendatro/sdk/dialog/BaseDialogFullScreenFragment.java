/*
 * Stretches a dialog's window to the whole screen, replacing the size the base class sets in
 * onStart.
 */
package com.fendatro.sdk.dialog;

import android.view.ViewGroup;

/**
 * A {@link BaseDialogFragment} whose window fills the screen.
 */
public abstract class BaseDialogFullScreenFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        // The base class must run first, since it sets its own size; the call below then replaces
        // that size.
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
