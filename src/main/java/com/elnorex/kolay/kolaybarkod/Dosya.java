/*
 * Describes one label design file and parses printer settings packed into its name. For entries
 * whose path is "ASSET", the name is split on underscores: field 1 is the display name, 2 the
 * barcode type, 3 the barcode field list, 4 the font size, 5 to 13 resolution, label size, units
 * and speeds, and 14 the barcode width plus extension. VerileriAyarla must be called to copy those
 * fields into the m_ members; until then the defaults below stay. toString returns DosyaAdi(), so
 * anything that renders a Dosya through toString shows that name.
 */
package com.elnorex.kolay.kolaybarkod;

public class Dosya
{
    /**
     * Raw file name; for asset entries it carries the underscore-separated settings fields.
     */
    String _dosyaAdi;
    /**
     * The exact value "ASSET" marks a built-in design whose name holds settings fields; any other
     * path makes the name-based getters treat the name as a plain file name.
     */
    public String m_dosyaYolu;
    /**
     * Defaults used until VerileriAyarla overwrites them. The values are kept as the text read
     * from the name, not parsed numbers.
     */
    public String m_cozunurluk = "";
    public String m_genislikTam = "3";
    public String m_genislikOndalik = "00";
    public String m_yukseklikTam = "2";
    public String m_yukseklikOndalik = "00";
    public String m_etiketGenisligiBirim = "0";
    public String m_etiketYuksekligiBirim = "0";
    public String m_yaziciHizi = "0";
    public String m_yaziciSlewHizi = "0";
    public Integer m_karakterBuyukluguIndex = 0;
    public Integer m_barkodTipiIndex = 0;
    public Integer m_barkodGenisligiIndex = 0;

    public Dosya(String dosyaAdi, String dosyaYolu)
    {
        _dosyaAdi = dosyaAdi;
        m_dosyaYolu = dosyaYolu;
    }

    public String ASSETDosyaAdi()
    {
        return _dosyaAdi;
    }

    public void VerileriAyarla()
    {
        try
        {
            // Stays -1 when the type matches none of the four names, which includes non-asset
            // files, because BarkodTuru returns "" for them.
            m_barkodTipiIndex = -1;

            // 0 : Ean13, 1 : Code128, 2 : Code39, 3 : Barkodsuz
            if (BarkodTuru().equals("Ean13"))
            {
                m_barkodTipiIndex = 0;
            }
            else if (BarkodTuru().equals("Code128"))
            {
                m_barkodTipiIndex = 1;
            }
            else if (BarkodTuru().equals("Code39"))
            {
                m_barkodTipiIndex = 2;
            }
            else if (BarkodTuru().equals("Barkodsuz"))
            {
                m_barkodTipiIndex = 3;
            }

            // Fields are read by fixed index, so a name with fewer than 15 fields throws at the
            // first missing index. The catch below then leaves fields assigned before that point
            // updated and later ones unchanged. Example:
            // "x_Etiket_Code128_SK_12_203_3_00_0_2_00_0_4_4_2.prn" gives field 4 "12", so font
            // index 3.
            String[] satirlar = _dosyaAdi.split("_") ;

            // Karakter büyüklüğü: 9, 10, 11, 12, 14, 16 -> index 0..5
            if (satirlar[4].equals("9"))
            {
                m_karakterBuyukluguIndex = 0;
            }
            else if (satirlar[4].equals("10"))
            {
                m_karakterBuyukluguIndex = 1;
            }
            else if (satirlar[4].equals("11"))
            {
                m_karakterBuyukluguIndex = 2;
            }
            else if (satirlar[4].equals("12"))
            {
                m_karakterBuyukluguIndex = 3;
            }
            else if (satirlar[4].equals("14"))
            {
                m_karakterBuyukluguIndex = 4;
            }
            else if (satirlar[4].equals("16"))
            {
                m_karakterBuyukluguIndex = 5;
            }

            // A font size outside 9, 10, 11, 12, 14 and 16 leaves m_karakterBuyukluguIndex at its
            // previous value, and parsing continues here.
            m_cozunurluk = satirlar[5];

            m_genislikTam = satirlar[6];

            m_genislikOndalik = satirlar[7];

            m_etiketGenisligiBirim = satirlar[8];

            m_yukseklikTam = satirlar[9];

            m_yukseklikOndalik = satirlar[10];

            m_etiketYuksekligiBirim = satirlar[11];

            m_yaziciHizi = satirlar[12];

            m_yaziciSlewHizi = satirlar[13];
            
            // barkod genişliği, uzantı atılarak alınır
            String bgen = satirlar[14];
            // Drops the extension: "2.prn" splits into "2" and "prn", giving index 2. A
            // non-numeric part throws NumberFormatException, which the catch swallows.
            String[] bgenarr = bgen.split("\\.");
            bgen = bgenarr[0];
            m_barkodGenisligiIndex = Integer.valueOf(bgen);
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    public String BarkodTuru()
    {
        try
        {
            if (m_dosyaYolu.equals("ASSET"))
            {
                // Field 2 of an asset name, e.g. "Code128". A name too short for it, or a null
                // path, lands in the catch and yields "".
                return _dosyaAdi.split("_")[2] ;
            }
            else
            {
                return "" ;
            }
        }
        catch (Exception ex)
        {
            return "" ;
        }
    }

    public String BarkodAlanlariString()
    {
        try
        {
            // Unlike the other getters, this one does not check for "ASSET", so field 3 is taken
            // from any name with at least four underscore fields; shorter names give "".
            return _dosyaAdi.split("_")[3] ;
        }
        catch (Exception ex)
        {
            return "" ;
        }
    }

    public String DosyaAdi_Uzantisiz()
    {
        try
        {
            if (m_dosyaYolu.equals("ASSET"))
            {
                // For asset names, returns only field 1, without an extension; other files return
                // their full name with any extension kept.
                return _dosyaAdi.split("_")[1] ;
            }
            else
            {
                return _dosyaAdi;
            }
        }
        catch (Exception ex)
        {
            return "" ;
        }
    }

    public String DosyaAdi()
    {
        try
        {
            if (m_dosyaYolu.equals("ASSET"))
            {
                // Same field as DosyaAdi_Uzantisiz plus ".prn", e.g. "Etiket" becomes
                // "Etiket.prn".
                return _dosyaAdi.split("_")[1] + ".prn";
            }
            else
            {
                return _dosyaAdi;
            }
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    @Override
    public String toString() {
        return DosyaAdi();
    }
}
