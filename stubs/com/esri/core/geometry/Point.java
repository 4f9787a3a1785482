// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins".
package com.esri.core.geometry;

/**
 * A point with x and y coordinates.
 */
public class Point extends Geometry {

  private final double x;
  private final double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  @Override
  public void queryEnvelope(Envelope envelope) {
    envelope.setCoords(x, y, x, y);
  }

  @Override
  public String toString() {
    return "POINT (" + x + " " + y + ")";
  }
}
