/*
 * Serializable business area with an id, a name and a hot flag.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

public class CBD implements Serializable {
    private int id;
    private String name;
    private int isHot;
    //"全部..."和"附近"条目代表整个区
    private boolean district;

    public CBD(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Only this three-argument constructor sets district to true, so isdistrict tells entries
     * built here apart from those built with the two-argument one.
     */
    public CBD(int id, String name, int isHot) {
        this(id, name);
        this.isHot = isHot;
        this.district = true;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int isHot() {
        return isHot;
    }

    public boolean isdistrict() {
        return district;
    }
}
