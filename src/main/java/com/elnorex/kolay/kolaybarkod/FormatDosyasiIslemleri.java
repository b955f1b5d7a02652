/*
 * Builds a label-printer format file from a template and saves it in the app's private storage.
 * The user first enters printer settings: dpi, label width and height with their units, and
 * speeds. Next comes a field selection and a barcode type, and after a confirmation DosyaOlustur
 * loads a template .prn asset laid out for 600 dpi and 1800 by 1200 dots. It rewrites the
 * template's ^FT, ^GB, ^FO, ^A0N, ^BY and ^PR parameters for the chosen size and dpi, then writes
 * the result under a name that encodes every setting. Three panels, for printer settings, field
 * selection and waiting, are shown and hidden in turn by the button and back handlers. After a
 * save, SoapCall sends the chosen settings to a web service, refreshes a shared file list and
 * closes the activity.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FormatDosyasiIslemleri extends Activity {
    /**
     * Selected character size text. DosyaOlustur sets it, uses it in the template asset path, and
     * it is later passed to SoapCall after DosyaOlustur returns.
     */
    String temp_karakterSize;
    /**
     * Printer dpi parsed in DosyaOlustur. Both SoapCall start points read it after the file is
     * built, so it must be set before they run.
     */
    Integer temp_cozunurluk;
    /**
     * Stored name of a format file to delete, with its database record, once a new file is written
     * under a different name. It is set from the "DosyaAdi" extra in edit mode, or to the name of
     * an existing file that the new name clashes with.
     */
    String _silinecekDosyaAdi = "";
    /**
     * Display text of the selected barcode type, captured by DosyaOlustur and sent to the service
     * as the third parameter.
     */
    String _barkodTipi;
    /**
     * True only when the activity was opened with a "DosyaAdi" extra. The clash dialog's "no"
     * button uses it to restore _silinecekDosyaAdi.
     */
    boolean _update = false;
    /**
     * Last barcode-type position other than 3, or -1 before any has been chosen or loaded.
     * Checking chkBarkod restores this position, and the barcode-type listener compares against it
     * to skip repeated selections.
     */
    int _sonBarkodSecimi = -1;
    /**
     * The seven 0/1 flags of the last DosyaOlustur call, sent to the service.
     */
    String _alanSecimleri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners for the preview are wired first. Then the seven spinners get their fixed item
        // lists, an existing format is loaded when one was passed in, and only after that do the
        // barcode-type and dpi listeners get attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_dosyasi_islemleri);

        FontDegeriAta();

        ((EditText) findViewById(R.id.txtFormatDosyasiAdi)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus loss, the name is reduced to letters and digits and cut to 15
                // characters, so it can go into the underscore-separated file name.
                if (b == false) {
                    ((EditText) findViewById(R.id.txtFormatDosyasiAdi)).setText(GecersizKarakterleriSil_DosyaAdi(((EditText) findViewById(R.id.txtFormatDosyasiAdi)).getText().toString()));
                }
            }
        });

        ((EditText) findViewById(R.id.txtParasalSimge)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each change of the currency symbol rewrites the four preview price labels with fixed
            // sample amounts. For example, "TL" makes them read "109.99 TL" and "99.99 TL".
            @Override
            public void afterTextChanged(Editable editable) {
                ((TextView) findViewById(R.id.txtformatNormalFiyat)).setText("109.99 " + ((EditText) findViewById(R.id.txtParasalSimge)).getText().toString());
                ((TextView) findViewById(R.id.txtformatIndirimliFiyat)).setText("99.99 " + ((EditText) findViewById(R.id.txtParasalSimge)).getText().toString());
                ((TextView) findViewById(R.id.txtformatNormalFiyat2)).setText("109.99 " + ((EditText) findViewById(R.id.txtParasalSimge)).getText().toString());
                ((TextView) findViewById(R.id.txtformatIndirimliFiyat2)).setText("99.99 " + ((EditText) findViewById(R.id.txtParasalSimge)).getText().toString());
            }
        });

        ((CheckBox) findViewById(R.id.chkBarkod)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking shows the barcode-less preview and selects position 3, the translated
                // no-barcode entry. Checking shows the barcode preview and reselects
                // _sonBarkodSecimi. The barcode-type listener sets this box in the other
                // direction, and the two settle because a CompoundButton only calls its listener
                // when its checked state actually changes.
                if (b == false) {
                    findViewById(R.id.lnrBarkodlu).setVisibility(View.GONE);
                    findViewById(R.id.lnrBarkodsuz).setVisibility(View.VISIBLE);
                    ((Spinner) findViewById(R.id.spinnerBarkodTipi)).setSelection(3);
                } else {
                    findViewById(R.id.lnrBarkodlu).setVisibility(View.VISIBLE);
                    findViewById(R.id.lnrBarkodsuz).setVisibility(View.GONE);
                    ((Spinner) findViewById(R.id.spinnerBarkodTipi)).setSelection(_sonBarkodSecimi);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkIndirimliFiyat)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The discounted price preview uses GONE, so the views around it close up the
                // space.
                if (b == false) {
                    findViewById(R.id.txtformatIndirimliFiyat).setVisibility(View.GONE);
                    findViewById(R.id.txtformatIndirimliFiyat2).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txtformatIndirimliFiyat).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtformatIndirimliFiyat2).setVisibility(View.VISIBLE);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkStokAdi)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The stock name preview uses INVISIBLE rather than GONE, so its space stays
                // reserved and the other preview items do not move.
                if (b == false) {
                    findViewById(R.id.txtformatStokAdi).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txtformatStokAdi2).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.txtformatStokAdi).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtformatStokAdi2).setVisibility(View.VISIBLE);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkIlkFiyat)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The first price preview toggles a whole container in both preview layouts, not
                // just the price text.
                if (b == false) {
                    findViewById(R.id.txtformatNormalFiyatrelative).setVisibility(View.GONE);
                    findViewById(R.id.txtformatNormalFiyatrelative2).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txtformatNormalFiyatrelative).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtformatNormalFiyatrelative2).setVisibility(View.VISIBLE);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkStokKodu)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Like the stock name, the stock code preview keeps its space when hidden, because
                // it uses INVISIBLE.
                if (b == false) {
                    findViewById(R.id.txtformatStokKodu).setVisibility(View.INVISIBLE);
                    findViewById(R.id.txtformatStokKodu2).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.txtformatStokKodu).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtformatStokKodu2).setVisibility(View.VISIBLE);
                }
            }
        });

        ((CheckBox) findViewById(R.id.chkEkBilgi1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The first extra-info field has a preview view in each of the two preview
                // layouts.
                if (b == false) {
                    findViewById(R.id.txtformatEkbilgi1).setVisibility(View.GONE);
                    findViewById(R.id.txtformatEkbilgi12).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txtformatEkbilgi1).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtformatEkbilgi12).setVisibility(View.VISIBLE);
                }
            }
        });
        ((CheckBox) findViewById(R.id.chkEkBilgi2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The second extra-info field has only one preview view to toggle.
                if (b == false) {
                    findViewById(R.id.txtformatEkbilgi2).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txtformatEkbilgi2).setVisibility(View.VISIBLE);
                }
            }
        });

        // The display metrics are read once and handed to every MyListView adapter below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Spinner spinner = (Spinner) findViewById(R.id.spinnerYaziciHizi);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Printer speed choices. The saved file name stores the selected position, not the value,
        // and DosyayaTekrarGiris restores the selection by that position, so reordering this array
        // changes what older saved files load as.
        String[] spinnerArray = {"2", "3", "4", "5", "6", "8", "9", "10", "11", "12"};
        MyListView adapter = new MyListView(this, spinnerArray, 20, dm);

        spinner.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);

        Spinner spinner2 = (Spinner) findViewById(R.id.spinnerYaziciYiginHizi);
        spinner2.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        String[] spinnerArray2 = {"2", "3", "4", "5", "6", "8", "9", "10", "11", "12"};
        MyListView adapter2 = new MyListView(this, spinnerArray2, 20, dm);

        spinner2.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner2.setAdapter(adapter2);
        spinner2.setSelection(0);

        Spinner spinner3 = (Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiGenislik);
        spinner3.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Unit order must stay as inch, cm, mm, dot, because DosyaOlustur converts by position and
        // the file name stores the position.
        String[] spinnerArray3 = {"inch", "cm", "mm", "dot"};
        MyListView adapter3 = new MyListView(this, spinnerArray3, 20, dm);

        spinner3.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner3.setAdapter(adapter3);
        spinner3.setSelection(0);

        Spinner spinner4 = (Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiYukseklik);
        spinner4.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        String[] spinnerArray4 = {"inch", "cm", "mm", "dot"};
        MyListView adapter4 = new MyListView(this, spinnerArray4, 20, dm);

        spinner4.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner4.setAdapter(adapter4);
        spinner4.setSelection(0);

        Spinner spinner5 = (Spinner) findViewById(R.id.spinnerKarakterBuyuklugu);
        spinner5.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Character sizes are part of the template asset paths. Choosing "9" with Ean13 and no
        // discount opens "Ean13/Ean13_Indirimsiz_600_9_3_2.prn", so each value here needs matching
        // template assets.
        String[] spinnerArray5 = {"9", "10", "11", "12", "14", "16"};
        MyListView adapter5 = new MyListView(this, spinnerArray5, 20, dm);

        spinner5.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner5.setAdapter(adapter5);
        spinner5.setSelection(0);

        Spinner spinner6 = (Spinner) findViewById(R.id.spinnerBarkodGEnisligi);
        spinner6.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Barcode module widths 1 to 10. Position is value minus one, and both dpi-based width
        // formulas rely on this by selecting bg - 1.
        String[] spinnerArray6 = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        MyListView adapter6 = new MyListView(this, spinnerArray6, 20, dm);

        spinner6.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner6.setAdapter(adapter6);
        spinner6.setSelection(0);

        Spinner spinner7 = (Spinner) findViewById(R.id.spinnerBarkodTipi);
        spinner7.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Barcode types, with position 3 as the translated no-barcode entry. Across this class,
        // types are tested by position 0 to 3, never by text.
        String[] spinnerArray7 = {"Ean13", "Code128", "Code39", DilIslemleri.CeviriYap("BARSUZ", this)};
        MyListView adapter7 = new MyListView(this, spinnerArray7, 20, dm);

        spinner7.getBackground().setColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        spinner7.setAdapter(adapter7);
        spinner7.setSelection(0);

        // Edit mode: the passed file becomes the one to delete after a save under a new name, and
        // its settings fill the form.
        if (getIntent().getStringExtra("DosyaAdi") != null) {
            _silinecekDosyaAdi = getIntent().getStringExtra("DosyaAdi");
            _update = true;
            DosyayaTekrarGiris(getIntent().getStringExtra("DosyaAdi"));
        }

        // Selecting position 3 unchecks chkBarkod and disables the width spinner. Any other
        // position checks the box and proposes a width from the dpi, unless it repeats
        // _sonBarkodSecimi.
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 3) {
                    ((CheckBox) findViewById(R.id.chkBarkod)).setChecked(false);
                } else {
                    // Repeating the current type returns before the width is recalculated.
                    // DosyayaTekrarGiris relies on this: it sets _sonBarkodSecimi before selecting
                    // the loaded type, so the loaded barcode width is not replaced by a computed
                    // one.
                    if (_sonBarkodSecimi == i) {
                        return;
                    }
                    _sonBarkodSecimi = i;
                    ((CheckBox) findViewById(R.id.chkBarkod)).setChecked(true);
                }
                try {
                    ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setEnabled(true);
                    // Ean13 and Code128 use 9 dots at 600 dpi, scaled linearly and capped at 10.
                    // At 203 dpi: round(9 * 203 / 600) = round(3.045) = 3, so position 2 is
                    // selected. At 1200 dpi the result is 18, capped to 10, giving position 9.
                    if (i == 0 || i == 1) {
                        Integer bg = Math.round(9 * Integer.valueOf(((EditText) findViewById(R.id.txtYaziciDpi)).getText().toString()) * 1.0f / 600);
                        if (bg > 10)
                            bg = 10;
                        ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setSelection(bg - 1);
                    } else if (i == 2) {
                        // Code39 uses 5 dots at 600 dpi. At 203 dpi: round(5 * 203 / 600) =
                        // round(1.69) = 2, giving position 1. An empty or non-numeric dpi throws,
                        // and the catch below leaves the width unchanged.
                        Integer bg = Math.round(5 * Integer.valueOf(((EditText) findViewById(R.id.txtYaziciDpi)).getText().toString()) * 1.0f / 600);
                        if (bg > 10)
                            bg = 10;
                        ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setSelection(bg - 1);
                    } else if (i == 3) {
                        ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setEnabled(false);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ((EditText) findViewById(R.id.txtYaziciDpi)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Dpi texts shorter than three characters are skipped, so typing "2" and then
                    // "20" does not propose widths. The recalculation happens at "203".
                    if (((EditText) findViewById(R.id.txtYaziciDpi)).getText().toString().length() < 3)
                        return;
                    // Uses the same width formulas as the barcode-type listener. Position 3 leaves
                    // the width as it is.
                    int i = ((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition();
                    if (i == 0 || i == 1) {
                        Integer bg = Math.round(9 * Integer.valueOf(((EditText) findViewById(R.id.txtYaziciDpi)).getText().toString()) * 1.0f / 600);
                        if (bg > 10)
                            bg = 10;
                        ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setSelection(bg - 1);
                    } else if (i == 2) {
                        Integer bg = Math.round(5 * Integer.valueOf(((EditText) findViewById(R.id.txtYaziciDpi)).getText().toString()) * 1.0f / 600);
                        if (bg > 10)
                            bg = 10;
                        ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setSelection(bg - 1);
                    }
                } catch (Exception ex) {
                }
            }
        });

        // A new format starts on the first barcode type. An edited format keeps the type
        // DosyayaTekrarGiris selected.
        if (getIntent().getStringExtra("DosyaAdi") == null) {
            spinner7.setSelection(0);
        }
    }

    /**
     * Shows a message with one neutral OK button and no action.
     */
    void alert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    /**
     * Scales the first parameter of every ^GB command by dpi / 600 and keeps the second and third.
     * For example, "^GB1800,4,4^FS" at 203 dpi becomes "^GB609,4,4^FS", since 1800 * 203 / 600 =
     * 609.
     */
    String CizgiUzunluguDegistir(String contents, Integer cozunurluk) {
        int index = -1;
        while (true) {
            index = contents.indexOf("^GB", index + 1);
            if (index == -1)
                break;
            // Parameters start right after the three-character command. Everything up to the next
            // '^' is collected as the parameter text.
            int oldIndex = index + 3;
            String sonuc = "";
            int sonIndex = oldIndex;
            // The do-while needs a '^' somewhere after the command. Without one, charAt runs past
            // the end and throws, and DosyaOlustur's outer catch handles it.
            do {
                sonuc += contents.charAt(sonIndex);
                sonIndex++;
            } while (contents.charAt(sonIndex) != '^');
            // At least three comma-separated integers are required. Any parameters after the third
            // are not written back.
            String[] sonucDizi = sonuc.split(",");
            Integer deger1 = Integer.valueOf(sonucDizi[0]);
            Integer deger2 = Integer.valueOf(sonucDizi[1]);
            Integer deger3 = Integer.valueOf(sonucDizi[2]);
            deger1 = Math.round(deger1 * (cozunurluk * 1.0f / 600));
            // The command text is rebuilt in place. Because the new number can be shorter or
            // longer than the old one, the search continues from the command's own index rather
            // than from the old end offset.
            contents = contents.substring(0, oldIndex) + deger1 + "," + deger2 + "," + deger3 + contents.substring(sonIndex);
            index++;
        }
        return contents;
    }

    /**
     * Fills the form from an existing format file. Dosya is created with the stored name and
     * VerileriAyarla is called before its m_ fields are read, and spinners are restored by the
     * positions stored in the name.
     */
    void DosyayaTekrarGiris(String DosyaAdi) {
        Dosya dosyaBilgileri = new Dosya(DosyaAdi, "ASSET");
        dosyaBilgileri.VerileriAyarla();

        ((EditText) findViewById(R.id.txtFormatDosyasiAdi)).setText(dosyaBilgileri.DosyaAdi_Uzantisiz());
        ((EditText) findViewById(R.id.txtYaziciDpi)).setText(dosyaBilgileri.m_cozunurluk);
        ((EditText) findViewById(R.id.txtEtiketGenisligiTam)).setText(dosyaBilgileri.m_genislikTam);
        ((EditText) findViewById(R.id.txtEtiketGenisligiOndalik)).setText(dosyaBilgileri.m_genislikOndalik);
        ((EditText) findViewById(R.id.txtEtiketYuksekligiTam)).setText(dosyaBilgileri.m_yukseklikTam);
        ((EditText) findViewById(R.id.txtEtiketYuksekligiOndalik)).setText(dosyaBilgileri.m_yukseklikOndalik);

        ((Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiGenislik)).setSelection(Integer.valueOf(dosyaBilgileri.m_etiketGenisligiBirim));
        ((Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiYukseklik)).setSelection(Integer.valueOf(dosyaBilgileri.m_etiketYuksekligiBirim));
        ((Spinner) findViewById(R.id.spinnerYaziciHizi)).setSelection(Integer.valueOf(dosyaBilgileri.m_yaziciHizi));
        ((Spinner) findViewById(R.id.spinnerYaziciYiginHizi)).setSelection(Integer.valueOf(dosyaBilgileri.m_yaziciSlewHizi));
        ((Spinner) findViewById(R.id.spinnerKarakterBuyuklugu)).setSelection(dosyaBilgileri.m_karakterBuyukluguIndex);
        // Setting this before selecting the type makes the barcode-type listener return early for
        // that position, so the barcode width set at the end of this method is kept.
        _sonBarkodSecimi = dosyaBilgileri.m_barkodTipiIndex;
        ((Spinner) findViewById(R.id.spinnerBarkodTipi)).setSelection(dosyaBilgileri.m_barkodTipiIndex);

        // The currency symbol is not in the file name. It is looked up in the database under the
        // file's stored name.
        DataBaseHelper db = new DataBaseHelper(this);
        String dizaynDosyasiBilgileri = db.DizaynDosyasiBilgileriGetir(dosyaBilgileri.ASSETDosyaAdi());
        ((EditText) findViewById(R.id.txtParasalSimge)).setText(dizaynDosyasiBilgileri);

        // Seven flag characters in the order DosyaOlustur writes them: stock code, stock name,
        // barcode, discounted price, first price, extra info 1, extra info 2. Characters beyond
        // seven are ignored, and a shorter string leaves the remaining boxes as they were.
        String alanlar = dosyaBilgileri.BarkodAlanlariString();
        for (int i = 0; i < alanlar.length(); i++) {
            if (i == 0)
                ((CheckBox) findViewById(R.id.chkStokKodu)).setChecked(alanlar.charAt(i) == '1');
            else if (i == 1)
                ((CheckBox) findViewById(R.id.chkStokAdi)).setChecked(alanlar.charAt(i) == '1');
            else if (i == 2)
                ((CheckBox) findViewById(R.id.chkBarkod)).setChecked(alanlar.charAt(i) == '1');
            else if (i == 3)
                ((CheckBox) findViewById(R.id.chkIndirimliFiyat)).setChecked(alanlar.charAt(i) == '1');
            else if (i == 4)
                ((CheckBox) findViewById(R.id.chkIlkFiyat)).setChecked(alanlar.charAt(i) == '1');
            else if (i == 5)
                ((CheckBox) findViewById(R.id.chkEkBilgi1)).setChecked(alanlar.charAt(i) == '1');
            else if (i == 6)
                ((CheckBox) findViewById(R.id.chkEkBilgi2)).setChecked(alanlar.charAt(i) == '1');
        }

        ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).setSelection(dosyaBilgileri.m_barkodGenisligiIndex);
    }

    /**
     * Scales both height and width of every ^A0N font command by dpi / 600. For example,
     * "^A0N,60,60^FD" at 300 dpi becomes "^A0N,30,30^FD". The prefix is five characters long
     * because it includes the comma.
     */
    String FontlariDegistir(String contents, Integer cozunurluk) {
        int index = -1;
        while (true) {
            index = contents.indexOf("^A0N,", index + 1);
            if (index == -1)
                break;
            int oldIndex = index + 5;
            String sonuc = "";
            int sonIndex = oldIndex;
            do {
                sonuc += contents.charAt(sonIndex);
                sonIndex++;
            } while (contents.charAt(sonIndex) != '^');
            String[] sonucDizi = sonuc.split(",");
            // Exactly the first two parameters are kept and scaled. A third parameter, if any, is
            // not written back.
            Integer deger1 = Integer.valueOf(sonucDizi[0]);
            Integer deger2 = Integer.valueOf(sonucDizi[1]);
            deger1 = Math.round(deger1 * (cozunurluk * 1.0f / 600));
            deger2 = Math.round(deger2 * (cozunurluk * 1.0f / 600));
            contents = contents.substring(0, oldIndex) + deger1 + "," + deger2 + contents.substring(sonIndex);
            index++;
        }
        return contents;
    }

    /**
     * For every ^BY command, the first parameter is replaced with the width spinner's value, the
     * second is kept and the third is scaled by dpi / 600. For example, "^BY3,3,200^FT" at 203 dpi
     * with width "2" becomes "^BY2,3,68", since 200 * 203 / 600 = 67.67 rounds to 68.
     */
    String BarkodYuksekligiDegistir(String contents, Integer cozunurluk) {
        int index = -1;
        while (true) {
            index = contents.indexOf("^BY", index + 1);
            if (index == -1)
                break;
            int oldIndex = index + 3;
            String sonuc = "";
            int sonIndex = oldIndex;
            do {
                sonuc += contents.charAt(sonIndex);
                sonIndex++;
            } while (contents.charAt(sonIndex) != '^');
            String[] sonucDizi = sonuc.split(",");
            Integer deger1 = Integer.valueOf(sonucDizi[0]);
            Integer deger2 = Integer.valueOf(sonucDizi[1]);
            Integer deger3 = Integer.valueOf(sonucDizi[2]);

            // The template's own first value is parsed and then discarded. The user's barcode
            // width always wins.
            deger1 = Integer.valueOf(((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).getSelectedItem().toString());
            deger3 = Math.round(deger3 * (cozunurluk * 1.0f / 600));
            contents = contents.substring(0, oldIndex) + deger1 + "," + deger2 + "," + deger3 + contents.substring(sonIndex);
            index++;
        }
        return contents;
    }

    /**
     * Replaces the parameters of every ^PR command with the two speed spinner values. For example,
     * "^PR4,4~SD15" with "6" and "8" selected becomes "^PR6,8~SD15".
     */
    String YaziciHiziDegistir(String contents) {
        int index = -1;
        while (true) {
            index = contents.indexOf("^PR", index + 1);
            if (index == -1)
                break;
            int oldIndex = index + 3;
            String sonuc = "";
            int sonIndex = oldIndex;
            // Unlike the other rewriters, this scan stops at '~', so each ^PR in a template must
            // be followed by a '~' command.
            do {
                sonuc += contents.charAt(sonIndex);
                sonIndex++;
            } while (contents.charAt(sonIndex) != '~');
            String deger1 = ((Spinner) findViewById(R.id.spinnerYaziciHizi)).getSelectedItem().toString();
            String deger2 = ((Spinner) findViewById(R.id.spinnerYaziciYiginHizi)).getSelectedItem().toString();
            contents = contents.substring(0, oldIndex) + deger1 + "," + deger2 + contents.substring(sonIndex);
            index++;
        }
        return contents;
    }

    /**
     * Scales every ^FO origin from the template's 1800 by 1200 dot label to the target label in
     * dots. For a 3 by 2 inch label at 203 dpi (609 by 406 dots), "^FO900,600" becomes
     * "^FO305,203", since 900 * 609 / 1800 = 304.5 rounds up and 600 * 406 / 1200 = 203.
     */
    String LokasyonlariDegistir_Cizgi(String contents, Integer genislikTam, Integer yukseklikTam) {
        int index = -1;
        while (true) {
            index = contents.indexOf("^FO", index + 1);
            if (index == -1)
                break;
            int oldIndex = index + 3;
            String sonuc = "";
            int sonIndex = oldIndex;
            do {
                sonuc += contents.charAt(sonIndex);
                sonIndex++;
            } while (contents.charAt(sonIndex) != '^');
            String[] sonucDizi = sonuc.split(",");
            Integer deger1 = Integer.valueOf(sonucDizi[0]);
            Integer deger2 = Integer.valueOf(sonucDizi[1]);

            // Positions follow the label size in dots, while fonts, lines and barcode heights
            // follow dpi alone. A label with a different aspect ratio therefore moves items apart
            // without stretching them.
            deger1 = Math.round(deger1 * genislikTam * 1.0f / 1800);
            deger2 = Math.round(deger2 * yukseklikTam * 1.0f / 1200);

            contents = contents.substring(0, oldIndex) + deger1 + "," + deger2 + contents.substring(sonIndex);
            index++;
        }
        return contents;
    }

    /**
     * Same scaling as LokasyonlariDegistir_Cizgi, applied to ^FT field positions. For example,
     * "^FT300,1100" on a 609 by 406 dot label becomes "^FT102,372".
     */
    String LokasyonlariDegistir(String contents, Integer genislikTam, Integer yukseklikTam) {
        int index = -1;
        while (true) {
            index = contents.indexOf("^FT", index + 1);
            if (index == -1)
                break;
            int oldIndex = index + 3;
            String sonuc = "";
            int sonIndex = oldIndex;
            do {
                sonuc += contents.charAt(sonIndex);
                sonIndex++;
            } while (contents.charAt(sonIndex) != '^');
            String[] sonucDizi = sonuc.split(",");
            Integer deger1 = Integer.valueOf(sonucDizi[0]);
            Integer deger2 = Integer.valueOf(sonucDizi[1]);
            deger1 = Math.round(deger1 * genislikTam * 1.0f / 1800);
            deger2 = Math.round(deger2 * yukseklikTam * 1.0f / 1200);

            contents = contents.substring(0, oldIndex) + deger1 + "," + deger2 + contents.substring(sonIndex);
            index++;
        }
        return contents;
    }

    /**
     * Passes each listed view id to FontIslemleri.fontDegeriAta. A view added to the layout gets
     * that treatment only if it is listed here.
     */
    void FontDegeriAta() {
        FontIslemleri.fontDegeriAta(this, R.id.txt17);
        FontIslemleri.fontDegeriAta(this, R.id.txtParasalSimge);
        FontIslemleri.fontDegeriAta(this, R.id.txt16);
        FontIslemleri.fontDegeriAta(this, R.id.txtFormatDosyasiAdi);
        FontIslemleri.fontDegeriAta(this, R.id.txtYaziciDpi);
        FontIslemleri.fontDegeriAta(this, R.id.txtEtiketGenisligiTam);
        FontIslemleri.fontDegeriAta(this, R.id.txtEtiketGenisligiOndalik);
        FontIslemleri.fontDegeriAta(this, R.id.txtEtiketYuksekligiTam);
        FontIslemleri.fontDegeriAta(this, R.id.txtEtiketYuksekligiOndalik);
        FontIslemleri.fontDegeriAta(this, R.id.btnYaziciSecimleriDevam1);
        FontIslemleri.fontDegeriAta(this, R.id.chkStokKodu);
        FontIslemleri.fontDegeriAta(this, R.id.chkStokAdi);
        FontIslemleri.fontDegeriAta(this, R.id.chkEkBilgi1);
        FontIslemleri.fontDegeriAta(this, R.id.chkEkBilgi2);
        FontIslemleri.fontDegeriAta(this, R.id.chkIlkFiyat);
        FontIslemleri.fontDegeriAta(this, R.id.chkIndirimliFiyat);
        FontIslemleri.fontDegeriAta(this, R.id.chkBarkod);
        FontIslemleri.fontDegeriAta(this, R.id.btnYaziciSecimleriDevam2);
        FontIslemleri.fontDegeriAta(this, R.id.txt1);
        FontIslemleri.fontDegeriAta(this, R.id.txt2);
        FontIslemleri.fontDegeriAta(this, R.id.txt3);
        FontIslemleri.fontDegeriAta(this, R.id.txt4);
        FontIslemleri.fontDegeriAta(this, R.id.txt5);
        FontIslemleri.fontDegeriAta(this, R.id.txt6);
        FontIslemleri.fontDegeriAta(this, R.id.txt7);
        FontIslemleri.fontDegeriAta(this, R.id.txt9);
        FontIslemleri.fontDegeriAta(this, R.id.txt10);
        FontIslemleri.fontDegeriAta(this, R.id.txt11);
        FontIslemleri.fontDegeriAta(this, R.id.txt12);
        FontIslemleri.fontDegeriAta(this, R.id.txt13);
        FontIslemleri.fontDegeriAta(this, R.id.txt14);
    }

    /**
     * Returns true only when no existing file has the new name and the write succeeds. On a name
     * clash it returns false right after showing a confirmation dialog, and that dialog's "yes"
     * path writes the file and starts SoapCall itself. On any failure it returns false after
     * switching back to field selection.
     */
    boolean DosyaOlustur() {
        try {
            AssetManager am = getAssets();
            final InputStream inputStream;

            // The first price box, not the discounted price box, decides between the "Indirimli"
            // and "Indirimsiz" templates.
            boolean indirimli = ((CheckBox) findViewById(R.id.chkIlkFiyat)).isChecked();
            temp_karakterSize = ((Spinner) findViewById(R.id.spinnerKarakterBuyuklugu)).getSelectedItem().toString();
            _barkodTipi = ((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItem().toString();

            // The template is chosen by barcode type position and character size. For example,
            // Code128, size "10" and the first price checked open
            // "Code128/Code128_Indirimli_600_10_3_2.prn". The barcode-less template has no
            // discount variant.
            if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 0) {
                inputStream = am.open(indirimli ? "Ean13/Ean13_Indirimli_600_" + temp_karakterSize + "_3_2.prn" : "Ean13/Ean13_Indirimsiz_600_" + temp_karakterSize + "_3_2.prn");
            } else if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 1) {
                inputStream = am.open(indirimli ? "Code128/Code128_Indirimli_600_" + temp_karakterSize + "_3_2.prn" : "Code128/Code128_Indirimsiz_600_" + temp_karakterSize + "_3_2.prn");
            } else if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 2) {
                inputStream = am.open(indirimli ? "Code39/Code39_Indirimli_600_" + temp_karakterSize + "_3_2.prn" : "Code39/Code39_Indirimsiz_600_" + temp_karakterSize + "_3_2.prn");
            } else if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 3) {
                inputStream = am.open("Barkodsuz/Barkodsuz_600_" + temp_karakterSize + "_3_2.prn");
            } else {
                inputStream = am.open("");
            }

            // The asset is read in 1024-byte chunks. Each chunk is decoded with the platform
            // default charset and appended.
            StringBuffer sb = new StringBuffer("");
            Integer readBytes = 0;
            byte[] buffer = new byte[1024];
            while ((readBytes = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, readBytes));
            }
            inputStream.close();

            // The decimal part is read as hundredths, and a single digit is padded on the right.
            // Whole part "3" with "5" gives 3.50, while "05" gives 3.05.
            String tempEtiketGenisligiOndalik = ((EditText) findViewById(R.id.txtEtiketGenisligiOndalik)).getText().toString();
            if (((EditText) findViewById(R.id.txtEtiketGenisligiOndalik)).getText().toString().length() == 1)
                tempEtiketGenisligiOndalik += "0";
            Float etiketGenisligi = Float.valueOf(((EditText) findViewById(R.id.txtEtiketGenisligiTam)).getText().toString())
                    + (Float.valueOf(tempEtiketGenisligiOndalik) / 100);

            String tempDosyaIcerigi = sb.toString();

            // The height is built like the width. The padded decimal text is also what goes into
            // the file name.
            String tempEtiketYuksekligiOndalik = ((EditText) findViewById(R.id.txtEtiketYuksekligiOndalik)).getText().toString();
            if (((EditText) findViewById(R.id.txtEtiketYuksekligiOndalik)).getText().toString().length() == 1)
                tempEtiketYuksekligiOndalik += "0";
            Float etiketYuksekligi = Float.valueOf(((EditText) findViewById(R.id.txtEtiketYuksekligiTam)).getText().toString())
                    + (Float.valueOf(tempEtiketYuksekligiOndalik) / 100);

            // The user's name becomes "USER_<name>_<type>". For example, "Etiket" with Ean13 gives
            // "USER_Etiket_Ean13".
            String tempDosyaAdi = ((EditText) findViewById(R.id.txtFormatDosyasiAdi)).getText().toString();

            if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 0) {
                tempDosyaAdi = "USER_" + tempDosyaAdi + "_Ean13";
            } else if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 1) {
                tempDosyaAdi = "USER_" + tempDosyaAdi + "_Code128";
            } else if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 2) {
                tempDosyaAdi = "USER_" + tempDosyaAdi + "_Code39";
            } else if (((Spinner) findViewById(R.id.spinnerBarkodTipi)).getSelectedItemPosition() == 3) {
                tempDosyaAdi = "USER_" + tempDosyaAdi + "_Barkodsuz";
            }

            Spinner temp_etiketGenisligiBirimi = (Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiGenislik);
            Spinner temp_etiketYuksekligiBirimi = (Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiYukseklik);
            // A dpi that is not an integer throws here, which lands in the outer catch.
            temp_cozunurluk = Integer.valueOf(((TextView) findViewById(R.id.txtYaziciDpi)).getText().toString());
            Integer temp_etiketGenisligi_px = Integer.valueOf(0);
            Integer temp_etiketYuksekligi_px = Integer.valueOf(0);
            // The width is converted with the width unit spinner and the height with the height
            // unit spinner. Index 0 is inches, 1 cm, 2 mm, and anything else means the value is
            // already in dots. Example: 3.00 in at 203 dpi gives 609 dots, and 5.08 cm or 50.8 mm
            // at 203 dpi gives 406.
            if (temp_etiketGenisligiBirimi.getSelectedItemPosition() == 0) {
                temp_etiketGenisligi_px = Math.round((etiketGenisligi * temp_cozunurluk));
            } else if (temp_etiketGenisligiBirimi.getSelectedItemPosition() == 1) {
                temp_etiketGenisligi_px = Math.round((etiketGenisligi / 2.54f) * temp_cozunurluk);
            } else if (temp_etiketGenisligiBirimi.getSelectedItemPosition() == 2) {
                temp_etiketGenisligi_px = Math.round(temp_cozunurluk * ((etiketGenisligi / 10f) / 2.54f));
            } else {
                temp_etiketGenisligi_px = Math.round(etiketGenisligi);
            }
            if (temp_etiketYuksekligiBirimi.getSelectedItemPosition() == 0) {
                temp_etiketYuksekligi_px = Math.round((etiketYuksekligi * temp_cozunurluk));
            } else if (temp_etiketYuksekligiBirimi.getSelectedItemPosition() == 1) {
                temp_etiketYuksekligi_px = Math.round((etiketYuksekligi / 2.54f) * temp_cozunurluk);
            } else if (temp_etiketYuksekligiBirimi.getSelectedItemPosition() == 2) {
                temp_etiketYuksekligi_px = Math.round(temp_cozunurluk * ((etiketYuksekligi / 10f) / 2.54f));
            } else {
                temp_etiketYuksekligi_px = Math.round(etiketYuksekligi);
            }

            // The rewriting passes run from the innermost call outward: ^FT positions, ^GB
            // lengths, ^FO origins, ^A0N fonts, ^BY barcode settings, then ^PR speeds. Each pass
            // touches only its own command.
            String tempDosyaIcerigiCevrilmis =
                    YaziciHiziDegistir(BarkodYuksekligiDegistir(FontlariDegistir(LokasyonlariDegistir_Cizgi(
                            CizgiUzunluguDegistir(LokasyonlariDegistir(tempDosyaIcerigi, temp_etiketGenisligi_px, temp_etiketYuksekligi_px)
                                    , temp_cozunurluk), temp_etiketGenisligi_px, temp_etiketYuksekligi_px), temp_cozunurluk), temp_cozunurluk));

            // The height is left-padded to four digits: 406 becomes "0406", while 1218 stays as it
            // is. Only one zero is added, and the width gets no padding.
            String yuksekMiktari = String.valueOf(temp_etiketYuksekligi_px);
            if (yuksekMiktari.length() < 4)
                yuksekMiktari = "0" + yuksekMiktari;
            // After scaling, the template's ^PW1800 and ^LL1200 are set to the label width and
            // height in dots. Scaled values that happen to read 1800 or 1200 stay as they are.
            final String tempDosyaIcerigiFinal = tempDosyaIcerigiCevrilmis
                    .replace("^PW1800", "^PW" + temp_etiketGenisligi_px)
                    .replace("^LL1200", "^LL" + yuksekMiktari);

            //region BARKOD ALANLARI
            _alanSecimleri = "";
            // Each checked field adds "1" and each unchecked field adds "0", both to the name and
            // to _alanSecimleri, in a fixed order that DosyayaTekrarGiris reads back by position.
            String tempDosyaAdi_1 = tempDosyaAdi + "_";
            if (((CheckBox) findViewById(R.id.chkStokKodu)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }

            if (((CheckBox) findViewById(R.id.chkStokAdi)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }

            if (((CheckBox) findViewById(R.id.chkBarkod)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }

            if (((CheckBox) findViewById(R.id.chkIndirimliFiyat)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }

            if (((CheckBox) findViewById(R.id.chkIlkFiyat)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }

            if (((CheckBox) findViewById(R.id.chkEkBilgi1)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }

            if (((CheckBox) findViewById(R.id.chkEkBilgi2)).isChecked() == true) {
                tempDosyaAdi_1 += "1";
                _alanSecimleri += "1";
            } else {
                tempDosyaAdi_1 += "0";
                _alanSecimleri += "0";
            }
            //endregion

            tempDosyaAdi_1 += "_" + ((Spinner) findViewById(R.id.spinnerKarakterBuyuklugu)).getSelectedItem().toString();

            // The final name appends dpi, width whole and decimal parts, width unit position,
            // height whole and decimal parts, height unit position, the two speed positions and
            // the barcode width position. For example:
            // "USER_Etiket_Ean13_1110100_9_203_3_00_0_2_00_0_0_0_2".
            String tempDosyaAdi_Final;

            // Lists the app's private files, which is where formats are written by openFileOutput.
            final String[] dosyaListesi_ASSET = fileList();
            final Dosya temp_dosyaAdiFinal;
            boolean temp_uzerindenYazilsinmi = false;

            tempDosyaAdi_Final = tempDosyaAdi_1 + "_" + temp_cozunurluk + "_"
                    + ((EditText) findViewById(R.id.txtEtiketGenisligiTam)).getText().toString() + "_"
                    + tempEtiketGenisligiOndalik + "_"
                    + ((Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiGenislik)).getSelectedItemPosition() + "_"
                    + ((EditText) findViewById(R.id.txtEtiketYuksekligiTam)).getText().toString() + "_"
                    + tempEtiketYuksekligiOndalik + "_"
                    + ((Spinner) findViewById(R.id.spinnerEtiketBoyutuBirimiYukseklik)).getSelectedItemPosition() + "_"
                    + ((Spinner) findViewById(R.id.spinnerYaziciHizi)).getSelectedItemPosition() + "_"
                    + ((Spinner) findViewById(R.id.spinnerYaziciYiginHizi)).getSelectedItemPosition() + "_"
                    + ((Spinner) findViewById(R.id.spinnerBarkodGEnisligi)).getSelectedItemPosition();

            // Clashes are detected by comparing what Dosya.DosyaAdi() returns for each existing
            // file with the same call on the new name. The match's stored name then becomes the
            // delete candidate.
            temp_dosyaAdiFinal = new Dosya(tempDosyaAdi_Final + ".prn", "ASSET");
            for (String fileName : dosyaListesi_ASSET) {
                Dosya temp_mevcutDosya = new Dosya(fileName, "ASSET");
                if (temp_mevcutDosya.DosyaAdi().equals(temp_dosyaAdiFinal.DosyaAdi())) {
                    temp_uzerindenYazilsinmi = true;
                    _silinecekDosyaAdi = temp_mevcutDosya.ASSETDosyaAdi();
                    break;
                }
            }

            // With no clash, the currency symbol is recorded in the database, the file is written,
            // and the previous file is removed.
            if (!temp_uzerindenYazilsinmi) {
                try {
                    DataBaseHelper dbHelper = new DataBaseHelper(this);
                    dbHelper.DizaynDosyasiBilgisiGir(tempDosyaAdi_Final + ".prn"
                            , ((EditText) findViewById(R.id.txtParasalSimge)).getText().toString());

                    // MODE_PRIVATE replaces any existing content of a file with the same stored
                    // name.
                    final FileOutputStream fOut = openFileOutput(temp_dosyaAdiFinal.ASSETDosyaAdi(), MODE_PRIVATE);
                    fOut.write(tempDosyaIcerigiFinal.getBytes());
                    fOut.close();
                    // In edit mode the previously edited file and its database record are removed
                    // when the save used a different name. The second check stops a just-written
                    // file from deleting itself.
                    if (!_silinecekDosyaAdi.equals("") && !_silinecekDosyaAdi.equals(temp_dosyaAdiFinal.ASSETDosyaAdi())) {
                        deleteFile(_silinecekDosyaAdi);
                        dbHelper.DizaynDosyasiSil_ASSET(_silinecekDosyaAdi);
                    }
                    return true;
                } catch (Exception ex) {
                    // A write or database failure shows the exception message and returns to field
                    // selection. Control then falls through to return false.
                    alert(ex.getMessage());
                    findViewById(R.id.lnrAlanSecimleri).setVisibility(View.VISIBLE);
                    findViewById(R.id.lnrEtiketBekleme).setVisibility(View.GONE);
                }
            } else {
                // The dialog is not modal in code. DosyaOlustur returns false right after show(),
                // and the callbacks below run later on the UI thread.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(DilIslemleri.CeviriYap("ONAY", this));
                builder.setMessage(DilIslemleri.CeviriYap("DOSDEG", this))
                        .setCancelable(false)
                        .setPositiveButton(DilIslemleri.CeviriYap("EVET", this), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                try {
                                    // The "yes" path repeats the no-clash save for the existing
                                    // name. It starts SoapCall here because the caller only starts
                                    // it when DosyaOlustur returns true.
                                    DataBaseHelper dbHelper = new DataBaseHelper(FormatDosyasiIslemleri.this);
                                    dbHelper.DizaynDosyasiBilgisiGir(temp_dosyaAdiFinal.ASSETDosyaAdi()
                                            , ((EditText) findViewById(R.id.txtParasalSimge)).getText().toString());

                                    final FileOutputStream fOut = openFileOutput(temp_dosyaAdiFinal.ASSETDosyaAdi(), MODE_PRIVATE);
                                    fOut.write(tempDosyaIcerigiFinal.getBytes());
                                    fOut.close();

                                    if (!_silinecekDosyaAdi.equals("") && !_silinecekDosyaAdi.equals(temp_dosyaAdiFinal.ASSETDosyaAdi())) {
                                        deleteFile(_silinecekDosyaAdi);
                                        dbHelper.DizaynDosyasiSil_ASSET(_silinecekDosyaAdi);
                                    }

                                    new SoapCall().execute("Bilgi", String.valueOf(temp_cozunurluk), _barkodTipi, temp_karakterSize, _alanSecimleri);

                                } catch (Exception ex) {
                                    alert(ex.getMessage());
                                    findViewById(R.id.lnrAlanSecimleri).setVisibility(View.VISIBLE);
                                    findViewById(R.id.lnrEtiketBekleme).setVisibility(View.GONE);
                                }
                            }
                        })
                        .setNegativeButton(DilIslemleri.CeviriYap("HAYIR", this), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // The matched name goes back to the edited format's, or is cleared
                                // outside edit mode, so a later save does not delete the file that
                                // clashed here.
                                _silinecekDosyaAdi = _update ? getIntent().getStringExtra("DosyaAdi") : "";

                                // Returns to the printer settings panel, so the user can change
                                // settings that produce a different name.
                                findViewById(R.id.lnrAlanSecimleri).setVisibility(View.GONE);
                                findViewById(R.id.lnrEtiketBekleme).setVisibility(View.GONE);
                                findViewById(R.id.lnrYaziciSecimler).setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        } catch (Exception ex) {
            // Any failure while reading the template or parsing the fields asks the user to check
            // the fields and returns to field selection, and the method returns false.
            alert(DilIslemleri.CeviriYap("KONT", this));
            findViewById(R.id.lnrAlanSecimleri).setVisibility(View.VISIBLE);
            findViewById(R.id.lnrEtiketBekleme).setVisibility(View.GONE);
        }

        // Reached on a name clash or after any caught failure. Both cases leave further steps to
        // dialogs or the user.
        return false;
    }

    /**
     * Rebuilds the file list held in StaticProgramlamaElemanlari.formatDosyasiListesi, ignoring
     * any exception from it, and then finishes the activity.
     */
    void CikisIslemi() {
        try {
            StaticProgramlamaElemanlari.formatDosyasiListesi.DosyaListesiOlustur();
        } catch (Exception ex) {
        }
        finish();
    }

    /**
     * Keeps only Unicode letters and digits, then cuts the result to 15 characters. For example,
     * "Raf-Etiketi #12 Büyük" becomes "RafEtiketi12Büyük" (17 characters) and then
     * "RafEtiketi12Büy".
     */
    String GecersizKarakterleriSil_DosyaAdi(String str) {
        String sonuc = "";
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)) || Character.isLetter(str.charAt(i))) {
                sonuc += str.charAt(i);
            }
        }
        if (sonuc.length() > 15)
            sonuc = sonuc.substring(0, 15);
        return sonuc;
    }

    @Override
    public void onBackPressed() {
        // From printer settings, back asks before closing. From field selection it returns to
        // printer settings. While the waiting panel is shown, back does nothing, since the default
        // handling is never called.
        if (findViewById(R.id.lnrYaziciSecimler).getVisibility() == View.VISIBLE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(DilIslemleri.CeviriYap("ONAY", this));
            builder.setMessage(DilIslemleri.CeviriYap("CIKIS", this));
            builder.setNegativeButton(DilIslemleri.CeviriYap("CANCEL", this), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setPositiveButton(DilIslemleri.CeviriYap("OK", this), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    FormatDosyasiIslemleri.this.finish();
                }
            });

            builder.show();
        } else if (findViewById(R.id.lnrAlanSecimleri).getVisibility() == View.VISIBLE) {
            findViewById(R.id.lnrAlanSecimleri).setVisibility(View.GONE);
            findViewById(R.id.lnrEtiketBekleme).setVisibility(View.GONE);
            findViewById(R.id.lnrYaziciSecimler).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the six text fields in a fixed order and shows one alert for the first empty one.
     * Non-numeric values pass here and fail later in DosyaOlustur.
     */
    boolean YaziciOzellikleriKontrol() {
        boolean sonuc = false;
        if ((((TextView) findViewById(R.id.txtEtiketYuksekligiTam)).getText().toString().equals(""))) {
            alert(DilIslemleri.CeviriYap("KONT", this));
        } else if ((((TextView) findViewById(R.id.txtEtiketYuksekligiOndalik)).getText().toString().equals(""))) {
            alert(DilIslemleri.CeviriYap("KONT", this));
        } else if ((((TextView) findViewById(R.id.txtEtiketGenisligiTam)).getText().toString().equals(""))) {
            alert(DilIslemleri.CeviriYap("KONT", this));
        } else if (((TextView) findViewById(R.id.txtEtiketGenisligiOndalik)).getText().toString().equals("")) {
            alert(DilIslemleri.CeviriYap("KONT", this));
        } else if (((TextView) findViewById(R.id.txtFormatDosyasiAdi)).getText().toString().equals("")) {
            alert(DilIslemleri.CeviriYap("KONT", this));
        } else if (((TextView) findViewById(R.id.txtYaziciDpi)).getText().toString().equals("")) {
            alert(DilIslemleri.CeviriYap("KONT", this));
        } else {
            sonuc = true;
        }
        return sonuc;
    }

    /**
     * Returns true when at least one of the seven field boxes is checked. Order does not matter,
     * since every branch only sets true.
     */
    boolean AlanSecimleriKontrol() {
        boolean sonuc = false;
        if (((CheckBox) findViewById(R.id.chkStokKodu)).isChecked() == true) {
            sonuc = true;
        } else if (((CheckBox) findViewById(R.id.chkEkBilgi2)).isChecked() == true) {
            sonuc = true;
        } else if (((CheckBox) findViewById(R.id.chkEkBilgi1)).isChecked() == true) {
            sonuc = true;
        } else if (((CheckBox) findViewById(R.id.chkIlkFiyat)).isChecked() == true) {
            sonuc = true;
        } else if (((CheckBox) findViewById(R.id.chkIndirimliFiyat)).isChecked() == true) {
            sonuc = true;
        } else if (((CheckBox) findViewById(R.id.chkBarkod)).isChecked() == true) {
            sonuc = true;
        } else if (((CheckBox) findViewById(R.id.chkStokAdi)).isChecked() == true) {
            sonuc = true;
        }
        return sonuc;
    }

    /**
     * Handles both continue buttons, telling them apart by comparing the clicked view with
     * btnYaziciSecimleriDevam1. The first button validates printer settings and moves to field
     * selection. The second requires at least one field and asks for confirmation before building
     * the file.
     */
    public void YaziciSecimleriDevam(View view) {
        if (view == (findViewById(R.id.btnYaziciSecimleriDevam1))) {
            if (YaziciOzellikleriKontrol()) {
                findViewById(R.id.lnrYaziciSecimler).setVisibility(View.GONE);
                findViewById(R.id.lnrAlanSecimleri).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lnrAlanSecimleri).setVisibility(View.GONE);
                findViewById(R.id.lnrEtiketBekleme).setVisibility(View.GONE);
                findViewById(R.id.lnrYaziciSecimler).setVisibility(View.VISIBLE);
            }
        } else {
            // With no field selected, the user stays on field selection and only sees an alert.
            if (AlanSecimleriKontrol() == false) {
                alert(DilIslemleri.CeviriYap("KONT",this));
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(DilIslemleri.CeviriYap("ONAY", this));
            builder.setMessage(DilIslemleri.CeviriYap("ONAYS", this))
                    .setCancelable(false)
                    .setPositiveButton(DilIslemleri.CeviriYap("EVET", this), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            // The waiting panel is shown before DosyaOlustur runs, and
                            // DosyaOlustur switches back to field selection itself on failure.
                            findViewById(R.id.lnrAlanSecimleri).setVisibility(View.GONE);
                            findViewById(R.id.lnrEtiketBekleme).setVisibility(View.VISIBLE);
                            // The service call starts only when the file was saved without a
                            // clash. The clash dialog starts its own call.
                            if (DosyaOlustur() == true)
                                new SoapCall().execute("Bilgi", String.valueOf(temp_cozunurluk), _barkodTipi, temp_karakterSize, _alanSecimleri);
                        }
                    })
                    .setNegativeButton(DilIslemleri.CeviriYap("HAYIR", this), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Posts the saved settings to the web service off the UI thread, then shows a completion toast
     * and exits through CikisIslemi. The toast and exit happen whatever the call returned,
     * including an exception text.
     */
    private class SoapCall extends AsyncTask<String, Object, String> {
        /**
         * This namespace is also the prefix of the SOAPAction used in Bilgi.
         */
        String NameSpace = "http://tempuri.org/";
        String URL = "http://service.example/Service1.svc/soap";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String sonuc = "";
            // Parameters are: operation name, dpi, barcode type text, character size and the
            // seven-flag field string. Any other operation name returns an empty string without a
            // call.
            if (params[0].equals("Bilgi")) {
                sonuc = Bilgi("", params[1], params[2], params[3], params[4]);
            }
            return sonuc;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground, so the activity is finished only after
            // the service call ends.
            Toast.makeText(FormatDosyasiIslemleri.this, DilIslemleri.CeviriYap("TAMAM", FormatDosyasiIslemleri.this), Toast.LENGTH_LONG).show();
            CikisIslemi();
        }

        //region SOAP FONKSIYONLAR
        private String Bilgi(String temp1, String temp2, String temp3, String temp4, String temp5) {
            // Builds a request with six string properties, temp_1 to temp_6. Here temp_1 is empty,
            // temp_2 to temp_5 carry the four settings, and temp_6 is always empty.
            String sonuc = "";
            SoapObject request = null;
            
            // Retries while the result mentions "timeout" and not "failed to connect", waiting 500
            // ms between attempts, at most 3 attempts in all. Each call has a 5000 ms transport
            // timeout.
            int deneme = 0;
            do {

            // The request and envelope are rebuilt on every attempt, so a retry sends a fresh
            // envelope.
            request = new SoapObject(NameSpace, "Bilgi");

            PropertyInfo propertyInfo0 = new PropertyInfo();
            propertyInfo0.setName("temp_1");
            propertyInfo0.setValue(temp1);
            propertyInfo0.setType(String.class);
            request.addProperty(propertyInfo0);

            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("temp_2");
            propertyInfo1.setValue(temp2);
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);

            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("temp_3");
            propertyInfo2.setValue(temp3);
            propertyInfo2.setType(String.class);
            request.addProperty(propertyInfo2);

            PropertyInfo propertyInfo3 = new PropertyInfo();
            propertyInfo3.setName("temp_4");
            propertyInfo3.setValue(temp4);
            propertyInfo3.setType(String.class);
            request.addProperty(propertyInfo3);

            PropertyInfo propertyInfo4 = new PropertyInfo();
            propertyInfo4.setName("temp_5");
            propertyInfo4.setValue(temp5);
            propertyInfo4.setType(String.class);
            request.addProperty(propertyInfo4);

            PropertyInfo propertyInfo5 = new PropertyInfo();
            propertyInfo5.setName("temp_6");
            propertyInfo5.setValue("");
            propertyInfo5.setType(String.class);
            request.addProperty(propertyInfo5);


            // SOAP 1.1 with ksoap2's dotNet flag set for a .NET-style service.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // The second argument is the transport timeout in milliseconds.
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL,5000);
                try {
                    // The SOAPAction is the namespace plus "IService1/Bilgi".
                    httpTransportSE.call(NameSpace + "IService1/" + "Bilgi", envelope);
                    sonuc = envelope.getResponse().toString();
                    // A response of "0" is turned into an empty string. Any other response text is
                    // returned as is.
                    if (sonuc.equals("0"))
                        sonuc = "";
                } catch (Exception ex) {
                    // The exception text becomes the result, and the loop condition checks it for
                    // "timeout" and "failed to connect".
                    sonuc = ex.toString();
                    try {
                        if (sonuc.toLowerCase().contains("timeout"))
                            Thread.sleep(500);
                    } catch (Exception ex2) {
                    }
                }
            } while (sonuc.toLowerCase().contains("timeout") && !sonuc.toLowerCase().contains("failed to connect") && ++deneme < 3);
            // Returns the last response or the last exception text. onPostExecute ignores it.
            return sonuc;
        }
        //endregion
    }
}
