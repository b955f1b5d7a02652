/*
 * Robolectric tests for the label-format list and its editing screen. Saving a format writes a ZPL
 * design into the app's files directory under a "USER_" name that encodes every setting. It also
 * stores the currency symbol in the database, sends a Bilgi report, closes the editing screen and
 * refreshes the list. The tests fill the form through its views and check the file names, the ZPL
 * text and the list rows. They reopen saved formats to see their settings restored, and they print
 * through Settings and the printing screen. `formatlar` sorts the file names, and `ac` relies on
 * the list rows showing in that same order.
 */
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
import servis.RaporServisi;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FormatDosyasiTest extends UygulamaTesti {

    static FormatDosyasiListesi listeAc() {
        AnaEkran ana = baslat();
        // `tikla` returns the Intent that the list-screen button launches, so the list activity is
        // built from the real navigation.
        return Robolectric.buildActivity(FormatDosyasiListesi.class, tikla(ana, R.id.btnZebraFormat)).setup().get();
    }

    static void yaz(FormatDosyasiIslemleri f, int id, String s) {
        ((EditText) f.findViewById(id)).setText(s);
    }

    static void onayla() {
        // After the positive button, idling the main looper runs the work posted by the dialog's
        // handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String mesaj() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens a new format from the list, fills it in (203 dpi, 3.00 x 2.00 inch) and ticks only the given boxes
     *  of the six beside the barcode's. */
    static FormatDosyasiIslemleri doldur(FormatDosyasiListesi liste, String ad, int tip, int... alanlar) {
        Intent yeni = tikla(liste, R.id.btnYeniFormat);
        // A new format starts with no `DosyaAdi` extra, while `ac` passes the saved file name
        // there.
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
        // Idles after picking the barcode type so work posted by the selection is done before the
        // first continue button.
        shadowOf(Looper.getMainLooper()).idle();
        f.findViewById(R.id.btnYaziciSecimleriDevam1).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.lnrAlanSecimleri).getVisibility());
        // Clears the six optional boxes; `chkBarkod` is not among them, so it keeps what the
        // screen gave it for the chosen type.
        for (int id : new int[]{R.id.chkStokKodu, R.id.chkStokAdi, R.id.chkIndirimliFiyat, R.id.chkIlkFiyat, R.id.chkEkBilgi1, R.id.chkEkBilgi2})
            ((CheckBox) f.findViewById(id)).setChecked(false);
        for (int id : alanlar)
            ((CheckBox) f.findViewById(id)).setChecked(true);
        f.findViewById(R.id.btnYaziciSecimleriDevam2).performClick();
        // Accepts the save confirmation; for a name already in use the latest dialog is the
        // overwrite question instead.
        onayla();
        return f;
    }

    /** The Bilgi call fails fast; its end closes the screen and refreshes the list. */
    static void bekle(FormatDosyasiIslemleri f) throws InterruptedException {
        // Gives up after 10 s; the loop exits quietly, and the assert after it reports the
        // timeout.
        long son = System.currentTimeMillis() + 10000;
        while (!f.isFinishing() && System.currentTimeMillis() < son) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(f.isFinishing());
    }

    static String icerik(FormatDosyasiListesi liste, String dosya) throws Exception {
        // Reads a design file from the app's internal files directory with the default charset.
        return new String(Files.readAllBytes(new File(liste.getFilesDir(), dosya).toPath()));
    }

    static String liste(FormatDosyasiListesi liste) {
        LinearLayout l = (LinearLayout) liste.findViewById(R.id.lnrFormatListesi);
        String s = "";
        // Joins each list row's text followed by ";", e.g. "Duz.prn;Uzun.prn;".
        for (int i = 0; i < l.getChildCount(); i++)
            s += ((TextView) l.getChildAt(i)).getText() + ";";
        return s;
    }

    static String[] formatlar(FormatDosyasiListesi liste) {
        // Only names starting "USER_" count, sorted so that an index means the same file as the
        // list row at that position.
        String[] d = liste.getFilesDir().list((k, ad) -> ad.startsWith("USER_"));
        Arrays.sort(d);
        return d;
    }

    /** Chooses the format in Settings and prints one label of an item with every input filled. */
    static String bas(String format) throws Exception {
        AnaEkran ana = StaticProgramlamaElemanlari.anaEkran;
        Ayarlar ayarlar = AyarlarTest.ayarlar(ana);
        Spinner dosyalar = AyarlarTest.spinner(ayarlar);
        // Selects the matching entry; the assert after the loop catches a format that is not
        // offered.
        for (int i = 0; i < dosyalar.getCount(); i++)
            if (dosyalar.getItemAtPosition(i).toString().equals(format))
                dosyalar.setSelection(i);
        assertEquals(format, dosyalar.getSelectedItem().toString());
        ayarlar.findViewById(R.id.btnKaydet).performClick();
        new DataBaseHelper(ana).KalBarArt();
        MainActivity ekran = MainActivityTest.ac(ana);
        assertEquals(format, yazi(ekran, R.id.txtFormatDosyasi));
        // The seven inputs and their values pair up by index.
        int[] girdiler = {R.id.txtBarkod, R.id.txtStokKodu, R.id.txtStokAdi, R.id.txtEkBilgi1, R.id.txtEkBilgi2, R.id.txtIlkFiyat, R.id.txtIndirimliFiyat};
        String[] degerler = {"8690000000017", "K-7", "Elma", "Shelf 4", "Aisle 2", "109.99", "99.99"};
        for (int i = 0; i < girdiler.length; i++)
            MainActivityTest.gir(ekran, girdiler[i], degerler[i]);
        return AyarlarTest.bas(ekran);
    }

    static FormatDosyasiIslemleri ac(FormatDosyasiListesi liste, int sira) {
        LinearLayout l = (LinearLayout) liste.findViewById(R.id.lnrFormatListesi);
        // Clicking a list row starts the editing screen with that file's name in `DosyaAdi`.
        l.getChildAt(sira).performClick();
        Intent i = shadowOf(liste).getNextStartedActivity();
        assertEquals(formatlar(liste)[sira], i.getStringExtra("DosyaAdi"));
        return Robolectric.buildActivity(FormatDosyasiIslemleri.class, i).setup().get();
    }

    static int secili(FormatDosyasiIslemleri f, int id) {
        return ((Spinner) f.findViewById(id)).getSelectedItemPosition();
    }

    static void sec(FormatDosyasiIslemleri f, int id, int sira) {
        ((Spinner) f.findViewById(id)).setSelection(sira);
    }

    static boolean isaretli(FormatDosyasiIslemleri f, int id) {
        return ((CheckBox) f.findViewById(id)).isChecked();
    }

    static void kaydet(FormatDosyasiIslemleri f) {
        // Settles pending UI work, then passes both continue steps and confirms, as a new format
        // does.
        shadowOf(Looper.getMainLooper()).idle();
        f.findViewById(R.id.btnYaziciSecimleriDevam1).performClick();
        f.findViewById(R.id.btnYaziciSecimleriDevam2).performClick();
        onayla();
    }

    @Test
    public void yeniFormatKaydedilirVeListedeGorunur() throws Exception {
        FormatDosyasiListesi liste = listeAc();
        assertSame(liste, StaticProgramlamaElemanlari.formatDosyasiListesi);
        assertEquals("", liste(liste));

        // Type 0 with name, initial price and discounted price ticked; the barcode box is not
        // reset by `doldur`.
        FormatDosyasiIslemleri f = doldur(liste, "Raf", 0, R.id.chkStokAdi, R.id.chkIlkFiyat, R.id.chkIndirimliFiyat);
        bekle(f);

        // Traced across these tests, the name holds the format name and barcode type and then
        // seven field flags. The flags follow the order stock code, name, barcode, discounted
        // price, initial price, extra 1, extra 2. Character size, dpi, width whole/decimal/unit,
        // height whole/decimal/unit, speed, stack speed and barcode width follow.
        String ad = "USER_Raf_Ean13_0111100_9_203_3_00_0_2_00_0_0_0_2.prn";
        assertArrayEquals(new String[]{ad}, formatlar(liste));
        String zpl = icerik(liste, ad);
        assertFalse(zpl.contains("1800"));
        assertFalse(zpl.contains("1200"));
        // 3 inches at 203 dpi give 609 dots across and 2 inches give 406 down, written as
        // `^LL0406` with four digits.
        assertTrue(zpl.contains("^PW609"));
        assertTrue(zpl.contains("^LL0406"));
        assertTrue(zpl.contains("^PR2,2~"));
        assertTrue(zpl.contains("^FT20,64^A0N,30,30^FH\\^FDStokAdi"));
        assertTrue(zpl.contains("^FO20,243^GB146,0,8^FS"));
        assertTrue(zpl.contains("^BY3,3,85^FT102,365^BEN"));
        assertTrue(zpl.contains("^FDEskiFiyat") && zpl.contains("^FDYeniFiyat") && zpl.contains("^FDBarkod"));
        // The currency symbol is stored against the design's file name.
        assertEquals("$", new DataBaseHelper(liste).DizaynDosyasiBilgileriGetir(ad));
        // The list shows the name the user typed plus ".prn", not the stored file name.
        assertEquals("Raf.prn;", liste(liste));

        // Chosen in Settings, it is the design that the printing screen fills and sends, without the unticked fields.
        String etiket = bas("Raf.prn");
        assertTrue(etiket.contains("^FDElma^FS") && etiket.contains("^FD8690000000017^FS"));
        assertTrue(etiket.contains("^FD109.99 $^FS") && etiket.contains("^FD99.99 $^FS") && etiket.contains("^GB"));
        assertFalse(etiket.contains("K-7") || etiket.contains("Shelf 4") || etiket.contains("Aisle 2"));
    }

    @Test
    public void kayitliFormatAyarlariylaAcilirYeniAdlaKaydedilir() throws Exception {
        FormatDosyasiListesi liste = listeAc();
        // Saved with only stock code and extra 2 ticked beside the barcode.
        bekle(doldur(liste, "Raf", 0, R.id.chkStokKodu, R.id.chkEkBilgi2));

        FormatDosyasiIslemleri f = ac(liste, 0);
        assertEquals("Raf", yazi(f, R.id.txtFormatDosyasiAdi));
        assertEquals("203", yazi(f, R.id.txtYaziciDpi));
        assertEquals("3.00 2.00", yazi(f, R.id.txtEtiketGenisligiTam) + "." + yazi(f, R.id.txtEtiketGenisligiOndalik)
                + " " + yazi(f, R.id.txtEtiketYuksekligiTam) + "." + yazi(f, R.id.txtEtiketYuksekligiOndalik));
        assertEquals("$", yazi(f, R.id.txtParasalSimge));
        assertTrue(isaretli(f, R.id.chkStokKodu) && isaretli(f, R.id.chkBarkod) && isaretli(f, R.id.chkEkBilgi2));
        assertFalse(isaretli(f, R.id.chkStokAdi) || isaretli(f, R.id.chkIlkFiyat) || isaretli(f, R.id.chkIndirimliFiyat) || isaretli(f, R.id.chkEkBilgi1));
        // An unticked field's preview label is hidden, not removed.
        assertEquals(View.INVISIBLE, f.findViewById(R.id.txtformatStokAdi).getVisibility());
        assertEquals(0, secili(f, R.id.spinnerBarkodTipi));
        assertEquals(2, secili(f, R.id.spinnerBarkodGEnisligi));

        yaz(f, R.id.txtFormatDosyasiAdi, "Kasa");
        sec(f, R.id.spinnerKarakterBuyuklugu, 3);
        sec(f, R.id.spinnerYaziciHizi, 4);
        sec(f, R.id.spinnerYaziciYiginHizi, 2);
        sec(f, R.id.spinnerEtiketBoyutuBirimiGenislik, 1);
        sec(f, R.id.spinnerBarkodGEnisligi, 5);
        kaydet(f);
        bekle(f);

        // Only the renamed file remains. Character size index 3 shows as 12, and speed, stack
        // speed and barcode width appear as their indexes 4, 2 and 5.
        String yeni = "USER_Kasa_Ean13_1010001_12_203_3_00_1_2_00_0_4_2_5.prn";
        assertArrayEquals(new String[]{yeni}, formatlar(liste));
        assertEquals("Kasa.prn;", liste(liste));
        String zpl = icerik(liste, yeni);
        // 3.00 cm x 2.00 inch at 203 dpi: 240 x 406 dots, each size in its own unit
        assertTrue(zpl.contains("^PW240") && zpl.contains("^LL0406") && zpl.contains("^PR6,4~") && zpl.contains("^BY6,3,85"));

        f = ac(liste, 0);
        assertEquals("Kasa", yazi(f, R.id.txtFormatDosyasiAdi));
        assertEquals(3, secili(f, R.id.spinnerKarakterBuyuklugu));
        assertEquals(4, secili(f, R.id.spinnerYaziciHizi));
        assertEquals(2, secili(f, R.id.spinnerYaziciYiginHizi));
        assertEquals(1, secili(f, R.id.spinnerEtiketBoyutuBirimiGenislik));
        // The height unit was never touched, so it keeps index 0.
        assertEquals(0, secili(f, R.id.spinnerEtiketBoyutuBirimiYukseklik));
        assertEquals(5, secili(f, R.id.spinnerBarkodGEnisligi));

        // 3.75 x 1.50 inch at 600 dpi: 2250 x 900 dots, so a position at 960 of 1800 becomes 1200
        // and stays a position.
        yaz(f, R.id.txtFormatDosyasiAdi, "Genis");
        // The width unit goes back to index 0 so that both sizes are in inches.
        sec(f, R.id.spinnerEtiketBoyutuBirimiGenislik, 0);
        yaz(f, R.id.txtYaziciDpi, "600");
        yaz(f, R.id.txtEtiketGenisligiOndalik, "75");
        yaz(f, R.id.txtEtiketYuksekligiTam, "1");
        yaz(f, R.id.txtEtiketYuksekligiOndalik, "50");
        kaydet(f);
        bekle(f);
        // Saving replaced Kasa, so index 0 is the only file, Genis.
        zpl = icerik(liste, formatlar(liste)[0]);
        assertTrue(zpl.contains("^PW2250") && zpl.contains("^LL0900") && zpl.contains("^FT1200,"));
    }

    @Test
    public void ayniAdDOSDEGSorarBosAlanKONTGosterir() throws Exception {
        FormatDosyasiListesi liste = listeAc();
        bekle(doldur(liste, "Raf", 0, R.id.chkStokAdi));
        String[] ilk = formatlar(liste);

        // A second "Raf" with different boxes makes the screen ask before replacing the file.
        FormatDosyasiIslemleri f = doldur(liste, "Raf", 0, R.id.chkStokKodu);
        assertEquals(liste.getString(R.string.DOSDEG), mesaj());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining returns to the first panel and leaves the earlier file as it was.
        assertEquals(View.VISIBLE, f.findViewById(R.id.lnrYaziciSecimler).getVisibility());
        assertArrayEquals(ilk, formatlar(liste));

        // The service runs only around the accepted overwrite, so the first Bilgi call it records
        // is that save's.
        RaporServisi servis = RaporServisi.baslat(Integer.getInteger("servis.port"));
        try {
            kaydet(f);
            assertEquals(liste.getString(R.string.DOSDEG), mesaj());
            onayla();
            bekle(f);
            String[] bilgi = servis.bilgiCagrilari().get(0);
            // Bilgi fields 1 to 4 are dpi, barcode type, character size and the field flags of the
            // replacing design.
            assertEquals("203 Ean13 9 1010000", bilgi[1] + " " + bilgi[2] + " " + bilgi[3] + " " + bilgi[4]);
        } finally {
            servis.durdur();
        }
        // Still one Raf file, now with the stock-code flags from the second form.
        assertArrayEquals(new String[]{"USER_Raf_Ean13_1010000_9_203_3_00_0_2_00_0_0_0_2.prn"}, formatlar(liste));
        assertEquals("Raf.prn;", liste(liste));

        f = Robolectric.buildActivity(FormatDosyasiIslemleri.class, tikla(liste, R.id.btnYeniFormat)).setup().get();
        f.findViewById(R.id.btnYaziciSecimleriDevam1).performClick();
        // An empty form stops at the first continue step and does not show the field panel.
        assertEquals(liste.getString(R.string.KONT), mesaj());
        assertEquals(View.VISIBLE, f.findViewById(R.id.lnrYaziciSecimler).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.lnrAlanSecimleri).getVisibility());

        // Barcode-less type 3 with no box ticked is refused at the second step, and nothing is
        // written.
        f = doldur(liste, "Bos", 3);
        assertEquals(liste.getString(R.string.KONT), mesaj());
        assertArrayEquals(new String[]{"USER_Raf_Ean13_1010000_9_203_3_00_0_2_00_0_0_0_2.prn"}, formatlar(liste));
    }

    @Test
    public void code39VeBarkodsuzFormat() throws Exception {
        FormatDosyasiListesi liste = listeAc();
        bekle(doldur(liste, "Uzun", 2, R.id.chkStokAdi));
        FormatDosyasiIslemleri f = doldur(liste, "Duz", 3, R.id.chkStokAdi, R.id.chkIndirimliFiyat);
        bekle(f);
        // With barcode type 3 the barcode box ends unticked.
        assertFalse(isaretli(f, R.id.chkBarkod));

        String duz = "USER_Duz_Barkodsuz_0101000_9_203_3_00_0_2_00_0_0_0_2.prn";
        String uzun = "USER_Uzun_Code39_0110000_9_203_3_00_0_2_00_0_0_0_1.prn";
        // Sorted names put Duz before Uzun, matching the list order.
        assertArrayEquals(new String[]{duz, uzun}, formatlar(liste));
        assertEquals("Duz.prn;Uzun.prn;", liste(liste));
        String zpl = icerik(liste, uzun);
        // Code39 prints with `^B3N` where EAN-13 used `^BEN`, and its width index 1 gives `^BY2`.
        assertTrue(zpl.contains("^BY2,3,85^FT102,365^B3N") && zpl.contains("^PW609"));
        assertFalse(zpl.contains("1800") || zpl.contains("1200") || zpl.contains("EskiFiyat"));
        zpl = icerik(liste, duz);
        assertTrue(zpl.contains("^FDEskiFiyat") && zpl.contains("^LL0406"));
        // The barcode-less design has neither a `^BY` setting nor a barcode field.
        assertFalse(zpl.contains("1800") || zpl.contains("1200") || zpl.contains("^BY") || zpl.contains("Barkod"));

        // Index 0 is Duz, by the sorted order checked above.
        f = ac(liste, 0);
        assertEquals(3, secili(f, R.id.spinnerBarkodTipi));
        assertFalse(isaretli(f, R.id.chkBarkod));
        assertTrue(isaretli(f, R.id.chkStokAdi) && isaretli(f, R.id.chkIndirimliFiyat));
        assertEquals(View.VISIBLE, f.findViewById(R.id.lnrBarkodsuz).getVisibility());
        f = ac(liste, 1);
        assertEquals(2, secili(f, R.id.spinnerBarkodTipi));
        // Barcode width index 1 comes back from the Uzun file's name.
        assertEquals(1, secili(f, R.id.spinnerBarkodGEnisligi));

        // The barcode-less template holds the initial price whatever its box says: unticked, it
        // prints with neither its price nor its strike-through line.
        String etiket = bas("Duz.prn");
        assertTrue(etiket.contains("^FDElma^FS") && etiket.contains("^FD99.99 $^FS"));
        assertFalse(etiket.contains("109.99") || etiket.contains("^GB"));
    }

    @Test
    public void duzenlemedeReddedilenAdCakisanFormatiSilmez() throws Exception {
        FormatDosyasiListesi liste = listeAc();
        bekle(doldur(liste, "Kasa", 0, R.id.chkStokAdi));
        bekle(doldur(liste, "Raf", 0, R.id.chkStokKodu));
        // "USER_Kasa" sorts before "USER_Raf", so index 0 is Kasa and index 1 below opens Raf.
        String kasa = formatlar(liste)[0];

        FormatDosyasiIslemleri f = ac(liste, 1);
        // Renaming Raf to an existing format's name triggers the overwrite question.
        yaz(f, R.id.txtFormatDosyasiAdi, "Kasa");
        kaydet(f);
        assertEquals(liste.getString(R.string.DOSDEG), mesaj());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The next save under a free name goes through and removes the edited Raf file.
        yaz(f, R.id.txtFormatDosyasiAdi, "Tezgah");
        kaydet(f);
        bekle(f);
        // Kasa, whose name was declined, stays; the edited Raf is replaced by Tezgah.
        assertArrayEquals(new String[]{kasa, "USER_Tezgah_Ean13_1010000_9_203_3_00_0_2_00_0_0_0_2.prn"}, formatlar(liste));
    }
}
