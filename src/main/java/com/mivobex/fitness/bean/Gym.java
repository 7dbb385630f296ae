/*
 * Serializable gym record with location, photos and its course list. Its lat and lng place its map
 * marker and go into the map's center average, and photoImg feeds the image carousel.
 */
package com.mivobex.fitness.bean;

import java.io.Serializable;
import java.util.List;

public class Gym implements Serializable {
    private int id;
    private String name;
    private String address;
    private String logoImg;
    private List<String> photoImg;
    private String details;
    private double lat;
    private double lng;
    //距离，单位米
    private double distance;
    private int isCollection;
    /**
     * The nested Course holds a Gym in turn, so both classes have to remain Serializable to travel
     * as intent extras.
     */
    private List<Course> classList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public List<String> getPhotoImg() {
        return photoImg;
    }

    public String getDetails() {
        return details;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistance() {
        return distance;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public List<Course> getClassList() {
        return classList;
    }
}
