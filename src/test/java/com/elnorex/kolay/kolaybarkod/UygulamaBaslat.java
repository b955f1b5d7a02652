/*
 * Starts the RaporServisi server, builds AnaEkran through Robolectric's full lifecycle, and prints
 * the title and then the text of each visible TextView in the content view, depth-first in child
 * order. The server is stopped even if the launch throws.
 */
package com.elnorex.kolay.kolaybarkod;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servis.RaporServisi;

/**
 * The start, not a test: runs the service stand-in and launches AnaEkran in Robolectric, then
 * prints what the start screen shows. mvn test -Dtest=UygulamaBaslat
 */
@RunWith(RobolectricTestRunner.class)
public class UygulamaBaslat {

    @Test
    public void baslat() throws Exception {
        // Uses port 18080 when servis.port is not set.
        RaporServisi servis = RaporServisi.baslat(Integer.getInteger("servis.port", 18080));
        try {
            AnaEkran ana = Robolectric.buildActivity(AnaEkran.class).setup().get();
            System.out.println("== " + ana.getTitle());
            yazdir(ana.getWindow().getDecorView().findViewById(android.R.id.content));
        } finally {
            servis.durdur();
        }
    }

    private static void yazdir(View v) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still printed.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            System.out.println("[" + ((TextView) v).getText() + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                yazdir(((ViewGroup) v).getChildAt(i));
    }
}
