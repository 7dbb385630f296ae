/*
 * Process-wide static slots for the located city and the chosen city; both start null.
 */
package com.mivobex.fitness.bean;

public class Config
{
    public static City locationCity;
    public static City currentCity;
}
