/*
 * Maps one alarm centrale to a row of the centrales table, with its settings as columns and its
 * enums stored by constant name. Its modules are loaded eagerly with each queried centrale,
 * through the centrale field of ModuleDomotique.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.data;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "centrales")
public class Centrale implements Serializable {

    @DatabaseField(generatedId = true) public long id;

    @DatabaseField public String name;
    @DatabaseField public String telephone;
    @DatabaseField public String password;
    @DatabaseField(dataType = DataType.ENUM_STRING) public Langue langue;
    @DatabaseField(dataType = DataType.ENUM_STRING) public ModeleCentrale modele;
    @DatabaseField public String pgm;
    @DatabaseField public String state;

    @ForeignCollectionField(eager = true, foreignFieldName = "centrale")
    public ForeignCollection<ModuleDomotique> modules;

    /**
     * Equality uses the database id alone, so two objects loaded separately for the same row are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Centrale) {
            return ((Centrale) o).id == this.id;
        }
        return super.equals(o);
    }
}
