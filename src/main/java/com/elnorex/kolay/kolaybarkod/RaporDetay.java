/*
 * Holds one message's text with its topic id and message id, all set by the constructor.
 */
package com.elnorex.kolay.kolaybarkod;

/**
 * One message of a topic.
 */
public class RaporDetay {
    public String m_mesaj;
    public String m_konuId;
    public Integer m_mesajID;

    public RaporDetay(String mesaj, String konuId, Integer mesajId) {
        m_mesaj = mesaj;
        m_konuId = konuId;
        m_mesajID = mesajId;
    }
}
