package com.alvovik.sudi.Widget.Normal_Dialog.Interface;

import android.content.DialogInterface;

/**
 * Buttons of Normal_Dialog. onCancel also comes when a cancelable dialog is cancelled.
 */
public interface NormalDialog_InterFace {

    void onSure(DialogInterface dialog, int which);

    void onCancel(DialogInterface dialog, int which);
}
