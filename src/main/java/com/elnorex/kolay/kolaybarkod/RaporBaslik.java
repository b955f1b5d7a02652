package com.elnorex.kolay.kolaybarkod;

/**
 * A question topic: its id, subject, whether it is still open, and the prefixed id shown in the
 * list ("KONU42", "SUBJECT42").
 */
public class RaporBaslik {
    public String m_konuId;
    public String m_konu;
    public boolean m_devamEdiyor;
    public String m_konuAdi;
    /**
     * The highest message id this app holds for the topic.
     */
    public int m_kullaniciSonMesajNo;

    public RaporBaslik(String konuId, String konu, int devamEdiyor, String konuAdi) {
        m_konuId = konuId;
        m_konu = konu;
        m_devamEdiyor = devamEdiyor == 1;
        m_konuAdi = konuAdi;
    }
}
