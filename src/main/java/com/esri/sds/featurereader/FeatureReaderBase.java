package com.esri.sds.featurereader;

import com.esri.core.geometry.DatumTransformation;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.ProjectionTransformation;
import com.esri.core.geometry.SpatialReference;
import com.esri.sds.util.GeometryUtil;
import com.esri.sds.util.Util;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.SignStyle;
import java.time.temporal.ChronoField;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONArray;

public abstract class FeatureReaderBase implements FeatureReader {

  protected static final ResourceBundle rb;
  private static final DateTimeFormatter timeFormatter, dateTimeFormatter, clockTimeFormatter;
  private static final DateTimeFormatter dateTimeAmPmFormatter, dateFormatter;

  // Decodes the packed string table, then builds the resource bundle and the formatters.
  static {
    String[] decoded = new String[20];
    int count = 0;
    String packed = "\u000f}\u0088X\u009f\u00fa\u00b6\u009e.f^\u0003\u00ff\u0019\u0087=\u00c3\u00d7\u0005^\u000e~Z\u0000\u000b`1?V\u00d3\u00ed\u000e\u00dc\u0002k\u00d7";
    int packedLength = packed.length();
    char chunkLength = '\u0012';
    int position = -1;
    setKeyTable((int[]) null);
    outer:
    while (true) {
      int xorKey = 105;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // Each character is XORed with the key and a position-dependent mask.
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 11;
              break;
            case 1:
              mask = 9;
              break;
            case 2:
              mask = 57;
              break;
            case 3:
              mask = 58;
              break;
            case 4:
              mask = 44;
              break;
            case 5:
              mask = 63;
              break;
            default:
              mask = 112;
              break;
          }
          chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        if (stage == 0) {
          decoded[count++] = value;
          if ((position += chunkLength) >= packedLength) {
            break outer;
          }
          chunkLength = packed.charAt(position);
        } else {
          decoded[count++] = value;
          if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue outer;
          }
          packed = "\u0083h^3o\u00b2:\u00a4J\u00f1\u00d4\u0081\u001c\u00c3\u00a6\u007f\u00acm\u00af\u00ee+\u0093\u00e1\u007fF\u001d=\u00b5\u008d\u00caH\u00bc\u00d9\u00166V\u00bc9\u00e5\u00bdK\u008d\u0005\b\u008c\u00d7\fBf\u00c2\u00bc\u00b7\"\u00e3\u00d9\u00059\u00ec\u001c\u0088\u00c2\n\u00db\u0091\u00c6\u00ccb0\u00b6\u00e9\u009bC\bK\u00c5{\u008c?\u0090\u00f7\u001b\u0015R\u00e0\u00baa3\u0006\u00e2\u0092\u0083\u00f7.Q\u00b1e\u009e\u00d2\u00fb\u00f7\u00c4d_\u000e7]b\u00b8Y\u0081\u0091rs\u0099#\u00da\u0016\u008d\u000b\u00d5\u00b1\u00eeB\u00ba0\u00f5\u00b2\\\u00eb,\u000b\u008d\u008f\u008a\u00e4\u0010&\u00f52.\u00fb;\t_\u00a4\u00f9\u00a0o\u0015\u00fd\u00ab\u0004\u000e\u00de3_u\u00fe8eE\u00fdw\u00f9\u000ew\u0017\u0013\u009f\u00cdw\u00aa\u00fb\u00c3\u00c5:\u00f9\u0090r\u00fb)\u00fd\u00a0\u00e5\u00a7\u0097\u00dc\'\u00948E\u00f5\u00a5\u00db)\u00c4\u00a3kQjR\u00cfp\u00ba\u00d0\u0019\u009e.\u00a97\u00c0\u00f02b\u00bf\u00a92\u00fc\u00ca\'\u00e0\u00fe\u0006u\u0086\b\u00a8\n\u00d5^\u008d\u00df\u00d9\u0080\u0099\u00c7\u00d1E\r\u009b\u0095\u00ceLc \u0096\u00eb\u009f\u0003\u00ed\u001d\u00eb\u0003\fR\u00af\n\u0007\u00c3]\u0086\u0013y\u00da\u00c2\u0016d";
          packedLength = packed.length();
          chunkLength = '\u0003';
          position = -1;
        }
        xorKey = 47;
        position++;
        chunk = packed.substring(position, position + chunkLength);
        stage = 0;
      }
    }
    encodedStrings = decoded;
    decodedStrings = new String[20];

    rb = ResourceBundle.getBundle(decryptString(29583, 20668));

    timeFormatter = new DateTimeFormatterBuilder()
        .appendValue(ChronoField.HOUR_OF_DAY, 1, 2, SignStyle.NEVER)
        .appendLiteral(':')
        .appendValue(ChronoField.MINUTE_OF_HOUR, 1, 2, SignStyle.NEVER)
        .optionalStart()
        .appendLiteral(':')
        .appendValue(ChronoField.SECOND_OF_MINUTE, 1, 2, SignStyle.NEVER)
        .optionalStart()
        .appendFraction(ChronoField.NANO_OF_SECOND, 0, 3, true)
        .optionalEnd()
        .toFormatter();

    dateTimeFormatter = (new DateTimeFormatterBuilder())
        .parseCaseInsensitive()
        .optionalStart().appendPattern(decryptString(29581, 31260)).append(timeFormatter).optionalEnd()
        .optionalStart().appendPattern(decryptString(29590, 21841)).append(timeFormatter).optionalEnd()
        .optionalStart().appendPattern(decryptString(29573, 7279)).append(timeFormatter).optionalEnd()
        .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
        .toFormatter();

    clockTimeFormatter = new DateTimeFormatterBuilder()
        .appendValue(ChronoField.CLOCK_HOUR_OF_AMPM, 1, 2, SignStyle.NEVER)
        .appendLiteral(':')
        .appendValue(ChronoField.MINUTE_OF_HOUR, 1, 2, SignStyle.NEVER)
        .optionalStart()
        .appendLiteral(':')
        .appendValue(ChronoField.SECOND_OF_MINUTE, 1, 2, SignStyle.NEVER)
        .optionalStart()
        .appendFraction(ChronoField.NANO_OF_SECOND, 0, 3, true)  // scale 0 = variable length
        .optionalEnd()
        .optionalEnd()
        .optionalStart()
        .appendLiteral(' ')
        .optionalEnd()
        .appendText(ChronoField.AMPM_OF_DAY)
        .toFormatter(Locale.US);

    dateTimeAmPmFormatter = new DateTimeFormatterBuilder()
        .parseCaseInsensitive()
        .optionalStart()
        .appendPattern(decryptString(29569, -3928))
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29579, -22222))
        .append(clockTimeFormatter)
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29588, -32192))
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29580, -1800))
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29591, -9188))
        .optionalEnd()
        .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
        .parseDefaulting(ChronoField.AMPM_OF_DAY, 0)
        .parseDefaulting(ChronoField.CLOCK_HOUR_OF_AMPM, 0)
        .toFormatter();

    dateFormatter = new DateTimeFormatterBuilder()
        .parseCaseInsensitive()
        .optionalStart()
        .append(DateTimeFormatter.ISO_LOCAL_DATE)
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29591, -9188))
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29575, -32160))
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29568, 29127))
        .optionalEnd()
        .optionalStart()
        .appendPattern(decryptString(29591, -9188))
        .optionalEnd()
        .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
        .toFormatter();
  }

  protected Envelope extent = new Envelope();

  /**
   * Parses date and time values read from a feature file.
   *
   * @param date Date/time value to parse.
   * @return Parsed date/time value.
   * @throws IOException If the date/time value cannot be parsed.
   */
  public static ZonedDateTime parseFeatureFileDateTime(String date) throws IOException {
    if (date == null) {
      return null;
    }
    date = date.trim();
    if ("".equals(date)) {
      return null;
    }
    try {
      Instant instant = Instant.ofEpochMilli(Long.parseLong(date));
      return ZonedDateTime.ofInstant(instant, ZoneId.of(decryptString(29572, -7751)));
    } catch (Exception ex) {
      // continue
    }
    try {
      return ZonedDateTime.parse(date, DateTimeFormatter.ISO_DATE_TIME);
    } catch (Exception ex) {
      // continue
    }
    try {
      return LocalDateTime.parse(date, dateTimeAmPmFormatter).atZone(ZoneId.of(decryptString(29589, 26821)));
    } catch (Exception ex) {
      // continue
    }
    try {
      return LocalDateTime.parse(date, dateTimeFormatter).atZone(ZoneId.of(decryptString(29589, 26821)));
    } catch (Exception ex) {
      // continue
    }
    try {
      ZonedDateTime now = ZonedDateTime.now(ZoneId.of(decryptString(29589, 26821)));
      DateTimeFormatter monthDayFormatter = (new DateTimeFormatterBuilder())
          .appendPattern(decryptString(29570, 3028))
          .parseDefaulting(ChronoField.YEAR_OF_ERA, now.getYear())
          .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
          .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
          .parseDefaulting(ChronoField.MINUTE_OF_DAY, 0)
          .parseDefaulting(ChronoField.SECOND_OF_DAY, 0)
          .parseDefaulting(ChronoField.NANO_OF_DAY, 0)
          .toFormatter(Locale.US);
      return LocalDateTime.parse(date, monthDayFormatter).atZone(ZoneId.of(decryptString(29589, 26821)));
    } catch (Exception ex) {
      // continue
    }
    throw new IOException(decryptString(29577, 4735) + date);
  }

  /**
   * Parse a date value read from a feature file.
   *
   * @param date Date value to parse.
   * @return Parsed date value.
   * @throws IOException If the date value cannot be parsed.
   */
  public static LocalDate parseFeatureFileDate(String date) throws IOException {
    if (date == null) {
      return null;
    }
    date = date.trim();
    if ("".equals(date)) {
      return null;
    }
    try {
      return LocalDate.parse(date, dateFormatter);
    } catch (Exception ex) {
      // continue
    }
    try {
      ZonedDateTime now = ZonedDateTime.now(ZoneId.of(decryptString(29589, 26821)));
      DateTimeFormatter monthDayFormatter = (new DateTimeFormatterBuilder())
          .appendPattern(decryptString(29574, -16627))
          .parseDefaulting(ChronoField.YEAR_OF_ERA, now.getYear())
          .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
          .toFormatter(Locale.US);
      return LocalDate.parse(date, monthDayFormatter);
    } catch (Exception ex) {
      // continue
    }
    throw new IOException(decryptString(29582, 15746) + date);
  }

  /**
   * Parses a time value read from a feature file.
   *
   * @param time Time value to parse.
   * @return Parsed time value.
   * @throws IOException If the time value cannot be parsed.
   */
  public static LocalTime parseFeatureFileTime(String time) throws IOException {
    if (time == null) {
      return null;
    }
    time = time.trim();
    if ("".equals(time)) {
      return null;
    }
    try {
      return LocalTime.parse(time, clockTimeFormatter);
    } catch (Exception ex) {
      // continue
    }
    try {
      return LocalTime.parse(time, timeFormatter);
    } catch (Exception ex) {
      // continue
    }
    throw new IOException(decryptString(29578, -27187) + time);
  }

  /**
   * Converts the specified object to a value that is an exact equivalent of the specified SQL
   * type.
   *
   * @param value   Object to convert.
   * @param sqlType SQL type.
   * @return The converted value.
   * @throws IOException If the object cannot be converted to the specified SQL data type.
   */
  public static Object convertToSqlEquivalent(Object value, int sqlType) throws IOException {
    if (value == null) {
      return null;
    } else if (value instanceof Short) {
      return convertShort((Short) value, sqlType);
    } else if (value instanceof Integer) {
      return convertInteger((Integer) value, sqlType);
    } else if (value instanceof Long) {
      return convertLong((Long) value, sqlType);
    } else if (value instanceof Float) {
      return convertFloat((Float) value, sqlType);
    } else if (value instanceof Double) {
      return convertDouble((Double) value, sqlType);
    } else if (value instanceof String) {
      return convertString((String) value, sqlType);
    } else if (value instanceof BigDecimal) {
      return convertBigDecimal((BigDecimal) value, sqlType);
    } else if (value instanceof Timestamp) {
      return convertTimestamp((Timestamp) value, sqlType);
    } else if (value instanceof byte[]) {
      return convertBytes((byte[]) value, sqlType);
    } else if (value instanceof Time) {
      return convertTime((Time) value, sqlType);
    } else if (value instanceof Date) {
      return convertDate((Date) value, sqlType);
    } else {
      throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a java.util.Date object to the equivalent SQL data type that matches the specified data type.
  private static Object convertDate(Date value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BIGINT:
      case Types.TIMESTAMP:
        return value.getTime(); // long
      case Types.DATE:
        return LocalDate.ofInstant(Instant.ofEpochMilli(value.getTime()), ZoneOffset.UTC); // LocalDate
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        // ISO date time in UTC
        return DateTimeFormatter.ISO_DATE_TIME.format(
            Instant.ofEpochMilli(value.getTime()).atZone(ZoneOffset.UTC));  // String
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a java.sql.Time object to the equivalent SQL data type that matches the specified data type.
  private static Object convertTime(Time value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.TIME:
        return value.toLocalTime(); // LocalTime
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return value.toString(); // String (HH:mm:ss)
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a Java Short to the equivalent SQL data type.
  private static Object convertShort(Short value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BIGINT:
      case Types.TIMESTAMP:
        return value.longValue();
      case Types.TINYINT:
      case Types.SMALLINT:
        return value;
      case Types.INTEGER:
        return value.intValue();
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return value.doubleValue();
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return String.valueOf(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a Java Integer to the equivalent SQL data type.
  private static Object convertInteger(Integer value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BIGINT:
      case Types.TIMESTAMP:
        return value.longValue();
      case Types.TINYINT:
      case Types.SMALLINT:
        if (value < Short.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value > Short.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.shortValue();
      case Types.INTEGER:
        return value;
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return value.doubleValue();
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return String.valueOf(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a Java Long to the equivalent SQL data type.
  private static Object convertLong(Long value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BIGINT:
      case Types.TIMESTAMP:
        return value;
      case Types.TINYINT:
      case Types.SMALLINT:
        if (value < Short.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value > Short.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.shortValue();
      case Types.INTEGER:
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.intValue();
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        if (value < -Double.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.doubleValue();
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return String.valueOf(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a Java Float to the equivalent SQL data type.
  private static Object convertFloat(Float value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.TINYINT:
      case Types.SMALLINT:
        // If the float has a decimal point, the value cannot be converted to an integer
        if (value > Short.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value < Short.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value % 1 != 0) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.shortValue();
      case Types.INTEGER:
        // If the float has a decimal point, the value cannot be converted to an integer
        if (value > Integer.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value < Integer.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value % 1 != 0) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.intValue();
      case Types.BIGINT:
      case Types.TIMESTAMP:
        // If the float has a decimal point, the value cannot be converted to a long
        if (value % 1 != 0) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.longValue();
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return value.doubleValue();
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return String.valueOf(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a Java Double to the equivalent SQL data type.
  private static Object convertDouble(Double value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.TINYINT:
      case Types.SMALLINT:
        if (value > Short.MAX_VALUE) {
          throw new IOException(decryptString(29576, 3714));
        }
        if (value < Short.MIN_VALUE) {
          throw new IOException(decryptString(29576, 3714));
        }
        if (value % 1 != 0) {
          throw new IOException(decryptString(29576, 3714));
        }
        return value.shortValue();
      case Types.INTEGER:
        if (value > Integer.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value < Integer.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value % 1 != 0) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.intValue();
      case Types.BIGINT:
        if (value % 1 != 0) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.longValue();
      case Types.TIMESTAMP:
        if (value > Long.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value < Long.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value % 1 != 0) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.longValue();
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return value;
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return String.valueOf(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a BigDecimal to the appropriate SQL data type.
  private static Object convertBigDecimal(BigDecimal value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.TINYINT:
      case Types.SMALLINT:
        if (value.longValue() < Short.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value.longValue() > Short.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (!(Util.isInteger(value))) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.shortValue();
      case Types.INTEGER:
        if (value.longValue() < Integer.MIN_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (value.longValue() > Integer.MAX_VALUE) {
          throw new IOException(decryptString(29571, 24177));
        }
        if (!(Util.isInteger(value))) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.intValue();
      case Types.BIGINT:
      case Types.TIMESTAMP:
        if (!(Util.isInteger(value))) {
          throw new IOException(decryptString(29571, 24177));
        }
        return value.longValue();
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return value;
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return String.valueOf(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a String to the appropriate SQL data type.
  private static Object convertString(String value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BIGINT:
        return Long.parseLong(value);
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.BLOB:
        return Base64.getDecoder().decode(value);  // byte[]
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return value;
      case Types.TINYINT:
      case Types.SMALLINT:
        return Short.parseShort(value);
      case Types.INTEGER:
        return Integer.parseInt(value);
      case Types.NUMERIC:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return Double.parseDouble(value);
      case Types.DATE:
        return parseFeatureFileDate(value); // LocalDate
      case Types.TIME:
        return parseFeatureFileTime(value); // LocalTime
      case Types.TIMESTAMP:
        ZonedDateTime dt = parseFeatureFileDateTime(value);
        if (dt == null) {
          return null;
        }
        return dt.toInstant().toEpochMilli(); // long
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a byte[] to the appropriate SQL data type.
  private static Object convertBytes(byte[] value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BINARY:
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BLOB:
        return value;
      case Types.LONGNVARCHAR:
      case Types.NVARCHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        return Base64.getEncoder().encodeToString(value);
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Converts a Timestamp to the appropriate SQL data type.
  private static Object convertTimestamp(Timestamp value, int sqlType) throws IOException {
    switch (sqlType) {
      case Types.BIGINT:
        return value.getTime(); // long
      case Types.TIMESTAMP:
        return value.getTime(); // long
      default:
        throw new IOException(decryptString(29571, 24177));
    }
  }

  // Returns the bounding envelope of all records that have been read since the reader was opened.
  @Override
  public Envelope getExtentOfReadFeatures() {
    return extent;
  }

  // Updates the feature extent with the extent of the current geometry.
  protected void updateExtent() {
    Geometry geometry = getGeometry();
    if (geometry != null) {
      Envelope env = new Envelope();
      geometry.queryEnvelope(env);
      if (!env.isEmpty()) {
        extent.merge(env);
      }
    }
  }

  Map<Integer, ProjectionTransformation> projectionTransformations = new HashMap<>();

  protected SpatialReference outputSpatialReference = null;
  protected DatumTransformation datumTransformation = null;

  /**
   * Sets the spatial reference of the output geometries and clears the cached projection
   * transformations.
   */
  public void setOutputSpatialReference(SpatialReference outputSpatialReference) {
    this.outputSpatialReference = outputSpatialReference;
    projectionTransformations.clear();
  }

  /**
   * Sets the datum transformation used when converting from the input SpatialReference to the
   * output SpatialReference.
   *
   * @param datumTransformation JSON describing the datum transformations
   */
  public void setDatumTransformation(JSONArray datumTransformation) {
    this.datumTransformation =
        GeometryUtil.getDatumTransformation(getInputSpatialReference(),
            this.outputSpatialReference, datumTransformation);
  }

  // Transforms the specified geometry if outputSpatialReference has been set.
  // Otherwise, the geometry is unchanged.
  protected Geometry transform(Geometry geometry) {
    if ((outputSpatialReference == null) || (geometry == null)) {
      return geometry;
    }
    SpatialReference inputSpatialReference = getInputSpatialReference();
    if (!projectionTransformations.containsKey(inputSpatialReference.getID())) {
      ProjectionTransformation projectionTransformation =
          GeometryUtil.getProjectionTransformation(inputSpatialReference, outputSpatialReference,
              datumTransformation);
      if (projectionTransformation != null) {
        projectionTransformations.put(inputSpatialReference.getID(), projectionTransformation);
      }
    }
    return GeometryUtil.project(geometry, projectionTransformations.get(inputSpatialReference.getID()));
  }

  /**
   * Returns the name under which a field (column) is looked up.
   * If the mapping has an entry for the name, that entry is returned; otherwise the name itself.
   *
   * @param name  Name of field
   * @param nameMapping Map of field name to lookup name
   * @return Lookup name of field
   */
  protected String getLookupName(String name, Map<String, String> nameMapping) {
    String originalName = null;
    if (nameMapping != null) {
      originalName = nameMapping.get(name);
    }
    if (originalName == null) {
      return name;
    } else {
      return originalName;
    }
  }

  private static int[] keyTable;

  public static void setKeyTable(int[] keyTable) {
    FeatureReaderBase.keyTable = keyTable;
  }

  public static int[] getKeyTable() {
    return keyTable;
  }

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  private static String decryptString(int index, int key) {
    index ^= 0x7387;
    index &= 0xFFFF;

    if (decodedStrings[index] == null) {
      char[] data = encodedStrings[index].toCharArray();
      char base;

      switch ((int) data[0] & 0xFF) {
        case 0:
          base = (char) 189;
          break;
        case 1:
          base = (char) 74;
          break;
        case 2:
          base = (char) 244;
          break;
        case 3:
          base = (char) 1;
          break;
        case 4:
          base = (char) 28;
          break;
        case 5:
          base = (char) 239;
          break;
        case 6:
          base = (char) 190;
          break;
        case 7:
          base = (char) 27;
          break;
        case 8:
          base = (char) 96;
          break;
        case 9:
          base = (char) 142;
          break;
        case 10:
          base = (char) 255;
          break;
        case 11:
          base = (char) 92;
          break;
        case 12:
          base = (char) 71;
          break;
        case 13:
          base = (char) 128;
          break;
        case 14:
          base = (char) 6;
          break;
        case 15:
          base = (char) 225;
          break;
        case 16:
          base = (char) 166;
          break;
        case 17:
          base = (char) 231;
          break;
        case 18:
          base = (char) 233;
          break;
        case 19:
          base = (char) 40;
          break;
        case 20:
          base = (char) 54;
          break;
        case 21:
          base = (char) 62;
          break;
        case 22:
          base = (char) 103;
          break;
        case 23:
          base = (char) 116;
          break;
        case 24:
          base = (char) 179;
          break;
        case 25:
          base = (char) 240;
          break;
        case 26:
          base = (char) 178;
          break;
        case 27:
          base = (char) 104;
          break;
        case 28:
          base = (char) 216;
          break;
        case 29:
          base = (char) 132;
          break;
        case 30:
          base = (char) 180;
          break;
        case 31:
          base = (char) 129;
          break;
        case 32:
          base = (char) 43;
          break;
        case 33:
          base = (char) 63;
          break;
        case 34:
          base = (char) 186;
          break;
        case 35:
          base = (char) 230;
          break;
        case 36:
          base = (char) 119;
          break;
        case 37:
          base = (char) 58;
          break;
        case 38:
          base = (char) 93;
          break;
        case 39:
          base = (char) 147;
          break;
        case 40:
          base = (char) 72;
          break;
        case 41:
          base = (char) 159;
          break;
        case 42:
          base = (char) 121;
          break;
        case 43:
          base = (char) 188;
          break;
        case 44:
          base = (char) 22;
          break;
        case 45:
          base = (char) 254;
          break;
        case 46:
          base = (char) 241;
          break;
        case 47:
          base = (char) 94;
          break;
        case 48:
          base = (char) 224;
          break;
        case 49:
          base = (char) 226;
          break;
        case 50:
          base = (char) 24;
          break;
        case 51:
          base = (char) 163;
          break;
        case 52:
          base = (char) 30;
          break;
        case 53:
          base = (char) 176;
          break;
        case 54:
          base = (char) 149;
          break;
        case 55:
          base = (char) 76;
          break;
        case 56:
          base = (char) 3;
          break;
        case 57:
          base = (char) 81;
          break;
        case 58:
          base = (char) 161;
          break;
        case 59:
          base = (char) 133;
          break;
        case 60:
          base = (char) 156;
          break;
        case 61:
          base = (char) 7;
          break;
        case 62:
          base = (char) 0;
          break;
        case 63:
          base = (char) 237;
          break;
        case 64:
          base = (char) 75;
          break;
        case 65:
          base = (char) 146;
          break;
        case 66:
          base = (char) 118;
          break;
        case 67:
          base = (char) 160;
          break;
        case 68:
          base = (char) 64;
          break;
        case 69:
          base = (char) 55;
          break;
        case 70:
          base = (char) 131;
          break;
        case 71:
          base = (char) 99;
          break;
        case 72:
          base = (char) 57;
          break;
        case 73:
          base = (char) 114;
          break;
        case 74:
          base = (char) 138;
          break;
        case 75:
          base = (char) 105;
          break;
        case 76:
          base = (char) 187;
          break;
        case 77:
          base = (char) 136;
          break;
        case 78:
          base = (char) 215;
          break;
        case 79:
          base = (char) 25;
          break;
        case 80:
          base = (char) 78;
          break;
        case 81:
          base = (char) 14;
          break;
        case 82:
          base = (char) 82;
          break;
        case 83:
          base = (char) 164;
          break;
        case 84:
          base = (char) 2;
          break;
        case 85:
          base = (char) 17;
          break;
        case 86:
          base = (char) 52;
          break;
        case 87:
          base = (char) 202;
          break;
        case 88:
          base = (char) 37;
          break;
        case 89:
          base = (char) 150;
          break;
        case 90:
          base = (char) 145;
          break;
        case 91:
          base = (char) 206;
          break;
        case 92:
          base = (char) 61;
          break;
        case 93:
          base = (char) 60;
          break;
        case 94:
          base = (char) 13;
          break;
        case 95:
          base = (char) 195;
          break;
        case 96:
          base = (char) 4;
          break;
        case 97:
          base = (char) 194;
          break;
        case 98:
          base = (char) 32;
          break;
        case 99:
          base = (char) 45;
          break;
        case 100:
          base = (char) 111;
          break;
        case 101:
          base = (char) 117;
          break;
        case 102:
          base = (char) 148;
          break;
        case 103:
          base = (char) 68;
          break;
        case 104:
          base = (char) 46;
          break;
        case 105:
          base = (char) 209;
          break;
        case 106:
          base = (char) 102;
          break;
        case 107:
          base = (char) 77;
          break;
        case 108:
          base = (char) 134;
          break;
        case 109:
          base = (char) 42;
          break;
        case 110:
          base = (char) 115;
          break;
        case 111:
          base = (char) 165;
          break;
        case 112:
          base = (char) 15;
          break;
        case 113:
          base = (char) 157;
          break;
        case 114:
          base = (char) 153;
          break;
        case 115:
          base = (char) 10;
          break;
        case 116:
          base = (char) 51;
          break;
        case 117:
          base = (char) 152;
          break;
        case 118:
          base = (char) 167;
          break;
        case 119:
          base = (char) 170;
          break;
        case 120:
          base = (char) 44;
          break;
        case 121:
          base = (char) 69;
          break;
        case 122:
          base = (char) 192;
          break;
        case 123:
          base = (char) 252;
          break;
        case 124:
          base = (char) 53;
          break;
        case 125:
          base = (char) 80;
          break;
        case 126:
          base = (char) 137;
          break;
        case 127:
          base = (char) 41;
          break;
        case 128:
          base = (char) 236;
          break;
        case 129:
          base = (char) 168;
          break;
        case 130:
          base = (char) 97;
          break;
        case 131:
          base = (char) 112;
          break;
        case 132:
          base = (char) 9;
          break;
        case 133:
          base = (char) 130;
          break;
        case 134:
          base = (char) 218;
          break;
        case 135:
          base = (char) 249;
          break;
        case 136:
          base = (char) 208;
          break;
        case 137:
          base = (char) 110;
          break;
        case 138:
          base = (char) 47;
          break;
        case 139:
          base = (char) 207;
          break;
        case 140:
          base = (char) 205;
          break;
        case 141:
          base = (char) 211;
          break;
        case 142:
          base = (char) 191;
          break;
        case 143:
          base = (char) 171;
          break;
        case 144:
          base = (char) 124;
          break;
        case 145:
          base = (char) 87;
          break;
        case 146:
          base = (char) 232;
          break;
        case 147:
          base = (char) 212;
          break;
        case 148:
          base = (char) 98;
          break;
        case 149:
          base = (char) 39;
          break;
        case 150:
          base = (char) 88;
          break;
        case 151:
          base = (char) 210;
          break;
        case 152:
          base = (char) 29;
          break;
        case 153:
          base = (char) 90;
          break;
        case 154:
          base = (char) 140;
          break;
        case 155:
          base = (char) 181;
          break;
        case 156:
          base = (char) 21;
          break;
        case 157:
          base = (char) 182;
          break;
        case 158:
          base = (char) 122;
          break;
        case 159:
          base = (char) 197;
          break;
        case 160:
          base = (char) 106;
          break;
        case 161:
          base = (char) 86;
          break;
        case 162:
          base = (char) 12;
          break;
        case 163:
          base = (char) 35;
          break;
        case 164:
          base = (char) 246;
          break;
        case 165:
          base = (char) 126;
          break;
        case 166:
          base = (char) 177;
          break;
        case 167:
          base = (char) 199;
          break;
        case 168:
          base = (char) 5;
          break;
        case 169:
          base = (char) 20;
          break;
        case 170:
          base = (char) 109;
          break;
        case 171:
          base = (char) 213;
          break;
        case 172:
          base = (char) 200;
          break;
        case 173:
          base = (char) 250;
          break;
        case 174:
          base = (char) 101;
          break;
        case 175:
          base = (char) 73;
          break;
        case 176:
          base = (char) 143;
          break;
        case 177:
          base = (char) 220;
          break;
        case 178:
          base = (char) 95;
          break;
        case 179:
          base = (char) 107;
          break;
        case 180:
          base = (char) 221;
          break;
        case 181:
          base = (char) 243;
          break;
        case 182:
          base = (char) 162;
          break;
        case 183:
          base = (char) 198;
          break;
        case 184:
          base = (char) 242;
          break;
        case 185:
          base = (char) 253;
          break;
        case 186:
          base = (char) 49;
          break;
        case 187:
          base = (char) 141;
          break;
        case 188:
          base = (char) 183;
          break;
        case 189:
          base = (char) 185;
          break;
        case 190:
          base = (char) 172;
          break;
        case 191:
          base = (char) 139;
          break;
        case 192:
          base = (char) 173;
          break;
        case 193:
          base = (char) 158;
          break;
        case 194:
          base = (char) 155;
          break;
        case 195:
          base = (char) 245;
          break;
        case 196:
          base = (char) 50;
          break;
        case 197:
          base = (char) 214;
          break;
        case 198:
          base = (char) 201;
          break;
        case 199:
          base = (char) 66;
          break;
        case 200:
          base = (char) 113;
          break;
        case 201:
          base = (char) 169;
          break;
        case 202:
          base = (char) 19;
          break;
        case 203:
          base = (char) 184;
          break;
        case 204:
          base = (char) 238;
          break;
        case 205:
          base = (char) 123;
          break;
        case 206:
          base = (char) 83;
          break;
        case 207:
          base = (char) 48;
          break;
        case 208:
          base = (char) 65;
          break;
        case 209:
          base = (char) 38;
          break;
        case 210:
          base = (char) 174;
          break;
        case 211:
          base = (char) 79;
          break;
        case 212:
          base = (char) 89;
          break;
        case 213:
          base = (char) 100;
          break;
        case 214:
          base = (char) 227;
          break;
        case 215:
          base = (char) 18;
          break;
        case 216:
          base = (char) 204;
          break;
        case 217:
          base = (char) 70;
          break;
        case 218:
          base = (char) 222;
          break;
        case 219:
          base = (char) 16;
          break;
        case 220:
          base = (char) 67;
          break;
        case 221:
          base = (char) 127;
          break;
        case 222:
          base = (char) 108;
          break;
        case 223:
          base = (char) 223;
          break;
        case 224:
          base = (char) 56;
          break;
        case 225:
          base = (char) 33;
          break;
        case 226:
          base = (char) 219;
          break;
        case 227:
          base = (char) 120;
          break;
        case 228:
          base = (char) 203;
          break;
        case 229:
          base = (char) 85;
          break;
        case 230:
          base = (char) 23;
          break;
        case 231:
          base = (char) 175;
          break;
        case 232:
          base = (char) 125;
          break;
        case 233:
          base = (char) 251;
          break;
        case 234:
          base = (char) 228;
          break;
        case 235:
          base = (char) 217;
          break;
        case 236:
          base = (char) 8;
          break;
        case 237:
          base = (char) 193;
          break;
        case 238:
          base = (char) 248;
          break;
        case 239:
          base = (char) 31;
          break;
        case 240:
          base = (char) 91;
          break;
        case 241:
          base = (char) 135;
          break;
        case 242:
          base = (char) 36;
          break;
        case 243:
          base = (char) 59;
          break;
        case 244:
          base = (char) 196;
          break;
        case 245:
          base = (char) 235;
          break;
        case 246:
          base = (char) 84;
          break;
        case 247:
          base = (char) 11;
          break;
        case 248:
          base = (char) 144;
          break;
        case 249:
          base = (char) 154;
          break;
        case 250:
          base = (char) 26;
          break;
        case 251:
          base = (char) 229;
          break;
        case 252:
          base = (char) 234;
          break;
        case 253:
          base = (char) 247;
          break;
        case 254:
          base = (char) 151;
          break;
        default:
          base = (char) 34;
          break;
      }

      int k1 = base;
      k1 = (key & 255) - k1;
      if (k1 < 0) {
        k1 += 256;
      }

      int k2 = base;
      k2 = ((key & 0xFFFF) >>> 8) - k2;
      if (k2 < 0) {
        k2 += 256;
      }

      for (int i = 0; i < data.length; i++) {
        if (i % 2 == 0) {
          data[i] ^= k1;
          k1 = ((k1 >>> 3 | k1 << 5) ^ data[i]) & 255;
        } else {
          data[i] ^= k2;
          k2 = ((k2 >>> 3 | k2 << 5) ^ data[i]) & 255;
        }
      }

      decodedStrings[index] = new String(data);
      decodedStrings[index] = decodedStrings[index].intern();
    }

    return decodedStrings[index];
  }
}
