package com.selreza.salonmobileapps.types;

/**
 * One customer's rewards record as the backend sends it.
 */
public class RewardCategories extends SalonTypeBase {
}
