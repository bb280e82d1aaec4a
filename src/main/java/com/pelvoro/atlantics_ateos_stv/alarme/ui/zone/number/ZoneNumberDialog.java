/*
 * Shows a grid dialog of zone numbers and reports the picked number to a Listener. It builds a
 * 42-entry label array: the wireless header at 0, labels 01 to 32 at positions 1 to 32, the wired
 * header at 33, and labels 33 to 40 at positions 34 to 41. Numbers already held by the given
 * installations open a notice instead of selecting, except the current installation's own number.
 * A chosen label travels as the view tag and is parsed back to an int.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.number;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;

import java.util.ArrayList;
import java.util.List;

public class ZoneNumberDialog {

    private static final int WIRELESS_HEADER_INDEX = 0;
    private static final int WIRED_HEADER_INDEX = 33;
    private static final int MAX_COLUMNS = 5;
    private final Activity activity;
    private Listener listener;
    private final List<DetectorInstallation> installations;

    /**
     * This is 32 wireless plus 8 wired numbers. The label array adds two header slots on top of
     * this.
     */
    private static final int MAX_INDEX = 32 + 8;

    public interface Listener {
        public void onNumberSelected(int number);
    }

    public ZoneNumberDialog(Activity activity, Listener listener, List<DetectorInstallation> installations) {
        this.activity = activity;
        this.listener = listener;
        this.installations = installations;
    }

    public void selectNumber(DetectorInstallation current) {

        final List<String> usedNumbers = new ArrayList<>();

        if(installations != null) {
            for (DetectorInstallation installation : installations) {
                // Used numbers are kept as formatted strings so they can be matched against the
                // labels with equals; for example, 7 becomes "07".
                usedNumbers.add(ZoneNumbers.format(installation.number));
            }
        }

        String[] numbers = new String[MAX_INDEX + 2];

        numbers[WIRELESS_HEADER_INDEX] = activity.getString(R.string.zones_wireless);
        numbers[WIRED_HEADER_INDEX] = activity.getString(R.string.zones_wired);

        for (int i = 1; i < WIRED_HEADER_INDEX; i++) {
            numbers[i] = ZoneNumbers.format(i);
        }

        for (int i = WIRED_HEADER_INDEX + 1; i < numbers.length; i++) {
            // Wired positions are shifted by one because of the header at 33. Position 34 gives
            // "33" and position 41 gives "40".
            numbers[i] = ZoneNumbers.format(i - 1);
        }


        final MaterialDialog dialog = new MaterialDialog
                .Builder(activity)
                .customView(R.layout.dialog_choose_zone_number, false)
                .negativeText(R.string.cancel)
                .title(R.string.select_zone_number)
                .build();

        RecyclerView view = (RecyclerView) dialog.getCustomView().findViewById(R.id.recycler);
        GridLayoutManager grid = new GridLayoutManager(activity, MAX_COLUMNS);
        view.setLayoutManager(grid);

        view.setAdapter(new RecyclerView.Adapter<ZoneNumberViewHolder>() {

            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Header views are never tagged, and a null listener leaves the dialog open
                    // with nothing reported.
                    if(view.getTag() != null && listener != null) {
                        // The tag is the padded label, so "07" parses to 7.
                        listener.onNumberSelected(Integer.parseInt((String) view.getTag()));
                        dialog.dismiss();
                    }
                }
            };

            private View.OnClickListener usedClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MaterialDialog.Builder(activity)
                            .title(activity.getTitle())
                            .content("Ce numéro est déjà utilisé par un autre détecteur.")
                            .positiveText(R.string.ok)
                            .show();
                }
            };

            @Override
            public ZoneNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View view;

                // Type 2 marks the two header positions, as returned by getItemViewType below.
                if(viewType == 2) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_zone, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_view_zone_number, parent, false);
                }
                return new ZoneNumberViewHolder(view);
            }

            @Override
            public void onBindViewHolder(ZoneNumberViewHolder holder, int position) {

                // Headers show an icon here. Their title text comes from the shared setText at the
                // end of this method.
                if (position == WIRELESS_HEADER_INDEX) {
                    holder.icon.setImageResource(R.drawable.ic_antenna_24dip);
                } else if (position == WIRED_HEADER_INDEX) {
                    holder.icon.setImageResource(R.drawable.ic_filaire);
                } else {
                    holder.itemView.setTag(numbers[position]);

                    // The current installation's own number is checked first, so it stays
                    // selectable even though it also appears in usedNumbers.
                    if (current != null && ZoneNumbers.format(current.number).equals(numbers[position])) {
                        holder.label.setBackgroundResource(R.drawable.zone_number);
                        holder.itemView.setOnClickListener(clickListener);
                    } else {
                        // Every branch sets both the background and the click listener, so a
                        // recycled holder never keeps the state of an earlier number.
                        if (usedNumbers.contains(numbers[position])) {
                            holder.label.setBackgroundResource(R.drawable.zone_number_used);
                            holder.itemView.setOnClickListener(usedClickListener);
                        } else {
                            holder.label.setBackgroundResource(R.drawable.zone_number);
                            holder.itemView.setOnClickListener(clickListener);
                        }
                    }
                }
                holder.label.setText(numbers[position]);
            }

            @Override
            public int getItemCount() {
                return numbers.length;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == WIRELESS_HEADER_INDEX || position == WIRED_HEADER_INDEX) {
                    return 2;
                } else {
                    return 1;
                }
            }

        });

        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take all five columns, so each starts its own row. The 32 wireless
                // numbers fill six rows plus two cells of a seventh.
                if(position == WIRELESS_HEADER_INDEX || position == WIRED_HEADER_INDEX) {
                    return MAX_COLUMNS;
                } else {
                    return 1;
                }
            }
        });

        // A screen view for this dialog is sent through the application-wide analytics tracker
        // before the dialog is shown.
        Application.tracker.setScreenName("NumeroZone");
        Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        dialog.show();
    }
}
