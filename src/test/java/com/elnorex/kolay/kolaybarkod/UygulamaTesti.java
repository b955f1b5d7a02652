package com.elnorex.kolay.kolaybarkod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;

/**
 * What the app's tests share. The app's static state outlives a test: each test starts as a fresh
 * install.
 */
public abstract class UygulamaTesti {

    @After
    public void temizle() {
        if (DataBaseHelper.sqliteDataBase != null)
            DataBaseHelper.sqliteDataBase.close();
        DataBaseHelper.sqliteDataBase = null;
        AyarIslemleri.dilSecimi = 1;
        AyarIslemleri.yazdirmaFormatDosyasi = null;
        StaticProgramlamaElemanlari.anaEkran = null;
        StaticProgramlamaElemanlari.raporIcerigi = null;
        StaticProgramlamaElemanlari.raporListesi = null;
        StaticProgramlamaElemanlari.formatDosyasiListesi = null;
    }

    static AnaEkran baslat() {
        return Robolectric.buildActivity(AnaEkran.class).setup().get();
    }

    /** Clicks the view and gives the intent of the screen that it started. */
    static Intent tikla(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String yazi(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
