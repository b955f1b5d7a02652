/*
 * Keeps the design file name and the language choice in static fields shared across screens. It
 * stores them in the private file SETTINGS11.txt as newline-separated lines: design file, language
 * number, then a third value. AyarlarOku loads the first line into yazdirmaFormatDosyasi and
 * passes the third line to the database helper. The two count methods parse a value read from the
 * helper.
 */
package com.elnorex.kolay.kolaybarkod;

import android.content.Context;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AyarIslemleri {

    /**
     * AyarlarOku sets this to "" first, so it stays empty when the settings file cannot be read.
     */
    public static String yazdirmaFormatDosyasi;


    static Integer dilSecimi = 1; //0 Turkce //1 Ingilizce

    /**
     * A null format keeps the current design file, and newlines are removed so it stays on one
     * line. -1 keeps the current language, but dilSecimi itself is not changed here. The third
     * line is always written as "0". A failed write is shown and gives false.
     */
    public static boolean AyarKaydet(Context c,String format,int dilSecimiT)
    {

        try
        {
            String outputFormat;
            if(format != null)
                outputFormat = format.replace("\n","")+"\n";
            else
                outputFormat = yazdirmaFormatDosyasi+"\n";

            int lang;

            if(dilSecimiT == -1)
                lang = dilSecimi;
            else
                lang = dilSecimiT;

            // MODE_PRIVATE replaces the whole file, so all three lines are rewritten on every
            // save.
            FileOutputStream outputStream = c.openFileOutput("SETTINGS11.txt", Context.MODE_PRIVATE);
            outputStream.write(outputFormat.getBytes());
            outputStream.write((String.valueOf(lang)+"\n").getBytes());
            outputStream.write("0".getBytes());
            outputStream.close();
            // The field is updated only after all writes succeed, so a failed save leaves the old
            // value in memory.
            yazdirmaFormatDosyasi = outputFormat.replace("\n","");
            return true;
        }
        catch (Exception ex)
        {
            Toast.makeText(c, ex.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

    }

    /**
     * Parses the helper's value with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public static int GercekBarkodMiktari(DataBaseHelper dh)
    {
        return Integer.valueOf(dh.KalBarDosyaVer());

    }

    /**
     * Counts above 1000 give 0. Any other count is read from the helper a second time and
     * returned.
     */
    public static int BarMikAk(DataBaseHelper dh)
    {

            if(Integer.valueOf(dh.KalBarDosyaVer())>1000)
                return 0;
            else
                return Integer.valueOf(dh.KalBarDosyaVer());

    }

    public static void AyarlarOku(Context context, DataBaseHelper databaseHelper)
    {
        try
        {
            yazdirmaFormatDosyasi = "";
            FileInputStream fis = context.openFileInput("SETTINGS11.txt");

            StringBuffer message = new StringBuffer("");
            byte[] buffer = new byte[1024];
            // Each chunk of up to 1024 bytes is decoded on its own with the platform default
            // charset.
            for (Integer n; (n = fis.read(buffer)) != -1;) {
                message.append(new String(buffer, 0, n)); }
            fis.close();
            String[] data = message.toString().split("\n");
            // The language line is not read back here, so dilSecimi keeps whatever value was set
            // elsewhere.
            yazdirmaFormatDosyasi = data[0];
            // split drops trailing empty strings. For example, "a\n1\n0" gives three parts, but
            // "a\n1\n" gives two, and then nothing is passed to the helper.
            if(data.length>2){
                databaseHelper.KalBarDosyaYaz(data[2]);
            }

        }
        catch (Exception E)
        {
            E.printStackTrace();
        }

    }
}
