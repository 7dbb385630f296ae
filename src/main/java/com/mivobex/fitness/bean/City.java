/*
 * Serializable city with a code and a display name, cached to a file and read back at startup.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

public class City implements Serializable {
    private String code;
    private String cName;

    public String getCode() {
        return code;
    }

    public String getcName() {
        return cName;
    }
}
