package com.esri.sds.util;

import com.esri.core.geometry.DatumTransformation;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.ProjectionTransformation;
import com.esri.core.geometry.SpatialReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility functions for spatial references and projections.
 */
public class GeometryUtil {

  /**
   * Returns the spatial reference of a JSON object such as {"wkid": 4326} or {"wkt": "..."}.
   */
  public static SpatialReference getSpatialReference(JSONObject json) {
    if (json == null) {
      return null;
    }
    int wkid = json.optInt("wkid", 0);
    if (wkid > 0) {
      return SpatialReference.create(wkid);
    }
    String wkt = Util.optString(json, "wkt");
    return (wkt == null) ? null : SpatialReference.create(wkt);
  }

  /**
   * Returns the datum transformation of the steps [{"wkid": n, "forward": true|false}, ...] that
   * lead from the input to the output spatial reference, or null if there are none.
   */
  public static DatumTransformation getDatumTransformation(SpatialReference in, SpatialReference out, JSONArray steps) {
    if (steps == null || steps.isEmpty()) {
      return null;
    }
    DatumTransformation datumTransformation = new DatumTransformation();
    for (int i = 0; i < steps.length(); i++) {
      JSONObject step = steps.getJSONObject(i);
      datumTransformation.addStep(step.getInt("wkid"), step.optBoolean("forward", true));
    }
    return datumTransformation;
  }

  /**
   * Returns the transformation from the input to the output spatial reference, or null if they
   * are the same.
   */
  public static ProjectionTransformation getProjectionTransformation(SpatialReference in, SpatialReference out, DatumTransformation datum) {
    if (in.equals(out)) {
      return null;
    }
    return new ProjectionTransformation(in, out, datum);
  }

  /**
   * Projects the geometry, or returns it as it is if there is no transformation.
   */
  public static Geometry project(Geometry geometry, ProjectionTransformation transformation) {
    return (transformation == null) ? geometry : transformation.transform(geometry);
  }
}
