package com.esri.sds.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility functions for service definitions.
 */
public class SvcDefUtil {

  /**
   * Returns the layer or table of the service definition with the given id, or null.
   */
  public static JSONObject getLayer(JSONObject service, int id) {
    if (service == null) {
      return null;
    }
    for (String key : new String[] {"layers", "tables"}) {
      JSONArray layers = service.optJSONArray(key);
      for (int i = 0; layers != null && i < layers.length(); i++) {
        JSONObject layer = layers.getJSONObject(i);
        if (layer.optInt("id", -1) == id) {
          return layer;
        }
      }
    }
    return null;
  }
}
