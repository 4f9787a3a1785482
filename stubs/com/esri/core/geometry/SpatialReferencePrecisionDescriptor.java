// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins".
package com.esri.core.geometry;

/**
 * The grid scale factors and the Z and M resolutions and tolerances of a spatial reference.
 */
public class SpatialReferencePrecisionDescriptor {

  private double xyScaleFactor = Double.NaN;
  private double mScaleFactor = Double.NaN;
  private double zScaleFactor = Double.NaN;
  private double zResolution = Double.NaN;
  private double zTolerance = Double.NaN;
  private double mResolution = Double.NaN;
  private double mTolerance = Double.NaN;

  public void setGridParams(double xyScaleFactor, double mScaleFactor, double zScaleFactor) {
    this.xyScaleFactor = xyScaleFactor;
    this.mScaleFactor = mScaleFactor;
    this.zScaleFactor = zScaleFactor;
  }

  public void setZParams(double zResolution, double zTolerance) {
    this.zResolution = zResolution;
    this.zTolerance = zTolerance;
  }

  public void setMParams(double mResolution, double mTolerance) {
    this.mResolution = mResolution;
    this.mTolerance = mTolerance;
  }

  public double getXYScaleFactor() {
    return xyScaleFactor;
  }

  public double getMScaleFactor() {
    return mScaleFactor;
  }

  public double getZScaleFactor() {
    return zScaleFactor;
  }

  public double getZResolution() {
    return zResolution;
  }

  public double getZTolerance() {
    return zTolerance;
  }

  public double getMResolution() {
    return mResolution;
  }

  public double getMTolerance() {
    return mTolerance;
  }
}
