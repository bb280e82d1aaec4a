/*
 * Lists the detector kinds, each with a numeric id, a display label and a drawable resource for
 * its icon.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.data;

import com.pelvoro.atlantics_ateos_stv.alarme.R;

public enum DetectorType {

    BARRIERE(0, "Barrière", R.drawable.detector_barriere),
    CHOC(1, "Choc", R.drawable.detector_choc),
    EXTERIEUR(2, "Extérieur", R.drawable.detector_exterieur),
    FUMEE(3, "Détecteur fumée", R.drawable.detector_fumee),
    GAZ(4, "Détecteur de gaz", R.drawable.detector_gaz),
    INNONDATION(5, "Innondation", R.drawable.detector_innondation),
    OUVERTURE(6, "Ouverture", R.drawable.detector_ouverture),
    VOLUMETRIQUE(7, "Volumétrique", R.drawable.detector_volumetrique);

    /**
     * Separate from ordinal(); DetectorInstallation saves the constant name, not this id, because
     * its column uses ENUM_STRING.
     */
    public final int id;
    public final String label;
    public final int resId;

    DetectorType(int id, String label, int resId) {
        this.id = id;
        this.label = label;
        this.resId = resId;
    }
}
