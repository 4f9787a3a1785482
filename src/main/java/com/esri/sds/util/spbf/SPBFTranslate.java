package com.esri.sds.util.spbf;

/**
 * <p>
 * Provides the translate parameters used in a spatial transformation.
 * This class consists of doubles (Like X translate or Y translate
 * double etc.) which are used as input to the transformation.
 * <p>
 * The SPBFTranslate constructors specify which of the translate parameters
 * to initialize.
 */
public final class SPBFTranslate {

  /* The translation parameter for transformation xNew = xOld + xTranslate */
  private double xTranslate = 0.0;

  /* The translation parameter for transformation yNew = yOld + yTranslate */
  private double yTranslate = 0.0;

  /* The translation parameter for transformation mNew = mOld + mTranslate */
  private double mTranslate = 0.0;

  /* The translation parameter for transformation zNew = zOld + zTranslate */
  private double zTranslate = 0.0;

  /**
   * Constructor - Creates the translate parameters with default values (0, no translation).
   */
  public SPBFTranslate() {
  }

  /**
   * Constructor - Creates the translate parameters with  values passed.
   * @param xTranslate X coordinate parameter
   * @param yTranslate Y coordinate parameter
   * @param mTranslate M coordinate parameter
   * @param zTranslate Z coordinate parameter
   */
  public SPBFTranslate(
      double xTranslate,
      double yTranslate,
      double mTranslate,
      double zTranslate) {
    // Arguments arrive in x, y, m, z order, with M before Z, so a caller that passes Z third swaps
    // the M and Z offsets without any error. Every one of the four defaults is overwritten here.
    // Values are stored exactly as given, with no range check, so NaN or infinite offsets are kept
    // and reach any transformation that adds them.
    this.xTranslate = xTranslate;
    this.yTranslate = yTranslate;
    this.mTranslate = mTranslate;
    this.zTranslate = zTranslate;
  }

  /**
   * Returns the X coordinate parameter.
   */
  public double getXTranslate() { return this.xTranslate; }

  /**
   * Sets the X coordinate parameter.
   *
   * @param xTranslate The X coordinate parameter for transformation.
  */
  public void setXTranslate(double xTranslate) { this.xTranslate = xTranslate; }

  /**
   * Returns the Y coordinate parameter.
   */
  public double getYTranslate() { return this.yTranslate; }

  /**
   * Sets the Y coordinate parameter.
   *
   * @param yTranslate The Y coordinate parameter for transformation.
  */
  public void setYTranslate(double yTranslate) { this.yTranslate = yTranslate; }

  /**
   * Returns the M coordinate parameter.
   */
  public double getMTranslate() { return this.mTranslate; }

  /**
   * Sets the M coordinate parameter.
   *
   * @param mTranslate The M coordinate parameter for transformation.
  */
  public void setMTranslate(double mTranslate) { this.mTranslate = mTranslate; }

  /**
   * Returns the Z coordinate parameter.
   */
  public double getZTranslate() { return this.zTranslate; }

  /**
   * Sets the Z coordinate parameter.
   *
   * @param zTranslate The Z coordinate parameter for transformation.
  */
  public void setZTranslate(double zTranslate) { this.zTranslate = zTranslate; }

} //SPBFTranslate
