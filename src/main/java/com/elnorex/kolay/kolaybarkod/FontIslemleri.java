/*
 * Both fontDegeriAta overloads return true without reading the font path or changing any view, so
 * calls have no visual effect.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.widget.TextView;

public class FontIslemleri {
    private static String font = "fonts/Lato-Regular.ttf";
    public static boolean fontDegeriAta(Activity act, TextView textKontrol)
    {
        return true;
    }
    public static boolean fontDegeriAta(Activity act, int kontrolId)
    {
        return true;
    }
}
