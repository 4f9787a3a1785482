/*
 * Checks the static parsing and conversion helpers of FeatureReaderBase and the state a reader
 * keeps: the extent of the features read and the cached projection to an output spatial reference.
 * Parsed date-times are compared as UTC instants, and each conversion rule is checked by accepted
 * results next to refused ones, where every refusal is expected as an IOException. The nested
 * PointReader lets a test set the current point and the input spatial reference directly, so
 * extent and projection are driven without any file.
 */
package com.esri.sds.featurereader;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Year;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class FeatureReaderBaseTest {

  // A reader as a caller writes one: the current point, in a spatial reference that may change.
  static class PointReader extends FeatureReaderBase {
    /**
     * Returned as is by getGeometry; null until a test sets it, so a fresh reader has no current
     * geometry.
     */
    Point point;
    /**
     * Mutable so a test can switch the input spatial reference between transforms.
     */
    SpatialReference input = SpatialReference.create(4326);

    @Override
    public Geometry getGeometry() {
      return point;
    }

    @Override
    public SpatialReference getInputSpatialReference() {
      return input;
    }
  }

  /**
   * Renders the parsed value as an ISO instant in UTC, so expectations do not depend on the zone
   * the text carried.
   */
  private static String utc(String value) throws IOException {
    return FeatureReaderBase.parseFeatureFileDateTime(value).toInstant().toString();
  }

  @Test
  void parsesDateTimesOfEveryPattern() throws IOException {
    // A text of digits only is read as epoch milliseconds.
    assertEquals("2020-01-14T13:45:10Z", utc("1579009510000"));
    // An explicit offset is honoured: 13:45 at +01:00 is 12:45 in UTC, while text without an
    // offset reads as UTC.
    assertEquals("2020-01-14T12:45:10Z", utc("2020-01-14T13:45:10+01:00"));
    assertEquals("2020-01-14T13:45:10Z", utc("2020-01-14T13:45:10"));
    assertEquals("2020-01-14T13:45:10Z", utc("2020-01-14 13:45:10"));
    assertEquals("2020-01-14T13:45:00Z", utc("14.01.2020 13:45"));
    // Month first with a 12-hour clock: 1:45 PM is 13:45.
    assertEquals("2020-01-14T13:45:00Z", utc("1/14/2020 1:45 PM"));
    // 12:30 am is 00:30, and the fraction .5 is 500 milliseconds.
    assertEquals("2020-01-14T00:30:00.500Z", utc("1/14/2020 12:30:00.5am"));
    assertEquals("2020-01-14T00:00:00Z", utc("2020/01/14"));
    assertEquals("2020-01-14T00:00:00Z", utc("Jan 14, 2020"));
    assertEquals("2020-01-14T00:00:00Z", utc("14-jan-2020"));
    // Without a year the current year is filled in.
    ZonedDateTime noYear = FeatureReaderBase.parseFeatureFileDateTime("Jan 14");
    assertEquals(Year.now().getValue(), noYear.getYear());
    // Blank or null text gives null rather than an error.
    assertNull(FeatureReaderBase.parseFeatureFileDateTime("  "));
    assertNull(FeatureReaderBase.parseFeatureFileDateTime(null));
    // With slashes the month comes first, so 14 is no month and the text is refused; the message
    // ends with the text that failed.
    IOException ex = assertThrows(IOException.class, () -> FeatureReaderBase.parseFeatureFileDateTime("14/1/2020"));
    assertTrue(ex.getMessage().endsWith("14/1/2020"));
  }

  @Test
  void parsesDatesAndTimes() throws IOException {
    LocalDate expected = LocalDate.of(2020, 1, 14);
    // Each form, including one with a weekday prefix, names the same day; the text doubles as the
    // assertion message.
    for (String date : new String[] {"2020-01-14", "Tue, Jan 14, 2020", "Jan 14, 2020", "1/14/2020", "14-Jan-2020"}) {
      assertEquals(expected, FeatureReaderBase.parseFeatureFileDate(date), date);
    }
    assertEquals(LocalDate.of(Year.now().getValue(), 1, 14), FeatureReaderBase.parseFeatureFileDate("Jan 14"));
    assertNull(FeatureReaderBase.parseFeatureFileDate(""));
    assertThrows(IOException.class, () -> FeatureReaderBase.parseFeatureFileDate("2020-13-01"));

    assertEquals(LocalTime.of(13, 45), FeatureReaderBase.parseFeatureFileTime("1:45 PM"));
    // 12 AM is midnight, so 12:05:07AM is 00:05:07.
    assertEquals(LocalTime.of(0, 5, 7), FeatureReaderBase.parseFeatureFileTime("12:05:07AM"));
    // A fraction of .25 seconds is 250,000,000 nanoseconds.
    assertEquals(LocalTime.of(13, 45, 10, 250_000_000), FeatureReaderBase.parseFeatureFileTime("13:45:10.25"));
    assertNull(FeatureReaderBase.parseFeatureFileTime(" "));
    assertThrows(IOException.class, () -> FeatureReaderBase.parseFeatureFileTime("25:00"));
  }

  private static Object convert(Object value, int sqlType) throws IOException {
    return FeatureReaderBase.convertToSqlEquivalent(value, sqlType);
  }

  /**
   * Asserts an IOException; the message names the value and the numeric SQL type so a failing case
   * can be told apart.
   */
  private static void refused(Object value, int sqlType) {
    assertThrows(IOException.class, () -> convert(value, sqlType), value + " as " + sqlType);
  }

  /**
   * Whole numbers map to Short for SMALLINT and TINYINT, Integer for INTEGER, Long for BIGINT and
   * TIMESTAMP, Double for floating types and String for character types. A value outside the
   * target's range, such as 70000 above the Short maximum 32767 or 1L << 40 above the Integer
   * maximum, is refused, as are date, time and binary targets.
   */
  @Test
  void convertsWholeNumbers() throws IOException {
    assertEquals((short) 7, convert((short) 7, Types.SMALLINT));
    assertEquals(7, convert((short) 7, Types.INTEGER));
    assertEquals(7L, convert((short) 7, Types.BIGINT));
    assertEquals(7.0, convert((short) 7, Types.DOUBLE));
    assertEquals("7", convert((short) 7, Types.VARCHAR));
    refused((short) 7, Types.DATE);

    // TINYINT also yields a Short.
    assertEquals((short) -5, convert(-5, Types.TINYINT));
    assertEquals(70000, convert(70000, Types.INTEGER));
    assertEquals(70000L, convert(70000, Types.TIMESTAMP));
    assertEquals(70000.0, convert(70000, Types.REAL));
    assertEquals("70000", convert(70000, Types.NVARCHAR));
    refused(70000, Types.SMALLINT);
    refused(-70000, Types.SMALLINT);
    refused(1, Types.BLOB);

    assertEquals((short) 12, convert(12L, Types.SMALLINT));
    assertEquals(12, convert(12L, Types.INTEGER));
    assertEquals(12L, convert(12L, Types.BIGINT));
    assertEquals(12.0, convert(12L, Types.FLOAT));
    assertEquals("12", convert(12L, Types.LONGVARCHAR));
    refused(40000L, Types.SMALLINT);
    refused(-40000L, Types.TINYINT);
    refused(1L << 40, Types.INTEGER);
    refused(-(1L << 40), Types.INTEGER);
    refused(1L, Types.TIME);
  }

  /**
   * Floating values convert to whole types only when they have no fraction and fit: 3.0 gives 3,
   * while 2.5 and 3e9, above the Integer maximum 2147483647, are refused. TIMESTAMP takes whole
   * values as Long epoch milliseconds, so 1579009510000.0 passes but 1e19, beyond the Long range,
   * does not.
   */
  @Test
  void convertsFractionalNumbers() throws IOException {
    assertEquals((short) 3, convert(3f, Types.SMALLINT));
    assertEquals(3, convert(3f, Types.INTEGER));
    assertEquals(3L, convert(3f, Types.BIGINT));
    assertEquals(2.5, convert(2.5f, Types.DOUBLE));
    assertEquals("2.5", convert(2.5f, Types.VARCHAR));
    refused(2.5f, Types.SMALLINT);
    refused(40000f, Types.SMALLINT);
    refused(-40000f, Types.SMALLINT);
    refused(2.5f, Types.INTEGER);
    refused(3e9f, Types.INTEGER);
    refused(-3e9f, Types.INTEGER);
    refused(2.5f, Types.TIMESTAMP);
    refused(2.5f, Types.DATE);

    assertEquals((short) 3, convert(3.0, Types.TINYINT));
    assertEquals(3, convert(3.0, Types.INTEGER));
    assertEquals(3L, convert(3.0, Types.BIGINT));
    assertEquals(1579009510000L, convert(1579009510000.0, Types.TIMESTAMP));
    assertEquals(2.5, convert(2.5, Types.NUMERIC));
    assertEquals("2.5", convert(2.5, Types.VARCHAR));
    refused(2.5, Types.SMALLINT);
    refused(40000.0, Types.SMALLINT);
    refused(-40000.0, Types.SMALLINT);
    refused(2.5, Types.INTEGER);
    refused(3e9, Types.INTEGER);
    refused(-3e9, Types.INTEGER);
    refused(2.5, Types.BIGINT);
    refused(1e19, Types.TIMESTAMP);
    refused(-1e19, Types.TIMESTAMP);
    refused(2.5, Types.TIMESTAMP);
    refused(2.5, Types.BOOLEAN);

    // A BigDecimal with only zero decimals, such as 4.00, counts as whole.
    assertEquals((short) 4, convert(new BigDecimal("4.00"), Types.SMALLINT));
    assertEquals(4, convert(new BigDecimal("4"), Types.INTEGER));
    assertEquals(4L, convert(new BigDecimal("4.0"), Types.BIGINT));
    // A BigDecimal asked for as DOUBLE comes back as an equal BigDecimal, not a Double.
    assertEquals(new BigDecimal("4.5"), convert(new BigDecimal("4.5"), Types.DOUBLE));
    assertEquals("4.5", convert(new BigDecimal("4.5"), Types.VARCHAR));
    refused(new BigDecimal("40000"), Types.SMALLINT);
    refused(new BigDecimal("-40000"), Types.SMALLINT);
    refused(new BigDecimal("4.5"), Types.SMALLINT);
    refused(new BigDecimal("3000000000"), Types.INTEGER);
    refused(new BigDecimal("-3000000000"), Types.INTEGER);
    refused(new BigDecimal("4.5"), Types.INTEGER);
    refused(new BigDecimal("4.5"), Types.TIMESTAMP);
    refused(new BigDecimal("4"), Types.DATE);
  }

  @Test
  void convertsStringsBytesAndTimes() throws IOException {
    assertEquals(5L, convert("5", Types.BIGINT));
    assertEquals((short) 5, convert("5", Types.SMALLINT));
    assertEquals(5, convert("5", Types.INTEGER));
    assertEquals(5.5, convert("5.5", Types.DOUBLE));
    assertEquals("x", convert("x", Types.VARCHAR));
    // Text for a binary type is Base64: AQID gives the bytes 1, 2, 3, and the reverse conversion
    // below turns them back into AQID.
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) convert("AQID", Types.VARBINARY));
    assertEquals(LocalDate.of(2020, 1, 14), convert("1/14/2020", Types.DATE));
    assertEquals(LocalTime.of(13, 45), convert("1:45 PM", Types.TIME));
    // A timestamp text becomes Long epoch milliseconds; 1/14/2020 1:45 PM is 13:45 UTC.
    assertEquals(1579009500000L, convert("1/14/2020 1:45 PM", Types.TIMESTAMP));
    assertNull(convert(" ", Types.TIMESTAMP));
    refused("x", Types.BOOLEAN);

    byte[] bytes = {1, 2, 3};
    // Bytes for a binary type come back as the very same array.
    assertSame(bytes, convert(bytes, Types.BLOB));
    assertEquals("AQID", convert(bytes, Types.VARCHAR));
    refused(bytes, Types.INTEGER);

    // A Timestamp gives its milliseconds for BIGINT or TIMESTAMP but cannot become text.
    assertEquals(1000L, convert(new Timestamp(1000), Types.BIGINT));
    assertEquals(1000L, convert(new Timestamp(1000), Types.TIMESTAMP));
    refused(new Timestamp(1000), Types.VARCHAR);

    // A Time converts to LocalTime or to its hh:mm:ss text, but not to a timestamp.
    Time time = Time.valueOf("13:45:10");
    assertEquals(LocalTime.of(13, 45, 10), convert(time, Types.TIME));
    assertEquals("13:45:10", convert(time, Types.VARCHAR));
    refused(time, Types.TIMESTAMP);

    Date date = new Date(1579009510000L);
    assertEquals(1579009510000L, convert(date, Types.TIMESTAMP));
    assertEquals(LocalDate.of(2020, 1, 14), convert(date, Types.DATE));
    // A Date as text is its ISO instant in UTC.
    assertEquals("2020-01-14T13:45:10Z", convert(date, Types.VARCHAR));
    refused(date, Types.TIME);

    // Null passes through for any type, while a Boolean is refused even for BOOLEAN.
    assertNull(convert(null, Types.INTEGER));
    refused(Boolean.TRUE, Types.BOOLEAN);
  }

  @Test
  void tracksTheExtentOfReadFeatures() {
    PointReader reader = new PointReader();
    assertTrue(reader.getExtentOfReadFeatures().isEmpty());
    reader.updateExtent();
    assertTrue(reader.getExtentOfReadFeatures().isEmpty());
    for (double[] xy : new double[][] {{1, 5}, {-2, 3}, {4, -1}}) {
      reader.point = new Point(xy[0], xy[1]);
      reader.updateExtent();
    }
    Envelope extent = reader.getExtentOfReadFeatures();
    assertArrayEquals(new double[] {-2, -1, 4, 5},
        new double[] {extent.getXMin(), extent.getYMin(), extent.getXMax(), extent.getYMax()});
  }

  @Test
  void projectsToTheOutputSpatialReference() {
    PointReader reader = new PointReader();
    Point point = new Point(-117.19, 34.05);
    assertSame(point, reader.transform(point));
    assertNull(reader.transform(null));

    reader.setOutputSpatialReference(SpatialReference.create(3857));
    reader.setDatumTransformation(new JSONArray("[{\"wkid\": 1188, \"forward\": true}]"));
    assertNotNull(reader.datumTransformation);
    Point projected = (Point) reader.transform(point);
    assertEquals(-13045531, projected.getX(), 1);
    assertEquals(4035518, projected.getY(), 1);

    // the transformation is cached per input spatial reference
    reader.input = SpatialReference.create(3857);
    // With input equal to output no projection applies and the same instance returns; switching
    // back to 4326 projects again.
    assertSame(point, reader.transform(point));
    reader.input = SpatialReference.create(4326);
    assertEquals(-13045531, ((Point) reader.transform(point)).getX(), 1);

    // a new output spatial reference drops the cached transformations
    reader.setOutputSpatialReference(SpatialReference.create(4326));
    // Output 4326 now matches the input, so the point comes back unchanged.
    assertSame(point, reader.transform(point));
    // An empty step array clears the datum transformation, leaving the field null.
    reader.setDatumTransformation(new JSONArray());
    assertNull(reader.datumTransformation);
  }

  @Test
  void looksFieldsUpUnderTheirMappedNames() {
    PointReader reader = new PointReader();
    Map<String, String> mapping = Map.of("Name", "NAME_1");
    assertEquals("NAME_1", reader.getLookupName("Name", mapping));
    assertEquals("Other", reader.getLookupName("Other", mapping));
    assertEquals("Name", reader.getLookupName("Name", null));
  }
}
