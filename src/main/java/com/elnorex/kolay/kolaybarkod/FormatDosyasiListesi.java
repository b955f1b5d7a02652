/*
 * Lists the formats saved by the format screen as tappable rows. A format is an app-private file
 * whose name starts with "USER_". Each row opens FormatDosyasiIslemleri with that file's name in
 * the "DosyaAdi" extra, while the new-format button opens the same screen with no extra. The
 * activity stores itself in a static field before the first build, so DosyaListesiOlustur can be
 * run again through it to rebuild the rows.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The saved Zebra formats (the app's files named "USER_..."). Choosing one opens it for editing,
 * the new format button opens an empty FormatDosyasiIslemleri.
 */
public class FormatDosyasiListesi extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_dosyasi_listesi);
        StaticProgramlamaElemanlari.formatDosyasiListesi = this;
        DosyaListesiOlustur();
    }

    void DosyaListesiOlustur() {
        LinearLayout liste = (LinearLayout) findViewById(R.id.lnrFormatListesi);
        // Clearing first lets the list be rebuilt without duplicating rows.
        liste.removeAllViews();

        String[] dosyalar = fileList();
        // Every kept name shares the "USER_" prefix, so sorting the full names orders the rows by
        // the text that follows it.
        Arrays.sort(dosyalar);
        for (String dosyaAdi : dosyalar) {
            if (!dosyaAdi.startsWith("USER_"))
                continue;
            // Final so each row's click listener captures its own file.
            final Dosya dosya = new Dosya(dosyaAdi, "ASSET");
            TextView txt = new TextView(this);
            txt.setText(dosya.DosyaAdi());
            txt.setTextSize(22);
            txt.setTextColor(getResources().getColor(R.color.colorBlack));
            txt.setBackgroundResource(R.drawable.yuvarlakkosegri);
            txt.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 4, 4, 4);
            txt.setLayoutParams(params);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FormatDosyasiListesi.this, FormatDosyasiIslemleri.class);
                    intent.putExtra("DosyaAdi", dosya.ASSETDosyaAdi());
                    startActivity(intent);
                }
            });
            liste.addView(txt);
        }
    }

    /**
     * Without a "DosyaAdi" extra the opened screen has no file to load.
     */
    public void YeniFormatClick(View v) {
        startActivity(new Intent(this, FormatDosyasiIslemleri.class));
    }
}
