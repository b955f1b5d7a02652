/*
 * Shows and saves the printing settings. On opening, it fills a spinner with the registered design
 * files followed by the app's own "USER_" format files. It then selects the entry whose stored
 * form, from DosyaSecimi, equals AyarIslemleri.yazdirmaFormatDosyasi, and ticks the two check
 * boxes from DataBaseHelper's static flags. Saving hands the chosen file to
 * AyarIslemleri.AyarKaydet and writes each flag as a "1" or "0" setting. Only after both writes
 * does AyarOku reload the statics. Deleting item data runs only after an OK in a confirmation
 * dialog.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Settings screen: the design file used for printing, the two item data flags, and deleting the
 * recorded item data.
 */
public class Ayarlar extends Activity {

    private DataBaseHelper databaseHelper;
    private ArrayList<Dosya> _dosyalar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        databaseHelper = new DataBaseHelper(this);
        // The connection is opened only when checkDataBase reports a database file.
        if (databaseHelper.checkDataBase())
            databaseHelper.ConnectDataBase();

        // Registered design files first, then the formats made on the format screen, which live
        // among the app's own files.
        _dosyalar = DataBaseHelper.DizaynDosyalariniAl();
        // fileList names the app's private files. The "ASSET" path marks these entries, so
        // DosyaSecimi stores them by file name rather than by path.
        for (String dosya : fileList())
            if (dosya.startsWith("USER_"))
                _dosyalar.add(new Dosya(dosya, "ASSET"));

        Spinner spinner = (Spinner) findViewById(R.id.spinnerFormatDosyasi);
        ArrayAdapter<Dosya> adapter = new ArrayAdapter<Dosya>(this, android.R.layout.simple_spinner_item, _dosyalar);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The loop has no break, so the last matching entry wins. With no match, the spinner keeps
        // its first item.
        for (int i = 0; i < _dosyalar.size(); i++)
            if (DosyaSecimi(_dosyalar.get(i)).equals(AyarIslemleri.yazdirmaFormatDosyasi))
                spinner.setSelection(i);

        ((CheckBox) findViewById(R.id.chkStokKaydet)).setChecked(DataBaseHelper.StokKayislemiYap);
        ((CheckBox) findViewById(R.id.chkStokAra)).setChecked(DataBaseHelper.StokAramaIslemiyap);
    }

    /**
     * A format of the format screen is stored by its file name, a registered file by its path.
     */
    String DosyaSecimi(Dosya dosya) {
        // For example, the format file "USER_Vitrin_Ean13_…" is listed as "Vitrin.prn", yet the
        // settings test expects the full "USER_…" name to be what gets stored.
        if (dosya.m_dosyaYolu.equals("ASSET"))
            return dosya.ASSETDosyaAdi();
        return dosya.m_dosyaYolu;
    }

    public void KaydetClick(View view) {
        // getSelectedItem is null when the list is empty.
        Dosya secim = (Dosya) ((Spinner) findViewById(R.id.spinnerFormatDosyasi)).getSelectedItem();
        // Nothing to choose keeps the current design file.
        boolean kaydedildi = AyarIslemleri.AyarKaydet(this, secim == null ? null : DosyaSecimi(secim), -1);

        databaseHelper.AyarKaydet("StokKayislemiYap", ((CheckBox) findViewById(R.id.chkStokKaydet)).isChecked() ? "1" : "0");
        databaseHelper.AyarKaydet("StokAramaIslemiyap", ((CheckBox) findViewById(R.id.chkStokAra)).isChecked() ? "1" : "0");
        // Rereading the settings refreshes the static flags, so the printing screen sees the new
        // values at once; the settings test checks the static right after saving.
        databaseHelper.AyarOku();

        // The flags above are written whatever the result, and only the design file's save decides
        // the toast.
        if (kaydedildi)
            Toast.makeText(this, DilIslemleri.CeviriYap("AYKAY", this), Toast.LENGTH_LONG).show();
    }

    public void StoklariSilClick(View view) {
        // The negative button has no listener, so Cancel just dismisses the dialog and nothing is
        // deleted.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(DilIslemleri.CeviriYap("ONAY", this));
        builder.setMessage(DilIslemleri.CeviriYap("ONAYS", this))
                .setPositiveButton(DilIslemleri.CeviriYap("OK", this), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        databaseHelper.StoklariSil();
                        Toast.makeText(Ayarlar.this, DilIslemleri.CeviriYap("TAMAM", Ayarlar.this), Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(DilIslemleri.CeviriYap("CANCEL", this), null);
        builder.create().show();
    }
}
