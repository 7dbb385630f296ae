/*
 * Serializable id and name pair with public fields, so it can travel in an Intent or Bundle.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

public class ClassType implements Serializable
{    public String id;
     public String name;

    public ClassType(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
