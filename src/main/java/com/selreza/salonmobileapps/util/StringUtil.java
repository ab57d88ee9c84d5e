package com.selreza.salonmobileapps.util;

/**
 * Utility methods for handling String operations.
 * 
 */
public class StringUtil {
  /**
   * Determine if String is null or an empty string.
   * 
   * @return true if String is null or empty. False otherwise.
   */
  public static Boolean isNullOrEmpty(String string) {
    // Only null and the zero-length string count as empty. Whitespace-only strings count as having
    // data.
    Boolean isEmpty = false;
    if (string == null) {
      isEmpty = true;
    } else if ("".equals(string)) {
      isEmpty = true;
    }
    return isEmpty;
  }

  /**
   * Determine if String object is not null or an empty string.
   * 
   * @return true if String is not null or empty. False otherwise.
   */
  public static Boolean hasData(String string) {
    return !isNullOrEmpty(string);
  }
}
