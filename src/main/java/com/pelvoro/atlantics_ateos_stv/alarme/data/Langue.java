/*
 * Languages a centrale can use; toString returns the label, so spinners display it.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.data;

/**
 * Language of the centrale.
 */
public enum Langue {

    FRANCAIS("Français"), ANGLAIS("Anglais");

    private final String label;

    Langue(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
