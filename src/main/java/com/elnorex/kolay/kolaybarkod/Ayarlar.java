package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;

public class Ayarlar extends Activity {
}
