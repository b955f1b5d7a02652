// Replacement for the ksoap2 library, written for this project (stubs/): only what the app calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Posts a SOAP 1.1 envelope over HTTP (java.net, so the JVM's proxy settings apply) and reads the answer into it. */
public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] govde = envelope.istekMetni().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
        try {
            baglanti.setConnectTimeout(timeout);
            baglanti.setReadTimeout(timeout);
            baglanti.setRequestMethod("POST");
            baglanti.setDoOutput(true);
            baglanti.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            baglanti.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            baglanti.setFixedLengthStreamingMode(govde.length);
            try (OutputStream out = baglanti.getOutputStream()) {
                out.write(govde);
            }
            int kod = baglanti.getResponseCode();
            if (kod == HttpURLConnection.HTTP_OK) {
                try (InputStream in = baglanti.getInputStream()) {
                    envelope.cevapOku(in);
                }
                return;
            }
            // A fault comes with status 500; its text is reported where it can be read.
            try (InputStream in = baglanti.getErrorStream()) {
                if (in != null)
                    envelope.cevapOku(in);
            } catch (IOException e) {
                if (e.getMessage() != null && e.getMessage().startsWith("SOAP Fault"))
                    throw e;
            }
            throw new IOException("HTTP request failed, HTTP status: " + kod);
        } finally {
            baglanti.disconnect();
        }
    }
}
