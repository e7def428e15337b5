package com.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.sdk.AppLovinSdk;

/**
 * Shows AppLovin's consent dialog, at most one at a time, and remembers whether this device has
 * seen it.
 */
public class DialogController {
    private static DialogController instance;

    private final SharedPreferences prefs;
    /**
     * True from the request to show until dismissal, including the deferred wait.
     */
    private boolean showDialog;
    private boolean forceShow;

    private DialogController(Context context) {
        // Holds the application context so the singleton keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("PrilaRen_consent", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance. Later contexts are ignored.
     */
    public static synchronized DialogController get(Context context) {
        if (instance == null) {
            instance = new DialogController(context);
        }
        return instance;
    }

    /**
     * Whether a dialog is showing now.
     */
    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * An unforced dialog shows only to a device that has not seen it.
     */
    public boolean shouldShow() {
        return forceShow || !prefs.getBoolean("consent_dialog_shown", false);
    }

    public void showDialog(Activity activity, Runnable onDismiss) {
        showDialog = true;
        // Marked as seen before the dialog opens, so it counts as seen even if dismissal never
        // arrives.
        prefs.edit().putBoolean("consent_dialog_shown", true).apply();
        AppLovinSdk.getInstance(activity).getCmpService().showCmpForExistingUser(activity, error -> {
            // Runs whether or not the CMP reports an error.
            showDialog = false;
            onDismiss.run();
        });
    }

    /**
     * Shows the dialog once the caller's work on the main thread is done.
     */
    public void showDialogDeferred(Activity activity, Runnable onDismiss) {
        // Set at once, so isShowDialog is already true while the post waits.
        showDialog = true;
        ThreadManager.getInstance().getMainHandler().post(() -> showDialog(activity, onDismiss));
    }
}
