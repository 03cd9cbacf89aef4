/*
 * Wraps one Dialog as a full-window progress overlay: the constructor sets up an untitled,
 * non-cancelable dialog with a transparent background that dims the window behind it. The setters
 * change that dialog in place and return the same object, so a caller can chain create, setLabel,
 * setDimAmount and show. The label lookup works only because the constructor has already set the
 * content view.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;

/**
 * Dialog with a spinner and a label over a dimmed window.
 */
public class ProgressHUD {
    public enum HudStyle {
        SPIN_DETERMINATE
    }

    private final Dialog dialog;

    private ProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        // The dialog cannot be cancelled, so the back key does not close it; the overlay stays up
        // until dismiss is called.
        dialog.setCancelable(false);
        // A transparent window background leaves only the progress_hud layout visible over the
        // dimmed screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static ProgressHUD create(Context context) {
        return new ProgressHUD(context);
    }

    // The spinner is the only style, so there is nothing to switch.
    public ProgressHUD setStyle(HudStyle style) {
        return this;
    }

    public ProgressHUD setLabel(String label) {
        ((TextView) dialog.findViewById(R.id.hud_label)).setText(label);
        return this;
    }

    public ProgressHUD setDimAmount(float dimAmount) {
        // The window's dim amount runs from 0 (no dimming) to 1 (fully dark), and FLAG_DIM_BEHIND
        // from the constructor makes it take effect.
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
