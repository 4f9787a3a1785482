package com.esri.sds.util;

/**
 * Small helpers for values that may be missing.
 */
public class EsriUtil {

  /**
   * Returns true if the value equals one of the candidates.
   */
  public static boolean in(String value, String... candidates) {
    for (String candidate : candidates) {
      if (candidate == null ? value == null : candidate.equals(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the value is null, empty or only white space.
   */
  public static boolean isBlank(String value) {
    return value == null || value.isBlank();
  }

  /**
   * Returns the value, or the replacement if the value is null.
   */
  public static <T> T nvl(T value, T replacement) {
    return (value == null) ? replacement : value;
  }
}
