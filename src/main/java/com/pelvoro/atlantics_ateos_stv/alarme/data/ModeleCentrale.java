/*
 * Centrale models; toString gives the label that the model spinner displays.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.data;

public enum ModeleCentrale {

    STV("ST-V"), ATEOS("ATEOS");

    private final String label;

    ModeleCentrale(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
