/*
 * Robolectric tests that drive the Excel import screen from start to finish. They write a small
 * workbook into a folder on external storage and open the screen from the start screen. They pick
 * the file through its list dialogs, set source and target spinners on each mapping row, confirm,
 * and then read the summary text and the stock database. The import ends asynchronously, so
 * `dosyaAc` and `kaydet` poll through `bekle`, which idles the main looper between short sleeps. A
 * `RaporServisi` on the port from the `servis.port` system property records the Bilgi calls that
 * an import sends.
 */
package com.elnorex.kolay.kolaybarkod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import servis.RaporServisi;

@RunWith(RobolectricTestRunner.class)
public class ExcelDosyaIslemleriTest extends UygulamaTesti {

    /**
     * Folder under external storage where `dosyaYaz` writes its files; the file dialog lists it
     * with a trailing slash.
     */
    static final String KLASOR = "EASY BARCODE PRINTING";

    @Test
    public void excelDosyasindanStokAlimi() throws Exception {
        // `true` writes the header row, so the first sheet row holds column names rather than an
        // item.
        File dosya = dosyaYaz(new XSSFWorkbook(), "urunler.xlsx", true);
        // The service is stopped in the finally block, so a failed assert does not leave the port
        // bound for later tests.
        RaporServisi servis = RaporServisi.baslat(Integer.getInteger("servis.port"));
        ExcelDosyaIslemleri excel;
        try {
            excel = ac();
            dosyaAc(excel, dosya.getName(), true);
            // Three pairs: source 0 to target 0, source 1 to target 2 and source 2 to target 5.
            // The lookups below show these land in the barcode, `m_ad` and `m_fiyat1`.
            eslestir(excel, 0, 0, 1, 2, 2, 5);
            // The database starts without these barcodes, so all three data rows count as inserts.
            assertEquals("Process Completed\n3 Record(s) Inserted\n0 Record(s) Updated", kaydet(excel));
            List<String[]> cagrilar = servis.bilgiCagrilari();
            cagrilar.removeIf(c -> !"Excel".equals(c[1])); // other tests on this port send Bilgi too
            assertEquals(1, cagrilar.size());
            // Second field is the import kind, third the inserted count and fourth the updated
            // count.
            assertArrayEquals(new String[]{"", "Excel", "3", "0", "", ""}, cagrilar.get(0));
        } finally {
            servis.durdur();
        }
        // No column was mapped to the stock code, so `m_kod` stays null.
        Stok stok = new DataBaseHelper(excel).StokAra("8690000000022");
        assertEquals("Pencil", stok.m_ad);
        assertEquals("2.5", stok.m_fiyat1);
        assertNull(stok.m_kod);
        // A barcode in a number cell keeps all 13 digits, and the printing screen finds it.
        assertEquals("Eraser", yazi(AyarlarTest.tara(StaticProgramlamaElemanlari.anaEkran, "8690000000033"), R.id.txtStokAdi));

        // Again, with a service that never answers and a row that the database refuses: the other
        // items are updated, and the summary shows after the last attempt and names the refused row.
        DataBaseHelper.sqliteDataBase.execSQL("CREATE TRIGGER red BEFORE UPDATE ON Stoklar WHEN NEW.Barkod = '8690000000022'"
                + " BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        // A plain socket bound on the service's port accepts connections but sends nothing back.
        // The report call therefore meets a server that never answers; try-with-resources frees
        // the port afterwards.
        try (ServerSocket sessiz = new ServerSocket(Integer.getInteger("servis.port"), 50, InetAddress.getByName("127.0.0.1"))) {
            excel = ac();
            dosyaAc(excel, dosya.getName(), true);
            eslestir(excel, 0, 0, 1, 2, 2, 5);
            String ozet = kaydet(excel);
            // Every barcode already exists now, so nothing is inserted. The trigger aborts the
            // update for 8690000000022, which leaves 2 of 3 rows updated and that barcode listed
            // as not saved.
            assertTrue(ozet, ozet.startsWith("Process Completed\n0 Record(s) Inserted\n2 Record(s) Updated\nItems Not Saved:\n8690000000022 null\n"));
            // The message that the trigger's RAISE gives travels up into the summary text.
            assertTrue(ozet, ozet.contains("disk full"));
        }
    }

    @Test
    public void xlsDosyasiBaslikSatirsiz() throws Exception {
        // `HSSFWorkbook` writes the legacy .xls format, and `false` makes `dosyaYaz` skip the
        // header, so the sheet holds only the three items.
        File dosya = dosyaYaz(new HSSFWorkbook(), "eski.xls", false);
        ExcelDosyaIslemleri excel = ac();
        dosyaAc(excel, dosya.getName(), false);
        // With the header option off, the source spinner offers generated column names, the first
        // being "Column1".
        assertEquals("Column1", kaynak(excel, 0).getAdapter().getItem(0).toString());
        // Only barcode and name are mapped; the price column is left out.
        eslestir(excel, 0, 0, 1, 2);
        assertEquals("Process Completed\n3 Record(s) Inserted\n0 Record(s) Updated", kaydet(excel));
        assertEquals("Notebook", new DataBaseHelper(excel).StokAra("8690000000011").m_ad);
    }

    @Test
    public void eslestirmeKurallari() throws Exception {
        File dosya = dosyaYaz(new XSSFWorkbook(), "urunler.xlsx", true);
        ExcelDosyaIslemleri excel = ac();
        dosyaAc(excel, dosya.getName(), true);

        // No row targets position 0, which the next check shows is the barcode, so continuing is
        // refused.
        eslestir(excel, 0, 1, 1, 2);
        excel.findViewById(R.id.btnDevam).performClick();
        assertEquals("One of The Destinaton Column Must Be Barcode", mesaj());

        // Both rows now target position 0: the barcode check passes and the duplicate check fails.
        hedef(excel, 0).setSelection(0);
        hedef(excel, 1).setSelection(0);
        excel.findViewById(R.id.btnDevam).performClick();
        assertEquals("Same column selected more than one on Destination Columns.", mesaj());
        // After the refusal the mapping panel stays open and nothing reaches the database.
        assertEquals(View.VISIBLE, excel.findViewById(R.id.lnrExcelDosyaKolonSecimi).getVisibility());
        assertNull(new DataBaseHelper(excel).StokAra("8690000000011"));
    }

    @Test
    public void dosyaSecilmedenOnay() {
        ExcelDosyaIslemleri excel = ac();
        // Confirming with no file chosen makes reading fail.
        excel.findViewById(R.id.btnDosuaSecimOnay).performClick();
        // The screen falls back to its explanation panel once the failed read is handled.
        bekle(() -> excel.findViewById(R.id.lnrExcelAciklama).getVisibility() == View.VISIBLE);
        assertEquals("Dosya Okunması Esnasında Bir Hata İle Karşılaşıldı.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, excel.findViewById(R.id.lnrExcelDosyaKolonSecimi).getVisibility());
        assertEquals(View.GONE, excel.findViewById(R.id.txtIslemDevamEdiyor).getVisibility());
    }

    /** From the start screen to the Excel screen, past its explanation. */
    static ExcelDosyaIslemleri ac() {
        // `tikla` returns the Intent that the start-screen button launches. `setup()` then takes
        // the Excel activity through create, start and resume.
        ExcelDosyaIslemleri excel = Robolectric.buildActivity(ExcelDosyaIslemleri.class, tikla(baslat(), R.id.btnEXcelOku)).setup().get();
        assertEquals(View.VISIBLE, excel.findViewById(R.id.lnrExcelAciklama).getVisibility());
        excel.findViewById(R.id.btnExcelAciklamaKapat).performClick();
        return excel;
    }

    /**
     * A header row (when asked) and three items: barcode, description, price; the second item has a
     * cell past the first row's last, and the last barcode is a number cell.
     */
    static File dosyaYaz(Workbook wb, String ad, boolean baslik) throws Exception {
        Sheet sayfa = wb.createSheet("Stoklar");
        Object[][] satirlar = {{"Barcode", "Name", "Price"}, {"8690000000011", "Notebook", 12.0},
                {"8690000000022", "Pencil", 2.5, "beyond the header"}, {8690000000033.0, "Eraser", 1.25}};
        // Without a header the loop starts at index 1. `createRow` uses the physical row count, so
        // rows stay packed from 0; for example, Notebook lands in sheet row 0.
        for (int i = baslik ? 0 : 1; i < satirlar.length; i++) {
            Row satir = sayfa.createRow(sayfa.getPhysicalNumberOfRows());
            // Double values become numeric cells and all others string cells. The Pencil row's
            // fourth cell reaches past the three header columns.
            for (int j = 0; j < satirlar[i].length; j++)
                if (satirlar[i][j] instanceof Double)
                    satir.createCell(j).setCellValue((Double) satirlar[i][j]);
                else
                    satir.createCell(j).setCellValue((String) satirlar[i][j]);
        }
        File klasor = new File(Environment.getExternalStorageDirectory(), KLASOR);
        klasor.mkdirs();
        File dosya = new File(klasor, ad);
        try (FileOutputStream out = new FileOutputStream(dosya)) {
            wb.write(out);
        }
        // The workbook is closed only after its bytes are written and the stream is closed.
        wb.close();
        return dosya;
    }

    /** Picks the file through the file dialog, sets the header option and confirms. */
    static void dosyaAc(ExcelDosyaIslemleri excel, String ad, boolean baslik) {
        excel.findViewById(R.id.btnExcelDosyasiSec).performClick();
        // Picking the folder opens a second dialog listing its files, and the next pick reads that
        // newer dialog.
        listedenSec(KLASOR + "/");
        listedenSec(ad);
        assertEquals(ad, yazi(excel, R.id.txtExcelDosyasi));
        ((CheckBox) excel.findViewById(R.id.chkIlkSatirKolonIsimleri)).setChecked(baslik);
        excel.findViewById(R.id.btnDosuaSecimOnay).performClick();
        // After the panel shows, one more idle lets queued UI work finish; the screen should then
        // hold exactly one mapping row.
        bekle(() -> excel.findViewById(R.id.lnrExcelDosyaKolonSecimi).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, satirlar(excel).getChildCount());
    }

    /**
     * Clicks the first item in the latest dialog's list whose text equals the argument exactly,
     * and fails the test if none does.
     */
    static void listedenSec(String yazi) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter liste = dialog.getListView().getAdapter();
        for (int i = 0; i < liste.getCount(); i++)
            if (liste.getItem(i).toString().equals(yazi)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        fail(yazi + " not listed");
    }

    /** Pairs of source column and target position, one mapping row each. */
    static void eslestir(ExcelDosyaIslemleri excel, int... ciftler) {
        // Values are read as pairs, so an odd last value is ignored. Rows are added on demand; for
        // example, six values give three pairs and two extra rows beside the one from `dosyaAc`.
        for (int i = 0; i < ciftler.length / 2; i++) {
            if (i >= satirlar(excel).getChildCount())
                excel.findViewById(R.id.btnKolonEkle).performClick();
            kaynak(excel, i).setSelection(ciftler[2 * i]);
            hedef(excel, i).setSelection(ciftler[2 * i + 1]);
        }
    }

    /** Starts the import, confirms it and waits for the summary. */
    static String kaydet(ExcelDosyaIslemleri excel) {
        excel.findViewById(R.id.btnDevam).performClick();
        // Accepts the confirmation dialog that `btnDevam` opened before the import starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(() -> yazi(excel, R.id.txtIslemDevamEdiyor).startsWith("Process Completed"));
        return yazi(excel, R.id.txtIslemDevamEdiyor);
    }

    static LinearLayout satirlar(ExcelDosyaIslemleri excel) {
        return excel.findViewById(R.id.lnrKolonEslestirmeleri);
    }

    static Spinner kaynak(ExcelDosyaIslemleri excel, int satir) {
        return blok(excel, satir, 0);
    }

    static Spinner hedef(ExcelDosyaIslemleri excel, int satir) {
        return blok(excel, satir, 2);
    }

    static Spinner blok(ExcelDosyaIslemleri excel, int satir, int blok) {
        // Each mapping row's first child holds the column blocks; within a block the spinner is
        // child 1. Block 0 is the source and block 2 the target.
        LinearLayout kolonlar = (LinearLayout) ((LinearLayout) satirlar(excel).getChildAt(satir)).getChildAt(0);
        return (Spinner) ((LinearLayout) kolonlar.getChildAt(blok)).getChildAt(1);
    }

    static String mesaj() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void bekle(BooleanSupplier kosul) {
        // The deadline is 60 s. Each round asserts it has not passed, idles the main looper so
        // posted results run, then sleeps 20 ms; an interrupt is rethrown unchecked.
        long son = System.currentTimeMillis() + 60000;
        while (!kosul.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < son);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
