/*
 * An Activity lists the messages of one report topic. It registers itself in
 * StaticProgramlamaElemanlari.raporIcerigi so that RaporGonder can push a newly sent message into
 * it. Its rows are rebuilt from the shared raporListesi.m_raporDetaylari list, keeping only the
 * entries whose topic id matches the KonuId extra. The new-message button opens RaporGonder in
 * topic mode for the same topic.
 */
package com.elnorex.kolay.kolaybarkod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RaporIcerigi extends Activity {
    String _konuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapor_icerigi);
        StaticProgramlamaElemanlari.raporIcerigi = this;

        _konuId = getIntent().getStringExtra("KonuId");
        // Passing null only draws the entries already in the shared list.
        RaporDetaylari(null);

        ((TextView)findViewById(R.id.txtRaporIcerigiBaslik)).setText(getIntent().getStringExtra("KonuAdi") + "\n" + getIntent().getStringExtra("Konu"));
    }

    @Override
    protected void onDestroy() {
        // Released unless a newer topic screen has registered since.
        if (StaticProgramlamaElemanlari.raporIcerigi == this)
            StaticProgramlamaElemanlari.raporIcerigi = null;
        super.onDestroy();
    }

    public void YeniMesajClick(View view) {
        Intent intentislem = new Intent(this, RaporGonder.class);
        // Tur "1" together with a non-empty KonuId makes RaporGonder treat the message as a
        // continuation, so the subject header is hidden.
        intentislem.putExtra("Tur", "1");
        intentislem.putExtra("KonuId" , _konuId);
        startActivity(intentislem);
    }

    /**
     * A non-null detail is first added to the shared list, so it is still there when the screen is
     * rebuilt. All rows are then removed and recreated for the matching topic.
     */
    void RaporDetaylari(RaporDetay raporDetay){
        if (raporDetay != null)
            StaticProgramlamaElemanlari.raporListesi.m_raporDetaylari.add(raporDetay);
        ((ViewGroup) findViewById(R.id.lnrRaporElemanlari)).removeAllViews();
        for (RaporDetay raporDet : StaticProgramlamaElemanlari.raporListesi.m_raporDetaylari) {
            if (_konuId.equals(raporDet.m_konuId)) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Three density-independent pixels converted to pixels; a density of 2.0 gives 6.
                int sayi = (int) (3 * displayMetrics.density);

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lparams);
                ((ViewGroup) findViewById(R.id.lnrRaporElemanlari)).addView(textView);
                // The size is given in sp, which is the default unit of setTextSize.
                textView.setTextSize(22);
                textView.setTextColor(getResources().getColor(R.color.colorBlack));
                textView.setPadding(sayi, sayi, sayi, sayi);
                lparams.setMargins(sayi, sayi, sayi, sayi);
                textView.setText(raporDet.m_mesaj);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                textView.setBackgroundColor(getResources().getColor(R.color.aw));
            }
        }
    }
}
