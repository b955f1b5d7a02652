package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;

public class MainActivity extends Activity {
}
