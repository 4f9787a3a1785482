package com.esri.sds.util;

/**
 * The OGC geometry types.
 */
public enum OGCGeometryType {
  GEOMETRY, POINT, LINESTRING, POLYGON, MULTIPOINT, MULTILINESTRING, MULTIPOLYGON, GEOMETRYCOLLECTION;

  /**
   * Returns the type with the given OGC name, ignoring case, or null if there is none.
   */
  public static OGCGeometryType get(String name) {
    for (OGCGeometryType type : values()) {
      if (type.name().equalsIgnoreCase(name)) {
        return type;
      }
    }
    return null;
  }
}
