/*
 * Maps a zone number to its two-digit label and to a wireless or wired icon and name, with numbers
 * from 33 up counted as wired.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.number;

import com.pelvoro.atlantics_ateos_stv.alarme.R;

public class ZoneNumbers {

    public static String format(int number) {
        // Pads to at least two digits, so 5 becomes "05" and 40 stays "40".
        return String.format("%02d", number);
    }

    public static int getIcon(int number) {
        if (number < 33) {
            return R.drawable.ic_antenna_24dip;
        } else {
            return R.drawable.ic_filaire;
        }
    }

    public static int getType(int number) {
        if (number < 33) {
            return R.string.zones_wireless;
        } else {
            return R.string.zones_wired;
        }
    }
}
