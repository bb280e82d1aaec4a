package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.R;

/**
 * ViewHolder pour les Cartes du plan de zone du système d'alarme.
 */
class InstallationViewHolder extends RecyclerView.ViewHolder {

    /** Le numéro du détecteur. */
    public final TextView number;

    /** L'icône du type de détecteur. */
    public final ImageView detectorIcon;

    /** Le libellé du type de détecteur. */
    public final TextView detectorLabel;

    /** Le lieu où est installé le détecteur. */
    public final TextView location;

    /** Le type de zone. */
    public final ImageView zoneType;

    /**
     * Finds the child views once per holder, so binding never searches the view tree again.
     */
    public InstallationViewHolder(View itemView) {

        super(itemView);

        number = (TextView) itemView.findViewById(R.id.number);
        detectorIcon = (ImageView) itemView.findViewById(R.id.detector_icon);
        detectorLabel = (TextView) itemView.findViewById(R.id.detector_label);
        location = (TextView) itemView.findViewById(R.id.location);
        zoneType = (ImageView) itemView.findViewById(R.id.zone_type);
    }
}
