/*
 * Holds one service as parsed from backend JSON. loadFromJSON builds a fresh object and fills
 * serviceID, name, price and description from a JSONObject. categoryID is never read from JSON: it
 * stays 0 until a caller sets it with setCategoryID. Being Serializable, the object can travel as
 * a whole, for example in an Intent or Bundle extra.
 */
package com.selreza.salonmobileapps.types;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One service of a category; a serviceID of -1 marks a special shown through the same list.
 */
public class Services implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * categoryID is set only through setCategoryID; serviceID is the one id filled by
     * loadFromJSON.
     */
    private int categoryID, serviceID;
    private String name, price, description;

    /**
     * Missing keys keep their defaults: 0 for the ids and null for the strings.
     */
    public static Services loadFromJSON(JSONObject json) {
        Services service = new Services();
        // optInt also yields 0 when "service_id" holds something that is not a number, so such an
        // answer reads the same as a missing id, and never as the -1 that marks a special.
        service.setServiceID(json.optInt("service_id"));
        service.setName(json.optString("name", null));
        service.setPrice(json.optString("price", null));
        service.setDescription(json.optString("description", null));
        return service;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getServiceID() {
        return serviceID;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
