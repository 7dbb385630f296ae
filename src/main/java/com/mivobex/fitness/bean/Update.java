/*
 * Serializable holder for three strings, common, compel and system, with plain accessors; nothing
 * here parses their contents.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

public class Update implements Serializable
{
    private String common;
    private String compel;
    private String system;

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getCompel() {
        return compel;
    }

    public void setCompel(String compel) {
        this.compel = compel;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
