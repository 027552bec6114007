/*
 * Holds a driver's name, plate and model for SnappyDataStore. Its key is returned by getKey, so
 * the record lives under "driverrecord-" plus the key. PassengerPreferences.saveDriver fills it
 * from a Parse object, and getDriver reads it back by the same key.
 */
package com.galnodor.data;

public class DriverRecord extends BaseModel<DriverRecord> {
    public String key;
    public String name;
    public String plate;
    public String model;

    public DriverRecord(Class<DriverRecord> classOfT, String key){
        // modelClass is always DriverRecord.class whatever classOfT holds, so the key prefix stays
        // fixed.
        super(DriverRecord.class);
        this.key = key;
    }

    public DriverRecord() {
        super(DriverRecord.class);
    };

    @Override
    public String getKey() {
        return key;
    }

    public String getKeyValue() {
        return key;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getPlate() {
        return plate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setModel(String modelo) {
        this.model = modelo;
    }

    public void setName(String oidNome) {
        this.name = oidNome;
    }

    public void setPlate(String placa) {
        this.plate = placa;
    }

}
