/*
 * TextView that carries its RaporBaslik, so click handlers read the topic straight from the view.
 */
package com.elnorex.kolay.kolaybarkod;

import android.content.Context;
import android.widget.TextView;

public class RaporTextBox extends TextView {
    public RaporBaslik m_rapor;

    public RaporTextBox(Context context,RaporBaslik rapor) {
        super(context);
        m_rapor = rapor;
    }

}
