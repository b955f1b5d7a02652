/*
 * Displays the text of one file from an app folder on external storage. The folder is named by the
 * resolved "KBK" string, and the file name comes from the intent extra "DosyaAdi". The file is
 * read line by line into the content view, and a localized label and the absolute path are shown
 * beneath it. Any failure while reading appears as a long toast.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DosyaIcerigi extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosya_icerigi);

        String kbkAdi = DilIslemleri.CeviriYap("KBK", this);
        // The folder name is whatever text the KBK resource resolves to, so it follows the
        // resource value rather than a fixed literal.
        String path = Environment.getExternalStorageDirectory().toString() + "/" + kbkAdi + "/";

        FontIslemleri();

        // If the extra is absent, string concatenation appends the literal "null"; that file
        // normally does not exist, so the read fails and a toast appears.
        File file = new File(path + getIntent().getStringExtra("DosyaAdi"));

        TextView txtBaslik = (TextView)findViewById(R.id.txtDosyaBaslik);
        txtBaslik.setText(getIntent().getStringExtra("DosyaAdi"));

        StringBuilder text = new StringBuilder();

        // Any read failure leaves the content and path views as laid out and shows the error. Only
        // the title has been set by then.
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            // readLine strips line terminators and a '\n' is appended to each line. The displayed
            // text therefore ends with a newline, and CRLF files show as LF.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            ((TextView) findViewById(R.id.txtDosyaIcerigi)).setText(text.toString());

            // 0 selects the Turkish label; any other value gives the English one.
            if (AyarIslemleri.dilSecimi == 0)
                ((TextView) findViewById(R.id.txtDosyaYoluText)).setText("Dosya Yolu :");
            else
                ((TextView) findViewById(R.id.txtDosyaYoluText)).setText("File Location :");

            ((TextView) findViewById(R.id.txtDosyaYolu)).setText(file.getAbsolutePath());
        }
        catch (Exception e) {
            MesajGoster(e.getMessage());
        }
    }

    /**
     * fontDegeriAta, as shown, returns true without touching the view, so these calls leave each
     * typeface as laid out.
     */
    void FontIslemleri()
    {
        FontIslemleri.fontDegeriAta(this, R.id.txtDosyaBaslik);
        FontIslemleri.fontDegeriAta(this, R.id.txtDosyaIcerigi);
        FontIslemleri.fontDegeriAta(this, R.id.txtDosyaYoluText);
        FontIslemleri.fontDegeriAta(this, R.id.txtDosyaYolu);
    }

    void MesajGoster(String mesaj)
    {
        // Uses the application context, so the toast is not tied to this activity's lifetime.
        Toast.makeText(getApplicationContext(), mesaj, Toast.LENGTH_LONG).show();
    }
}
