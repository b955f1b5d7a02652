package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Label printing screen. The design file in use is filled with the inputs and sent to the first
 * paired Bluetooth printer, once per label.
 */
public class MainActivity extends Activity {

    private static final UUID SERI_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private DataBaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        databaseHelper = new DataBaseHelper(this);
        // A format of the format screen goes by its own name, as the format list and Settings show it.
        String dosya = AyarIslemleri.yazdirmaFormatDosyasi;
        ((TextView) findViewById(R.id.txtFormatDosyasi)).setText(Arrays.asList(fileList()).contains(dosya) ? new Dosya(dosya, "ASSET").DosyaAdi() : dosya);
        ((TextView) findViewById(R.id.txtKalanEtiket)).setText(databaseHelper.KalBarVer());

        // A scanner ends the barcode with Enter, which arrives as the input's editor action.
        ((TextView) findViewById(R.id.txtBarkod)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (DataBaseHelper.StokAramaIslemiyap)
                    StokBul();
                return false;
            }
        });
    }

    /**
     * An unknown barcode leaves the inputs as they are.
     */
    void StokBul() {
        Stok stok = databaseHelper.StokAra(yazi(R.id.txtBarkod).trim());
        if (stok == null)
            return;

        ((TextView) findViewById(R.id.txtStokKodu)).setText(stok.m_kod);
        ((TextView) findViewById(R.id.txtStokAdi)).setText(stok.m_ad);
        ((TextView) findViewById(R.id.txtEkBilgi1)).setText(stok.m_alan1);
        ((TextView) findViewById(R.id.txtEkBilgi2)).setText(stok.m_alan2);
        ((TextView) findViewById(R.id.txtIlkFiyat)).setText(stok.m_fiyat1);
        ((TextView) findViewById(R.id.txtIndirimliFiyat)).setText(stok.m_fiyat2);
    }

    public void btnYazdirClick(View view) {
        int adet = Sayi(yazi(R.id.txtEtiketAdedi).trim());
        if (adet < 1) {
            MesajGoster(DilIslemleri.CeviriYap("KONT", this));
            return;
        }

        // Without a subscription ("1") the remaining count must cover every label.
        boolean abonelik = databaseHelper.AbVarVer().equals("1");
        if (!abonelik && Sayi(databaseHelper.KalBarVer()) < adet) {
            MesajGoster(DilIslemleri.CeviriYap("YETERSIZ", this));
            return;
        }

        // A format made on the format screen is one of the app's own files; anything else is a
        // path registered from the start screen.
        String dosya = AyarIslemleri.yazdirmaFormatDosyasi;
        boolean formatDosyasi = Arrays.asList(fileList()).contains(dosya);
        String dizayn;
        try {
            InputStream in = formatDosyasi ? openFileInput(dosya) : new FileInputStream(dosya);
            ByteArrayOutputStream icerik = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1)
                icerik.write(buffer, 0, read);
            in.close();
            dizayn = icerik.toString("UTF-8");
        } catch (Exception e) {
            MesajGoster(DilIslemleri.CeviriYap("FTDK", this));
            return;
        }

        // A format screen's file keeps its seven field ticks in its name, in this order; an unticked
        // field's line is left out, and the initial price takes its strike-through (^GB) line along.
        String alanlar = formatDosyasi ? new Dosya(dosya, "ASSET").BarkodAlanlariString() : "";
        String[] yerTutucular = {"StokKodu", "StokAdi", "Barkod", "YeniFiyat", "EskiFiyat", "EkBilgi1", "EkBilgi2"};
        for (int i = 0; i < yerTutucular.length && alanlar.length() == yerTutucular.length; i++)
            if (alanlar.charAt(i) == '0')
                dizayn = dizayn.replaceAll("(?m)^.*(\\^FD" + yerTutucular[i] + "\\^FS" + (i == 4 ? "|\\^GB" : "") + ").*\\R?", "");

        // Prices of a format screen's file carry its currency symbol, as that screen's preview shows.
        String simge = formatDosyasi ? " " + databaseHelper.DizaynDosyasiBilgileriGetir(dosya) : "";
        String barkod = yazi(R.id.txtBarkod), kod = yazi(R.id.txtStokKodu), ad = yazi(R.id.txtStokAdi);
        String alan1 = yazi(R.id.txtEkBilgi1), alan2 = yazi(R.id.txtEkBilgi2);
        String fiyat1 = yazi(R.id.txtIlkFiyat), fiyat2 = yazi(R.id.txtIndirimliFiyat);

        String etiket = dizayn.replace("Barkod", barkod).replace("Barcode", barkod)
                .replace("StokKodu", kod).replace("ItemCode", kod)
                .replace("StokAdi", ad).replace("Description", ad)
                .replace("EkBilgi1", alan1).replace("Field1", alan1)
                .replace("EkBilgi2", alan2).replace("Field2", alan2)
                .replace("EskiFiyat", fiyat1 + simge).replace("OldPrice", fiyat1 + simge)
                .replace("YeniFiyat", fiyat2 + simge).replace("NewPrice", fiyat2 + simge);

        try {
            BluetoothDevice yazici = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
            BluetoothSocket soket = yazici.createRfcommSocketToServiceRecord(SERI_PORT_UUID);
            soket.connect();
            OutputStream out = soket.getOutputStream();
            for (int i = 0; i < adet; i++)
                out.write(etiket.getBytes("UTF-8"));
            out.flush();
            soket.close();
        } catch (Exception e) {
            MesajGoster(DilIslemleri.CeviriYap("BLTKONT", this));
            return;
        }

        if (!abonelik) {
            for (int i = 0; i < adet; i++)
                databaseHelper.KalBarAz();
            ((TextView) findViewById(R.id.txtKalanEtiket)).setText(databaseHelper.KalBarVer());
        }

        if (DataBaseHelper.StokKayislemiYap)
            databaseHelper.StokKaydet(barkod, kod, ad, alan1, alan2, fiyat1, fiyat2);
    }

    /**
     * Text that is not a whole number gives 0.
     */
    static int Sayi(String deger) {
        try {
            return Integer.parseInt(deger);
        } catch (Exception e) {
            return 0;
        }
    }

    String yazi(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    void MesajGoster(String mesaj) {
        Toast.makeText(getApplicationContext(), mesaj, Toast.LENGTH_LONG).show();
    }
}
