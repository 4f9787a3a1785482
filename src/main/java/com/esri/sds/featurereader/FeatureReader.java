package com.esri.sds.featurereader;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

/**
 * A reader of the features in a feature file.
 */
public interface FeatureReader {

  /**
   * Returns the geometry of the current feature, or null if it has none.
   */
  Geometry getGeometry();

  /**
   * Returns the spatial reference of the geometries as they are read.
   */
  SpatialReference getInputSpatialReference();

  /**
   * Returns the bounding envelope of all features read so far.
   */
  Envelope getExtentOfReadFeatures();
}
