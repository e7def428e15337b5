/*
 * Stores a preferred color space into existing BitmapFactory decode options, mutating them in
 * place.
 */
package app.graphics;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapColorSpace {
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace preferredColorSpace) {
        options.inPreferredColorSpace = preferredColorSpace;
    }
}
