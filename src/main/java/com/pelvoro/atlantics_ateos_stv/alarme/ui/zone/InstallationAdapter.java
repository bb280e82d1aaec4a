/*
 * RecyclerView adapter that shows each DetectorInstallation of a list as a card with its formatted
 * zone number, detector type icon and label, location and zone type icon. It keeps the list
 * reference it is given, not a copy, so the owner edits that list and calls notifyDataSetChanged.
 * Card clicks go through one shared listener that reads the bound installation from the view tag
 * and forwards it to the OnItemClickListener.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.OnItemClickListener;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.number.ZoneNumbers;

import java.util.List;

/**
 * Adaptateur pour présenter une liste des installations.
 */
public class InstallationAdapter extends RecyclerView.Adapter<InstallationViewHolder> {

    private final Context context;
    private final List<DetectorInstallation> installations;
    private final LayoutInflater inflater;
    private final OnItemClickListener<DetectorInstallation> listener;

    /**
     * Shared by every card. A click is ignored when the tag or the outer listener is null, so a
     * null listener just turns clicks off.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            DetectorInstallation installation = (DetectorInstallation) view.getTag();
            if (installation != null && InstallationAdapter.this.listener != null) {

                InstallationAdapter.this.listener.onItemClick(view, installation);
            }
        }
    };

    public InstallationAdapter(Context context, List<DetectorInstallation> installations,
                               OnItemClickListener<DetectorInstallation> listener) {

        setHasStableIds(false);

        this.context = context;
        this.installations = installations;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public InstallationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.cardview_zone, parent, false);
        InstallationViewHolder holder = new InstallationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(InstallationViewHolder holder, int position) {

        // Installation
        DetectorInstallation installation = installations.get(position);

        // The tag is set on every bind because holders are recycled; the click listener reads it
        // to know which installation the card shows now.
        holder.itemView.setTag(installation);

        // Gestion du clic
        holder.itemView.setOnClickListener(clickListener);

        // Numéro de détec
        holder.number.setText(ZoneNumbers.format(installation.number));

        // Type de détec
        holder.detectorIcon.setImageResource(installation.type.resId);
        holder.detectorLabel.setText(installation.type.label);

        // Lieu d'installation
        holder.location.setText(installation.location);

        // Type de zone
        holder.zoneType.setImageResource(ZoneNumbers.getIcon(installation.number));
    }

    @Override
    public int getItemCount() {

        return installations.size();
    }
}
