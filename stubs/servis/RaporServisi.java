// Stand-in for the maker's SOAP service (Bilgi, RaporKaydet, RaporDetaylari, RaporSonucGetir), for running and testing here (stubs/).
package servis;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A SOAP 1.1 server on 127.0.0.1 answering http://service.example/Service1.svc/soap (namespace
 * http://tempuri.org/). It keeps the report topics, their messages and the Bilgi calls in memory.
 */
public class RaporServisi {
    static final String NS = "http://tempuri.org/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** One message of a topic. tur is what the app sent as temp_4; a reply added by cevapEkle has tur "0". */
    public static class Mesaj {
        public final String konuId, gonderen, konu, mesaj, tur;
        public final int mesajId;

        Mesaj(String konuId, int mesajId, String gonderen, String konu, String mesaj, String tur) {
            this.konuId = konuId;
            this.mesajId = mesajId;
            this.gonderen = gonderen;
            this.konu = konu;
            this.mesaj = mesaj;
            this.tur = tur;
        }
    }

    private final HttpServer sunucu;
    private final Map<String, List<Mesaj>> konular = new LinkedHashMap<String, List<Mesaj>>();
    private final List<String[]> bilgiler = new ArrayList<String[]>();
    private int sonKonuId = 0, sonMesajId = 0;

    private RaporServisi(int port) throws IOException {
        sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sunucu.createContext("/", this::istekIsle);
    }

    public static RaporServisi baslat(int port) throws IOException {
        RaporServisi servis = new RaporServisi(port);
        servis.sunucu.start();
        return servis;
    }

    public void durdur() {
        sunucu.stop(0);
    }

    /** A reply written into a topic by someone else (the maker); gives its message id. */
    public synchronized int cevapEkle(String konuId, String mesaj) {
        return mesajEkle(konuId, "", "", mesaj, "0").mesajId;
    }

    /** The messages of a topic, oldest first (empty for an unknown topic). */
    public synchronized List<Mesaj> mesajlar(String konuId) {
        List<Mesaj> liste = konular.get(konuId);
        return liste == null ? new ArrayList<Mesaj>() : new ArrayList<Mesaj>(liste);
    }

    /** The Bilgi calls received, each its temp_1 … temp_6 values. */
    public synchronized List<String[]> bilgiCagrilari() {
        return new ArrayList<String[]>(bilgiler);
    }

    private Mesaj mesajEkle(String konuId, String gonderen, String konu, String mesaj, String tur) {
        if (konuId.isEmpty())
            konuId = String.valueOf(++sonKonuId);
        List<Mesaj> liste = konular.get(konuId);
        if (liste == null)
            konular.put(konuId, liste = new ArrayList<Mesaj>());
        Mesaj m = new Mesaj(konuId, ++sonMesajId, gonderen, konu, mesaj, tur);
        liste.add(m);
        return m;
    }

    private void istekIsle(HttpExchange istek) throws IOException {
        int durum = 200;
        String govde;
        try (InputStream in = istek.getRequestBody()) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Element body = (Element) dbf.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
            Element islem = cocuklar(body).get(0);
            Map<String, String> p = new LinkedHashMap<String, String>();
            for (Element e : cocuklar(islem))
                p.put(e.getLocalName(), e.getTextContent());
            govde = cevapla(islem.getLocalName(), p);
        } catch (Exception e) {
            durum = 500;
            govde = "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + kacir(String.valueOf(e.getMessage()))
                    + "</faultstring></s:Fault>";
        }
        byte[] cevap = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>"
                + govde + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        istek.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        istek.sendResponseHeaders(durum, cevap.length);
        try (OutputStream out = istek.getResponseBody()) {
            out.write(cevap);
        }
    }

    private synchronized String cevapla(String islem, Map<String, String> p) {
        StringBuilder sonuc = new StringBuilder();
        switch (islem) {
            case "RaporKaydet": {
                Mesaj m = mesajEkle(deger(p, "temp_5"), deger(p, "temp_1"), deger(p, "temp_2"), deger(p, "temp_3"), deger(p, "temp_4"));
                sonuc.append(kacir("OK|" + m.konuId + "|" + m.mesajId));
                break;
            }
            case "RaporDetaylari":
            case "RaporSonucGetir":
                for (String konuId : deger(p, "temp_1").split(","))
                    for (Mesaj m : mesajlar(konuId.trim()))
                        sonuc.append("<Rapor><KonuId>").append(kacir(m.konuId)).append("</KonuId><Mesaj>").append(kacir(m.mesaj))
                                .append("</Mesaj><MesajId>").append(m.mesajId).append("</MesajId></Rapor>");
                break;
            case "Bilgi": {
                String[] bilgi = new String[6];
                for (int i = 0; i < 6; i++)
                    bilgi[i] = deger(p, "temp_" + (i + 1));
                bilgiler.add(bilgi);
                sonuc.append('0');
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown operation " + islem);
        }
        return "<" + islem + "Response xmlns=\"" + NS + "\"><" + islem + "Result>" + sonuc + "</" + islem + "Result></" + islem + "Response>";
    }

    private static String deger(Map<String, String> p, String ad) {
        String d = p.get(ad);
        return d == null ? "" : d;
    }

    private static List<Element> cocuklar(Node n) {
        List<Element> liste = new ArrayList<Element>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c.getNodeType() == Node.ELEMENT_NODE)
                liste.add((Element) c);
        return liste;
    }

    private static String kacir(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("servis.port", 18080);
        baslat(port);
        System.out.println("RaporServisi listening on 127.0.0.1:" + port);
    }
}
