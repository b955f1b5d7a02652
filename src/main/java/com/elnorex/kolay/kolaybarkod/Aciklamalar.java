/*
 * Shows the help text in English when AyarIslemleri.dilSecimi is 1 and in Turkish otherwise, after
 * the shared font settings are applied to its three text views. Buttons wired in the layout call
 * OpenLink. OpenLink builds a sample design file name from the pressed button and the language,
 * then starts DosyaIcerigi with that name in the "DosyaAdi" extra.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Aciklamalar extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before FontIslemleri and the text calls, because they look views
        // up with findViewById.
        setContentView(R.layout.activity_aciklamalar);
        FontIslemleri();

        // Only the value 1 selects English, so 0 or any other value falls to the Turkish branch.
        // The English branch leaves txtAciklama2 with whatever text the layout gives it.
        if (AyarIslemleri.dilSecimi == 1) {

            ((TextView)findViewById(R.id.txtAciklama)).setText(
                    "-You can use the program with any printer's template.\n\n- The application will automatically communicate with the bluetooth printer on which the connection is made.\n\n- In order for the information fields on the label printing screen of the application to be printed, the corresponding fields must be found in the design file with Field1, Field2, Description, ItemCode, OldPrice, NewPrice, Barcode encoding.\n" +
                            "Sample label design file outputs can be downloaded by pressing buttons");

        }
        else {

            ((TextView) findViewById(R.id.txtAciklama)).setText("Uygulamayı her türlü yazıcının şablonuyla kullanabilirsiniz.\n\n- Programın Barkod Basım ekranındaki bilgi alanlarının etikette gözükebilmesi için Barkod Format dosyasındaki karşılığı olan alanların EkBilgi1,EkBilgi2, StokAdi, StokKodu, EskiFiyat, YeniFiyat, Barkod kodlaması ile format dosyasında bulunması gerekmektedir.\n\n- Barkod basım ekranına geçilmeden önce cihazınızın sadece yazdırma işleminde kullanılacak barkod yazıcısı ile bluetooth bağlantısının olduğuna emin olunuz. Program, bağlantının gerçekleştirmiş olduğu bluetooth yazıcı ile otomatik olarak iletişime geçecektir.\n\n- NOT: KOLAY BARKOD programının bu versiyonu Veri Tabanı (sqlite) desteği olmadan çalışmaktadır. Ticari yazılım (Nebim Winner, Nebim V3, Winka , ETA ...) entegrasyonu ile ilgilili destek@posta.example  e-mail adresi üzerinden iletişime geçebilirsiniz.\n");
            ((TextView) findViewById(R.id.txtAciklama2)).setText("Uyarılar\n\n- Bluetooth yazıcınız ile uyumlu etiket format dosyası kullandığınızdan emin olunuz.\n\n- Barkod Basım ekranına geçtiğinizde barkod yazıcısı ile bluetooth bağlantısının gerçekleştirilmiş olduğundan emin olunuz.\n\n\n-Ekranda çıkan uyarı mesajlarına dikkat ediniz.\n\nİyi çalışmalar dilerim.");

        }

    }

    /**
     * Passes the ids of the three text views, together with this activity, to
     * FontIslemleri.fontDegeriAta.
     */
    void FontIslemleri()
    {
        FontIslemleri.fontDegeriAta(this,R.id.txtAciklama2);
        FontIslemleri.fontDegeriAta(this,R.id.txtAciklamaBaslik);
        FontIslemleri.fontDegeriAta(this,R.id.txtAciklama);

    }
    /**
     * Shows the pressed button's sample design file of the current language, the one AnaEkran
     * copied into the app folder, in DosyaIcerigi.
     */
    public void OpenLink(View view)
    {
        // Any view id other than btnOrnekZebra gets the second prefix, so a new sample button
        // added to the layout would reuse that prefix unless this test is extended.
        String DosyaAdi = (view.getId() == R.id.btnOrnekZebra ? "Zebra " : "Toshiba ")
                + (AyarIslemleri.dilSecimi == 1 ? "Design_Sample.prn" : "Dizaynı_Ornek.prn");

        startActivity(new Intent(this, DosyaIcerigi.class).putExtra("DosyaAdi", DosyaAdi));
    }

}
