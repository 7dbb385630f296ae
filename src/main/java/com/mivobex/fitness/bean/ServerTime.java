/*
 * Serializable holder for one long value named T, read and written through getT and setT.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;

public class ServerTime implements Serializable
{
    private long T;

    public long getT()
    {
        return T;
    }

    public void setT(long t)
    {
        this.T = t;
    }
}
