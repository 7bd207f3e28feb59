/*
 * Keeps at most one progress dialog reference in a static field. Show builds and displays a new
 * dialog, and remove dismisses it if it is still visible, then drops the reference.
 */
package com.alrenex.myjourney.manager;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogeManager {
    private static ProgressDialog progressDialog;

    public static void showCustomProgressDialog(Context context, String title, String message, boolean cancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void removeCustomProgressDialog() {
        // The null check lets remove be called before any show, or twice in a row, without
        // failing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the reference even when the dialog was already gone lets a later remove do
        // nothing.
        progressDialog = null;
    }
}
