package com.selreza.salonmobileapps.parser;

import com.selreza.salonmobileapps.types.SalonType;

import java.util.ArrayList;

/**
 * A list of parsed items that is itself a SalonType, so a parser can return it whole.
 */
public class Group<T extends SalonType> extends ArrayList<T> implements SalonType {
    /**
     * Kept fixed, because ArrayList is Serializable and this id marks the stored form.
     */
    private static final long serialVersionUID = 1L;
}
