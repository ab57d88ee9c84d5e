/*
 * Holds one constant, the authority string for the app's content provider.
 */
package com.selreza.salonmobileapps.provider;

public class SalonAuthority {

	public static final String AUTHORITY = "com.selreza.salonmobileapps.franks";
}
