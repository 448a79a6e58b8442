/*
 * Wraps one Dialog as a modal loading indicator. The constructor builds it once from the layout.
 * Show and Dismiss check isShowing first, so repeated or unmatched calls do nothing.
 */
package com.lantatra.songsme.WebServices;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.lantatra.songsme.R;

/**
 * The loading dialog over R.layout.dialog_layout.
 */
public class progresBar {

    private final Dialog dialog;

    public progresBar(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        // The window is checked before use, so the layout is drawn without the dialog's default
        // frame behind it.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void Show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void Dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
