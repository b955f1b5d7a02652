/*
 * Robolectric tests for the help screen's sample buttons and for registering design files from the
 * start screen. ornekleriGoster opens help through the start screen's button and clicks each
 * sample button. For each sample, it checks the "DosyaAdi" extra and then that DosyaIcerigi shows
 * the file's name, full text and absolute path. It runs once per language, each with its own
 * folder and file names. The registration test drives the file dialog with sec and klasor,
 * registers two files, reads them back from the database, and checks that picking the same file
 * again is refused.
 */
package com.elnorex.kolay.kolaybarkod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AciklamalarTest extends UygulamaTesti {

    /** Help from the start screen: each sample button shows that sample's name, content and path. */
    private static void ornekleriGoster(String klasorAdi, String zebra, String toshiba) throws Exception {
        Aciklamalar yardim = Robolectric.buildActivity(Aciklamalar.class, tikla(baslat(), R.id.btnAciklamalar)).setup().get();
        File klasor = new File(Environment.getExternalStorageDirectory(), klasorAdi);
        int[] dugmeler = {R.id.btnOrnekZebra, R.id.btnOrnekToshiba};
        String[] adlar = {zebra, toshiba};
        for (int i = 0; i < 2; i++) {
            Intent intent = tikla(yardim, dugmeler[i]);
            assertEquals(adlar[i], intent.getStringExtra("DosyaAdi"));
            DosyaIcerigi icerik = Robolectric.buildActivity(DosyaIcerigi.class, intent).setup().get();
            File ornek = new File(klasor, adlar[i]);
            String beklenen = "";
            // readAllLines drops line endings, so the expected text ends every line, the last
            // included, with "\n".
            for (String satir : Files.readAllLines(ornek.toPath()))
                beklenen += satir + "\n";
            // An empty sample would let the content check pass trivially.
            assertTrue(beklenen.length() > 0);
            assertEquals(adlar[i], yazi(icerik, R.id.txtDosyaBaslik));
            assertEquals(beklenen, yazi(icerik, R.id.txtDosyaIcerigi));
            assertEquals(ornek.getAbsolutePath(), yazi(icerik, R.id.txtDosyaYolu));
        }
    }

    @Test
    public void ornekDosyalarIngilizce() throws Exception {
        ornekleriGoster("EASY BARCODE PRINTING", "Zebra Design_Sample.prn", "Toshiba Design_Sample.prn");
    }

    /**
     * The "tr" qualifier selects Turkish resources, which use a different folder and different
     * sample names.
     */
    @Test
    @Config(qualifiers = "tr")
    public void ornekDosyalarTurkce() throws Exception {
        ornekleriGoster("KOLAY BARKOD", "Zebra Dizaynı_Ornek.prn", "Toshiba Dizaynı_Ornek.prn");
    }

    /** Chooses the item with this text in the open file dialog. */
    private static void sec(String metin) {
        // Each folder choice opens a new dialog, so the latest one is the folder now shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter liste = dialog.getListView().getAdapter();
        for (int i = 0; i < liste.getCount(); i++)
            if (liste.getItem(i).toString().equals(metin)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        // The message names the entry that was not found.
        fail(metin);
    }

    private static String klasor() {
        // The dialog's title is the folder's absolute path, so it identifies where the picker is.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void dizaynDosyasiKaydet() throws Exception {
        AnaEkran ana = baslat();
        File kok = Environment.getExternalStorageDirectory(), klasor = new File(kok, "Dizaynlar");
        klasor.mkdirs();
        File etiket1 = new File(klasor, "Etiket1.prn"), etiket2 = new File(klasor, "Etiket2.prn");
        // Different contents keep the two files distinct.
        Files.write(etiket1.toPath(), "^XA^XZ".getBytes());
        Files.write(etiket2.toPath(), "^XA^FD1^XZ".getBytes());

        ana.findViewById(R.id.btnDosyaSec).performClick();
        // The picker starts at the external storage root.
        assertEquals(kok.getAbsolutePath(), klasor());
        sec("Dizaynlar/");
        assertEquals(klasor.getAbsolutePath(), klasor());
        sec("..");
        assertEquals(kok.getAbsolutePath(), klasor());
        sec("Dizaynlar/");
        sec("Etiket1.prn");
        ana.findViewById(R.id.btnDosyaSec).performClick();
        sec("Dizaynlar/");
        sec("Etiket2.prn");
        // No toast means both registrations were accepted.
        assertNull(ShadowToast.getTextOfLatestToast());

        ArrayList<String> kayitlar = new ArrayList<String>();
        for (Dosya d : DataBaseHelper.DizaynDosyalariniAl())
            kayitlar.add(d.DosyaAdi() + " " + d.m_dosyaYolu);
        // Exactly two records: one per file, with no duplicates.
        assertEquals(2, kayitlar.size());
        assertTrue(kayitlar.contains("Etiket1.prn " + etiket1.getAbsolutePath()));
        assertTrue(kayitlar.contains("Etiket2.prn " + etiket2.getAbsolutePath()));

        ana.findViewById(R.id.btnDosyaSec).performClick();
        sec("Dizaynlar/");
        sec("Etiket1.prn");
        // Picking an already registered file shows this message, and the record count stays at
        // two.
        assertEquals("This template file is already saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DataBaseHelper.DizaynDosyalariniAl().size());
    }
}
