package com.elnorex.kolay.kolaybarkod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FormatDosyasiTest extends UygulamaTesti {

    static FormatDosyasiListesi listeAc() {
        AnaEkran ana = baslat();
        return Robolectric.buildActivity(FormatDosyasiListesi.class, tikla(ana, R.id.btnZebraFormat)).setup().get();
    }

    static void yaz(FormatDosyasiIslemleri f, int id, String s) {
        ((EditText) f.findViewById(id)).setText(s);
    }

    static void onayla() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String mesaj() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens a new format from the list, fills it in (203 dpi, 3.00 x 2.00 inch) and ticks the given boxes. */
    static FormatDosyasiIslemleri doldur(FormatDosyasiListesi liste, String ad, int tip, int... alanlar) {
        Intent yeni = tikla(liste, R.id.btnYeniFormat);
        assertNull(yeni.getStringExtra("DosyaAdi"));
        FormatDosyasiIslemleri f = Robolectric.buildActivity(FormatDosyasiIslemleri.class, yeni).setup().get();
        yaz(f, R.id.txtFormatDosyasiAdi, ad);
        yaz(f, R.id.txtYaziciDpi, "203");
        yaz(f, R.id.txtEtiketGenisligiTam, "3");
        yaz(f, R.id.txtEtiketGenisligiOndalik, "00");
        yaz(f, R.id.txtEtiketYuksekligiTam, "2");
        yaz(f, R.id.txtEtiketYuksekligiOndalik, "00");
        yaz(f, R.id.txtParasalSimge, "$");
        ((Spinner) f.findViewById(R.id.spinnerBarkodTipi)).setSelection(tip);
        shadowOf(Looper.getMainLooper()).idle();
        f.findViewById(R.id.btnYaziciSecimleriDevam1).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.lnrAlanSecimleri).getVisibility());
        for (int id : alanlar)
            ((CheckBox) f.findViewById(id)).setChecked(true);
        f.findViewById(R.id.btnYaziciSecimleriDevam2).performClick();
        onayla();
        return f;
    }

    /** The Bilgi call fails fast; its end closes the screen and refreshes the list. */
    static void bekle(FormatDosyasiIslemleri f) throws InterruptedException {
        long son = System.currentTimeMillis() + 10000;
        while (!f.isFinishing() && System.currentTimeMillis() < son) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(f.isFinishing());
    }

    static String icerik(FormatDosyasiListesi liste, String dosya) throws Exception {
        return new String(Files.readAllBytes(new File(liste.getFilesDir(), dosya).toPath()));
    }

    static String liste(FormatDosyasiListesi liste) {
        LinearLayout l = (LinearLayout) liste.findViewById(R.id.lnrFormatListesi);
        String s = "";
        for (int i = 0; i < l.getChildCount(); i++)
            s += ((TextView) l.getChildAt(i)).getText() + ";";
        return s;
    }

    static String[] formatlar(FormatDosyasiListesi liste) {
        String[] d = liste.getFilesDir().list((k, ad) -> ad.startsWith("USER_"));
        Arrays.sort(d);
        return d;
    }

    @Test
    public void yeniFormatKaydedilirVeListedeGorunur() throws Exception {
        FormatDosyasiListesi liste = listeAc();
        assertSame(liste, StaticProgramlamaElemanlari.formatDosyasiListesi);
        assertEquals("", liste(liste));

        FormatDosyasiIslemleri f = doldur(liste, "Raf", 0, R.id.chkStokAdi, R.id.chkIlkFiyat, R.id.chkIndirimliFiyat);
        bekle(f);

        String ad = "USER_Raf_Ean13_0111100_9_203_3_00_0_2_00_0_0_0_2.prn";
        assertArrayEquals(new String[]{ad}, formatlar(liste));
        String zpl = icerik(liste, ad);
        assertFalse(zpl.contains("1800"));
        assertFalse(zpl.contains("1200"));
        assertTrue(zpl.contains("^PW609"));
        assertTrue(zpl.contains("^LL0406"));
        assertTrue(zpl.contains("^PR2,2~"));
        assertTrue(zpl.contains("^FT20,64^A0N,30,30^FH\\^FDStokAdi"));
        assertTrue(zpl.contains("^FO20,243^GB146,0,8^FS"));
        assertTrue(zpl.contains("^BY3,3,85^FT102,365^BEN"));
        assertTrue(zpl.contains("^FDEskiFiyat") && zpl.contains("^FDYeniFiyat") && zpl.contains("^FDBarkod"));
        assertEquals("$", new DataBaseHelper(liste).DizaynDosyasiBilgileriGetir(ad));
        assertEquals("Raf.prn;", liste(liste));
    }
}
