package com.elnorex.kolay.kolaybarkod;

import android.os.Build;

/**
 * The sender's details that go with a question or comment.
 */
public class PayLoad {

    /**
     * Device, Android version, language and label counter, as "key=value" pairs joined by ";".
     */
    public static String PayLoadUret(DataBaseHelper dh) {
        return "Cihaz=" + Build.MANUFACTURER + " " + Build.MODEL
                + ";Android=" + Build.VERSION.SDK_INT
                + ";Dil=" + AyarIslemleri.dilSecimi
                + ";KalBar=" + dh.KalBarVer()
                + ";AbVar=" + dh.AbVarVer();
    }
}
