/*
 * Declares an empty interface that SalonTypeBase and GenericJSONData implement.
 */
package com.selreza.salonmobileapps.types;

public interface SalonType {
}
