// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins".
package com.esri.core.geometry;

/**
 * A geometry: a point or an envelope.
 */
public abstract class Geometry {

  /**
   * Sets the envelope to the bounds of this geometry.
   */
  public abstract void queryEnvelope(Envelope envelope);
}
