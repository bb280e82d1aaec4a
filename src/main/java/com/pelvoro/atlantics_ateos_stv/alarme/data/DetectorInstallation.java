/*
 * Records one detector placed on a centrale as a row of the installations table, holding its
 * number, enum type and location.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "installations")
public class DetectorInstallation {

    @DatabaseField(generatedId = true) public long id;

    /**
     * Holds the centrale's id as a plain column rather than an ORMLite foreign field, so the
     * constructor copies centrale.id and dereferences the centrale it is given.
     */
    @DatabaseField(canBeNull = false) public long centrale;

    /**
     * Product number within a Centrale.
     */
    @DatabaseField public int number;

    @DatabaseField(dataType = DataType.ENUM_STRING) public DetectorType type;

    /**
     * Logical location of the corresponding product, ex: main bedroom.
     */
    @DatabaseField public String location;

    public DetectorInstallation() {
    }

    public DetectorInstallation(Centrale centrale, int number, DetectorType type, String location) {
        this.centrale = centrale.id;
        this.number = number;
        this.type = type;
        this.location = location;
    }

}
