/*
 * Feeds a spinner one row per DetectorType constant, with positions in the enum's declaration
 * order, so a row's position and its id are the same number. Each row is inflated once, reused
 * whenever the spinner hands back a recycled view, and then refilled with the type's icon resource
 * and label.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorType;

/**
 * Adaptateur des types de détecteurs : une ligne par type, dans l'ordre de
 * {@link DetectorType#values()}, avec son icône et son libellé.
 */
public class DetectorTypeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    public DetectorTypeAdapter(Context context) {

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // values() builds a fresh array on every call, so the count always matches the number of
        // constants.
        return DetectorType.values().length;
    }

    @Override
    public DetectorType getItem(int position) {

        // A position outside 0 to count minus one throws ArrayIndexOutOfBoundsException.
        return DetectorType.values()[position];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Passing false lets the parent size the inflated row without attaching it, because the
        // spinner attaches the returned view itself.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.spinner_view_detector_type, parent, false);
        DetectorType type = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(type.resId);
        ((TextView) view.findViewById(R.id.label)).setText(type.label);
        return view;
    }
}
