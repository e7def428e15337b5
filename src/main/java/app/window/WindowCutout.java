/*
 * Sets the display cutout mode directly on given window layout parameters, mutating them.
 */
package app.window;

import android.view.WindowManager;

public final class WindowCutout {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
