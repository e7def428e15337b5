/*
 * Names the string keys that pass ad data to the fullscreen activity.
 */
package com.welsalin.ad;

class IntentExtras {
    public static String extraPkg = "extra_pkg";
    public static String extraVideoUrl = "extra_video_url";
    public static String extraFormat = "extra_format";
}
