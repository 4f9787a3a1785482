// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins".
package com.esri.core.geometry;

import java.util.Objects;

/**
 * A spatial reference, given by its well-known id or its well-known text.
 */
public class SpatialReference {

  private final int wkid;
  private final String wkt;

  private SpatialReference(int wkid, String wkt) {
    this.wkid = wkid;
    this.wkt = wkt;
  }

  public static SpatialReference create(int wkid) {
    return new SpatialReference(wkid, null);
  }

  public static SpatialReference create(String wkt) {
    return new SpatialReference(0, wkt);
  }

  /**
   * Returns the well-known id, or 0 for a spatial reference given by its text.
   */
  public int getID() {
    return wkid;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SpatialReference && wkid == ((SpatialReference) obj).wkid
        && Objects.equals(wkt, ((SpatialReference) obj).wkt);
  }

  @Override
  public int hashCode() {
    return Objects.hash(wkid, wkt);
  }
}
