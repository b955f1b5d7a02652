/*
 * Robolectric tests for the settings screen. The first test registers two copied design files and
 * saves a choice with both flags off. It then checks that the choice and flags survive a relaunch
 * and that the printing screen neither fills nor records items until the flags are turned back on.
 * The second test checks that a format screen file is stored by its full file name and that each
 * flag is saved separately. The third test checks that item data is deleted only after OK. Helpers
 * drive the start screen's file dialog, open Settings, scan a barcode and print one label through
 * MainActivityTest's simulated printer.
 */
package com.elnorex.kolay.kolaybarkod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest extends UygulamaTesti {

    /** The start screen's folder, fresh in each test; the user copies a design into it. */
    static File kopyala(String ornek, String ad) throws Exception {
        File klasor = new File(Environment.getExternalStorageDirectory(), "EASY BARCODE PRINTING");
        // Files.copy without a replace option fails if the target already exists.
        return Files.copy(new File(klasor, ornek).toPath(), new File(klasor, ad).toPath()).toFile();
    }

    /** Picks the entries, one dialog after another, in the start screen's file dialog. */
    static void dosyaSec(AnaEkran ana, String... secimler) {
        ana.findViewById(R.id.btnDosyaSec).performClick();
        for (String secim : secimler) {
            // Picking a folder opens a new dialog, so each step reads the latest one. A missing
            // entry is silently skipped.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence[] ogeler = shadowOf(d).getItems();
            for (int i = 0; i < ogeler.length; i++)
                if (ogeler[i].toString().equals(secim))
                    shadowOf(d).clickOnItem(i);
        }
    }

    static Ayarlar ayarlar(AnaEkran ana) {
        // Settings is opened with the intent that the start screen's button starts.
        return Robolectric.buildActivity(Ayarlar.class, tikla(ana, R.id.btnAyarlar)).setup().get();
    }

    static Spinner spinner(Ayarlar a) {
        return (Spinner) a.findViewById(R.id.spinnerFormatDosyasi);
    }

    static CheckBox kutu(Ayarlar a, int id) {
        return (CheckBox) a.findViewById(id);
    }

    /** Opens the printing screen and scans the barcode, ending it with Enter as a scanner does. */
    static MainActivity tara(AnaEkran ana, String barkod) {
        // The barcode is typed first, then the editor action fires the lookup, as it does in
        // MainActivity.
        MainActivity ekran = MainActivityTest.ac(ana);
        MainActivityTest.gir(ekran, R.id.txtBarkod, barkod);
        ((TextView) ekran.findViewById(R.id.txtBarkod)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        return ekran;
    }

    /** Prints one label to a paired printer and gives what it received. Robolectric keeps one
     *  socket, closed after a print, so each print gets a fresh one. */
    static String bas(MainActivity ekran) throws Exception {
        ShadowBluetoothDevice.reset();
        BluetoothSocket soket = MainActivityTest.yazici(true);
        FutureTask<byte[]> alinan = MainActivityTest.dinle(soket);
        ekran.findViewById(R.id.btnYazdir).performClick();
        return MainActivityTest.bitir(soket, alinan);
    }

    @Test
    public void secilenDizaynKalirVeBasimdaKullanilir() throws Exception {
        AnaEkran ana = baslat();
        kopyala("Zebra Design_Sample.prn", "Raf.prn");
        File kasa = kopyala("Toshiba Design_Sample.prn", "Kasa.prn");
        // Raf is registered before Kasa, and the spinner below lists them in that order.
        dosyaSec(ana, "EASY BARCODE PRINTING/", "Raf.prn");
        dosyaSec(ana, "EASY BARCODE PRINTING/", "Kasa.prn");

        Ayarlar a = ayarlar(ana);
        assertEquals("Save Changes", yazi(a, R.id.btnKaydet));
        assertEquals("Record Printed Label Data", yazi(a, R.id.chkStokKaydet));
        assertEquals(2, spinner(a).getCount());
        assertEquals("Raf.prn", spinner(a).getItemAtPosition(0).toString());
        assertEquals("Kasa.prn", spinner(a).getItemAtPosition(1).toString());
        // A fresh install has both flags on.
        assertTrue(kutu(a, R.id.chkStokKaydet).isChecked());
        assertTrue(kutu(a, R.id.chkStokAra).isChecked());

        spinner(a).setSelection(1);
        kutu(a, R.id.chkStokKaydet).setChecked(false);
        kutu(a, R.id.chkStokAra).setChecked(false);
        a.findViewById(R.id.btnKaydet).performClick();
        assertEquals("Saved...", ShadowToast.getTextOfLatestToast());

        // After a relaunch, the saved path reselects Kasa at position 1.
        ana = baslat();
        a = ayarlar(ana);
        assertEquals(1, spinner(a).getSelectedItemPosition());
        assertFalse(kutu(a, R.id.chkStokKaydet).isChecked());
        assertFalse(kutu(a, R.id.chkStokAra).isChecked());

        assertEquals(MainActivity.class.getName(), tikla(ana, R.id.btnBarkodBasimGiris).getComponent().getClassName());
        // A registered file is stored by its path, not by its name.
        assertEquals(kasa.getPath(), AyarIslemleri.yazdirmaFormatDosyasi);

        // Both off: the printing screen neither looks the item up nor records what it prints.
        DataBaseHelper db = new DataBaseHelper(ana);
        db.StokKaydet("869", "K-1", "Tea", "", "", "10", "9");
        db.KalBarArt();
        MainActivity ekran = tara(ana, "869");
        // With search off, scanning leaves the item code empty.
        assertEquals("", yazi(ekran, R.id.txtStokKodu));
        // The printed text begins with the command asserted here, so the Kasa design chosen in
        // Settings was the one used.
        assertTrue(bas(ekran).startsWith("{D0510,0990,0480|}"));
        // The record printed with an empty code still holds K-1, which fits nothing having been
        // recorded.
        assertEquals("K-1", db.StokAra("869").m_kod);

        // On again: both come back.
        a = ayarlar(ana);
        kutu(a, R.id.chkStokKaydet).setChecked(true);
        kutu(a, R.id.chkStokAra).setChecked(true);
        a.findViewById(R.id.btnKaydet).performClick();
        // With search back on, scanning fills the item code from the record.
        assertEquals("K-1", yazi(tara(ana, "869"), R.id.txtStokKodu));
        bas(tara(ana, "870"));
        // With recording back on, printing a new barcode leaves a record for it.
        assertNotNull(db.StokAra("870"));
    }

    @Test
    public void formatEkranininDosyasiAdiylaBayraklarAyriAyriKaydedilir() throws Exception {
        AnaEkran ana = baslat();
        kopyala("Zebra Design_Sample.prn", "Raf.prn");
        dosyaSec(ana, "EASY BARCODE PRINTING/", "Raf.prn");
        // A format screen file in the app's private files; the spinner shows it as "Vitrin.prn".
        String format = "USER_Vitrin_Ean13_1111111_12_203_3_00_0_2_00_0_2_0_2";
        FileOutputStream out = ana.openFileOutput(format, 0);
        out.write("^XA^XZ".getBytes());
        out.close();

        Ayarlar a = ayarlar(ana);
        // Registered files come first, then the format files.
        assertEquals(2, spinner(a).getCount());
        assertEquals("Vitrin.prn", spinner(a).getItemAtPosition(1).toString());
        spinner(a).setSelection(1);
        kutu(a, R.id.chkStokKaydet).setChecked(false);
        a.findViewById(R.id.btnKaydet).performClick();

        // The full file name is stored, not the name shown in the list.
        assertEquals(format, AyarIslemleri.yazdirmaFormatDosyasi);
        DataBaseHelper db = new DataBaseHelper(ana);
        // Only the record flag was cleared; the search flag keeps "1", both in the table and in
        // the statics.
        assertEquals("0", db.AyarOku("StokKayislemiYap"));
        assertEquals("1", db.AyarOku("StokAramaIslemiyap"));
        assertFalse(DataBaseHelper.StokKayislemiYap);
        assertTrue(DataBaseHelper.StokAramaIslemiyap);

        a = ayarlar(baslat());
        // The full stored name reselects the format at position 1 after a relaunch.
        assertEquals(1, spinner(a).getSelectedItemPosition());
        assertFalse(kutu(a, R.id.chkStokKaydet).isChecked());
        assertTrue(kutu(a, R.id.chkStokAra).isChecked());
    }

    @Test
    public void stokSilmeOnaylaninca() {
        AnaEkran ana = baslat();
        DataBaseHelper db = new DataBaseHelper(ana);
        db.StokKaydet("869", "K1", "Cay", "", "", "10", "9");
        Ayarlar a = ayarlar(ana);

        a.findViewById(R.id.btnStoklariSil).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmation", shadowOf(d).getTitle().toString());
        assertEquals("Confirm the Process", shadowOf(d).getMessage().toString());
        assertEquals("Cancel", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dialog's dismissal run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // Cancel leaves the item data in place.
        assertNotNull(db.StokAra("869"));

        a.findViewById(R.id.btnStoklariSil).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // OK deletes the item data and shows the completion toast.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.StokAra("869"));
        assertEquals("Process Completed", ShadowToast.getTextOfLatestToast());
    }
}
