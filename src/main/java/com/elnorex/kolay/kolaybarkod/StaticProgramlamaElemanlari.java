package com.elnorex.kolay.kolaybarkod;

/**
 * Open screens that other screens call back into.
 */
public class StaticProgramlamaElemanlari {
    public static AnaEkran anaEkran;
    public static RaporIcerigi raporIcerigi;
    public static RaporListesi raporListesi;
    public static FormatDosyasiListesi formatDosyasiListesi;
}
