package com.selreza.salonmobileapps.types;

import com.selreza.salonmobileapps.parser.Group;

/**
 * The tour items of one tour answer.
 */
public class Tours implements SalonType {
    private Group<Tour> mItems = new Group<Tour>();

    public void addItems(Group<Tour> items) {
        // Appends, so two calls keep the items of both groups.
        mItems.addAll(items);
    }
}
