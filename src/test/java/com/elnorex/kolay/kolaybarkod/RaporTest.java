/*
 * Tests the report screens (RaporListesi, RaporIcerigi, RaporGonder) against the RaporServisi SOAP
 * server running in memory. The server listens on the port from the servis.port system property,
 * which must be set because no default is given here. Sends and loads finish off the test thread
 * and post their results back, so the tests poll with bekle, idling the main looper until a view,
 * dialog or started activity shows the result. Topic ids come from the server's counter, which
 * restarts for each test because each test starts its own server. Each test stops the server in
 * finally so the port is free for the next one.
 */
package com.elnorex.kolay.kolaybarkod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servis.RaporServisi;

@RunWith(RobolectricTestRunner.class)
public class RaporTest extends UygulamaTesti {

    @Test
    public void soruSorulurCevaplanir() throws Exception {
        RaporServisi servis = RaporServisi.baslat(Integer.getInteger("servis.port"));
        try {
            AnaEkran ana = baslat();
            RaporListesi liste = ac(RaporListesi.class, tikla(ana, R.id.btnRaporGonder));
            assertEquals(0, satirlar(liste).getChildCount());

            // The server numbers topics from 1, so the first question becomes topic 1 and its row
            // reads SUBJECT1 followed by the subject.
            assertEquals("Your question has been sent.", soruSor(liste, "Printer", "It does not print"));
            assertEquals("SUBJECT1 Printer", satir(liste, 0).getText().toString());
            soruSor(liste, "Labels", "Too small");
            assertEquals(2, satirlar(liste).getChildCount());
            // The second topic gets id 2 and is added after the first row.
            assertEquals("SUBJECT2 Labels", satir(liste, 1).getText().toString());

            satir(liste, 0).performClick();
            // The click may start RaporIcerigi only after a load, so the test waits for the
            // started intent.
            bekle(() -> shadowOf(liste).peekNextStartedActivity() != null);
            RaporIcerigi icerik = ac(RaporIcerigi.class, shadowOf(liste).getNextStartedActivity());
            assertEquals("SUBJECT1\nPrinter", yazi(icerik, R.id.txtRaporIcerigiBaslik));
            assertEquals(List.of("It does not print"), mesajlar(icerik));

            RaporGonder cevap = ac(RaporGonder.class, metneTikla(icerik, "New Message"));
            // A reply form hides the subject block. The empty subject passed to gonder goes into
            // that hidden field.
            assertEquals(View.GONE, cevap.findViewById(R.id.lnrRaporGonderBaslik).getVisibility());
            gonder(cevap, "", "Still nothing");
            // The form finishing means the send succeeded. The still-open content screen is then
            // expected to show the new message without being reopened.
            bekle(cevap::isFinishing);
            assertEquals(List.of("It does not print", "Still nothing"), mesajlar(icerik));
            // A copy of the server's list for topic 1. The reply was sent with tur "1", and the
            // first message's sender text carries a KalBar= part.
            List<RaporServisi.Mesaj> sunucuda = servis.mesajlar("1");
            assertEquals(2, sunucuda.size());
            assertEquals("Still nothing", sunucuda.get(1).mesaj);
            assertEquals("1", sunucuda.get(1).tur);
            assertTrue(sunucuda.get(0).gonderen.contains("KalBar="));

            // Another client answers the second topic: the list, opened again, marks only that row.
            servis.cevapEkle("2", "Use bigger labels");
            // A topic with a header row but no message rows is listed with the others.
            new DataBaseHelper(ana).RaporBaslikKaydi("9", "Scanner", 1);
            RaporListesi yeniListe = ac(RaporListesi.class, tikla(ana, R.id.btnRaporGonder));
            // The answered topic (row 1, topic 2) turns green only after the list's check returns,
            // hence the polling.
            bekle(() -> yesil(satir(yeniListe, 1)));
            assertEquals("SUBJECT9 Scanner", satir(yeniListe, 2).getText().toString());
            // Topic 1, whose second message came from the app itself, keeps the grey background.
            assertEquals(R.drawable.yuvarlakkosegri, shadowOf(satir(yeniListe, 0).getBackground()).getCreatedFromResId());
        } finally {
            servis.durdur();
        }
    }

    @Test
    @Config(qualifiers = "tr")
    public void yorumListelenmezKonuTurkce() throws Exception {
        RaporServisi servis = RaporServisi.baslat(Integer.getInteger("servis.port"));
        try {
            AnaEkran ana = baslat();
            RaporGonder yorum = ac(RaporGonder.class, tikla(ana, R.id.btnYorumGonder));
            gonder(yorum, "Fine", "Works well");
            bekle(yorum::isFinishing);
            assertEquals("Yorumunuz için teşekkür ederiz.", ShadowToast.getTextOfLatestToast());
            // A comment is sent with tur "2", and the server gives it topic 1.
            assertEquals("2", servis.mesajlar("1").get(0).tur);
            // The local header is stored as KONU1 with RaporTuru 2, not under the entered subject
            // "Fine", and it is the only header row.
            Cursor c = DataBaseHelper.sqliteDataBase.rawQuery("Select KonuAdi, RaporTuru From tbRaporBaslik", null);
            assertTrue(c.moveToFirst());
            assertEquals("KONU1", c.getString(0));
            assertEquals(2, c.getInt(1));
            assertEquals(1, c.getCount());
            c.close();

            RaporListesi liste = ac(RaporListesi.class, tikla(ana, R.id.btnRaporGonder));
            // The comment's topic is not listed.
            assertEquals(0, satirlar(liste).getChildCount());
            assertEquals("Sorunuz gönderildi.", soruSor(liste, "Yazıcı", "Basmıyor"));
            assertEquals(1, satirlar(liste).getChildCount());
            // The server's counter goes on from the comment, so the question becomes topic 2.
            assertEquals("KONU2 Yazıcı", satir(liste, 0).getText().toString());
        } finally {
            servis.durdur();
        }
    }

    @Test
    public void eksikVeyaSunucusuzGonderilmez() throws Exception {
        AnaEkran ana = baslat();
        RaporListesi liste = ac(RaporListesi.class, tikla(ana, R.id.btnRaporGonder));
        RaporGonder yeni = ac(RaporGonder.class, tikla(liste, R.id.btnYeniRapor));
        // Started after both screens are open, so only the sends below can reach it.
        RaporServisi servis = RaporServisi.baslat(Integer.getInteger("servis.port"));
        try {
            // A message of only a space counts as empty, as does the subject of only a space that
            // follows.
            gonder(yeni, "Printer", " ");
            assertEquals("Please check the fields.", ShadowToast.getTextOfLatestToast());
            // Cleared so the second assertion has to come from a new toast.
            ShadowToast.reset();
            gonder(yeni, " ", "No subject");
            assertEquals("Please check the fields.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, yeni.findViewById(R.id.lnrRaporGonderAna).getVisibility());
            // Gives any stray request time to arrive and be handled before checking that the
            // server got nothing.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(servis.mesajlar("1").isEmpty());
        } finally {
            servis.durdur();
        }

        // With the stand-in stopped the call fails: the form stays open with its text.
        gonder(yeni, "Printer", "It does not print");
        bekle(() -> yeni.findViewById(R.id.lnrRaporGonderAna).getVisibility() == View.VISIBLE);
        assertFalse(yeni.isFinishing());
        // No success dialog is shown, the text stays in the form and nothing is saved locally.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("It does not print", yazi(yeni, R.id.txtRaporMesaj));
        assertEquals(0, new DataBaseHelper(ana).RaporListesi().size());
    }

    /** From the list's New Question button: sends, confirms the message shown with OK, gives that message. */
    private static String soruSor(RaporListesi liste, String konu, String mesaj) throws Exception {
        RaporGonder soru = ac(RaporGonder.class, tikla(liste, R.id.btnYeniRapor));
        gonder(soru, konu, mesaj);
        bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String mesajKutusu = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the finish triggered by OK run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(soru.isFinishing());
        // Cleared so the next call's wait needs a new dialog and does not return on this one.
        ShadowAlertDialog.reset();
        return mesajKutusu;
    }

    private static void gonder(RaporGonder g, String konu, String mesaj) {
        ((TextView) g.findViewById(R.id.txtRaporKonu)).setText(konu);
        ((TextView) g.findViewById(R.id.txtRaporMesaj)).setText(mesaj);
        g.findViewById(R.id.btnMesajGondere).performClick();
    }

    /** Polls, idling the main looper, until the AsyncTask's result shows (10 s at most). */
    private static void bekle(BooleanSupplier kosul) throws InterruptedException {
        // Idles before each check, so results posted to the main thread run first. Past the
        // deadline the assertion fails the test.
        long son = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kosul.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < son);
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T ac(Class<T> sinif, Intent intent) {
        return Robolectric.buildActivity(sinif, intent).setup().get();
    }

    private static Intent metneTikla(Activity a, String metin) {
        ArrayList<View> bulunan = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the search string, ignoring case. get(0)
        // throws when no view matches.
        a.getWindow().getDecorView().findViewsWithText(bulunan, metin, View.FIND_VIEWS_WITH_TEXT);
        bulunan.get(0).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static ViewGroup satirlar(RaporListesi liste) {
        return liste.findViewById(R.id.lnrKonuListesi);
    }

    private static TextView satir(RaporListesi liste, int i) {
        return (TextView) satirlar(liste).getChildAt(i);
    }

    private static boolean yesil(View v) {
        // Compares the drawable resource that the row's background was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.yuvarlakkoseyesil;
    }

    private static List<String> mesajlar(RaporIcerigi icerik) {
        ViewGroup g = icerik.findViewById(R.id.lnrRaporElemanlari);
        List<String> liste = new ArrayList<String>();
        for (int i = 0; i < g.getChildCount(); i++)
            liste.add(((TextView) g.getChildAt(i)).getText().toString());
        return liste;
    }
}
