/*
 * Lets the user pick an Excel workbook, choose which of its columns feed which stock fields, and
 * save every data row to the local database through DataBaseHelper. The file dialog stores a path
 * in m_chosen. Confirming it copies the path to _dosyaIsmi and runs AsenkronIslemler, which opens
 * the workbook off the UI thread in DosyaOku. Back on the UI thread it fills the sheet list, reads
 * the first row's column names and adds a mapping row. The start button checks the mapping rows
 * into temp_kaynakAlan and temp_hedefAlan, StokKaydet then writes the rows in the background, and
 * SoapCall sends the insert and update counts to a SOAP service before showing a summary. All
 * steps share state through the activity's fields, so each must run after the one that fills what
 * it reads, and onCreate may first replace the database file with a newer copy from the app's
 * assets.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ExcelDosyaIslemleri extends Activity {

    /**
     * Each method that reads a sheet branches on which workbook is non-null, so a sheet index
     * always means the same position in whichever format is loaded.
     */
    XSSFWorkbook wbXSSFWorkbook;
    HSSFWorkbook wbHSSFWorkbook;
    /**
     * Opened in onCreate, and also used by StokKaydet from the background thread of
     * AsenkronIslemler.
     */
    DataBaseHelper databaseHelper;
    /**
     * Holds the first row's cell texts, indexed by column, with "" for gaps. The size of this list
     * also fixes how many cells StokKaydet keeps from each data row.
     */
    ArrayList<String> _sheetKolonIsimleri;
    /**
     * Always the same length as _sheetKolonIsimleri, but holds generic numbered labels, so a
     * spinner position means the same column whichever list the checkbox selects.
     */
    ArrayList<String> _sheetKolonIsimleriBos;
    /**
     * Full path of the chosen file, copied from m_chosen when the selection is confirmed; DosyaOku
     * and KolonIslemleri both open it.
     */
    String _dosyaIsmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_dosya_islemleri);

        FontIslemleri();

        // The connection is made only if checkDataBase reports an existing database; copyAssets
        // below may then replace the file.
        databaseHelper = new DataBaseHelper(this);

        if (databaseHelper.checkDataBase() == true) {
            databaseHelper.ConnectDataBase();
        }

        // When copyAssets returns true, a new database file has been copied in, so the connection
        // is closed and reopened to use it.
        if (copyAssets()) {
            databaseHelper.close();
            databaseHelper.ConnectDataBase();
        }

        // Settings are read only after any database replacement, so they come from the database
        // this screen will actually write to.
        AyarIslemleri.AyarlarOku(this, databaseHelper);
        databaseHelper.AyarOku();

        ((Button) findViewById(R.id.btnExcelDosyasiSec)).setText(DilIslemleri.CeviriYap("EXCSEC", ExcelDosyaIslemleri.this));

        Spinner dropdown = (Spinner) findViewById(R.id.spinnerSheetListesi);
        // SRC_ATOP tints the spinner's background drawable black, the same tint used for the
        // spinners created in code.
        dropdown.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

        // Confirms the picked file and opens it in the background; the sheet and column widgets
        // are filled only after the workbook has loaded.
        findViewById(R.id.btnDosuaSecimOnay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    _dosyaIsmi = m_chosen;
                } catch (Exception ex) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ExcelDosyaIslemleri.this);
                    alert.setTitle(DilIslemleri.CeviriYap("UYAR", ExcelDosyaIslemleri.this));
                    // The screen language is taken from the OK button text set in
                    // EkranDilIslemleri: "Tamam" selects the Turkish message, any other text the
                    // English one. The same test is repeated wherever a message is built here.
                    if (((TextView) (findViewById(R.id.btnExcelAciklamaKapat))).getText().equals("Tamam"))
                        alert.setMessage(DilIslemleri.CeviriYap("KBK", ExcelDosyaIslemleri.this) + " Klasöründe Excel Dosyası Bulunamadı.\nVeri Alma Ekranına Geçmeden Önce Kullanmak İstediğiniz Excel Dosyalarını " + DilIslemleri.CeviriYap("KBK", ExcelDosyaIslemleri.this) + " Klasörüne Kopyalamanız Gerekmektedir.");
                    else
                        alert.setMessage("No Excel File Found on " + DilIslemleri.CeviriYap("KBK", ExcelDosyaIslemleri.this) + " Folder(On External Storage)\nYou Need to Copy the Excel Files You Want to Use to the "+ DilIslemleri.CeviriYap("KBK", ExcelDosyaIslemleri.this)+" Folder Before Proceeding the data Importing Item data Screen." );
                    alert.setPositiveButton(DilIslemleri.CeviriYap("OK", ExcelDosyaIslemleri.this), null);
                    alert.show();
                    return;
                }

                // m_islemTipi steers the UI callbacks and the first execute argument steers
                // doInBackground, so both must name the same operation.
                AsenkronIslemler asenkronIslemler = new AsenkronIslemler();
                asenkronIslemler.m_islemTipi = "DosyaSecimSonrasiIslemler";
                if (((TextView) (findViewById(R.id.btnExcelAciklamaKapat))).getText().equals("Tamam"))
                    asenkronIslemler.m_beklemeMesaji = "Dosya Açılıyor...\nBu işlem Dosyadaki Kayıt Adedine Bağlı Olarak Biraz Zaman Alabilir.";
                else
                    asenkronIslemler.m_beklemeMesaji = "File Processing...\nThis operation may take some time depending on the quantity of the record in the file";
                ((Spinner) findViewById(R.id.spinnerSheetListesi)).getSelectedItemPosition();
                // For this operation doInBackground reads only the first argument; onPostExecute
                // reads the checkbox again before it builds the column lists.
                asenkronIslemler.execute("DosyaSecimSonrasiIslemler", String.valueOf(((CheckBox) (findViewById(R.id.chkIlkSatirKolonIsimleri))).isChecked()));
            }
        });

        // The save runs in two gates: StokKayitHazirlikIslemleri must accept the mappings, and
        // then the user must confirm the dialog.
        findViewById(R.id.btnDevam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StokKayitHazirlikIslemleri() == false)
                    return;

                AlertDialog.Builder alert = new AlertDialog.Builder(ExcelDosyaIslemleri.this);
                alert.setTitle(DilIslemleri.CeviriYap("ONAY", ExcelDosyaIslemleri.this));
                alert.setMessage(DilIslemleri.CeviriYap("ONAYS", ExcelDosyaIslemleri.this));

                // The cancel button has no action; the dialog is dismissed and nothing is saved.
                alert.setNegativeButton(DilIslemleri.CeviriYap("CANCEL", ExcelDosyaIslemleri.this), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.setPositiveButton(DilIslemleri.CeviriYap("OK", ExcelDosyaIslemleri.this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AsenkronIslemler asenkronIslemler = new AsenkronIslemler();
                        if (((TextView) (findViewById(R.id.btnExcelAciklamaKapat))).getText().equals("Tamam"))
                            asenkronIslemler.m_beklemeMesaji = "Stoklar Kaydediliyor\nLütfen Bekleyiniz...";
                        else
                            asenkronIslemler.m_beklemeMesaji = "Items Recording...";
                        asenkronIslemler.m_islemTipi = "StokKaydet";
                        // The sheet position and checkbox state are passed as strings, because
                        // AsyncTask takes String parameters here; StokKaydet parses them back into
                        // an int and a boolean.
                        asenkronIslemler.execute("StokKaydet", String.valueOf(((Spinner) findViewById(R.id.spinnerSheetListesi)).getSelectedItemPosition()), String.valueOf(((CheckBox) (findViewById(R.id.chkIlkSatirKolonIsimleri))).isChecked()));
                    }
                });
                alert.show();
            }
        });

        // Closing the explanation panel reveals the file selection area; the same panel is shown
        // again in onPostExecute when a file fails to open.
        findViewById(R.id.btnExcelAciklamaKapat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lnrExcelDosyaAdiSecimicimi).setVisibility(View.VISIBLE);
                findViewById(R.id.lnrExcelAciklama).setVisibility(View.GONE);
            }
        });

        ((CheckBox) (findViewById(R.id.chkIlkSatirKolonIsimleri))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the source spinners of existing rows are relabeled; their selection resets
                // to the first column.
                SpinnerIcerikleriniDegistir();
            }
        });

        ((Button) findViewById(R.id.btnKolonEkle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KolonEkle();
            }
        });

        ((Spinner) findViewById(R.id.spinnerSheetListesi)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new sheet has different columns, so all existing mapping rows are removed and
                // one fresh row is built from the new column lists. This happens only when the
                // first row was read without error.
                if (KolonIslemleri(position, ((CheckBox) (findViewById(R.id.chkIlkSatirKolonIsimleri))).isChecked())) {
                    ((LinearLayout) (findViewById(R.id.lnrKolonEslestirmeleri))).removeAllViews();
                    KolonEkle();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs last in onCreate, after all listeners are set, and sets the OK button text that
        // every later language check compares against "Tamam".
        EkranDilIslemleri();
    }

    /**
     * Sets translated captions through DilIslemleri and then picks the long help texts by the OK
     * caption it has just set.
     */
    void EkranDilIslemleri(){

        ((Button) findViewById(R.id.btnExcelAciklamaKapat)).setText(DilIslemleri.CeviriYap("OK", this));
        ((Button) findViewById(R.id.btnDevam)).setText(DilIslemleri.CeviriYap("STARTS", this));
        ((TextView) findViewById(R.id.btnExcelSayfaSeçimi)).setText(DilIslemleri.CeviriYap("EXCELS", this));
        ((Button) findViewById(R.id.btnKolonEkle)).setText(DilIslemleri.CeviriYap("ADDC", this));
        ((Button) findViewById(R.id.btnDosuaSecimOnay)).setText(DilIslemleri.CeviriYap("OK", this));
        ((CheckBox) findViewById(R.id.chkIlkSatirKolonIsimleri)).setText(DilIslemleri.CeviriYap("ILKSC", this));
        ((TextView) findViewById(R.id.txtAciklamaBaslik)).setText(DilIslemleri.CeviriYap("ACKS", this));
        ((TextView) findViewById(R.id.txtExcelDosyasiSecimi)).setText(DilIslemleri.CeviriYap("EXCF", this));

        if (((TextView) (findViewById(R.id.btnExcelAciklamaKapat))).getText().equals("Tamam"))
        {
            ((TextView) findViewById(R.id.txtAciklama2)).setText("* Ekrandaki listelerden excel dosyanızdaki kullanacağınız kolonlar ile ilgili bilgilerin etiket basımı ile ilgili hangi tür bilgiye karşılık kullanılacağı ile ilgili seçimlerinizi yapınız.");
            ((TextView) findViewById(R.id.txtAciklama3)).setText("* Seçimlerin altında yer alan Kolon Ekle butonuyla kullanmak istediğiniz her kolon için ekleme yapabilirsiniz.");
            ((TextView) findViewById(R.id.txtAciklama4)).setText("* Seçim işleminiz tamamlandığında kayıt işlemini başlat butonu ile stokları cihazınıza aktarabilirsiniz.");
            ((TextView) findViewById(R.id.txtAciklama5)).setText("* Cihazınızdaki kayıtlı bilgilerde excel dosyanızda var olan bir stok varsa bu stok bilgileri excel dosyasından gelen bilgilerle güncellenir.\nSeçim işlemleriniz tamamlandıktan sonra Kayıt İşlemini Başlat butonuna basarak verilerin cihazınıza kaydedilmesi işlemini başlatabilirsiniz.");
        }
        else
        {
            ((TextView) findViewById(R.id.txtAciklama2)).setText("* From the list on the screen, choose which type of label data the columns in your excel file match.");
            ((TextView) findViewById(R.id.txtAciklama3)).setText("* Use the Add Column button under the selections for each column you want to use in your excel file.");
            ((TextView) findViewById(R.id.txtAciklama4)).setText("* Once you have completed your selection process, you can transfer item data to your device with the start registration button");
            ((TextView) findViewById(R.id.txtAciklama5)).setText("* If there is a item data already imported in your device, the item data will be updated with the data from the excel file.\n\nOnce you have completed your selection process, you can start importing the data by pressing the Start Importing Item Informations button.");
        }


    }

    /**
     * Must run on the UI thread after DosyaOku has loaded a workbook. It lists the sheets, then
     * reads the columns of sheet 0, which is the sheet the list starts on.
     */
    void DosyaSecimSonrasiIslemler(Boolean kolonIsimleri) {
        SheetListesi();
        if (KolonIslemleri(0, kolonIsimleri))
            KolonEkle();
    }

    /**
     * Parallel lists filled by StokKayitHazirlikIslemleri. Entry i pairs a sheet column index in
     * temp_kaynakAlan with a target field index from 0 to 6 in temp_hedefAlan. StokKaydet reads
     * them, and it also sets the counters and the failed-row list that SoapCall.onPostExecute
     * shows.
     */
    ArrayList<Integer> temp_kaynakAlan;
    ArrayList<Integer> temp_hedefAlan;
    ArrayList<String> temp_hataliBarkodlar;
    int temp_insertAdedi = 0;
    int temp_updateAdedi = 0;
    /**
     * Keeps the error text of the most recent row the database refused.
     */
    String temp_kayitHata = "";

    /**
     * Validates the mapping rows and leaves them in temp_kaynakAlan and temp_hedefAlan sorted by
     * source column. It returns false after showing a warning if there are no usable pairs, if two
     * pairs share a target, if no pair targets the barcode field, or if two pairs share a source.
     * Any exception, such as a sheet position the workbook lacks, is shown as a toast and returns
     * false.
     */
    boolean StokKayitHazirlikIslemleri() {
        try {
            if (wbXSSFWorkbook != null) {
                wbXSSFWorkbook.getSheetAt(((Spinner) findViewById(R.id.spinnerSheetListesi)).getSelectedItemPosition());
            } else {
                wbHSSFWorkbook.getSheetAt(((Spinner) findViewById(R.id.spinnerSheetListesi)).getSelectedItemPosition());
            }

            LinearLayout lnrEslesmeler = (LinearLayout) findViewById(R.id.lnrKolonEslestirmeleri);

            temp_kaynakAlan = new ArrayList<>();
            temp_hedefAlan = new ArrayList<>();

            // Each row's spinners are reached by child position, following the tree built in
            // KolonEkle: row, then kolonlar at index 0, then the source column at index 0 or the
            // target column at index 2, with the spinner at index 1 after its label.
            for (int i = 0; i < lnrEslesmeler.getChildCount(); i++) {
                LinearLayout temp_lnr1 = (LinearLayout) lnrEslesmeler.getChildAt(i);
                try {
                    Spinner temp_spinner1 = (Spinner) ((LinearLayout) ((LinearLayout) temp_lnr1.getChildAt(0)).getChildAt(0)).getChildAt(1);
                    Spinner temp_spinner2 = (Spinner) ((LinearLayout) ((LinearLayout) temp_lnr1.getChildAt(0)).getChildAt(2)).getChildAt(1);

                    // A spinner position of -1 means nothing is selected; such rows, and rows
                    // whose views do not match the expected tree, are skipped silently.
                    if (temp_spinner1.getSelectedItemPosition() != -1 && temp_spinner2.getSelectedItemPosition() != -1) {
                        temp_kaynakAlan.add(temp_spinner1.getSelectedItemPosition());
                        temp_hedefAlan.add(temp_spinner2.getSelectedItemPosition());
                    }
                } catch (Exception ex) {
                }
            }

            // Both lists grow together, so they are empty together. This is reached when there are
            // no rows or no row has both spinners selected.
            if (temp_hedefAlan.size() == 0 || temp_kaynakAlan.size() == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ExcelDosyaIslemleri.this);
                alert.setTitle(DilIslemleri.CeviriYap("UYAR", ExcelDosyaIslemleri.this));
                alert.setMessage(DilIslemleri.CeviriYap("KOLY", ExcelDosyaIslemleri.this));
                alert.setPositiveButton(DilIslemleri.CeviriYap("OK", ExcelDosyaIslemleri.this), null);
                alert.show();
                return false;
            }

            // Starts true and turns false once any target is 0, the first entry in
            // SpinnerVeriTabaniKolonlari, which StokKaydet writes to m_barkod. If it is still true
            // after the loop, the BARS warning stops the save.
            boolean barkodVar = true;

            // Pairwise scan over the targets: a target chosen in two rows ends with the HEDC
            // warning, because each field can take only one column.
            for (int i = 0; i < temp_hedefAlan.size(); i++) {
                if (temp_hedefAlan.get(i) == 0)
                    barkodVar = false;
                for (int j = i + 1; j < temp_hedefAlan.size(); j++) {
                    if (temp_hedefAlan.get(i) == temp_hedefAlan.get(j)) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ExcelDosyaIslemleri.this);
                        alert.setTitle(DilIslemleri.CeviriYap("UYAR", ExcelDosyaIslemleri.this));
                        alert.setMessage(DilIslemleri.CeviriYap("HEDC", ExcelDosyaIslemleri.this));
                        alert.setPositiveButton(DilIslemleri.CeviriYap("OK", ExcelDosyaIslemleri.this), null);
                        alert.show();
                        return false;
                    }
                }
            }
            if (barkodVar) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ExcelDosyaIslemleri.this);
                alert.setTitle(DilIslemleri.CeviriYap("UYAR", ExcelDosyaIslemleri.this));
                alert.setMessage(DilIslemleri.CeviriYap("BARS", ExcelDosyaIslemleri.this));
                alert.setPositiveButton(DilIslemleri.CeviriYap("OK", ExcelDosyaIslemleri.this), null);
                alert.show();
                return false;
            }

            // This loop both rejects a source column used twice, with the KAYC warning, and
            // exchange-sorts the pairs by source column. It swaps the matching target each time so
            // the pairs stay aligned.
            for (int i = 0; i < temp_kaynakAlan.size(); i++) {
                for (int j = i + 1; j < temp_kaynakAlan.size(); j++) {
                    if (temp_kaynakAlan.get(i) == temp_kaynakAlan.get(j)) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ExcelDosyaIslemleri.this);
                        alert.setTitle(DilIslemleri.CeviriYap("UYAR", ExcelDosyaIslemleri.this));
                        alert.setMessage(DilIslemleri.CeviriYap("KAYC", ExcelDosyaIslemleri.this));
                        alert.setNeutralButton(DilIslemleri.CeviriYap("OK", ExcelDosyaIslemleri.this), null);
                        alert.show();
                        return false;
                    }
                    // For example, sources [3, 1] with targets [0, 2]: at i=0, j=1 we have 3 > 1,
                    // so the lists become sources [1, 3] and targets [2, 0].
                    if (temp_kaynakAlan.get(i) > temp_kaynakAlan.get(j)) {
                        Integer temp = temp_kaynakAlan.get(i);
                        temp_kaynakAlan.set(i, temp_kaynakAlan.get(j));
                        temp_kaynakAlan.set(j, temp);

                        temp = temp_hedefAlan.get(i);
                        temp_hedefAlan.set(i, temp_hedefAlan.get(j));
                        temp_hedefAlan.set(j, temp);
                    }
                }
            }
            return true;

        } catch (Exception e) {
            Toast.makeText(ExcelDosyaIslemleri.this, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Runs on the background thread. It returns "" when every row was processed, or the exception
     * message if reading stopped partway, in which case the counters hold only the rows done so
     * far. A row the database refuses does not stop the loop.
     */
    private String StokKaydet(int sheetIndex, boolean ilkSatirKolonIsimleri) {
        try {
            Sheet sheet = null;
            if (wbXSSFWorkbook != null) {
                sheet = wbXSSFWorkbook.getSheetAt(sheetIndex);
            } else {
                sheet = wbHSSFWorkbook.getSheetAt(sheetIndex);
            }

            Iterator<Row> iterator = sheet.iterator();
            // With the header option on, the first row is skipped. It was only used for the column
            // names in KolonIslemleri.
            if (ilkSatirKolonIsimleri)
                iterator.next();

            // The counters and the failed list are reset for each run; temp_kayitHata is not
            // cleared here.
            temp_insertAdedi = 0;
            temp_updateAdedi = 0;
            temp_hataliBarkodlar = new ArrayList<>();

            DataFormatter formatter = new DataFormatter();
            // A General-formatted numeric cell is formatted with up to ten decimals and no
            // grouping, so 1234567890123 reads as "1234567890123" and 12.50 as "12.5", not in
            // exponent form.
            formatter.addFormat("General", new DecimalFormat("#.##########"));
            while (iterator.hasNext()) {
                Row nextRow = iterator.next();
                Iterator<Cell> cellIterator = nextRow.iterator();
                ArrayList<String> kolonId = new ArrayList<>();

                // The row is pre-filled with one empty string per first-row column. A blank or
                // missing cell then reads as "" instead of shifting later cells left, and a cell
                // past the first row's last, which no mapping can name, is left out.
                for (int i = 0; i < _sheetKolonIsimleri.size(); i++)
                    kolonId.add("");

                while (cellIterator.hasNext()) {
                    Cell cell = cellIterator.next();
                    // Cells at or past the first row's width are dropped, because only column
                    // indexes from that row can be mapped.
                    if (cell.getColumnIndex() < kolonId.size())
                        kolonId.set(cell.getColumnIndex(), formatter.formatCellValue(cell));
                }

                Stok stok = new Stok();
                if (kolonId.size() != _sheetKolonIsimleri.size())
                    continue;
                // The source index is a column index, because spinner positions equal column
                // indexes, so source 2 takes the row's third cell. The target index picks the Stok
                // field in the order of SpinnerVeriTabaniKolonlari; a field without a mapping
                // keeps whatever the new Stok holds.
                for (int i = 0; i < temp_kaynakAlan.size(); i++) {

                    String temp_veri = kolonId.get(temp_kaynakAlan.get(i));
                    if (temp_hedefAlan.get(i) == 0)
                        stok.m_barkod = temp_veri;
                    else if (temp_hedefAlan.get(i) == 1)
                        stok.m_kod = temp_veri;
                    else if (temp_hedefAlan.get(i) == 2)
                        stok.m_ad = temp_veri;
                    else if (temp_hedefAlan.get(i) == 3)
                        stok.m_alan1 = temp_veri;
                    else if (temp_hedefAlan.get(i) == 4)
                        stok.m_alan2 = temp_veri;
                    else if (temp_hedefAlan.get(i) == 5)
                        stok.m_fiyat1 = temp_veri;
                    else if (temp_hedefAlan.get(i) == 6)
                        stok.m_fiyat2 = temp_veri;
                }
                // The database call's result decides the count: "0" is counted as an insert and
                // "1" as an update.
                String temp_stokEkleDönüsdegeri = databaseHelper.StokKaydet(stok);
                if (temp_stokEkleDönüsdegeri.equals("0")) {
                    temp_insertAdedi++;
                } else if (temp_stokEkleDönüsdegeri.equals("1")) {
                    temp_updateAdedi++;
                } else {
                    //Barkod Sorunları
                    temp_kayitHata = temp_stokEkleDönüsdegeri;
                    // The row is listed by its barcode and code, and the list is shown in the
                    // final summary.
                    temp_hataliBarkodlar.add(stok.m_barkod + " " + stok.m_kod);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a mapped column index beyond a row built from an empty header
            // row, ends the whole import with its message.
            return e.getMessage();
        }
        return "";
    }

    /**
     * Returns true only after copying a bundled database file into private storage and deleting
     * the file it replaces. It returns false when no bundled file matches or when the newest match
     * is already the current database.
     */
    private boolean copyAssets() {
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list("");
            // Sorting names in descending order puts the lexically greatest file first, so the
            // first name containing "VTBarkodBasim" is the one acted on.
            Arrays.sort(files, Collections.reverseOrder());

        } catch (IOException e) {

        }
        for (String filename : files) {
            try {
                if (filename.contains("VTBarkodBasim") == false)
                    continue;
                String temp_veriTabaniIsmi = VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(ExcelDosyaIslemleri.this);
                // If the newest bundled name equals the current database name, no copy is needed
                // and the method stops. Older bundled names further down the list are never tried.
                if (filename.equals(temp_veriTabaniIsmi))
                    return false;

                // Data is kept from the old database before the file is copied, and
                // VeriTabaniBilgileriniKaydet puts it back after reconnecting to the new file.
                if (databaseHelper.isConnected()) {
                    databaseHelper.VeriTabaniBilgileriniSakla();
                }

                InputStream in = assetManager.open(filename);
                // The copy keeps the asset's file name in the app's private files directory, the
                // same directory the old file is deleted from below.
                OutputStream out = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();

                // The reconnect must happen before VeriTabaniBilgileriniKaydet, so the saved data
                // is written into the newly copied database.
                databaseHelper.close();
                databaseHelper.ConnectDataBase();

                databaseHelper.VeriTabaniBilgileriniKaydet();

                ContextWrapper cw = new ContextWrapper(ExcelDosyaIslemleri.this);
                // The old file is found by the name read before the copy; the new file has a
                // different name, so it is not the one deleted.
                File eskiVt = new File(cw.getFilesDir().getPath() + "/" + temp_veriTabaniIsmi);
                eskiVt.delete();
                return true;
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Copies in chunks of up to 1024 bytes and writes only the count actually read, so the last
     * partial chunk is not padded. The caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Appends one mapping row to lnrKolonEslestirmeleri. The child order built here, [kolonlar,
     * delete button] and, inside kolonlar, [source column, arrow, target column], each column
     * being [label, spinner], is the path StokKayitHazirlikIslemleri and
     * SpinnerIcerikleriniDegistir follow by index. Reordering it breaks both.
     */
    void KolonEkle() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are scaled by scaledDensity, so 5 becomes 10 px on a display with a factor of
        // 2.0.
        layoutParams.setMargins(0, (int) (displayMetrics.scaledDensity * 5), 0, 0);

        LinearLayout main = new LinearLayout(this);
        main.setLayoutParams(layoutParams);
        main.setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout) findViewById(R.id.lnrKolonEslestirmeleri)).addView(main);
        main.setGravity(Gravity.CENTER);

        LinearLayout kolonlar = new LinearLayout(this);
        main.addView(kolonlar);
        kolonlar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Width 0 with weight 0.5 on both side columns splits the width left after the arrow
        // evenly between them.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        LinearLayout lnrsheetKolonlari = new LinearLayout(this);
        lnrsheetKolonlari.setLayoutParams(layoutParams);

        lnrsheetKolonlari.setOrientation(LinearLayout.VERTICAL);
        kolonlar.addView(lnrsheetKolonlari);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(this);
        FontIslemleri.fontDegeriAta(this, tv);
        tv.setText(DilIslemleri.CeviriYap("KAYK", this));
        tv.setTextSize(18);
        tv.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        tv.setTextColor(Color.BLACK);
        tv.setLayoutParams(layoutParams);
        lnrsheetKolonlari.addView(tv);

        // The source spinner's list depends on the checkbox state at the moment the row is built.
        lnrsheetKolonlari.addView(SpinnerEkleSheetKolonlari());

        tv = new TextView(this);
        FontIslemleri.fontDegeriAta(this, tv);
        tv.setTextSize(18);
        tv.setText("-->");
        tv.setTextColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        kolonlar.addView(tv);
        tv.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        LinearLayout lnrveriTabani = new LinearLayout(this);
        lnrveriTabani.setOrientation(LinearLayout.VERTICAL);
        lnrveriTabani.setLayoutParams(layoutParams);
        kolonlar.addView(lnrveriTabani);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv = new TextView(this);

        FontIslemleri.fontDegeriAta(this, tv);
        tv.setText(DilIslemleri.CeviriYap("HEDK", this));
        tv.setTextSize(18);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        tv.setLayoutParams(layoutParams);
        lnrveriTabani.addView(tv);

        // The target spinner has a fixed list, and its positions are the field indexes that
        // StokKaydet matches on.
        lnrveriTabani.addView(SpinnerVeriTabaniKolonlari());

        Button kolonSil = new Button(this);
        kolonSil.setTextColor(getResources().getColor(R.color.olim));

        FontIslemleri.fontDegeriAta(this, kolonSil);

        main.addView(kolonSil);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) (displayMetrics.scaledDensity * 2), 0, 0);

        kolonSil.setPadding((int) (displayMetrics.scaledDensity * 15), 0, (int) (displayMetrics.scaledDensity * 15), 0);
        kolonSil.setLayoutParams(layoutParams);
        // setBackground exists only from API level 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            kolonSil.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnbackground));
        else
            kolonSil.setBackground(getResources().getDrawable(R.drawable.btnbackground));
        kolonSil.setText(DilIslemleri.CeviriYap("SILK", this));
        kolonSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's parent is the row (main), and that row's parent is
                // lnrKolonEslestirmeleri, so the whole mapping row is removed.
                ViewParent temp_parent = v.getParent();
                LinearLayout temp_lnr = ((LinearLayout) temp_parent.getParent());
                temp_lnr.removeView((LinearLayout) temp_parent);
            }
        });
    }

    /**
     * Runs on the background thread and returns "" on success or a fixed Turkish error text, which
     * onPostExecute uses to choose the success or failure path.
     */
    String DosyaOku() {
        try {
            FileInputStream dosyaAkisi = new FileInputStream(new File(_dosyaIsmi));
            String[] parts = _dosyaIsmi.split("\\.");
            // Only a final extension of exactly "xlsx" (case-sensitive) opens as XSSF. Every other
            // name, including one with no dot, is opened as the older HSSF format. The previous
            // file's workbook is dropped first, since the other methods pick whichever is set.
            wbXSSFWorkbook = null;
            wbHSSFWorkbook = null;
            if (parts[parts.length - 1].equals("xlsx"))
                wbXSSFWorkbook = new XSSFWorkbook(dosyaAkisi);
            else
                wbHSSFWorkbook = new HSSFWorkbook(dosyaAkisi);
            // The workbook constructors read the whole stream, so it can be closed once one
            // returns.
            dosyaAkisi.close();
            return "";
        } catch (Exception e) {
            return "Dosya Okunması Esnasında Bir Hata İle Karşılaşıldı.";
        }
    }

    /**
     * Applies the shared font to the static views of the layout; rows made in KolonEkle get it one
     * view at a time.
     */
    void FontIslemleri() {
        FontIslemleri.fontDegeriAta(this, R.id.btnDevam);
        FontIslemleri.fontDegeriAta(this, R.id.txtIslemDevamEdiyor);
        FontIslemleri.fontDegeriAta(this, R.id.txtExcelDosyasiSecimi);
        FontIslemleri.fontDegeriAta(this, R.id.txtExcelDosyasi);
        FontIslemleri.fontDegeriAta(this, R.id.btnExcelDosyasiSec);
        FontIslemleri.fontDegeriAta(this, R.id.btnDosuaSecimOnay);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklamaBaslik);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklamalarCizgi);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklama1);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklama2);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklama3);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklama4);
        FontIslemleri.fontDegeriAta(this, R.id.txtAciklama5);
        FontIslemleri.fontDegeriAta(this, R.id.btnExcelAciklamaKapat);
        FontIslemleri.fontDegeriAta(this, R.id.btnExcelSayfaSeçimi);

        FontIslemleri.fontDegeriAta(this, R.id.chkIlkSatirKolonIsimleri);
        FontIslemleri.fontDegeriAta(this, R.id.btnKolonEkle);
        FontIslemleri.fontDegeriAta(this, R.id.btnDevam);
    }

    /**
     * The sheet names are added in workbook order, so a spinner position is the index later passed
     * to getSheetAt. Exceptions are swallowed and leave the spinner unchanged.
     */
    void SheetListesi() {
        try {
            ArrayList<String> items = new ArrayList<>();

            if (wbHSSFWorkbook != null) {
                for (int i = 0; i < wbHSSFWorkbook.getNumberOfSheets(); i++) {
                    Sheet sheet = wbHSSFWorkbook.getSheetAt(i);
                    items.add(sheet.getSheetName());
                }
            } else {
                for (int i = 0; i < wbXSSFWorkbook.getNumberOfSheets(); i++) {
                    Sheet sheet = wbXSSFWorkbook.getSheetAt(i);
                    items.add(sheet.getSheetName());
                }
            }

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            MyListView customAdapter = new MyListView(this, items.toArray(new String[items.size()]), 20, dm);
            Spinner dropdown = (Spinner) findViewById(R.id.spinnerSheetListesi);
            dropdown.setAdapter(customAdapter);
            // The list starts on the first sheet, matching the sheet index 0 that
            // DosyaSecimSonrasiIslemler reads columns from.
            dropdown.setSelection(0);

        } catch (Exception ex) {
        }
    }

    /**
     * Builds a source spinner whose labels are the header texts when the checkbox is on, or the
     * numbered labels when it is off.
     */
    Spinner SpinnerEkleSheetKolonlari() {
        Spinner spinner = new Spinner(ExcelDosyaIslemleri.this);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (((CheckBox) findViewById(R.id.chkIlkSatirKolonIsimleri)).isChecked()) {
            MyListView customAdapter = new MyListView(this, _sheetKolonIsimleri.toArray(new String[_sheetKolonIsimleri.size()]), 20, dm);
            spinner.setAdapter(customAdapter);
            spinner.setSelection(0);
        } else {
            MyListView customAdapter = new MyListView(this, _sheetKolonIsimleriBos.toArray(new String[_sheetKolonIsimleriBos.size()]), 20, dm);
            spinner.setAdapter(customAdapter);
            spinner.setSelection(0);
        }
        return spinner;
    }

    void SpinnerIcerikleriniDegistir() {
        LinearLayout lnrEslesmeler = (LinearLayout) findViewById(R.id.lnrKolonEslestirmeleri);
        for (int i = 0; i < lnrEslesmeler.getChildCount(); i++) {
            LinearLayout temp_lnr = (LinearLayout) lnrEslesmeler.getChildAt(i);
            // Takes the source spinner by the same child path used in StokKayitHazirlikIslemleri;
            // the target spinner is left unchanged.
            Spinner temp_spinner = (Spinner) ((LinearLayout) ((LinearLayout) temp_lnr.getChildAt(0)).getChildAt(0)).getChildAt(1);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The adapter is swapped rather than updated, so each row's chosen column is lost and
            // goes back to position 0.
            if (!((CheckBox) findViewById(R.id.chkIlkSatirKolonIsimleri)).isChecked()) {
                MyListView customAdapter = new MyListView(this, _sheetKolonIsimleriBos.toArray(new String[_sheetKolonIsimleriBos.size()]), 20, dm);
                temp_spinner.setAdapter(customAdapter);
                temp_spinner.setSelection(0);
            } else {
                MyListView customAdapter = new MyListView(this, _sheetKolonIsimleri.toArray(new String[_sheetKolonIsimleri.size()]), 20, dm);
                temp_spinner.setAdapter(customAdapter);
                temp_spinner.setSelection(0);
            }
        }
    }

    /**
     * The seven entries, in this order, are field indexes 0 to 6 in StokKaydet: index 0 fills
     * m_barkod and index 6 fills m_fiyat2. Inserting or reordering entries here shifts every
     * mapping.
     */
    Spinner SpinnerVeriTabaniKolonlari() {
        Spinner spinner = new Spinner(ExcelDosyaIslemleri.this);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        List<String> list = new ArrayList<String>();
        list.add(DilIslemleri.CeviriYap("BK",this));
        list.add(DilIslemleri.CeviriYap("SK",this));
        list.add(DilIslemleri.CeviriYap("SA",this));
        list.add(DilIslemleri.CeviriYap("EB1",this));
        list.add(DilIslemleri.CeviriYap("EB2",this));
        list.add(DilIslemleri.CeviriYap("IF",this));
        list.add(DilIslemleri.CeviriYap("INDF",this));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyListView customAdapter = new MyListView(this, list.toArray(new String[list.size()]), 20, dm);
        spinner.setAdapter(customAdapter);
        spinner.setSelection(0);
        return spinner;
    }

    /**
     * Set by the file dialog callback; it stays null until a file is picked.
     */
    private String m_chosen;

    public void ExcelDosyasiSec_Click(View v) {
        SimpleFileDialog fileOpenDialog = new SimpleFileDialog(ExcelDosyaIslemleri.this, "FileOpen",
                new SimpleFileDialog.SimpleFileDialogListener() {
                    @Override
                    public void onChosenDir(String chosenDir) {
                        // The full path is kept for opening the file, while only the part after
                        // the last "/" is shown.
                        m_chosen = chosenDir;
                        ((TextView) (findViewById(R.id.txtExcelDosyasi))).setText(m_chosen.substring(m_chosen.lastIndexOf("/") + 1));

                    }
                });
        fileOpenDialog.Default_File_Name = "";
        fileOpenDialog.chooseFile_or_Dir();
    }

    /**
     * Reads the first row of the sheet into the two column-name lists. It returns false, after a
     * toast, if the file cannot be opened or the sheet index is invalid. An empty sheet gives two
     * empty lists and still returns true.
     */
    boolean KolonIslemleri(int sheetIndex, boolean ilkSatirKolonIsimleri) {
        try {
            // New lists each call, so names from a previously selected sheet do not remain.
            _sheetKolonIsimleri = new ArrayList<String>();
            _sheetKolonIsimleriBos = new ArrayList<String>();

            // Opening and closing the file only checks that it can still be read; a missing file
            // throws and takes the false path.
            new FileInputStream(new File(_dosyaIsmi)).close();

            Sheet sheet = null;
            if (wbXSSFWorkbook != null) {
                sheet = wbXSSFWorkbook.getSheetAt(sheetIndex);
            } else {
                sheet = wbHSSFWorkbook.getSheetAt(sheetIndex);
            }

            DataFormatter formatter = new DataFormatter();
            formatter.addFormat("General", new DecimalFormat("#.##########"));
            Iterator<Row> iterator = sheet.iterator();
            if (iterator.hasNext()) {
                Row nextRow = iterator.next();
                Iterator<Cell> cellIterator = nextRow.iterator();
                while (cellIterator.hasNext()) {
                    Cell cell = cellIterator.next();
                    // Blank cells are absent from the row iterator, so the lists are padded up to
                    // each cell's column. For example, cells only at columns 0 and 2 give header
                    // names [A, "", C] and numbered labels for columns 1 and 3 with "" between
                    // them.
                    while (_sheetKolonIsimleri.size() < cell.getColumnIndex() + 1) {
                        _sheetKolonIsimleri.add("");
                        _sheetKolonIsimleriBos.add("");
                    }
                    _sheetKolonIsimleri.set(cell.getColumnIndex(), formatter.formatCellValue(cell));
                    _sheetKolonIsimleriBos.set(cell.getColumnIndex(), DilIslemleri.CeviriYap("KOL",this) + (cell.getColumnIndex() + 1));
                }
            }
        } catch (Exception ex) {
            Toast.makeText(ExcelDosyaIslemleri.this, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Runs either file loading or stock saving. doInBackground picks the work from its first
     * argument, and the UI callbacks pick by m_islemTipi.
     */
    private class AsenkronIslemler extends AsyncTask<String, Object, String> {
        /**
         * Shown in txtIslemDevamEdiyor while the task runs; it is set by the caller before
         * execute.
         */
        public String m_beklemeMesaji = "";
        public String m_islemTipi = "";

        /**
         * Runs on the UI thread before the work starts and hides the section the user just acted
         * on, so it cannot be used again while the task runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((TextView) (findViewById(R.id.txtIslemDevamEdiyor))).setText(m_beklemeMesaji);
            ((TextView) (findViewById(R.id.txtIslemDevamEdiyor))).setVisibility(View.VISIBLE);

            if (m_islemTipi.equals("DosyaSecimSonrasiIslemler"))
                findViewById(R.id.lnrExcelDosyaAdiSecimicimi).setVisibility(View.GONE);
            else if (m_islemTipi.equals("StokKaydet"))
                findViewById(R.id.lnrExcelDosyaKolonSecimi).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String returnedResult) {
            super.onPostExecute(returnedResult);

            if (m_islemTipi.equals("DosyaSecimSonrasiIslemler")) {
                // An empty result from DosyaOku means a workbook is loaded, so the column section
                // is shown and filled here on the UI thread, which the view work in
                // DosyaSecimSonrasiIslemler needs.
                if (returnedResult.equals("")) {
                    findViewById(R.id.lnrExcelDosyaKolonSecimi).setVisibility(View.VISIBLE);
                    DosyaSecimSonrasiIslemler(((CheckBox) (findViewById(R.id.chkIlkSatirKolonIsimleri))).isChecked());
                } else {
                    // On a load failure, the explanation panel is shown with the error as a toast;
                    // the file selection area stays hidden until the panel is closed.
                    findViewById(R.id.lnrExcelAciklama).setVisibility(View.VISIBLE);
                    ((TextView) (findViewById(R.id.txtIslemDevamEdiyor))).setVisibility(View.GONE);
                    Toast.makeText(ExcelDosyaIslemleri.this, returnedResult, Toast.LENGTH_LONG).show();
                }
                ((TextView) (findViewById(R.id.txtIslemDevamEdiyor))).setVisibility(View.GONE);
            } else if (m_islemTipi.equals("StokKaydet")) {
                // After a save, the column section stays hidden. On success the final message is
                // written by SoapCall once the service call returns; on failure the error text
                // takes the place of the wait message.
                if (returnedResult.equals("")) {

                    // The arguments become Bilgi("", "Excel", inserts, updates, ""), since
                    // SoapCall drops the leading "Bilgi" tag.
                    new SoapCall().execute("Bilgi", "Excel", String.valueOf(temp_insertAdedi), String.valueOf(temp_updateAdedi),"");

                } else
                    ((TextView) (findViewById(R.id.txtIslemDevamEdiyor))).setText(returnedResult);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Both branches return "" on success, which is what onPostExecute tests for.
            if (strings[0].equals("DosyaSecimSonrasiIslemler"))
                return DosyaOku();
            else if (strings[0].equals("StokKaydet"))
                return StokKaydet(Integer.valueOf(strings[1]), Boolean.valueOf(strings[2]));
            return null;
        }
    }

    /**
     * Sends the import counts to a SOAP service in the background and then writes the summary of
     * the last StokKaydet run.
     */
    private class SoapCall extends AsyncTask<String, Object, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * NameSpace qualifies the Bilgi request element, and URL is the endpoint given to
         * HttpTransportSE.
         */
        String NameSpace = "http://tempuri.org/";
        String URL = "http://service.example/Service1.svc/soap";
        @Override
        protected String doInBackground(String... strings) {
            if (strings[0].equals("Bilgi"))
                return Bilgi("", strings[1], strings[2], strings[3], strings[4]);
            return "";
        }

        @Override
        protected void onPostExecute(String returnedResult) {
            super.onPostExecute(returnedResult);

            // The message uses the counters and failed rows from StokKaydet and ignores
            // returnedResult, so the same summary is shown whatever the service answered.
            String temp_bilgiMesaji = DilIslemleri.CeviriYap("TAMAM", ExcelDosyaIslemleri.this) + "\n";
            temp_bilgiMesaji += (temp_insertAdedi + " " + DilIslemleri.CeviriYap("INSR", ExcelDosyaIslemleri.this)) + "\n";
            temp_bilgiMesaji += (temp_updateAdedi + " " + DilIslemleri.CeviriYap("UPDR", ExcelDosyaIslemleri.this));
            // Rows the database refused are listed with the last error, so the import is not taken
            // for a full success.
            if (temp_hataliBarkodlar.size() > 0)
                temp_bilgiMesaji += "\n" + (((TextView) (findViewById(R.id.btnExcelAciklamaKapat))).getText().equals("Tamam") ? "Kaydedilemeyen Stoklar:\n" : "Items Not Saved:\n")
                        + TextUtils.join("\n", temp_hataliBarkodlar) + "\n" + temp_kayitHata;

            ((TextView) (findViewById(R.id.txtIslemDevamEdiyor))).setText(temp_bilgiMesaji);

        }

        /**
         * Returns the service response as text or, when the call fails, the exception text. The
         * caller cannot tell these apart, because onPostExecute does not read the result.
         */
        private String Bilgi(String temp0,String temp1, String temp2, String temp3, String temp4) {
            String temp_sonuc = "";
            // An attempt is repeated when its result text contains "timeout" and does not contain
            // "failed to connect", up to three attempts in all.
            int deneme = 0;
            while (true) {
                // The request is rebuilt on every attempt, so a retry sends the same six
                // properties again.
                SoapObject request = new SoapObject(NameSpace, "Bilgi");

                PropertyInfo temp_pi;

                temp_pi = new PropertyInfo();
                temp_pi.setName("temp_1");
                temp_pi.setValue(temp0);
                temp_pi.setType(String.class);
                request.addProperty(temp_pi);

                temp_pi = new PropertyInfo();
                temp_pi.setName("temp_2");
                temp_pi.setValue(temp1);
                temp_pi.setType(String.class);
                request.addProperty(temp_pi);

                temp_pi = new PropertyInfo();
                temp_pi.setName("temp_3");
                temp_pi.setValue(temp2);
                temp_pi.setType(String.class);
                request.addProperty(temp_pi);

                temp_pi = new PropertyInfo();
                temp_pi.setName("temp_4");
                temp_pi.setValue(temp3);
                temp_pi.setType(String.class);
                request.addProperty(temp_pi);

                temp_pi = new PropertyInfo();
                temp_pi.setName("temp_5");
                temp_pi.setValue(temp4);
                temp_pi.setType(String.class);
                request.addProperty(temp_pi);

                // The sixth property is always sent as an empty string.
                temp_pi = new PropertyInfo();
                temp_pi.setName("temp_6");
                temp_pi.setValue("");
                temp_pi.setType(String.class);
                request.addProperty(temp_pi);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 format the envelope the way .NET SOAP services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(request);

                // The second argument is the connection timeout in milliseconds. A timeout
                // exception whose text contains "timeout" takes the retry path.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 5000);
                try {
                    String SOAP_ACTION = "http://tempuri.org/IService1/Bilgi";
                    androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                    temp_sonuc = soapEnvelope.getResponse().toString();

                } catch (Exception e) {
                    // On a timeout, a 500 ms pause comes before the next attempt. For example,
                    // three timeouts in a row leave deneme at 3 and return the third exception's
                    // text.
                    temp_sonuc = e.toString();
                    try {
                        if (temp_sonuc.toLowerCase().contains("timeout"))
                            Thread.sleep(500);
                    } catch (Exception ex3) {
                    }

                }

                // Retry on timeout unless the connection itself failed or three attempts were made
                if (temp_sonuc.toLowerCase().contains("timeout"))
                    if (!temp_sonuc.toLowerCase().contains("failed to connect") && ++deneme < 3) {
                        continue;
                    }
                break;
            }
            return temp_sonuc;
        }
    }


}
