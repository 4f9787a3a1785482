package com.esri.sds.util;

import com.google.common.html.HtmlEscapers;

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
    return HtmlEscapers.htmlEscaper().escape(value);
  }
}
