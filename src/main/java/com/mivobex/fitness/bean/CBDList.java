/*
 * Serializable named group with an id and its list of CBD entries; the category adapter shows its
 * name as a row.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;
import java.util.List;

public class CBDList implements Serializable {
    private int id;
    private String name;
    private List<CBD> CBD;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CBD> getCBD() {
        return CBD;
    }
}
