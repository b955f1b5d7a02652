package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;

public class FormatDosyasiListesi extends Activity {
    void DosyaListesiOlustur() {
    }
}
