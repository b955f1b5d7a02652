package com.elnorex.kolay.kolaybarkod;

/**
 * One row of the Stoklar table.
 */
public class Stok {
    public String m_barkod;
    public String m_kod;
    public String m_ad;
    public String m_alan1;
    public String m_alan2;
    public String m_fiyat1;
    public String m_fiyat2;
}
