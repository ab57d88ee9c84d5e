/*
 * Holds a nested callback interface with one no-argument method, onSystemLoadComplete.
 */
package com.selreza.salonmobileapps.types;

public class SystemServices {
    public static interface SystemLoadComplete {
      public void onSystemLoadComplete();
    }
    
  
}
