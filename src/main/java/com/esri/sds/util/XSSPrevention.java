package com.esri.sds.util;

/**
 * Makes values safe to place in messages that may be shown as HTML.
 */
public class XSSPrevention {

  /**
   * HTML-escapes the value unless HTML is allowed.
   *
   * @param value the value to sanitize.
   * @param allowHtml true to keep the value as it is.
   * @return the sanitized value.
   */
  public static String sanitize(String value, boolean allowHtml) {
    if (value == null || allowHtml) {
      return value;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char ch = value.charAt(i);
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#x27;"); break;
        default: sb.append(ch); break;
      }
    }
    return sb.toString();
  }
}
