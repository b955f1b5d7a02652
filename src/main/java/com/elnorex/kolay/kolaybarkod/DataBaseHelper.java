/*
 * Opens an existing SQLite database file in the app's files directory and reads and writes its
 * tables. These are the Ayarlar key/value settings, the Stoklar rows, design-file lists, report
 * topics and messages, and purchase records. The open handle lives in one static field that every
 * instance and every static method share, so ConnectDataBase must succeed before any query method
 * is useful. Each connect also runs TableUpdate, which adds tables the file may lack. Almost every
 * method catches its own exceptions and returns a default such as null, false, "" or "0" instead
 * of throwing.
 */
package com.elnorex.kolay.kolaybarkod;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper, but onUpgrade is empty, so changing it runs no migration; schema
     * changes happen in TableUpdate instead.
     */
    private static final int DATABASE_VERSION = 1;
    public Context context;
    /**
     * Set to "" at the start of each ConnectDataBase and to the caught exception's message
     * (possibly null) when connecting fails.
     */
    public String m_hataMesaji;
    public String DB_PATH = Environment.getExternalStorageDirectory().toString() + "//";
    /**
     * Static, so one open handle is shared by all instances; a query made before any instance has
     * connected throws inside its own try and returns that method's default.
     */
    static SQLiteDatabase sqliteDataBase;

    public DataBaseHelper(Context context) {
        // The helper is registered under the same file name that checkDataBase and ConnectDataBase
        // build their path from.
        super(context, VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(context), null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * These statics are written by AyarOku() from Ayarlar rows; EmailTo is not assigned anywhere
     * in this class.
     */
    public static boolean StokKayislemiYap;
    public static boolean BilGon1;
    public static boolean BilGon2;
    public static String AnaDizin;
    public static boolean StokAramaIslemiyap;
    public static String EmailTo;

    /**
     * Tests the same path ConnectDataBase opens, so it can tell beforehand whether opening will
     * find a file; an empty database name returns false without touching the file system.
     */
    public boolean checkDataBase() {
        ContextWrapper cw = new ContextWrapper(context);

        String VeriTabaniIsmi = VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(context);

        if (VeriTabaniIsmi.equals("")) // İsim Bulunamazsa
            return false;

        File dosya = new File(cw.getFilesDir().getPath() + "/" + VeriTabaniIsmi);

        return dosya.exists();

    }

    /**
     * Reflects the shared static handle, so it is true when any instance has connected and none
     * has closed it.
     */
    public boolean isConnected() {
        if (sqliteDataBase != null) {
            return sqliteDataBase.isOpen();
        } else {
            return false;
        }
    }

    /**
     * Opens only when the handle is null or closed, so an open handle is reused; failures are not
     * thrown despite the throws clause but end up in m_hataMesaji.
     */
    public void ConnectDataBase() throws SQLException {
        try {
            m_hataMesaji = "";

            ContextWrapper cw = new ContextWrapper(context);
            String myPath = cw.getFilesDir().getPath() + "/" + VeriTabaniVersiyonuBul.VeriTabaniIsmiBul(context);

            // OPEN_READWRITE without a create flag means the file must already exist; a missing
            // file fails here and TableUpdate is skipped.
            if (sqliteDataBase == null)
                sqliteDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            else if (sqliteDataBase.isOpen() == false)
                sqliteDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            // Runs on every connect, including when an already open handle is reused.
            TableUpdate();

        } catch (Exception e) {
            m_hataMesaji = e.getMessage();
        }
    }

    /**
     * Left empty because the schema comes from the existing file plus TableUpdate, not from this
     * helper.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Column 0 is DosyaYolu and column 1 DosyaAdi (see TableUpdate), hence Dosya(name, path); the
     * four sample names are always excluded and null is returned on any exception.
     */
    public static ArrayList<Dosya> DizaynDosyalariniAl() {
        try {
            ArrayList<Dosya> liste = new ArrayList<Dosya>();
            Cursor cursor = sqliteDataBase.rawQuery(
                    "Select * From tbDizaynDosyalari Where NOT DosyaAdi IN ('Toshiba Dizaynı_Ornek.prn','Zebra Dizaynı_Ornek','Toshiba Design_Sample','Zebra Design_Sample')", null);
            if (cursor.moveToFirst()) {
                do {
                    File file = new File(cursor.getString(0));
                    if (file.exists()) {
                        Dosya temp = new Dosya(cursor.getString(1), cursor.getString(0));
                        liste.add(temp);
                    } else {
                        // A row whose file no longer exists is deleted here, so the next call no
                        // longer sees it.
                        sqliteDataBase.execSQL("Delete From tbDizaynDosyalari Where DosyaYolu = ?", new Object[]{cursor.getString(0)});
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return liste;
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Values go in table column order, path then name; an already stored path breaks the primary
     * key, the insert throws and false is returned.
     */
    public static boolean AyarKaydet_DizaynDosyasi(String DosyaAdi, String DosyaYolu) {
        try {

            sqliteDataBase.execSQL("INSERT INTO tbDizaynDosyalari VALUES(?,?)", new Object[]{DosyaYolu, DosyaAdi});
            return true;
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * The Ayarlar rows of the old database, kept by VeriTabaniBilgileriniSakla until
     * VeriTabaniBilgileriniKaydet writes them into the new one.
     */
    private ArrayList<String[]> _saklananAyarlar = new ArrayList<String[]>();

    /**
     * Starts from a new list, so an earlier unsaved copy is dropped; if reading fails partway,
     * only the rows read so far are kept.
     */
    public void VeriTabaniBilgileriniSakla() {
        try {
            _saklananAyarlar = new ArrayList<String[]>();
            Cursor cursor = sqliteDataBase.rawQuery("Select * From Ayarlar", null);
            if (cursor.moveToFirst()) {
                do {
                    _saklananAyarlar.add(new String[]{cursor.getString(0), cursor.getString(1)});
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Goes through AyarKaydet, so keys that already exist in the current database are updated and
     * missing ones inserted; the list is then emptied, so a second call writes nothing.
     */
    public void VeriTabaniBilgileriniKaydet() {
        for (String[] ayar : _saklananAyarlar)
            AyarKaydet(ayar[0], ayar[1]);
        _saklananAyarlar = new ArrayList<String[]>();
    }

    /**
     * Always false, so SatinAlma_ONaylanmayanSon always runs the query on Onaylandi alone.
     */
    public boolean TarihDegeriKontrolEt() {
        return false;
    }

    /**
     * The loop overwrites Son for every row, so the result is the last unapproved row in cursor
     * order, built from SatinAlmaId, Sku and TokenId; null when there is none.
     */
    public SatinAlmaBilgisi SatinAlma_ONaylanmayanSon() { // Onaylanmamış son kayıt
        try {
            Cursor cursor;
            if (TarihDegeriKontrolEt())
                cursor = sqliteDataBase.rawQuery("Select * From tbSatinAlmaIslemleri Where TarihOK = 0 AND Onaylandi = 0", null);
            else
                cursor = sqliteDataBase.rawQuery("Select * From tbSatinAlmaIslemleri Where Onaylandi = 0", null);

            SatinAlmaBilgisi Son = null;
            if (cursor.moveToFirst()) {
                do {
                    Son = new SatinAlmaBilgisi(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return Son;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the ParasalSimge stored for DosyaAdi; when no row matches, it falls back to the
     * first row in the table, and when the table is empty getString throws and "" is returned.
     */
    public String DizaynDosyasiBilgileriGetir(String DosyaAdi) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From tbDizaynDosyaBilgileri Where DosyaAdi = ?", new String[]{DosyaAdi});
            if (cursor.moveToFirst()) {
                String Sonuc = cursor.getString(1);
                cursor.close();
                return Sonuc;
            } else {
                cursor.close();
                cursor = sqliteDataBase.rawQuery("Select * From tbDizaynDosyaBilgileri", null);
                cursor.moveToFirst();
                String Sonuc = cursor.getString(1);
                cursor.close();
                return Sonuc;
            }
        } catch (Exception e) {
        }

        return "";
    }

    public void DizaynDosyasiSil_ASSET(String AssetDosyaIsmi) {
        try {
            sqliteDataBase.execSQL("Delete From tbDizaynDosyaBilgileri Where DosyaAdi = ?", new Object[]{AssetDosyaIsmi});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Checks for the name first, then updates or inserts, so each DosyaAdi keeps one row; true
     * unless a statement throws.
     */
    public boolean DizaynDosyasiBilgisiGir(String DosyaAdi, String ParasalSimge) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From tbDizaynDosyaBilgileri Where DosyaAdi = ?", new String[]{DosyaAdi});
            if (cursor.moveToFirst()) {
                sqliteDataBase.execSQL("Update tbDizaynDosyaBilgileri SET ParasalSimge = ? Where DosyaAdi = ?", new Object[]{ParasalSimge, DosyaAdi});
            } else {
                sqliteDataBase.execSQL("INSERT INTO tbDizaynDosyaBilgileri VALUES(?,?)", new Object[]{DosyaAdi, ParasalSimge});
            }
            cursor.close();
            return true;
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Only topics with RaporTuru = 1 are listed; columns are KonuID, KonuAdi, Konu, DevamEdiyor in
     * table order, passed as (0, 2, 3, 1).
     */
    public ArrayList<RaporBaslik> RaporListesi() {
        try {
            ArrayList<RaporBaslik> liste = new ArrayList<RaporBaslik>();

            Cursor cursor = sqliteDataBase.rawQuery("Select * From tbRaporBaslik Where RaporTuru = 1", null);
            if (cursor.moveToFirst()) {
                do {
                    RaporBaslik t = new RaporBaslik(cursor.getString(0), cursor.getString(2), cursor.getInt(3), cursor.getString(1));

                    // Descending order puts the highest MesajId first. A topic with no detail rows
                    // keeps 0.
                    Cursor cur = sqliteDataBase.rawQuery("Select MesajId From tbRaporDetay Where KonuId = ? Order By MesajId desc", new String[]{String.valueOf(t.m_konuId)});
                    if (cur.moveToFirst())
                        t.m_kullaniciSonMesajNo = cur.getInt(0);
                    cur.close();

                    liste.add(t);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return liste;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Stores the prefixed id in KonuAdi and the KonuAdi argument in Konu, e.g. id "42" gives
     * "KONU42", or "SUBJECT42" when dilSecimi is 1; DevamEdiyor starts at 1 and GelenCevapId at
     * -1, and a null RaporTuru is written as SQL NULL.
     */
    public void RaporBaslikKaydi(String KonuId, String KonuAdi, Integer RaporTuru) {
        try {
            String KonuOnEki = "KONU";
            if (AyarIslemleri.dilSecimi == 1)
                KonuOnEki = "SUBJECT";

            sqliteDataBase.execSQL("INSERT INTO tbRaporBaslik VALUES(?,?,?,1," + RaporTuru + ",-1)", new Object[]{KonuId, KonuOnEki + KonuId, KonuAdi});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Creates the topic header on first use, then adds the message; a repeated MesajId breaks the
     * primary key, so the insert throws and the DevamEdiyor update after it is skipped.
     */
    public void RaporDetayKaydi(String KonuId, String Mesaj, String KonuAdi, Integer RaporTuru, Integer MesajId) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From tbRaporBaslik Where KonuId = ?", new String[]{KonuId});
            if (!cursor.moveToFirst()) { // Yoksa Baslik Kaydi Yaratiliyor.
                RaporBaslikKaydi(KonuId, KonuAdi, RaporTuru);
            }
            cursor.close();

            sqliteDataBase.execSQL("INSERT INTO tbRaporDetay (MesajId,KonuId,Mesaj) VALUES(" + MesajId + ",?,?)", new Object[]{KonuId, Mesaj});
            sqliteDataBase.execSQL("Update tbRaporBaslik SET DevamEdiyor = 1 Where KonuId = ?", new Object[]{KonuId});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each statement has its own try because CREATE TABLE without IF NOT EXISTS throws when the
     * table exists; catching that makes the sequence repeatable on every connect, and one failure
     * cannot stop the others.
     */
    void TableUpdate() {
        try {
            sqliteDataBase.execSQL("CREATE TABLE tbDizaynDosyalari (DosyaYolu TEXT PRIMARY KEY,DosyaAdi TEXT)");
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            // Throws on every connect after the table is gone, which the catch absorbs.
            sqliteDataBase.execSQL("Drop Table tbRapor");
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            sqliteDataBase.execSQL("CREATE TABLE tbRaporBaslik (KonuID TEXT PRIMARY KEY,KonuAdi TEXT,Konu TEXT,DevamEdiyor int,RaporTuru int,GelenCevapId int)");
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            sqliteDataBase.execSQL("CREATE TABLE tbRaporDetay (MesajId INTEGER PRIMARY KEY,KonuID TEXT,Mesaj TEXT)");
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            sqliteDataBase.execSQL("CREATE TABLE tbDizaynDosyaBilgileri (DosyaAdi TEXT PRIMARY KEY,ParasalSimge TEXT)");
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            // Declared as TarihOk while the queries use TarihOK; SQLite column names are
            // case-insensitive, so both refer to the same column.
            sqliteDataBase.execSQL("CREATE TABLE tbSatinAlmaIslemleri (SatinAlmaId TEXT PRIMARY KEY,Sku TEXT,TokenId TEXT,Onaylandi INTEGER,TarihOk INTEGER,Gonderildimi INTEGER)");
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            sqliteDataBase.execSQL("CREATE TABLE tbSistem (Tarih TEXT)");
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Closes the shared static handle, so isConnected turns false for every instance, then lets
     * the helper close its own connection.
     */
    @Override
    public synchronized void close() {
        if (sqliteDataBase != null)
            sqliteDataBase.close();

        super.close();
    }

    /**
     * Maps columns 0 to 6 in table order onto the Stok fields; null both when no row matches and
     * when the query throws.
     */
    public Stok StokAra(String Barkod) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From Stoklar Where Barkod = ?", new String[]{Barkod});
            if (cursor.moveToFirst()) {
                Stok temp = new Stok();
                temp.m_barkod = cursor.getString(0);
                temp.m_kod = cursor.getString(1);
                temp.m_ad = cursor.getString(2);
                temp.m_alan1 = cursor.getString(3);
                temp.m_alan2 = cursor.getString(4);
                temp.m_fiyat1 = cursor.getString(5);
                temp.m_fiyat2 = cursor.getString(6);
                cursor.close();
                return temp;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public void SatinAlmaBilgisiGir(String PackageName, String SatinAlmaId, String OrderId) {
        try {
            sqliteDataBase.execSQL("INSERT INTO tbSatinAlmaIslemleri VALUES(?,?,?,0,0,0)", new Object[]{SatinAlmaId, PackageName, OrderId});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void SatinAlmaGonderildiBilgisiGir(String SatinAlmaId) {
        try {
            sqliteDataBase.execSQL("Update tbSatinAlmaIslemleri SET Gonderildimi = 1 Where  SatinAlmaId = ?", new Object[]{SatinAlmaId});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public boolean SatinAlmaGonderildimi(String SatinAlmaId) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From tbSatinAlmaIslemleri Where Gonderildimi = 1 AND SatinAlmaId = ?", new String[]{SatinAlmaId});
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    public boolean SatinAlmaBilgisiVarmi(String SatinAlmaId) {

        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From tbSatinAlmaIslemleri Where Onaylandi = 1 AND SatinAlmaId = ?", new String[]{SatinAlmaId});
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return false;
    }

    public void SatinAlmaBilgisiOnaylandi(String SatinAlmaId, boolean TarihOnay) {
        try {
            if (TarihOnay)
                sqliteDataBase.execSQL("Update tbSatinAlmaIslemleri Set TarihOK = 1 Where SatinAlmaId = ?", new Object[]{SatinAlmaId});
            else
                sqliteDataBase.execSQL("Update tbSatinAlmaIslemleri Set Onaylandi = 1 , TarihOK = 0 Where SatinAlmaId = ?", new Object[]{SatinAlmaId});
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Trims the caller's Stok barcode in place, then updates when the barcode exists ("1") or
     * inserts ("0"); any exception returns its message instead, e.g. a null m_barkod yields the
     * NullPointerException message.
     */
    public String StokKaydet(Stok temp) {
        try {
            temp.m_barkod = temp.m_barkod.trim();

            Cursor cursor = sqliteDataBase.rawQuery("Select * From Stoklar Where Barkod = ?", new String[]{temp.m_barkod});
            String Sonuc;
            if (cursor.moveToFirst()) {
                sqliteDataBase.execSQL("Update Stoklar SET " +
                        "Kod = ? , Ad = ?, Alan1 = ?"
                        + ", Alan2 = ?, Fiyat1 = ? , Fiyat2 = ?"
                        + "   Where Barkod = ?",
                        new Object[]{temp.m_kod, temp.m_ad, temp.m_alan1, temp.m_alan2, temp.m_fiyat1, temp.m_fiyat2, temp.m_barkod});
                Sonuc = "1";
            } else {
                // Set before the insert runs; if the insert throws, the catch returns the message
                // and this value is never returned.
                Sonuc = "0";
                sqliteDataBase.execSQL("INSERT INTO Stoklar VALUES(?,?,?,?,?,?,?)",
                        new Object[]{temp.m_barkod, temp.m_kod, temp.m_ad, temp.m_alan1, temp.m_alan2, temp.m_fiyat1, temp.m_fiyat2});
            }

            cursor.close();

            return Sonuc;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Same update-or-insert on a trimmed barcode as the Stok overload, but it reports no result.
     */
    public void StokKaydet(String Barkod, String Kod, String Ad, String Alan1, String Alan2, String Fiyat1, String Fiyat2) {
        try {
            Barkod = Barkod.trim();

            Cursor cursor = sqliteDataBase.rawQuery("Select * From Stoklar Where Barkod = ?", new String[]{Barkod});
            if (cursor.moveToFirst())
                sqliteDataBase.execSQL("Update Stoklar SET " +
                        "Kod = ? , Ad = ?, Alan1 = ?"
                        + ", Alan2 = ?, Fiyat1 = ? , Fiyat2 = ?"
                        + "   Where Barkod = ?",
                        new Object[]{Kod, Ad, Alan1, Alan2, Fiyat1, Fiyat2, Barkod});

            else
                sqliteDataBase.execSQL("INSERT INTO Stoklar VALUES(?,?,?,?,?,?,?)",
                        new Object[]{Barkod, Kod, Ad, Alan1, Alan2, Fiyat1, Fiyat2});

            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Inserts only when no 'KalBarDosya' row exists, so a value already stored is never
     * overwritten here.
     */
    public void KalBarDosyaYaz(String YazilacakDosya) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = 'KalBarDosya'", null);
            if (!cursor.moveToFirst())
                sqliteDataBase.execSQL("INSERT INTO Ayarlar VALUES('KalBarDosya', ?)", new Object[]{YazilacakDosya});

            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * With no matching row the cursor is empty, getString throws and "" is returned; the finally
     * block closes the cursor on both paths, including after the return.
     */
    public String AyarOku(String AyarKodu) {
        Cursor cursor = null;

        try {
            cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = ?", new String[]{AyarKodu});
            cursor.moveToFirst();
            return cursor.getString(1);
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return "";
    }

    /**
     * Same lookup pattern as AyarOku(String) for the fixed 'KalBarDosya' key, but the fallback is
     * "0".
     */
    public String KalBarDosyaVer() {
        Cursor cursor = null;
        try {
            cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = 'KalBarDosya'", null);
            cursor.moveToFirst();
            return cursor.getString(1);
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return "0";
    }

    /**
     * Resets the flags to their defaults, then overrides each from its row; any stored value other
     * than "0" counts as true, and a null value throws and ends the scan. AnaDizin is not reset,
     * so it keeps its earlier value when its row is missing.
     */
    public void AyarOku() {
        try {
            StokKayislemiYap = true; // Stok kaydi Default Olarak True Yapilmis
            StokAramaIslemiyap = true;
            BilGon1 = false;
            BilGon2 = false;

            // Record whether the 'KalBar' and 'AbVar' rows exist, so missing ones can be seeded
            // after the scan.
            boolean KalBarVar = false;
            boolean AbVar = false;

            Cursor cursor = sqliteDataBase.rawQuery("Select * From Ayarlar", null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0).equals("StokKayislemiYap")) {
                        if (cursor.getString(1).equals("0"))
                            StokKayislemiYap = false;
                        else
                            StokKayislemiYap = true;
                    } else if (cursor.getString(0).equals("BilGon1")) {
                        if (cursor.getString(1).equals("0"))
                            BilGon1 = false;
                        else
                            BilGon1 = true;
                    } else if (cursor.getString(0).equals("BilGon2")) {
                        if (cursor.getString(1).equals("0"))
                            BilGon2 = false;
                        else
                            BilGon2 = true;
                    } else if (cursor.getString(0).equals("StokAramaIslemiyap")) {
                        if (cursor.getString(1).equals("0"))
                            StokAramaIslemiyap = false;
                        else
                            StokAramaIslemiyap = true;
                    } else if (cursor.getString(0).equals("AnaDizin")) {
                        AnaDizin = cursor.getString(1);
                    } else if (cursor.getString(0).equals("KalBar"))
                        KalBarVar = true;
                    else if (cursor.getString(0).equals("AbVar"))
                        AbVar = true;

                } while (cursor.moveToNext());
            }

            cursor.close();

            // Seeds the row with AyarIslemleri.BarMikAk(this) only when it is absent, so an
            // existing count is never reset.
            if (!KalBarVar) {
                AyarKaydet("KalBar", String.valueOf(AyarIslemleri.BarMikAk(this)));
            }

            if (!AbVar)
                AyarKaydet("AbVar", "0");

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Empties Stoklar completely; the table itself stays.
     */
    public void StoklariSil() {
        try {
            sqliteDataBase.execSQL("Delete From Stoklar");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Falls back to "0" when the 'AbVar' row is missing or the query throws.
     */
    public String AbVarVer() {
        Cursor cursor = null;
        try {
            cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = 'AbVar'", null);
            if (cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "0";
    }

    public String KalBarVer() {
        Cursor cursor = null;
        try {
            cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = 'KalBar'", null);
            if (cursor.moveToFirst()) {
                return cursor.getString(1);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return "0";
    }

    /**
     * Only updates, so nothing changes when the row is missing; AyarOku() inserts it with "0".
     */
    public void AbVarYaz() {
        try {
            sqliteDataBase.execSQL("Update Ayarlar SET AyarAciklamasi = '1' Where AyarKodu= 'AbVar'");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void AbYokYaz() {
        try {
            sqliteDataBase.execSQL("Update Ayarlar SET AyarAciklamasi = '0' Where AyarKodu= 'AbVar'");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Reads the stored text, subtracts one and writes it back, e.g. "5" becomes "4" and "0"
     * becomes "-1"; a missing row or a non-numeric value throws and leaves the setting as it was.
     */
    public void KalBarAz() {
        Cursor cursor = null;
        try {
            cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = 'KalBar'", null);
            cursor.moveToFirst();
            int KalanBarkod = Integer.valueOf(cursor.getString(1));
            KalanBarkod--;
            sqliteDataBase.execSQL("Update Ayarlar SET AyarAciklamasi = '" + String.valueOf(KalanBarkod) + "' Where AyarKodu = 'KalBar'");
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Adds 1000 to the stored count, e.g. "250" becomes "1250"; a missing row is created with
     * "1000".
     */
    public void KalBarArt() {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = 'KalBar'", null);
            int KalanBarkod;
            if (cursor.moveToFirst()) {
                KalanBarkod = Integer.valueOf(cursor.getString(1));
                KalanBarkod += 1000;
                sqliteDataBase.execSQL("UPDATE Ayarlar SET AyarAciklamasi = '" + String.valueOf(KalanBarkod) + "' Where AyarKodu = 'KalBar'");
            } else { //Yoksa
                KalanBarkod = 1000;
                sqliteDataBase.execSQL("INSERT INTO Ayarlar VALUES('KalBar', '" + String.valueOf(KalanBarkod) + "')");
            }

            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Updates the value when the key exists, otherwise inserts it, so each AyarKodu keeps one row;
     * VeriTabaniBilgileriniKaydet and AyarOku() rely on this.
     */
    public void AyarKaydet(String Kod, String Aciklama) {
        try {
            Cursor cursor = sqliteDataBase.rawQuery("Select * From Ayarlar Where AyarKodu = ?", new String[]{Kod});
            if (cursor.moveToFirst()) {
                sqliteDataBase.execSQL("UPDATE Ayarlar SET AyarAciklamasi = ? Where AyarKodu = ?", new Object[]{Aciklama, Kod});
            } else //Yoksa
                sqliteDataBase.execSQL("INSERT INTO Ayarlar VALUES(?, ?)", new Object[]{Kod, Aciklama});

            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
