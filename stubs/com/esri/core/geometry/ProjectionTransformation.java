// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins". The coordinate math is proj4j's; the
// datum transformation's steps are not applied, proj4j's own datum handling stands in for them.
package com.esri.core.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Projects points and envelopes from one spatial reference to another.
 */
public class ProjectionTransformation {

  private static final CRSFactory crsFactory = new CRSFactory();

  private final CoordinateTransform transform;

  public ProjectionTransformation(SpatialReference in, SpatialReference out, DatumTransformation datum) {
    transform = new CoordinateTransformFactory().createTransform(crs(in), crs(out));
  }

  private static CoordinateReferenceSystem crs(SpatialReference sr) {
    int wkid = sr.getID();
    if (wkid <= 0) {
      throw new IllegalArgumentException("Only spatial references with a wkid can be projected");
    }
    if (wkid == 102100 || wkid == 102113) {
      wkid = 3857;
    }
    return crsFactory.createFromName("EPSG:" + wkid);
  }

  private ProjCoordinate apply(double x, double y) {
    ProjCoordinate result = new ProjCoordinate();
    transform.transform(new ProjCoordinate(x, y), result);
    return result;
  }

  /**
   * Returns the projected geometry: a point, or an envelope projected by its corners.
   */
  public Geometry transform(Geometry geometry) {
    if (geometry instanceof Point) {
      ProjCoordinate c = apply(((Point) geometry).getX(), ((Point) geometry).getY());
      return new Point(c.x, c.y);
    }
    Envelope env = (Envelope) geometry;
    if (env.isEmpty()) {
      return new Envelope();
    }
    ProjCoordinate min = apply(env.getXMin(), env.getYMin());
    ProjCoordinate max = apply(env.getXMax(), env.getYMax());
    return new Envelope(min.x, min.y, max.x, max.y);
  }
}
