/*
 * Holds a purchase id, SKU and token as public string fields assigned by the constructor.
 */
package com.elnorex.kolay.kolaybarkod;

public class SatinAlmaBilgisi {
    public SatinAlmaBilgisi(String satinAlmaId, String sku, String token)
    {
        m_satinAlmaId = satinAlmaId;
        m_sku = sku;
        m_token = token;
    }

    public String m_satinAlmaId;
    public String m_sku;
    public String m_token;


}
