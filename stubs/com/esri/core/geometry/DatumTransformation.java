// Stand-in for the maker's geometry library (not served by any registry): only the members this
// project calls. Listed in README.md under "Stand-ins". It holds the steps it is given; applying
// them is left to proj4j's own datum handling in ProjectionTransformation.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps, each a transformation wkid and a direction, that lead from one datum to another.
 */
public class DatumTransformation {

  private final List<Integer> wkids = new ArrayList<>();
  private final List<Boolean> forward = new ArrayList<>();

  public void addStep(int wkid, boolean isForward) {
    wkids.add(wkid);
    forward.add(isForward);
  }
}
