package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.number;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.R;

/**
 * ViewHolder d'une case de la grille des numéros de zone: un en-tête (icône et libellé) ou un
 * numéro (libellé seul, l'icône reste null).
 */
class ZoneNumberViewHolder extends RecyclerView.ViewHolder {

    /** L'icône du type de zone, sur les en-têtes. */
    public final ImageView icon;

    /** Le libellé : numéro ou titre de l'en-tête. */
    public final TextView label;

    public ZoneNumberViewHolder(View itemView) {

        super(itemView);

        icon = (ImageView) itemView.findViewById(R.id.icon);
        label = (TextView) itemView.findViewById(R.id.label);
    }
}
