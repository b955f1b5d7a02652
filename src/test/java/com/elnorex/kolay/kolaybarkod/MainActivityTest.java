package com.elnorex.kolay.kolaybarkod;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends UygulamaTesti {

    @Test
    public void ikiEtiketYazdirilirStokSonrakiGiristeBulunur() throws Exception {
        AnaEkran ana = baslat();
        String ornek = new File(Environment.getExternalStorageDirectory(), "EASY BARCODE PRINTING/Zebra Design_Sample.prn").getPath();
        AyarIslemleri.AyarKaydet(ana, ornek, -1);
        BluetoothSocket soket = yazici(true);
        FutureTask<byte[]> alinan = dinle(soket);

        MainActivity ekran = ac(ana);
        assertEquals(ornek, yazi(ekran, R.id.txtFormatDosyasi));
        assertEquals("0", yazi(ekran, R.id.txtKalanEtiket));
        assertEquals("1", yazi(ekran, R.id.txtEtiketAdedi));
        gir(ekran, R.id.txtBarkod, "8690000000017");
        gir(ekran, R.id.txtStokKodu, "K-1");
        gir(ekran, R.id.txtStokAdi, "Black Tea");
        gir(ekran, R.id.txtEkBilgi1, "500 g");
        gir(ekran, R.id.txtEkBilgi2, "Shelf 4");
        gir(ekran, R.id.txtIlkFiyat, "109.99");
        gir(ekran, R.id.txtIndirimliFiyat, "99.99");
        gir(ekran, R.id.txtEtiketAdedi, "2");

        ekran.findViewById(R.id.btnYazdir).performClick();
        assertEquals(ekran.getString(R.string.YETERSIZ), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(soket).getOutputStreamSink().available());

        new DataBaseHelper(ekran).KalBarArt();
        ekran.findViewById(R.id.btnYazdir).performClick();
        String gonderilen = bitir(soket, alinan);
        String etiket = gonderilen.substring(0, gonderilen.length() / 2);
        assertEquals(etiket + etiket, gonderilen);
        assertTrue(etiket.startsWith("^XA") && etiket.trim().endsWith("^XZ"));
        for (String alan : new String[]{"8690000000017", "K-1", "Black Tea", "500 g", "Shelf 4", "109.99", "99.99"})
            assertTrue(alan, etiket.contains("^FD" + alan + "^FS"));
        for (String yer : new String[]{"Barcode", "ItemCode", "Description", "Field1", "Field2", "OldPrice", "NewPrice"})
            assertFalse(yer, etiket.contains(yer));
        assertEquals("998", yazi(ekran, R.id.txtKalanEtiket));
        assertEquals("998", new DataBaseHelper(ekran).KalBarVer());

        MainActivity sonraki = ac(ana);
        assertEquals("998", yazi(sonraki, R.id.txtKalanEtiket));
        gir(sonraki, R.id.txtBarkod, "8690000000017 ");
        ((TextView) sonraki.findViewById(R.id.txtBarkod)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("K-1", yazi(sonraki, R.id.txtStokKodu));
        assertEquals("Black Tea", yazi(sonraki, R.id.txtStokAdi));
        assertEquals("500 g", yazi(sonraki, R.id.txtEkBilgi1));
        assertEquals("Shelf 4", yazi(sonraki, R.id.txtEkBilgi2));
        assertEquals("109.99", yazi(sonraki, R.id.txtIlkFiyat));
        assertEquals("99.99", yazi(sonraki, R.id.txtIndirimliFiyat));

        gir(sonraki, R.id.txtBarkod, "123");
        ((TextView) sonraki.findViewById(R.id.txtBarkod)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("K-1", yazi(sonraki, R.id.txtStokKodu));
    }

    @Test
    public void yazdirmaKurallari() throws Exception {
        AnaEkran ana = baslat();
        AyarIslemleri.AyarKaydet(ana, "/yok/dizayn.prn", -1);
        MainActivity ekran = ac(ana);
        gir(ekran, R.id.txtEtiketAdedi, "x");
        assertEquals(ekran.getString(R.string.KONT), yazdir(ekran));

        new DataBaseHelper(ekran).KalBarArt();
        gir(ekran, R.id.txtEtiketAdedi, "1");
        assertEquals(ekran.getString(R.string.FTDK), yazdir(ekran));

        String ornek = new File(Environment.getExternalStorageDirectory(), "EASY BARCODE PRINTING/Zebra Design_Sample.prn").getPath();
        AyarIslemleri.AyarKaydet(ana, ornek, -1);
        yazici(false);
        assertEquals(ekran.getString(R.string.BLTKONT), yazdir(ac(ana)));
        assertEquals("1000", new DataBaseHelper(ekran).KalBarVer());

        String format = "USER_x_Ean13_1111111_9_203_3_00_0_2_00_0_0_0_2.prn";
        FileOutputStream out = ana.openFileOutput(format, Context.MODE_PRIVATE);
        out.write("^XA^FDBarkod^FS^FDEskiFiyat^FS^FDYeniFiyat^FS^XZ".getBytes(UTF_8));
        out.close();
        new DataBaseHelper(ana).DizaynDosyasiBilgisiGir(format, "TL");
        AyarIslemleri.AyarKaydet(ana, format, -1);
        BluetoothSocket soket = yazici(true);
        FutureTask<byte[]> alinan = dinle(soket);
        ekran = ac(ana);
        gir(ekran, R.id.txtBarkod, "123");
        gir(ekran, R.id.txtIlkFiyat, "109.99");
        gir(ekran, R.id.txtIndirimliFiyat, "99.99");
        yazdir(ekran);
        assertEquals("^XA^FD123^FS^FD109.99 TL^FS^FD99.99 TL^FS^XZ", bitir(soket, alinan));
        assertEquals("999", yazi(ekran, R.id.txtKalanEtiket));
    }

    static MainActivity ac(AnaEkran ana) {
        return Robolectric.buildActivity(MainActivity.class, tikla(ana, R.id.btnBarkodBasimGiris)).setup().get();
    }

    static void gir(MainActivity ekran, int id, String metin) {
        ((TextView) ekran.findViewById(id)).setText(metin);
    }

    static String yazdir(MainActivity ekran) {
        ekran.findViewById(R.id.btnYazdir).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A printer paired or none; the socket is the one the app will get from the device. */
    static BluetoothSocket yazici(boolean eslesmis) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
        if (!eslesmis) {
            shadowOf(adaptor).setBondedDevices(Collections.emptySet());
            return null;
        }
        shadowOf(adaptor).setBondedDevices(Collections.singleton(adaptor.getRemoteDevice("00:11:22:33:44:55")));
        return adaptor.getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** The printer's side: the sink holds 1,024 bytes, so it is read while the app writes. */
    static FutureTask<byte[]> dinle(BluetoothSocket soket) {
        InputStream sink = shadowOf(soket).getOutputStreamSink();
        FutureTask<byte[]> okuyucu = new FutureTask<>(sink::readAllBytes);
        new Thread(okuyucu).start();
        return okuyucu;
    }

    static String bitir(BluetoothSocket soket, FutureTask<byte[]> okuyucu) throws Exception {
        soket.getOutputStream().close();
        return new String(okuyucu.get(10, TimeUnit.SECONDS), UTF_8);
    }
}
