package com.elnorex.kolay.kolaybarkod;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds the database file in the app's files. Several versions sort by name, so the last one is
 * the newest.
 */
public class VeriTabaniVersiyonuBul {

    /**
     * The name of the newest VTBarkodBasim file, SQLite's -journal, -wal and -shm files aside, or
     * "" when there is none.
     */
    public static String VeriTabaniIsmiBul(Context context) {
        ArrayList<String> isimler = new ArrayList<String>();
        String[] dosyalar = context.getFilesDir().list();
        if (dosyalar != null) {
            for (String isim : dosyalar) {
                if (isim.contains("VTBarkodBasim") && !isim.endsWith("-journal") && !isim.endsWith("-wal") && !isim.endsWith("-shm"))
                    isimler.add(isim);
            }
        }
        if (isimler.isEmpty())
            return "";
        Collections.sort(isimler);
        return isimler.get(isimler.size() - 1);
    }
}
