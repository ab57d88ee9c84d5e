/*
 * Declares a Salon class with no fields or methods.
 */
package com.selreza.salonmobileapps.types;

public class Salon {
}
