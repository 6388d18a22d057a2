/*
 * Builds and shows AlertDialogs that have only a message. One kind has two buttons, which call
 * onSure and onCancel. The other has one button and reports a cancel through onCancel. Each call
 * shows a new dialog at once and keeps no reference to it.
 */
package com.alvovik.sudi.Widget.Normal_Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvovik.sudi.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;

/**
 * Message dialogs without a title.
 */
public class Normal_Dialog {

    public static void showNormalDialog(Context context, String message, String sure, String cancel, final NormalDialog_InterFace normalDialog_interFace) {
        // Cancelable stays at the builder default here, so back or a touch outside closes this
        // dialog without calling either callback.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onSure(dialog, which);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onCancel(dialog, which);
                    }
                })
                .show();
    }

    /**
     * One button. When cancelable, back or a touch outside cancels and calls onCancel.
     */
    public static void showNormalDialog_OnlySure(Context context, String message, String sure, boolean cancelable, final NormalDialog_InterFace normalDialog_interFace) {
        // context must be able to host a dialog window, such as a running Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onSure(dialog, which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel has no button of its own, so BUTTON_NEGATIVE is passed as
                        // which, letting the callee treat it like the two-button dialog's cancel.
                        normalDialog_interFace.onCancel(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .show();
    }
}
