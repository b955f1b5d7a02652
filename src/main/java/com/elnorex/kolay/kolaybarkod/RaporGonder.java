/*
 * An Activity, sized as a window 80% of the screen wide, lets the user send a report subject and
 * message to a SOAP service, either as a new topic or as a further message in an existing one. On
 * creation it opens the local database, first replacing it with a newer bundled copy if there is
 * one. The send button checks and truncates the input, then runs SoapCall in the background. A
 * reply of the form "OK|topic|message" sets _konuId and _mesajId on the worker thread. Back on the
 * UI thread, RaporGonderildiSonrasiIslemleri reads those ids to store the message locally and
 * refresh the other report screens through their static references.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RaporGonder extends Activity {
    /**
     * Parsed from the "Tur" extra; 1 selects the topic flow with a confirmation dialog or an
     * appended detail, and any other value stores the report and shows a toast.
     */
    int _tur;
    DataBaseHelper databaseHelper;
    /**
     * An empty _konuId means a new topic; a successful reply overwrites both ids, and _mesajId
     * gets a value only from that reply.
     */
    String _konuId = "", _mesajId;
    /**
     * Set when a non-empty topic id arrives, which hides the subject header and makes the subject
     * optional when sending.
     */
    boolean _devamEdenKonu = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapor_gonder);

        // The database is connected only if it already exists; copyAssets below may create or
        // replace it.
        databaseHelper = new DataBaseHelper(this);
        if (databaseHelper.checkDataBase())
            databaseHelper.ConnectDataBase();
        // A true result means the file was swapped, so the connection is reopened once more before
        // the settings are read.
        if (copyAssets()){
            databaseHelper.close();
            databaseHelper.ConnectDataBase();
        }
        databaseHelper.AyarOku();
        FontIslemleri();

        _tur = Integer.valueOf(getIntent().getStringExtra("Tur"));

        if (_tur == 1)
            _konuId = getIntent().getStringExtra("KonuId");
        // _konuId stays "" unless Tur is 1, so only the topic flow can hide the header.
        if (!_konuId.equals("")){
            findViewById(R.id.lnrRaporGonderBaslik).setVisibility(View.GONE);
            _devamEdenKonu = true;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        // The width is a fraction of the screen and the height follows the content; for example,
        // 1080 px wide gives an 864 px window.
        getWindow().setLayout((int)(width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        ((EditText)findViewById(R.id.txtRaporKonu)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((EditText)findViewById(R.id.txtRaporMesaj)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Swaps the form for the wait view while a send runs; passing false restores the form.
     */
    private void setWaitScreen(boolean set) {
        findViewById(R.id.lnrRaporGonderAna).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
    }



    /**
     * The asset names are sorted in descending order, so of several names containing
     * "VTBarkodBasim" the one sorting last is checked first. Both branches break, so at most one
     * copy is made per call. The method returns true only when a new file was copied, the saved
     * settings were restored into it and the old file was deleted.
     */
    private boolean copyAssets() {
        boolean sonuc = false;
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
            Arrays.sort(files, Collections.reverseOrder());
        } catch (IOException e) {
        }

        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;

            String yeniVT,eskiVT;
            try {
                if (filename.contains("VTBarkodBasim")) {
                    eskiVT = VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(RaporGonder.this);
                    yeniVT = filename;
                    // If the newest bundled name equals the database in use, nothing is copied and
                    // the method returns false.
                    if (yeniVT.equals(eskiVT)) {
                        break;
                    } else {
                        if (databaseHelper.isConnected()) {
                            // Existing data is read out of the old database before the connection
                            // switches to the copied file, and is then written back into it.
                            databaseHelper.VeriTabaniBilgileriniSakla();
                        }
                        in = assetManager.open(filename);
                        out = getApplicationContext().openFileOutput(filename,Context.MODE_PRIVATE);
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                        databaseHelper.close();
                        databaseHelper.ConnectDataBase();
                        databaseHelper.VeriTabaniBilgileriniKaydet();
                        ContextWrapper c = new ContextWrapper(RaporGonder.this);
                        File file = new File (c.getFilesDir().getPath()+"/"+eskiVT);
                        file.delete();

                        sonuc = true;
                        break;
                    }
                }
            } catch (IOException e) {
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
        return sonuc;
    }

    /**
     * Runs only after a reply starting with "OK", so _mesajId is set and can be parsed.
     */
    void RaporGonderildiSonrasiIslemleri(){
        if (_tur == 1){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (_devamEdenKonu){
                // The continuing-topic case hides the subject field, so the in-memory detail holds
                // only the message text.
                databaseHelper.RaporDetayKaydi(_konuId, ((EditText)findViewById(R.id.txtRaporMesaj)).getText().toString(), ((EditText)findViewById(R.id.txtRaporKonu)).getText().toString(), _tur, Integer.valueOf(_mesajId));
                RaporDetay detay = new RaporDetay(((TextView)findViewById(R.id.txtRaporMesaj)).getText().toString(), _konuId, Integer.valueOf(_mesajId));
                StaticProgramlamaElemanlari.raporIcerigi.RaporDetaylari(detay);
                finish();
            }else {
                // For a new topic, the record and the list refresh wait until the user confirms;
                // the dialog cannot be dismissed any other way.
                builder.setMessage(DilIslemleri.CeviriYap("SORT", RaporGonder.this)).setCancelable(false).setPositiveButton(DilIslemleri.CeviriYap("OK", RaporGonder.this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            databaseHelper.RaporDetayKaydi(_konuId, ((EditText) findViewById(R.id.txtRaporMesaj)).getText().toString(), ((EditText) findViewById(R.id.txtRaporKonu)).getText().toString(), _tur, Integer.valueOf(_mesajId));
                            StaticProgramlamaElemanlari.raporListesi.DosyaListesi(false);
                            finish();
                        } catch (Exception e) {

                        }
                    }
                });
                builder.create().show();
            }
        }else {
            databaseHelper.RaporDetayKaydi(_konuId, ((EditText)findViewById(R.id.txtRaporMesaj)).getText().toString(), ((EditText)findViewById(R.id.txtRaporKonu)).getText().toString(), _tur, Integer.valueOf(_mesajId));
            Toast.makeText(this, DilIslemleri.CeviriYap("YRMT",this), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read;
     * closing the streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    void FontIslemleri() {
        FontIslemleri.fontDegeriAta(this, R.id.txtRaporKonu);
        FontIslemleri.fontDegeriAta(this, R.id.txtRaporMesaj);
        FontIslemleri.fontDegeriAta(this, R.id.btnMesajGondere);
        FontIslemleri.fontDegeriAta(this, R.id.txt111);
        FontIslemleri.fontDegeriAta(this, R.id.txt222);
    }

    /**
     * The wait screen is shown before validation and hidden again if the check fails. The message
     * must be non-blank, and the subject must be non-blank unless the topic is a continuing one.
     */
    public void RaporGonderClick(View view) {
        setWaitScreen(true);
        if (!((TextView) findViewById(R.id.txtRaporMesaj)).getText().toString().trim().equals("") && (!((TextView) findViewById(R.id.txtRaporKonu)).getText().toString().trim().equals("") || _devamEdenKonu)) {
            RaporGonder.SoapCall soap = new RaporGonder.SoapCall();
            String konu = ((EditText)findViewById(R.id.txtRaporKonu)).getText().toString();
            // The subject is cut to 100 characters and the message to 200; a 250-character message
            // sends only its first 200.
            if (konu.length() > 100)
                konu = konu.substring(0,100);

            String mesaj = ((EditText)findViewById(R.id.txtRaporMesaj)).getText().toString();
            if (mesaj.length() > 200)
                mesaj = mesaj.substring(0, 200);
            // The argument order matters: it must match params[0] to params[3] in doInBackground.
            soap.execute("RaporKaydet", PayLoad.PayLoadUret(databaseHelper), konu, mesaj);
        } else {
            setWaitScreen(false);
            Toast.makeText(this, DilIslemleri.CeviriYap("KONT", this), Toast.LENGTH_LONG).show();
        }
    }

    private class SoapCall extends AsyncTask<String, Object, String> {
        String NameSpace = "http://tempuri.org/";
        String URL = "http://service.example/Service1.svc/soap";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any operation name other than "RaporKaydet" yields "", which onPostExecute treats as
            // a failure.
            if (params[0].equals("RaporKaydet"))
                return RaporKaydet(params[1], params[2], params[3]);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only "RaporOK" leads to storing and closing the screen; on any other result the form
            // simply reappears with no message.
            if (result.equals("RaporOK"))
                RaporGonderildiSonrasiIslemleri();
            setWaitScreen(false);
        }

        // Retries the call while the failure is a timeout that is not a connection failure, 3
        // attempts at most
        private String RaporKaydet(String payload, String konu, String mesaj) {
            boolean timeoutRepeat = false;
            String sonuc;
            int deneme = 0;
            do {
                // The request is rebuilt on every attempt, with five properties named temp_1 to
                // temp_5 in a fixed order.
                SoapObject Request = new SoapObject(NameSpace, "RaporKaydet");

                PropertyInfo temp1 = new PropertyInfo();
                temp1.setName("temp_1");
                temp1.setValue(payload);
                temp1.setType(String.class);
                Request.addProperty(temp1);

                PropertyInfo temp2 = new PropertyInfo();
                temp2.setName("temp_2");
                temp2.setValue(konu);
                temp2.setType(String.class);
                Request.addProperty(temp2);

                PropertyInfo temp3 = new PropertyInfo();
                temp3.setName("temp_3");
                temp3.setValue(mesaj);
                temp3.setType(String.class);
                Request.addProperty(temp3);

                PropertyInfo temp4 = new PropertyInfo();
                temp4.setName("temp_4");
                // _tur is passed as an int, although the property type is declared as String.
                temp4.setValue(_tur);
                temp4.setType(String.class);
                Request.addProperty(temp4);

                PropertyInfo temp5 = new PropertyInfo();
                temp5.setName("temp_5");
                // This is "" for a new topic, and the reply then supplies the id assigned by the
                // service.
                temp5.setValue(_konuId);
                temp5.setType(String.class);
                Request.addProperty(temp5);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(Request);

                // Each attempt uses a 5000 ms transport timeout.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 5000);

                try {
                    androidHttpTransport.call("http://tempuri.org/IService1/RaporKaydet", soapEnvelope);

                    Object response = soapEnvelope.getResponse();

                    // split takes a regular expression, so the pipe is escaped. A reply of
                    // "OK|12|34" gives topic "12" and message "34".
                    String[] cevap = response.toString().split("\\|");
                    if (cevap[0].equals("OK")) {
                        _konuId = response.toString().split("\\|")[1];
                        _mesajId = response.toString().split("\\|")[2];
                        sonuc = "RaporOK";
                    } else
                        sonuc = "RaporCancel";
                } catch (Exception e) {
                    // On failure the result is the exception text, which the retry check below
                    // inspects; a timeout waits 500 ms before the next attempt.
                    sonuc = e.toString();
                    try {
                        if (sonuc.toLowerCase().contains("timeout"))
                            Thread.sleep(500);
                    } catch (Exception s) {

                    }
                }
                // The decision is made on the lowercased exception text. A timeout retries, 3
                // attempts at most, but an unreachable host stops.
                if (sonuc.toLowerCase().contains("timeout") && !sonuc.toLowerCase().contains("failed to connect") && ++deneme < 3)
                    timeoutRepeat = true;
                else
                    timeoutRepeat = false;
            } while (timeoutRepeat);

            return sonuc;
        }
    }

}
