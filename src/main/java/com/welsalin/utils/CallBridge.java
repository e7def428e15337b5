/*
 * Static helpers called from Unity. They send sign-in responses to a Unity game object, report the
 * device name and time zone id, and open a Facebook page in an installed app, falling back to the
 * web address. Only activities from other packages are launched.
 */
package com.welsalin.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class CallBridge {
    public final static String GAME_OBJECT_NAME = "WelsaLinCallBridge";

    public static void SendGoogleSignInRsp(String value) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "GoogleSignInRsp", value);
    }

    /**
     * Prefixes the manufacturer unless the model already starts with it; the check is
     * case-sensitive, so manufacturer "Maker" with model "M1" gives "maker m1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + " " + model;
        }

        return model.toLowerCase();
    }

    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }


    public static void openFbPage(String pageID, String pageName) {
        // Posts the work to the current activity's UI thread.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("fb://page/" + pageID));
            if (!pm.queryIntentActivities(intent, 0).isEmpty()) {
                safeStartActivity(intent);
            } else {
                intent.setData(Uri.parse("https://www.facebook.com/" + pageName));
                safeStartActivity(intent);
            }
        });
    }

    /**
     * Makes one package-targeted copy of the intent for each handler outside this app. It returns
     * silently if nothing resolves or only this app handles the intent. If the default resolution
     * is one of the other packages, the intent is started directly. Otherwise a chooser is shown,
     * with the first collected intent as its main target and the rest as initial intents. Any
     * exception is logged.
     */
    private static void safeStartActivity(Intent intent){
        try {
            ArrayList<Intent> targetIntents = new ArrayList<>();
            HashSet<String> launcherPackages = new HashSet<>();
            Activity activity = UnityPlayer.currentActivity;
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
             for (ResolveInfo info : resolveInfos) {
                 if (!info.activityInfo.packageName.equals(activity.getPackageName())) {
                     Intent targetIntent = new Intent(intent);
                     targetIntent.setPackage(info.activityInfo.packageName);
                     launcherPackages.add(info.activityInfo.packageName);
                     targetIntents.add(targetIntent);
                 }
            }

            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if(resolveInfo == null || launcherPackages.isEmpty()){
                return;
            }

            if(launcherPackages.contains(resolveInfo.activityInfo.packageName)){
                activity.startActivity(intent);
            }else{
                Intent chooser = Intent.createChooser(targetIntents.remove(0), "");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
                activity.startActivity(chooser);
            }

        } catch (Exception e) {
            Log.e("Sugars", "startActivity", e);
        }
    }
}
