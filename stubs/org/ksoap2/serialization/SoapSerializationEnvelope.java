// Replacement for the ksoap2 library, written for this project (stubs/): only what the app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A SOAP 1.1 envelope: writes the request from the output SoapObject and reads the answer. */
public class SoapSerializationEnvelope {
    public boolean dotNet;
    SoapObject istek;
    Object cevap;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        istek = soapObject;
    }

    /** The result element of the answer: a SoapObject where it has child elements (or is empty), else its text. */
    public Object getResponse() {
        return cevap;
    }

    /** The request as XML; used by HttpTransportSE. */
    public String istekMetni() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Header /><v:Body>");
        // .NET wants the method element in the namespace as default xmlns, its children in it too.
        String ad = dotNet ? istek.name : "n0:" + istek.name;
        sb.append('<').append(ad).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(kacir(istek.namespace)).append("\">");
        for (PropertyInfo p : istek.ozellikler) {
            sb.append('<').append(p.name);
            if (p.value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (p.type == String.class)
                sb.append(" i:type=\"d:string\"");
            sb.append('>').append(kacir(p.value.toString())).append("</").append(p.name).append('>');
        }
        return sb.append("</").append(ad).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads an answer; a SOAP Fault ends it with an IOException. Used by HttpTransportSE. */
    public void cevapOku(InputStream in) throws IOException {
        Document belge;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            belge = dbf.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP answer: " + e.getMessage(), e);
        }
        Element body = ilkCocuk(belge.getDocumentElement());
        while (body != null && !"Body".equals(body.getLocalName()))
            body = sonrakiKardes(body);
        Element yanit = body == null ? null : ilkCocuk(body);
        if (yanit == null)
            throw new IOException("No SOAP Body in the answer");
        if ("Fault".equals(yanit.getLocalName()) && SoapEnvelope.ENV.equals(yanit.getNamespaceURI())) {
            Node metin = yanit.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP Fault: " + (metin == null ? yanit.getTextContent() : metin.getTextContent()));
        }
        Element sonuc = ilkCocuk(yanit);
        if (sonuc == null)
            cevap = null;
        else if (ilkCocuk(sonuc) == null && sonuc.getTextContent().isEmpty())
            cevap = new SoapObject(sonuc.getNamespaceURI(), sonuc.getLocalName());
        else
            cevap = deger(sonuc);
    }

    private static Object deger(Element e) {
        if (ilkCocuk(e) == null)
            return e.getTextContent();
        SoapObject nesne = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Element c = ilkCocuk(e); c != null; c = sonrakiKardes(c)) {
            PropertyInfo p = new PropertyInfo();
            p.name = c.getLocalName();
            p.value = deger(c);
            nesne.addProperty(p);
        }
        return nesne;
    }

    private static Element ilkCocuk(Node n) {
        Node c = n.getFirstChild();
        while (c != null && c.getNodeType() != Node.ELEMENT_NODE)
            c = c.getNextSibling();
        return (Element) c;
    }

    private static Element sonrakiKardes(Node n) {
        Node c = n.getNextSibling();
        while (c != null && c.getNodeType() != Node.ELEMENT_NODE)
            c = c.getNextSibling();
        return (Element) c;
    }

    private static String kacir(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
