/*
 * Robolectric tests for the start screen. They cover the first launch in English and in Turkish:
 * database name, sample files, language choice, button texts and the intent each button starts.
 * They also check that a second launch keeps edited samples and settings, and that an older
 * database file is replaced while its settings survive. A last test walks the reminder popup
 * through its later, don't-show and open-store buttons.
 */
package com.elnorex.kolay.kolaybarkod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AnaEkranTest extends UygulamaTesti {

    @Test
    public void ilkAcilisIngilizce() {
        AnaEkran ana = baslat();

        // A fresh install ends up with version 2 of the database file.
        assertEquals("VTBarkodBasim2.db", VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(ana));
        assertTrue(new DataBaseHelper(ana).isConnected());
        File klasor = new File(Environment.getExternalStorageDirectory(), "EASY BARCODE PRINTING");
        assertTrue(new File(klasor, "Zebra Design_Sample.prn").exists());
        assertTrue(new File(klasor, "Toshiba Design_Sample.prn").exists());
        assertFalse(new File(klasor, "Zebra Dizaynı_Ornek.prn").exists());
        // English maps to 1 here, Turkish to 0 in the next test.
        assertEquals(1, (int) AyarIslemleri.dilSecimi);

        assertEquals("EASY LABEL PRINTING", ana.getTitle().toString());
        assertEquals("Label Printing", yazi(ana, R.id.btnBarkodBasimGiris));
        assertEquals("Settings", yazi(ana, R.id.btnAyarlar));
        assertEquals("Import Item Data From Excel File", yazi(ana, R.id.btnEXcelOku));
        assertEquals("Usage Explanations", yazi(ana, R.id.btnAciklamalar));
        assertEquals("Register Label Design File", yazi(ana, R.id.btnDosyaSec));
        assertEquals("Zebra Label Formats", yazi(ana, R.id.btnZebraFormat));
        assertEquals("Ask a Question", yazi(ana, R.id.btnRaporGonder));
        assertEquals("Send a Comment", yazi(ana, R.id.btnYorumGonder));

        assertEquals(MainActivity.class.getName(), tikla(ana, R.id.btnBarkodBasimGiris).getComponent().getClassName());
        assertEquals(Ayarlar.class.getName(), tikla(ana, R.id.btnAyarlar).getComponent().getClassName());
        // The Excel screen gets the sample folder's path in the "AnaDizin" extra.
        Intent excel = tikla(ana, R.id.btnEXcelOku);
        assertEquals(ExcelDosyaIslemleri.class.getName(), excel.getComponent().getClassName());
        assertEquals(klasor.getPath(), excel.getStringExtra("AnaDizin"));
        assertEquals(Aciklamalar.class.getName(), tikla(ana, R.id.btnAciklamalar).getComponent().getClassName());
        assertEquals(FormatDosyasiListesi.class.getName(), tikla(ana, R.id.btnZebraFormat).getComponent().getClassName());
        assertEquals(RaporListesi.class.getName(), tikla(ana, R.id.btnRaporGonder).getComponent().getClassName());
        Intent yorum = tikla(ana, R.id.btnYorumGonder);
        assertEquals(RaporGonder.class.getName(), yorum.getComponent().getClassName());
        // The comment button opens RaporGonder with "Tur" set to "2".
        assertEquals("2", yorum.getStringExtra("Tur"));
    }

    @Test
    @Config(qualifiers = "tr")
    public void ilkAcilisTurkce() {
        AnaEkran ana = baslat();

        File klasor = new File(Environment.getExternalStorageDirectory(), "KOLAY BARKOD");
        assertTrue(new File(klasor, "Zebra Dizaynı_Ornek.prn").exists());
        assertTrue(new File(klasor, "Toshiba Dizaynı_Ornek.prn").exists());
        assertFalse(new File(klasor, "Zebra Design_Sample.prn").exists());
        assertEquals(0, (int) AyarIslemleri.dilSecimi);
        assertEquals("KOLAY BARKOD BASIM", ana.getTitle().toString());
        assertEquals("Barkod Basım", yazi(ana, R.id.btnBarkodBasimGiris));
        assertEquals("Excelden Veri Al", yazi(ana, R.id.btnEXcelOku));
        assertEquals("Soru Gönder", yazi(ana, R.id.btnRaporGonder));
    }

    @Test
    public void sonrakiAcilisTekrarKopyalamaz() throws Exception {
        AnaEkran ana = baslat();
        File ornek = new File(Environment.getExternalStorageDirectory(), "EASY BARCODE PRINTING/Zebra Design_Sample.prn");
        // Overwriting the sample reveals whether a later launch copies it again.
        Files.write(ornek.toPath(), "degisti".getBytes());
        // A marker setting shows whether the database survives the relaunch.
        new DataBaseHelper(ana).AyarKaydet("Deneme", "kalir");
        // SQLite's own files sort after the database: they are no database version.
        new File(ana.getFilesDir(), "VTBarkodBasim2.db-journal").createNewFile();

        baslat();

        // The edited content survives, so the samples are copied only when missing.
        assertEquals("degisti", new String(Files.readAllBytes(ornek.toPath())));
        // The "-journal" file sorts after the database, yet VeriTabaniIsmiBul skips it, so the
        // name is unchanged.
        assertEquals("VTBarkodBasim2.db", VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(ana));
        assertEquals("kalir", new DataBaseHelper(ana).AyarOku("Deneme"));
    }

    @Test
    public void eskiVeriTabaniYenisiyleDegisirAyarlarKalir() {
        // Builds a version 1 database holding just an Ayarlar table with one setting.
        File eski = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VTBarkodBasim1.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(eski, null);
        db.execSQL("CREATE TABLE Ayarlar (AyarKodu TEXT PRIMARY KEY, AyarAciklamasi TEXT)");
        db.execSQL("INSERT INTO Ayarlar VALUES('StokKayislemiYap', '0')");
        db.close();

        AnaEkran ana = baslat();

        // The old file is removed once the new version is in place.
        assertFalse(eski.exists());
        assertEquals("VTBarkodBasim2.db", VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(ana));
        // The setting moved across, and the static flag was loaded from it.
        assertEquals("0", new DataBaseHelper(ana).AyarOku("StokKayislemiYap"));
        assertFalse(DataBaseHelper.StokKayislemiYap);
    }

    @Test
    public void duyuru() {
        // setup runs create, start and resume, yet the first resume starts no popup.
        ActivityController<AnaEkran> c = Robolectric.buildActivity(AnaEkran.class).setup();
        AnaEkran ana = c.get();
        DataBaseHelper db = new DataBaseHelper(ana);
        assertEquals("1", db.AyarOku("UYGHAT"));
        assertNull(shadowOf(ana).getNextStartedActivity());

        // Only a later resume opens DuyuruActivity, with "Tur" set to "1".
        c.pause().resume();
        Intent popup = shadowOf(ana).getNextStartedActivity();
        assertEquals(DuyuruActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("1", popup.getStringExtra("Tur"));

        DuyuruActivity duyuru = Robolectric.buildActivity(DuyuruActivity.class, popup).setup().get();
        duyuru.findViewById(R.id.btnDahaSonraHatirlat).performClick();
        // The later button stores "7" in UYGHAT and closes the popup.
        assertEquals("7", db.AyarOku("UYGHAT"));
        assertTrue(duyuru.isFinishing());

        duyuru = Robolectric.buildActivity(DuyuruActivity.class, popup).setup().get();
        ((CheckBox) duyuru.findViewById(R.id.chkUyariGosterme)).setChecked(true);
        // Ticking the box writes "-1" at once, without a button press, and renames the button to
        // "Close".
        assertEquals("-1", db.AyarOku("UYGHAT"));
        assertEquals("Close", ((Button) duyuru.findViewById(R.id.btnDahaSonraHatirlat)).getText().toString());

        duyuru = Robolectric.buildActivity(DuyuruActivity.class, popup).setup().get();
        // The open-app button starts an ACTION_VIEW link whose data contains "details?id=", then
        // finishes.
        duyuru.findViewById(R.id.btnUygulamayiAc).performClick();
        Intent magaza = shadowOf(duyuru).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, magaza.getAction());
        assertTrue(magaza.getData().toString().contains("details?id="));
        assertTrue(duyuru.isFinishing());
    }
}
