package com.selreza.salonmobileapps.types;

/**
 * One service category, with its services, as the backend sends it.
 */
public class ServiceCategories extends SalonTypeBase {
}
