/*
 * Pop-up announcement suggesting another app. The intent extra "Tur" picks the image and text: "1"
 * shows one app, and any other value shows the other. The window is sized to 85% of the screen
 * width. The choice is stored through DataBaseHelper.AyarKaydet under UYGHAT or UYGHATBARGEN: "-1"
 * when the store page is opened or the checkbox is ticked, and "7" when the dialog is dismissed
 * without ticking. Back is disabled, so the dialog closes only through its buttons.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class DuyuruActivity extends Activity {
    DataBaseHelper databaseHelper;
    /**
     * True while the checkbox is ticked; it stops a later dismiss from overwriting the stored "-1"
     * with "7".
     */
    boolean _iptal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duyuru);

        // Sets a flag on the main screen's static instance first, so anaEkran must already be
        // non-null.
        StaticProgramlamaElemanlari.anaEkran.m_popUpKapandi = true;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        // Example: a screen 1080 px wide gives a window 918 px wide, with height wrapping the
        // content.
        getWindow().setLayout((int)(width*.85),WindowManager.LayoutParams.WRAP_CONTENT);

        databaseHelper = new DataBaseHelper(DuyuruActivity.this);

        // "Tur" must be present, because a missing extra makes getStringExtra return null and
        // equals throw.
        if (getIntent().getStringExtra("Tur").equals("1"))
        {
            (findViewById(R.id.imgBarPrinter)).setVisibility(View.VISIBLE);
            if (AyarIslemleri.dilSecimi == 0)
                ((TextView) findViewById(R.id.txtDuyuruIcerigi)).setText("Barkod Basım Programının bu uygulama ile aynı özelliklere sahip ve tek bir ödemeyle satın da alınabilen versiyonuna göz atmak istermiydiniz?");
            else
                ((TextView) findViewById(R.id.txtDuyuruIcerigi)).setText("Would you like to take a look at the single pay-for-purchase type of the Easy Label Printing app.");
        }
        else
        {
            (findViewById(R.id.imgBargen)).setVisibility(View.VISIBLE);
            if (AyarIslemleri.dilSecimi == 0)
                ((TextView) findViewById(R.id.txtDuyuruIcerigi)).setText("Yeni Barkod Oluşturma programımıza göz atmak ister miydiniz?");
            else
                ((TextView) findViewById(R.id.txtDuyuruIcerigi)).setText("Would you like to take a look at our new Barcode Generator app?");
        }

        ((CheckBox) findViewById(R.id.chkUyariGosterme)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking writes "-1" immediately rather than on close. Unticking only clears
                // _iptal and restores the button label; the "-1" already written stays.
                if (isChecked)
                {
                    ((Button) findViewById(R.id.btnDahaSonraHatirlat)).setText(DilIslemleri.CeviriYap("KAPAT", DuyuruActivity.this));
                    if (getIntent().getStringExtra("Tur").equals("1"))
                        databaseHelper.AyarKaydet("UYGHAT", "-1");
                    else
                        databaseHelper.AyarKaydet("UYGHATBARGEN", "-1");
                    _iptal = true;
                }
                else
                {
                    _iptal = false;
                    ((Button) findViewById(R.id.btnDahaSonraHatirlat)).setText(DilIslemleri.CeviriYap("DAHAS", DuyuruActivity.this));
                }

            }
        });

    }

    public void buttonOnClick_Duyuru(View v)
    {
        // Compares the clicked view with the found button by reference. Any other view using this
        // handler, such as the remind-later button, takes the else branch.
        if (v == findViewById(R.id.btnUygulamayiAc))
        {
            String appId = "";
            // Only "1" and "2" save a setting here; any other Tur value saves nothing and opens
            // the first app's page.
            if (getIntent().getStringExtra("Tur").equals("1"))
            {
                databaseHelper.AyarKaydet("UYGHAT", "-1");
                appId = "com.example.printbarcode";
            }
            else if (getIntent().getStringExtra("Tur").equals("2"))
            {
                databaseHelper.AyarKaydet("UYGHATBARGEN", "-1");
                appId = "com.example.barcodegenerator";
            }
            else
                appId = "com.example.printbarcode";

            // The market: scheme targets an installed store app. If no activity handles it, the
            // Play Store web page is opened instead, and if that also has no handler, the second
            // startActivity throws.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            }

            DuyuruActivity.this.finish();
        }
        else
        {
            // Writes "7" only when the checkbox was not ticked, so a ticked "-1" is kept.
            if (!_iptal)
            {
                if (getIntent().getStringExtra("Tur").equals("1"))
                    databaseHelper.AyarKaydet("UYGHAT", "7");
                else
                    databaseHelper.AyarKaydet("UYGHATBARGEN", "7");
            }
            DuyuruActivity.this.finish();
        }
    }
    /**
     * Empty override: the back key does nothing, so the user must choose a button.
     */
    @Override
    public void onBackPressed()
    {
        // Geri tuşu bu ekranda devre dışı
    }
}
