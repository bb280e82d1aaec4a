/*
 * Holds the label and the two button views of one domotique row, looked up once at creation so
 * ModuleAdapter and the Listener reuse them without repeated findViewById calls.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main.domotique;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoro.atlantics_ateos_stv.alarme.R;

class ModuleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the listener can swap the button images directly.
     */
    public TextView label;
    public ImageView desactiver;
    public ImageView activer;

    public ModuleViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label);
        desactiver = (ImageView) itemView.findViewById(R.id.desactiver);
        activer = (ImageView) itemView.findViewById(R.id.activer);
    }

}
