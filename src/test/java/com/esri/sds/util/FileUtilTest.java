/*
 * Exercises FileUtil: deleting folder trees, unzipping with every entry kept inside the target,
 * reading and writing CSV lines, and fetching items, their files and their info from a portal. A
 * PortalStandIn is started once over a temporary folder of item JSON files, with the token and key
 * that requests must present; a file's name gives the item id. Refusals due to an item's keywords
 * or rights raise JavaSDSException with a code from SDSErrorCodes and a text from the messages
 * bundle, while unknown items and wrong credentials raise IOException.
 */
package com.esri.sds.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import portal.PortalStandIn;

class FileUtilTest {

  static final String TOKEN = "t0ken";
  static final String KEY = "k3y";
  /**
   * Holds the expected texts of JavaSDSException messages.
   */
  static final ResourceBundle messages = ResourceBundle.getBundle("com.esri.sds.messages");

  /**
   * Static, so one folder holds the item files for every test; files written by one test stay
   * visible to the others.
   */
  @TempDir
  static Path items;
  static PortalStandIn portal;
  static String url;

  @BeforeAll
  static void startPortal() throws IOException {
    // hosted is complete and hosted; busy is still processing; plain lacks the Hosted Service
    // keyword; warned carries a nested 500 error; denied&co carries a 403 error and an ampersand
    // in its id to check escaping.
    Files.writeString(items.resolve("hosted.json"), "{\"id\": \"hosted\", \"status\": \"completed\", \"typeKeywords\": [\"Data\", \"Hosted Service\"]}");
    Files.writeString(items.resolve("busy.json"), "{\"id\": \"busy\", \"status\": \"processing\", \"typeKeywords\": [\"Hosted Service\"]}");
    Files.writeString(items.resolve("plain.json"), "{\"id\": \"plain\", \"status\": \"completed\", \"typeKeywords\": [\"Data\"]}");
    Files.writeString(items.resolve("warned.json"), "{\"status\": \"completed\", \"typeKeywords\": [\"Hosted Service\"], \"error\": {\"code\": 500, \"message\": \"slow\"}}");
    Files.writeString(items.resolve("denied&co.json"), "{\"status\": \"completed\", \"typeKeywords\": [\"Hosted Service\"], \"error\": {\"code\": 403, \"message\": null}}");
    portal = new PortalStandIn(items, 0, TOKEN, KEY);
    url = portal.getItemsUrl();
  }

  @AfterAll
  static void stopPortal() {
    portal.stop();
  }

  @Test
  void deletesAFolderTree(@TempDir Path dir) throws IOException {
    Path tree = Files.createDirectories(dir.resolve("a/b/c"));
    Files.writeString(tree.resolve("f.txt"), "x");
    Files.writeString(dir.resolve("a/g.txt"), "y");
    FileUtil.deleteRecursively(dir.resolve("a"));
    assertFalse(Files.exists(dir.resolve("a")));
    // Deleting a path that does not exist returns without error.
    FileUtil.deleteRecursively(dir.resolve("missing"));
  }

  /**
   * Builds a zip in memory from alternating names and contents; a name ending in / with empty
   * content is a folder entry.
   */
  private static byte[] zip(String... namesAndContents) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      for (int i = 0; i < namesAndContents.length; i += 2) {
        zip.putNextEntry(new ZipEntry(namesAndContents[i]));
        zip.write(namesAndContents[i + 1].getBytes());
        zip.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  @Test
  void unzipsIntoAFolderAndRefusesEntriesOutsideIt(@TempDir Path dir) throws IOException {
    Path target = dir.resolve("out/new");
    // Neither the target folder nor its parent exists yet; unzip creates them along with the
    // nested folders.
    FileUtil.unzip(new ByteArrayInputStream(zip("a.txt", "one", "sub/", "", "sub/deep/b.txt", "two")), target);
    assertEquals("one", Files.readString(target.resolve("a.txt")));
    assertEquals("two", Files.readString(target.resolve("sub/deep/b.txt")));

    // The entry ../evil.txt resolves outside the target, so unzip throws and nothing is written
    // beside it.
    byte[] evil = zip("../evil.txt", "x");
    assertThrows(IOException.class, () -> FileUtil.unzip(new ByteArrayInputStream(evil), target));
    assertFalse(Files.exists(dir.resolve("out/evil.txt")));
  }

  private static List<String> parse(String line) throws IOException {
    return FileUtil.parseCSVLine(new StringReader(line), ',');
  }

  @Test
  void parsesCsvLines() throws IOException {
    // Quoted fields keep their delimiters and turn doubled quotes into one.
    assertEquals(Arrays.asList("a", "b c", "d"), parse("a,b c,d"));
    assertEquals(Arrays.asList("x,y", "say \"hi\"", ""), parse("\"x,y\",\"say \"\"hi\"\"\",\"\""));
    // An empty unquoted field is null, while an empty quoted field is the empty string.
    assertEquals(Arrays.asList(null, "b", null), parse(",b,"));
    // A leading byte order mark and the CRLF ending are dropped.
    assertEquals(Arrays.asList("a", "b"), parse("\ufeffa,b\r\n"));
    assertEquals(Arrays.asList("two\nlines"), parse("\"two\nlines\""));
    assertEquals(Arrays.asList("a", "b"), FileUtil.parseCSVLine(new StringReader("a;b"), ';'));
    // Empty input gives null, the end-of-input signal.
    assertNull(parse(""));

    // The blank line between the records is skipped, and after the last record null is returned.
    StringReader twoLines = new StringReader("a,b\r\n\r\nc\n");
    assertEquals(Arrays.asList("a", "b"), FileUtil.parseCSVLine(twoLines, ','));
    assertEquals(Arrays.asList("c"), FileUtil.parseCSVLine(twoLines, ','));
    assertNull(FileUtil.parseCSVLine(twoLines, ','));
  }

  @Test
  void writesCsvLinesThatReadBack() throws IOException {
    List<String> fields = Arrays.asList("a,\"b\" c", null, "", "plain", "multi\nline");
    StringWriter out = new StringWriter();
    FileUtil.writeCSVLine(out, fields, ',');
    // Every non-null field is quoted with inner quotes doubled, null is written as nothing, the
    // empty string as two quotes, and the line ends with a bare newline; parsing it back gives the
    // same list.
    assertEquals("\"a,\"\"b\"\" c\",,\"\",\"plain\",\"multi\nline\"\n", out.toString());
    assertEquals(fields, parse(out.toString()));
  }

  @Test
  void fetchesAHostedServiceItem() throws IOException {
    // With 0 as the last argument a single request is made.
    JSONObject item = FileUtil.fetchHostedServiceFromPortalURL(url, "hosted", TOKEN, KEY, 0);
    assertEquals("hosted", item.getString("id"));
    // a nested error other than 403 is only logged
    item = FileUtil.fetchHostedServiceFromPortalURL(url, "warned", TOKEN, KEY, 0);
    assertEquals(500, item.getJSONObject("error").getInt("code"));
  }

  @Test
  void awaitsTheCompletedStatusUntilTheLastTry() throws IOException {
    // Counts the FileUtil log records that mention the busy item, one per response.
    Logger logger = Logger.getLogger(FileUtil.class.getName());
    AtomicInteger responses = new AtomicInteger();
    Handler counter = new Handler() {
      @Override
      public void publish(LogRecord record) {
        if (record.getMessage().contains("\"busy\"")) {
          responses.incrementAndGet();
        }
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    counter.setLevel(Level.ALL);
    logger.addHandler(counter);
    // FINER lets the response records through; the finally block removes the handler and sets the
    // level to null so the logger inherits its parent's again.
    logger.setLevel(Level.FINER);
    try {
      // With 2 as the last argument three responses arrive, and the item still processing after
      // the last one is returned, not refused.
      assertEquals("processing", FileUtil.fetchHostedServiceFromPortalURL(url, "busy", TOKEN, KEY, 2).getString("status"));
      assertEquals(3, responses.get());
    } finally {
      logger.removeHandler(counter);
      logger.setLevel(null);
    }
  }

  @Test
  void refusesIneligibleDeniedAndMissingItems() {
    // An item without the Hosted Service keyword is ineligible for append.
    JavaSDSException ineligible = assertThrows(JavaSDSException.class,
        () -> FileUtil.fetchHostedServiceFromPortalURL(url, "plain", TOKEN, KEY, 1));
    assertEquals(SDSErrorCodes.INELIGIBLE_SERVICE_FOR_APPEND.getCode(), ineligible.getCode());
    assertEquals(messages.getString("INELIGIBLE_SERVICE_FOR_APPEND"), ineligible.getMessage());

    // A nested 403 error means access is denied; the id in the message is HTML-escaped, so &
    // appears as &amp;.
    JavaSDSException denied = assertThrows(JavaSDSException.class,
        () -> FileUtil.fetchHostedServiceFromPortalURL(url, "denied&co", TOKEN, KEY, 0));
    assertEquals(SDSErrorCodes.ACCESS_TO_SERVICE_DENIED.getCode(), denied.getCode());
    assertTrue(denied.getMessage().contains("denied&amp;co"), denied.getMessage());

    // An unknown item raises IOException naming it, even when retries are allowed.
    IOException missing = assertThrows(IOException.class,
        () -> FileUtil.fetchHostedServiceFromPortalURL(url, "missing", TOKEN, KEY, 2));
    assertTrue(missing.getMessage().contains("missing"));
    // A wrong key makes even an eligible item fail with IOException.
    assertThrows(IOException.class, () -> FileUtil.fetchHostedServiceFromPortalURL(url, "hosted", TOKEN, "wrong", 0));
  }

  @Test
  void downloadsAnItemsFile(@TempDir Path dir) throws IOException {
    // A fixed seed makes the 100,000 random bytes the same on every run; the file becomes the
    // hosted item's data.
    byte[] data = new byte[100_000];
    new Random(7).nextBytes(data);
    Files.write(items.resolve("hosted.data"), data);
    Path target = dir.resolve("hosted.zip");
    FileUtil.downloadFileFromPortalURL(url, "hosted", TOKEN, KEY, target);
    assertArrayEquals(data, Files.readAllBytes(target));

    // The plain item has no data file, and the error message carries the 404 status.
    IOException missing = assertThrows(IOException.class,
        () -> FileUtil.downloadFileFromPortalURL(url, "plain", TOKEN, KEY, dir.resolve("plain")));
    assertTrue(missing.getMessage().contains("404"), missing.getMessage());
  }

  @Test
  void downloadsAnItemsInfo() throws IOException {
    assertEquals("plain", FileUtil.downloadItemInfoFromPortalURL(url, "plain", TOKEN, KEY).getString("id"));
    IOException denied = assertThrows(IOException.class,
        () -> FileUtil.downloadItemInfoFromPortalURL(url, "plain", "wrong", KEY));
    assertTrue(denied.getMessage().contains("403"), denied.getMessage());
  }
}
