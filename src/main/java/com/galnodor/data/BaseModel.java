/*
 * Base for stored models: holds the class used for key prefixes and requires getKey.
 */
package com.galnodor.data;

public abstract class BaseModel<T> {

    public transient Class<T> modelClass;

    public BaseModel(Class<T> classOfT){
        modelClass = classOfT;
    }

    public abstract String getKey();

}
