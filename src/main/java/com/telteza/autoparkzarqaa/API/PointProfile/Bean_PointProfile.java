/*
 * Read-only holder of a point of sale's name, phone, address, manager, location and image as
 * strings; no setter or constructor writes them, so each stays null unless reflection fills it.
 */
package com.telteza.autoparkzarqaa.API.PointProfile;

public class Bean_PointProfile {

    private String Name;
    private String Phone;
    private String Address;
    private String Manager;
    private String Location;
    private String Image;

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getAddress() {
        return Address;
    }

    public String getManager() {
        return Manager;
    }

    public String getLocation() {
        return Location;
    }

    public String getImage() {
        return Image;
    }
}
