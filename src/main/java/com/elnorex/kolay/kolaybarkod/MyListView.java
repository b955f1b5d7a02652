/*
 * Serves plain strings to a spinner using the platform's spinner layouts. It overrides both the
 * closed view and each drop-down row, so both show the text size given to the constructor.
 */
package com.elnorex.kolay.kolaybarkod;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter for plain texts, shown in the given text size.
 */
public class MyListView extends ArrayAdapter<String> {
    private final int _yaziBuyuklugu;

    public MyListView(Context context, String[] items, int textSize, DisplayMetrics dm) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _yaziBuyuklugu = textSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Set on every call because convertView may be a recycled row. The sp unit follows the
        // user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, _yaziBuyuklugu);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, _yaziBuyuklugu);
        return view;
    }
}
