package com.esri.sds.util;

/**
 * An error of the spatial data store, with its error code.
 */
public class JavaSDSException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final int code;

  public JavaSDSException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
