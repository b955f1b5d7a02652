/*
 * Main menu activity. onCreate takes the translated "KBK" text as the app folder name under
 * external storage and registers itself in StaticProgramlamaElemanlari. It opens the database, and
 * replaces it when copyAssets finds a newer bundled file. It then reads settings, sets
 * language-dependent texts, creates the folder with sample print files and wires the buttons. Most
 * navigation handlers first search their own stack trace for "xposed" before starting a screen.
 * onResume counts down stored setting counters and sometimes opens DuyuruActivity. databaseHelper
 * is shared across these methods, and AyarIslemleri.dilSecimi is set here for other screens to
 * read.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AnaEkran extends Activity {

    /**
     * The translated folder name. EkranDilIslemleri also compares it with a fixed string to decide
     * the language.
     */
    private String KBK;
    private String m_chosen;
    private DataBaseHelper databaseHelper;


    /**
     * When true, the next onResume clears it and skips the counter logic once.
     */
    public boolean m_popUpKapandi = false;

    /**
     * Folder under external storage named after KBK, built once in onCreate. It holds the copied
     * sample print files and is passed to the spreadsheet screen.
     */
    private String AnaDizin;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{

		
        try
		{

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ana_ekran);
            // KBK must be read before AnaDizin, because the folder path is built from it.
            KBK = DilIslemleri.CeviriYap("KBK",this);
            AnaDizin = Environment.getExternalStorageDirectory() + File.separator +KBK;
            StaticProgramlamaElemanlari.anaEkran = this;


            databaseHelper = new DataBaseHelper(this);

            if(databaseHelper.checkDataBase())
            {
                databaseHelper.ConnectDataBase();
            }

            // A true result means a new database file was copied in, so the connection is reopened
            // on that file.
            if(copyAssets())
            {
                databaseHelper.close();
                databaseHelper.ConnectDataBase();
            }


            // AyarlarOku may write a stored value through databaseHelper, so this runs only after
            // the connection steps above.
            AyarIslemleri.AyarlarOku(this,databaseHelper);
            databaseHelper.AyarOku();

            // This must run before KlasorOlustur, because the sample files copied there are chosen
            // by the dilSecimi value set here.
            EkranDilIslemleri();
            KlasorOlustur();
            FontIslemleri();
            DilIslemleri();


            findViewById(R.id.btnBarkodBasimGiris).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {

                        // The exception is thrown only to be caught here. If its stack trace
                        // contains "xposed", the kurulumhatasi message is shown instead of opening
                        // the screen.
                        throw new Exception();
                    }
                    catch (Exception ex)
                    {
                        if (Log.getStackTraceString(ex).contains("xposed"))
                            Toast.makeText(AnaEkran.this,getString(R.string.kurulumhatasi), Toast.LENGTH_LONG).show();
                        else
                        {
                            AyarIslemleri.AyarlarOku(AnaEkran.this, databaseHelper);
                            Intent yeniEkran = new Intent(AnaEkran.this, MainActivity.class);
                            startActivity(yeniEkran);
                        }
                    }

                }
            });


            // Uses the same "xposed" stack trace check as the barcode button before opening the
            // settings screen.
            findViewById(R.id.btnAyarlar).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    try {

                        throw new Exception();
                    }
                    catch (Exception ex)
                    {
                        if (Log.getStackTraceString(ex).contains("xposed"))
                            Toast.makeText(AnaEkran.this,getString(R.string.kurulumhatasi), Toast.LENGTH_LONG).show();
                        else {

                            Intent yeniEkran = new Intent(AnaEkran.this, Ayarlar.class);
                            startActivity(yeniEkran);
                        }
                    }


                }
            });
            // Same check as above. The spreadsheet screen receives AnaDizin as its "AnaDizin"
            // extra.
            findViewById(R.id.btnEXcelOku).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    try {

                        throw new Exception();
                    }
                    catch (Exception ex)
                    {
                        if (Log.getStackTraceString(ex).contains("xposed"))
                            Toast.makeText(AnaEkran.this,getString(R.string.kurulumhatasi), Toast.LENGTH_LONG).show();
                        else {

                            Intent yeniEkran = new Intent(AnaEkran.this, ExcelDosyaIslemleri.class);
                            yeniEkran.putExtra("AnaDizin", AnaDizin);
                            startActivity(yeniEkran);
                        }
                    }


                }
            });

        }
        catch (Exception ex)
        {
            // Any failure ends the remaining setup, so later steps and button listeners may stay
            // unset; the error is shown.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
	}

    /**
     * Sets the text of the title and of four buttons from DilIslemleri.CeviriYap translation keys.
     */
    void DilIslemleri()
    {

        ((TextView)findViewById(R.id.txtappName)).setText(DilIslemleri.CeviriYap("app_name",this));
        ((TextView)findViewById(R.id.btnDosyaSec)).setText(DilIslemleri.CeviriYap("FDSEC",this));
        ((TextView)findViewById(R.id.btnRaporGonder)).setText(DilIslemleri.CeviriYap("SORGON",this));
        ((TextView)findViewById(R.id.btnYorumGonder)).setText(DilIslemleri.CeviriYap("YORGON",this));
        ((TextView) findViewById(R.id.btnZebraFormat)).setText(DilIslemleri.CeviriYap("BTNZEB", this));

    }

    /**
     * Applies the shared font to each menu button and to the title by view id.
     */
    void FontIslemleri()
    {

        FontIslemleri.fontDegeriAta(this,R.id.btnAyarlar);
        FontIslemleri.fontDegeriAta(this,R.id.btnAciklamalar);
        FontIslemleri.fontDegeriAta(this,R.id.btnBarkodBasimGiris);
        FontIslemleri.fontDegeriAta(this,R.id.btnDosyaSec);
        FontIslemleri.fontDegeriAta(this,R.id.btnAyarlar);
        FontIslemleri.fontDegeriAta(this,R.id.btnZebraFormat);
        FontIslemleri.fontDegeriAta(this,R.id.btnEXcelOku);
        FontIslemleri.fontDegeriAta(this,R.id.btnRaporGonder);
        FontIslemleri.fontDegeriAta(this,R.id.txtappName);
        FontIslemleri.fontDegeriAta(this,R.id.btnYorumGonder);


    }

    @Override
    protected void onResume() {



        super.onResume();
        if(m_popUpKapandi == true) {
            m_popUpKapandi = false;
            return;
        }

        // When UYGHAT is "-1", the second counter UYGHATBARGEN is used, and the announcement opens
        // with Tur "2". Otherwise UYGHAT itself is used with Tur "1".
        String UYGHAT = databaseHelper.AyarOku("UYGHAT");

        if(UYGHAT.equals("-1"))
        {
            UYGHAT = databaseHelper.AyarOku("UYGHATBARGEN");

            if(UYGHAT.equals("-1"))
                ;
            else if(UYGHAT.equals("")) {
                databaseHelper.AyarKaydet("UYGHATBARGEN", "1");
            }

            else {

                try {
                    // A non-numeric value makes valueOf throw, and a value of 0 makes the
                    // remainder throw ArithmeticException. The empty catch then swallows either
                    // error and nothing is shown.
                    Integer Sayac = Integer.valueOf(UYGHAT);

                    Random rand = new Random();

                    // Redraw until non-negative so the remainder lies in 0..Sayac-1.
                    int value = 0;
                    do
                    {
                        value = rand.nextInt();
                    }
                    while (value < 0);

                    // The screen opens either when the counter is 1 or when a random remainder is
                    // 0. Example: counter 3 gives odds of about 1 in 3. On a miss, "2" is saved,
                    // then the odds become 1 in 2, then "1" always opens it. When the screen
                    // opens, the stored value is left unchanged.
                    if (Sayac == 1 || value % Sayac == 0) {
                        Intent yeniEkran = new Intent(this, DuyuruActivity.class);
                        yeniEkran.putExtra("Tur","2");
                        startActivity(yeniEkran);

                    } else {
                        Sayac = Sayac - 1;
                        databaseHelper.AyarKaydet("UYGHATBARGEN", String.valueOf(Sayac));
                    }
                } catch (Exception ex) {
                }
            }
        }
        else
        {

            // Same countdown as the branch above, applied to UYGHAT: empty seeds "1", "-1" does
            // nothing, and any other value counts down.
            if(UYGHAT.equals(""))
            {
                databaseHelper.AyarKaydet("UYGHAT","1");
            }
            else if (UYGHAT.equals("-1")) {
            } else {

                try {
                    Integer Sayac = Integer.valueOf(UYGHAT);

                    Random rand = new Random();

                    int value = 0;
                    do
                    {
                        value = rand.nextInt();
                    }
                    while (value < 0);

                    if (Sayac == 1 || value % Sayac == 0) {
                        Intent yeniEkran = new Intent(this, DuyuruActivity.class);
                        yeniEkran.putExtra("Tur","1");
                        startActivity(yeniEkran);

                    } else {
                        Sayac = Sayac - 1;
                        databaseHelper.AyarKaydet("UYGHAT", String.valueOf(Sayac));
                    }
                } catch (Exception ex) {
                }
            }
        }



    }

    /**
     * Sets the locale "en" on this activity's resource configuration. Only resources loaded after
     * this call use English.
     */
    void LanguageDegistir()
    {
        Locale locale;

        locale = new Locale("en");
        Resources resources=getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    public void RaporGonder(View view)
    {
        // The clicked view is compared with the one found by id. btnRaporGonder opens the report
        // list, and any other view wired to this handler opens RaporGonder with Tur "2".
        if(view == findViewById(R.id.btnRaporGonder)) {

            Intent yeniEkran = new Intent(this, RaporListesi.class);
            startActivity(yeniEkran);

        }

        else{
            Intent yeniEkran = new Intent(this, RaporGonder.class);
            yeniEkran.putExtra("Tur", "2");
            startActivity(yeniEkran);
        }
    }

	public void DosyaSEc_Click(View v)
    {

        // Replaces the helper created in onCreate with a new one and repeats the same
        // connect-then-copy steps before the file dialog opens.
        databaseHelper = new DataBaseHelper(this);

        if(databaseHelper.checkDataBase())
        {
            databaseHelper.ConnectDataBase();
        }

        if(copyAssets())
        {
            databaseHelper.close();
            databaseHelper.ConnectDataBase();
        }


        SimpleFileDialog FileOpenDialog =  new SimpleFileDialog(AnaEkran.this, "FileOpen",
                new SimpleFileDialog.SimpleFileDialogListener()
                {
                    @Override
                    public void onChosenDir(String chosenDir)
                    {
                        m_chosen=chosenDir;
                        File file = new File(m_chosen);
                        // The text after the last "/" is saved as the design file name together
                        // with its full path. A false result shows the DVAR translation.
                        if(!DataBaseHelper.AyarKaydet_DizaynDosyasi(file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1),  m_chosen))
                        {
                            Toast.makeText(AnaEkran.this,  DilIslemleri.CeviriYap("DVAR",AnaEkran.this), Toast.LENGTH_LONG).show();
                        }

                    }
                });

        FileOpenDialog.Default_File_Name = "";
        FileOpenDialog.chooseFile_or_Dir();

    }

    /**
     * Opens abc.xlsx in AnaDizin with Apache POI and fetches each sheet without using it. Any
     * failure, including a missing file, is ignored.
     */
    public void ExcelOku()
    {
        try {
            String yol = AnaDizin + File.separator + "abc.xlsx";
            FileInputStream fis = new FileInputStream(new File(yol));

            // Finds the workbook instance for XLSX file
            XSSFWorkbook myWorkBook = new XSSFWorkbook(fis);

            for (int i = 0; i < myWorkBook.getNumberOfSheets(); i++) {
                myWorkBook.getSheetAt(i);

            }
            myWorkBook.close();
            fis.close();
        }
        catch (Exception e)
        {
        }


    }

    /**
     * Copies each asset whose name contains ".prn" but not "VTBarkodBasim" into AnaDizin. With
     * dilSecimi 0 only names containing "Ornek" are copied, and with 1 only names without it. A
     * file that fails to copy is skipped, and the method returns false in every case.
     */
    private boolean copyAssets_OrnekYazdirmaDosyalari() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
            Arrays.sort(files, Collections.<String>reverseOrder());
        } catch (IOException e) {
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                if(filename.contains("VTBarkodBasim") == false &&
                        filename.contains(".prn") == true)
                {
                    if(AyarIslemleri.dilSecimi == 0 && filename.contains("Ornek") == false)
                        continue;
                    if(AyarIslemleri.dilSecimi == 1 && filename.contains("Ornek") == true)
                        continue;
                    in = assetManager.open(filename);


                    File outFile = new File(AnaDizin + File.separator+filename);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;

                }
            } catch(IOException e) {
            }


        }
        return false;
    }

    /**
     * Looks only at the first asset name containing "VTBarkodBasim", taken in reverse sorted
     * order. If that name equals the one VeriTabaniIsmiBul returns, nothing is copied and the
     * result is false. Otherwise the method saves the current data and copies the asset into
     * private app storage. It then reconnects, restores the saved data, deletes the file named by
     * VeriTabaniIsmiBul and returns true. An IOException skips to the next name.
     */
    private boolean copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
            // Reverse order puts the highest-sorting database asset first. For example,
            // "VTBarkodBasim2" is reached before "VTBarkodBasim1".
            Arrays.sort(files, Collections.<String>reverseOrder());
        } catch (IOException e) {
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                if(filename.contains("VTBarkodBasim") == true)
                {
                    String VeriTabaniIsmiYeni = VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(this);
                    if(filename.equals(VeriTabaniIsmiYeni))
                        return false;


                    // Data is saved from the open connection before the file it reads is
                    // overwritten.
                    if(databaseHelper.isConnected() == true)
                        databaseHelper.VeriTabaniBilgileriniSakla();


                    in = assetManager.open(filename);
                    out = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                    // The helper must point at the new file before VeriTabaniBilgileriniKaydet
                    // writes the saved data back.
                    databaseHelper.close();
                    databaseHelper.ConnectDataBase();
                    databaseHelper.VeriTabaniBilgileriniKaydet();
                    // Remove the previous database file
                    ContextWrapper cw = new ContextWrapper(this);
                    File file = new File(cw.getFilesDir().getPath()+"/"+ VeriTabaniIsmiYeni);
                    file.delete();



                    return true;
                }
            } catch(IOException e) {
            }


        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    /**
     * Uses the same "xposed" stack trace check before opening the help screen.
     */
    public void btnAciklamalaronClick(View view)
    {
        try {
            throw new Exception();
        }
        catch (Exception ex)
        {
            if (Log.getStackTraceString(ex).contains("xposed"))
                Toast.makeText(AnaEkran.this,getString(R.string.kurulumhatasi), Toast.LENGTH_LONG).show();
            else {
                Intent yeniEkran = new Intent(this, Aciklamalar.class);
                startActivity(yeniEkran);
            }
        }
    }
    public void BTNZebraFormatClick(View view)
    {
        Intent yeniEkran = new Intent(this, FormatDosyasiListesi.class);

        startActivity(yeniEkran);

    }
    /**
     * Sample files are copied only when the folder did not exist and mkdirs succeeds. An existing
     * folder is never refilled.
     */
    public void KlasorOlustur()
    {
        boolean success = true;
        File file = new File(AnaDizin);
        if (!file.exists()) {
            success = file.mkdirs();
            if (success)
                copyAssets_OrnekYazdirmaDosyalari();
        }
    }

    public void EkranDilIslemleri()
    {

        // English is chosen only when the translated folder name equals this exact text; any other
        // translation selects Turkish.
        if(KBK.equals("EASY BARCODE PRINTING"))
            AyarIslemleri.dilSecimi = 1;
        else
            AyarIslemleri.dilSecimi = 0;

        super.setTitle(DilIslemleri.CeviriYap("KB",this));
        DilIslemleri.CeviriYapButton("BB",this,R.id.btnBarkodBasimGiris);
        ((Button) findViewById(R.id.btnAyarlar)).setText(DilIslemleri.CeviriYap("AY",this));
        ((Button) findViewById(R.id.btnEXcelOku)).setText(DilIslemleri.CeviriYap("EXCI",this));
        ((Button) findViewById(R.id.btnAciklamalar)).setText(DilIslemleri.CeviriYap("ACKLM",this));


    }
}
