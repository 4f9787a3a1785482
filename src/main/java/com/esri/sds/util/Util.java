package com.esri.sds.util;

import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONObject;

/**
 * General utility functions.
 */
public class Util {

  /**
   * Returns true if the value has no fractional part.
   */
  public static boolean isInteger(BigDecimal value) {
    return value.stripTrailingZeros().scale() <= 0;
  }

  /**
   * Returns the string stored under the key, or null if the key is absent or JSON null.
   */
  public static String optString(JSONObject json, String key) {
    return optString(json, key, null);
  }

  /**
   * Returns the string stored under the key, or the default if the key is absent or JSON null.
   */
  public static String optString(JSONObject json, String key, String defaultValue) {
    return json.isNull(key) ? defaultValue : json.get(key).toString();
  }

  /**
   * Returns the form under which service names are compared and looked up.
   */
  public static String normalizeServiceName(String serviceName) {
    return (serviceName == null) ? null : serviceName.trim().toLowerCase(Locale.ROOT);
  }
}
