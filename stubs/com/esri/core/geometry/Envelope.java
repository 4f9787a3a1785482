// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins".
package com.esri.core.geometry;

/**
 * An axis-aligned rectangle; a new envelope is empty.
 */
public class Envelope extends Geometry {

  private double xMin = Double.NaN;
  private double yMin = Double.NaN;
  private double xMax = Double.NaN;
  private double yMax = Double.NaN;

  public Envelope() {
  }

  public Envelope(double xMin, double yMin, double xMax, double yMax) {
    setCoords(xMin, yMin, xMax, yMax);
  }

  public void setCoords(double xMin, double yMin, double xMax, double yMax) {
    this.xMin = Math.min(xMin, xMax);
    this.yMin = Math.min(yMin, yMax);
    this.xMax = Math.max(xMin, xMax);
    this.yMax = Math.max(yMin, yMax);
  }

  public boolean isEmpty() {
    return Double.isNaN(xMin);
  }

  /**
   * Grows this envelope to cover the other one.
   */
  public void merge(Envelope other) {
    if (other.isEmpty()) {
      return;
    }
    if (isEmpty()) {
      setCoords(other.xMin, other.yMin, other.xMax, other.yMax);
    } else {
      setCoords(Math.min(xMin, other.xMin), Math.min(yMin, other.yMin),
          Math.max(xMax, other.xMax), Math.max(yMax, other.yMax));
    }
  }

  public double getXMin() {
    return xMin;
  }

  public double getYMin() {
    return yMin;
  }

  public double getXMax() {
    return xMax;
  }

  public double getYMax() {
    return yMax;
  }

  @Override
  public void queryEnvelope(Envelope envelope) {
    envelope.xMin = xMin;
    envelope.yMin = yMin;
    envelope.xMax = xMax;
    envelope.yMax = yMax;
  }

  @Override
  public String toString() {
    return isEmpty() ? "ENVELOPE EMPTY" : "ENVELOPE (" + xMin + " " + yMin + ", " + xMax + " " + yMax + ")";
  }
}
