package com.esri.sds.util;

/**
 * Error codes of the spatial data store.
 */
public enum SDSErrorCodes {
  INELIGIBLE_SERVICE_FOR_APPEND(1001),
  ACCESS_TO_SERVICE_DENIED(1002),
  REQUIRED_FIELD(1003);

  private final int code;

  SDSErrorCodes(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
