/*
 * Checks that SPBFTranslate holds its X, Y, M and Z values: all zero by default, taken in that
 * order by the four-argument constructor, and set one by one.
 */
package com.esri.sds.util.spbf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class SPBFTranslateTest {

  /**
   * Reads the values in the constructor's X, Y, M, Z order.
   */
  private static double[] values(SPBFTranslate t) {
    return new double[] {t.getXTranslate(), t.getYTranslate(), t.getMTranslate(), t.getZTranslate()};
  }

  @Test
  void holdsTheTranslateParameters() {
    assertArrayEquals(new double[] {0, 0, 0, 0}, values(new SPBFTranslate()));
    assertArrayEquals(new double[] {10, 20, 30, 40}, values(new SPBFTranslate(10, 20, 30, 40)));
    SPBFTranslate t = new SPBFTranslate();
    t.setXTranslate(-1);
    t.setYTranslate(-2);
    t.setMTranslate(-3);
    t.setZTranslate(-4);
    assertArrayEquals(new double[] {-1, -2, -3, -4}, values(t));
  }
}
