/*
 * Maps one home-automation module of a centrale to a row of the modules table. The centrale field
 * is an ORMLite foreign field, stored as the centrale's id, and Centrale.modules is built from it.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "modules")
public class ModuleDomotique implements Serializable {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField(canBeNull = false, foreign = true)
    public Centrale centrale;

    /**
     * Number of the module, from 1 to 8.
     */
    @DatabaseField public int number;

    @DatabaseField public String name;

    public ModuleDomotique() {
    }

    public ModuleDomotique(Centrale centrale, int number, String name) {
        this.centrale = centrale;
        this.number = number;
        this.name = name;
    }

    /**
     * Compares by database id only, in the same way as Centrale.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ModuleDomotique) {
            return ((ModuleDomotique) o).id == this.id;
        }
        return super.equals(o);
    }
}
