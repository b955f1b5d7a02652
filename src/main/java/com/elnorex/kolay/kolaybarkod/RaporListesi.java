/*
 * Shows the report topics stored in the local database as tappable boxes, after replacing that
 * database with a newer copy from the assets when the asset name differs. DosyaListesi builds one
 * RaporTextBox per topic and collects the ids of topics still in progress. It sends those ids in
 * one background SOAP call, and the returned rows turn matching boxes green when they hold a newer
 * message than the user last saw. Tapping a box runs a second SOAP call for that topic and then
 * opens RaporIcerigi. The wait screen hides the list from the start of each call until
 * onPostExecute. m_raporDetaylari is written by the background task and read on the UI thread
 * afterwards.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RaporListesi extends Activity{

    DataBaseHelper databaseHelper;
    /**
     * Replaced by each successful SOAP call on the background thread and read by
     * RaporSonuclariGeldi on the UI thread; starts as an empty list in onCreate.
     */
    public ArrayList<RaporDetay> m_raporDetaylari;
    /**
     * Ids of topics whose m_devamEdiyor is set, rebuilt on every DosyaListesi call.
     */
    ArrayList<String> _sorulacakRaporKonulari;


    /**
     * The order matters: the existing database is opened first so copyAssets can save its data
     * before overwriting it, and the settings are read only after any replacement.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapor_listesi);
        FontIslemleri();
        // Keeps this instance reachable through a static field.
        StaticProgramlamaElemanlari.raporListesi = this;

        databaseHelper = new DataBaseHelper(this);
        if (databaseHelper.checkDataBase()) {
            databaseHelper.ConnectDataBase();
        }
        // True only when an asset database replaced the stored one; the helper is then closed and
        // reopened on the new file before AyarOku reads settings.
        if(copyAssets())
        {
            databaseHelper.close();
            databaseHelper.ConnectDataBase();
        }

         databaseHelper.AyarOku();

         m_raporDetaylari = new ArrayList<RaporDetay>();
         DosyaListesi(true);

    }


    // Replaces the stored database with the one shipped in assets when their names differ
    private boolean copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // Reverse sorting puts the highest matching name first, e.g. "VTBarkodBasim3" before
            // "VTBarkodBasim2"; the loop returns at the first name containing "VTBarkodBasim", so
            // only that one is ever examined.
            files = assetManager.list("");
            Arrays.sort(files, Collections.reverseOrder());
        } catch (IOException e) {
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                if(filename.contains("VTBarkodBasim")) {

                    // If the newest asset already has the stored database's name there is nothing
                    // to copy.
                    String dosyaIsmi = VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(this);
                    if(filename.equals(dosyaIsmi))
                        return false;

                    // Data from the old database is kept here and written into the new one at
                    // VeriTabaniBilgileriniKaydet after reconnecting.
                    if (databaseHelper.isConnected())
                        databaseHelper.VeriTabaniBilgileriniSakla();

                    in = assetManager.open(filename);
                    // MODE_PRIVATE writes into the app's files directory, the same directory the
                    // old file is deleted from below.
                    out = getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;

                    databaseHelper.close();
                    databaseHelper.ConnectDataBase();

                    databaseHelper.VeriTabaniBilgileriniKaydet();

                    // The old file is removed only after its data was carried over; its name
                    // differs from the new one, since equal names returned earlier.
                    ContextWrapper contextWrapper = new ContextWrapper(this);
                    File eskiDosya = new File(contextWrapper.getFilesDir().getPath() + "/" + dosyaIsmi);
                    eskiDosya.delete();

                return true;
                }
            } catch(IOException e) {
                // The old database stays in use: the streams are closed and the half-written file
                // is removed, as it would otherwise be taken for the new database.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e1) {
                }
                getApplicationContext().deleteFile(filename);
            }
        }
        // Also reached when no asset name contains "VTBarkodBasim".
        return false;
    }
    /**
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Opens RaporGonder with Tur "1" and an empty KonuId.
     */
    public void YeniRaporClick(View v) {

        Intent intent = new Intent(this, RaporGonder.class);
        intent.putExtra("Tur", "1");
        intent.putExtra("KonuId", "");

        startActivity(intent);

    }

    /**
     * For every returned row, scans the boxes for an in-progress one with the same topic id and
     * marks the first whose last seen message number is lower, e.g. row message id 12 against a
     * box at 10 turns it green. When called from DosyaListesi without a fetch, it uses whatever
     * m_raporDetaylari already holds. Boxes are only reset to grey when DosyaListesi rebuilds
     * them.
     */
    void RaporSonuclariGeldi(){

        for(RaporDetay raporDetay : m_raporDetaylari)
        {
            // Every child is cast to RaporTextBox, which holds because DosyaListesi adds nothing
            // else to this layout.
            for(int i=0;i<((LinearLayout)findViewById(R.id.lnrKonuListesi)).getChildCount();i++)
            {
                RaporTextBox raporTextBox = (RaporTextBox) ((LinearLayout)findViewById(R.id.lnrKonuListesi)).getChildAt(i);
                if(raporTextBox.m_rapor.m_devamEdiyor && raporTextBox.m_rapor.m_konuId.equals(raporDetay.m_konuId))
                {
                    if(raporDetay.m_mesajID > raporTextBox.m_rapor.m_kullaniciSonMesajNo)
                    {
                        // setBackground exists from JELLY_BEAN on; older versions need
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            raporTextBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuvarlakkoseyesil));
                        } else {
                            raporTextBox.setBackground(getResources().getDrawable(R.drawable.yuvarlakkoseyesil));
                        }
                        break;
                    }

                }

            }
         }

    }

    void FontIslemleri()
    {
        FontIslemleri.fontDegeriAta(this,R.id.txt20);
        FontIslemleri.fontDegeriAta(this,R.id.btnYeniRapor);

    }

    /**
     * true shows the wait view and hides the main layout; false reverses it.
     */
    private void setWaitScreen(boolean set)
    {
        findViewById(R.id.lnrRaporListesiAna).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * soruSor decides whether the server is asked about in-progress topics; the wait screen stays
     * up until onPostExecute or the else branch ends it.
     */
    void DosyaListesi(boolean soruSor) {

        setWaitScreen(true);
        _sorulacakRaporKonulari = new ArrayList<String>();

        ViewGroup vg = (ViewGroup) findViewById(R.id.lnrKonuListesi);
        // Old boxes are removed first so repeated calls do not duplicate topics.
        vg.removeAllViews();

        ArrayList<RaporBaslik> raporListesi = databaseHelper.RaporListesi();

        for (RaporBaslik rapor : raporListesi){

            RaporTextBox txt = new RaporTextBox(this, rapor);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );

            txt.setLayoutParams(params);
            ((ViewGroup)findViewById(R.id.lnrKonuListesi)).addView(txt);
            txt.setTextSize(22);
            txt.setTextColor(getResources().getColor(R.color.colorBlack));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Converts 3 dp to pixels, e.g. density 2.0 gives 6 px for padding and margins.
            int margin = (int) (3 * displayMetrics.density);
            txt.setPadding(margin, margin, margin, margin);
            params.setMargins(margin, margin, margin, margin);

            txt.setText(rapor.m_konuAdi + " " + rapor.m_konu);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWaitScreen(true);
                    RaporTextBox raporTextBox = (RaporTextBox) v;

                    RaporBaslik secilenRapor = raporTextBox.m_rapor;

                    SoapCall soapCall = new SoapCall();
                    // The argument order (operation, id, name, subject) is the positional order
                    // doInBackground reads.
                    soapCall.execute("RaporDetaylari", secilenRapor.m_konuId, secilenRapor.m_konuAdi, secilenRapor.m_konu);
                }
            });


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuvarlakkosegri));
            } else {
                txt.setBackground(getResources().getDrawable(R.drawable.yuvarlakkosegri));
            }

         if (rapor.m_devamEdiyor)
         {
             _sorulacakRaporKonulari.add(rapor.m_konuId);
         }
        }

        if(_sorulacakRaporKonulari.size() > 0 && soruSor)
        {
            String konuIdListesi  = "";

            for (String konuId : _sorulacakRaporKonulari)
            {
                konuIdListesi += konuId + ",";
            }

            // Drops the trailing comma, e.g. ids 5 and 9 give "5,9," and then "5,9"; the list is
            // non-empty here, so the string is never empty.
            konuIdListesi = konuIdListesi.substring(0,konuIdListesi.length() - 1);
            SoapCall soapCall = new SoapCall();
            soapCall.execute("RaporSonucGetir",konuIdListesi);
        }
        else {
            // Without a server call the boxes are marked from the current list and the wait screen
            // is removed directly.
            RaporSonuclariGeldi();
            setWaitScreen(false);
        }

    }
    /**
     * The first parameter names the operation; the result is an "...OK" marker on success or the
     * exception text on failure.
     */
    private class SoapCall extends AsyncTask<String, Object, String> {

        /**
         * Set on the background thread in doInBackground and read later by RaporDetaylariGeldi on
         * the UI thread.
         */
        private String _konuId;

        public  String _konuAdi;
        public  String _konu;

        String NameSpace = "http://tempuri.org/";
        String URL = "http://service.example/Service1.svc/soap";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This method is executed in UIThread
        }

        @Override
        protected String doInBackground(String... param) {
            if( param[0].equals("RaporSonucGetir")) {
                return RaporSonucGetir(param[1]);
            }
            else if(param[0].equals("RaporDetaylari"))
            {
                _konuId= param[1];

                _konuAdi = param[2];
                _konu = param[3];

                return RaporDetaylari(param[1]);
            }
            else{
                // An unknown operation matches neither branch in onPostExecute, so only the wait
                // screen is removed.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any other result, such as an exception text, only hides the wait screen.
            if(result.equals("RaporSonucGetirOK")) {
                RaporSonuclariGeldi();
            }
            else if(result.equals("RaporDetaylariOK"))
            {
                RaporDetaylariGeldi();
            }

            setWaitScreen(false);
        }

        /**
         * Opens RaporIcerigi with the topic values kept by doInBackground.
         */
        private void RaporDetaylariGeldi()
        {
            Intent intent = new Intent(RaporListesi.this, RaporIcerigi.class);
            intent.putExtra("KonuAdi",_konuAdi);
            intent.putExtra("KonuId", _konuId);
            intent.putExtra("Konu", _konu);

            startActivity(intent);
        }

        /**
         * Sends the topic id as the single parameter temp_1 and expects rows with at least three
         * properties each.
         */
        private String RaporDetaylari(String konuId) {
            String sonuc;

            // Retried while the call times out, 3 attempts at most
            int deneme = 0;
            // The loop repeats only while the exception text contains "timeout" and not "failed to
            // connect"; deneme is incremented before the check, so attempts 1, 2 and 3 run and
            // then it stops.
            do {
                SoapObject Request = new SoapObject(NameSpace, "RaporDetaylari");
                PropertyInfo pi_1 = new PropertyInfo();
                pi_1.setName("temp_1");
                pi_1.setValue(konuId);
                pi_1.setType(String.class);
                Request.addProperty(pi_1);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet makes ksoap2 encode the request in the form a .NET service expects.
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);

                // 5000 ms timeout for each attempt.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,5000);

                try {

                    androidHttpTransport.call("http://tempuri.org/IService1/RaporDetaylari", soapEnvelope);
                    Object obj = soapEnvelope.getResponse();
                    String deal = obj.toString();


                    Object data = soapEnvelope.getResponse();
                    SoapObject soap_content = (SoapObject) data;

                    // The list is replaced only once a response is read; a row that fails to parse
                    // leaves it holding the rows read so far.
                    m_raporDetaylari = new ArrayList<RaporDetay>();

                    for (int i = 0; i < soap_content.getPropertyCount(); i++) {

                        SoapObject soap_row = (SoapObject) soap_content.getProperty(i);

                        // Arguments come from properties 1, 0 and 2, in that order; property 2
                        // must be integer text, or the NumberFormatException ends the attempt as a
                        // failure.
                        RaporDetay row = new RaporDetay(soap_row.getPropertyAsString(1)
                                , soap_row.getProperty(0).toString()
                                , Integer.valueOf(soap_row.getProperty(2).toString()));

                        m_raporDetaylari.add(row);

                    }
                    sonuc = "RaporDetaylariOK";

                } catch (Exception ex) {
                    // The exception text becomes the result and drives the retry check.
                    sonuc = ex.toString();
                    try {
                        if (sonuc.toLowerCase().contains("timeout")) {
                            // Waits 500 ms before retrying after a timeout.
                            Thread.sleep(500);
                        }
                    } catch (Exception exx) {
                    }

                }
            } while (sonuc.toLowerCase().contains("timeout") && !sonuc.toLowerCase().contains("failed to connect") && ++deneme < 3);
            return sonuc;

        }

        /**
         * Works like RaporDetaylari but sends the comma-separated id list to another operation;
         * both fill m_raporDetaylari the same way.
         */
        private String RaporSonucGetir(String konuIdListesi) {
            String sonuc;

            // Retried while the call times out, 3 attempts at most
            int deneme = 0;
            do {
                SoapObject Request = new SoapObject(NameSpace, "RaporSonucGetir");
                PropertyInfo pi_1 = new PropertyInfo();
                pi_1.setName("temp_1");
                pi_1.setValue(konuIdListesi);
                pi_1.setType(String.class);
                Request.addProperty(pi_1);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,5000);

                try {

                    androidHttpTransport.call("http://tempuri.org/IService1/RaporSonucGetir", soapEnvelope);
                    Object obj = soapEnvelope.getResponse();
                    String deal = obj.toString();


                    Object data = soapEnvelope.getResponse();
                    SoapObject soap_content = (SoapObject) data;

                    // Rows fetched here are matched against the boxes in RaporSonuclariGeldi.
                    m_raporDetaylari = new ArrayList<RaporDetay>();


                    for (int i = 0; i < soap_content.getPropertyCount(); i++) {

                        SoapObject soap_row = (SoapObject) soap_content.getProperty(i);

                        RaporDetay row = new RaporDetay(soap_row.getPropertyAsString(1)
                                , soap_row.getProperty(0).toString()
                                , Integer.valueOf(soap_row.getProperty(2).toString()));

                        m_raporDetaylari.add(row);

                    }
                    sonuc = "RaporSonucGetirOK";

                } catch (Exception ex) {
                    sonuc = ex.toString();
                    try {
                        if (sonuc.toLowerCase().contains("timeout")) {
                            Thread.sleep(500);
                        }
                    } catch (Exception exx) {
                    }

                }
            } while (sonuc.toLowerCase().contains("timeout") && !sonuc.toLowerCase().contains("failed to connect") && ++deneme < 3);
            return sonuc;

        }

    }

}
