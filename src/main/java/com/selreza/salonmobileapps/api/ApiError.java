/*
 * Empty type with no fields or methods.
 */
package com.selreza.salonmobileapps.api;

public class ApiError {
}
