package com.esri.sds.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File utility functions.
 */
public class FileUtil {

  private static final Logger logger = Logger.getLogger(FileUtil.class.getName());

  protected static ResourceBundle rb;
  
  public FileUtil() {
  }

  /**
   * Deletes the given file or directory and all directory contents.
   *
   * @param path the file or directory to delete.
   * @throws IOException if file system error occurs.
   */
  public static void deleteRecursively(final Path path) throws IOException {
    if (Files.exists(path)) {
      Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
          Files.delete(file);
          return FileVisitResult.CONTINUE;
        }
        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
          if (exc != null) {
            // directory iteration failed; propagate exception
            throw exc;
          }
          Files.delete(dir);
          return FileVisitResult.CONTINUE;
        }
      });
    }
  }

  /**
   * Extracts a ZIP file to a directory.
   *
   * @param zipFileInputStream the input stream of a zip file to extract.
   * @param rootFolder the container directory to extract to.
   * @throws IOException if an exception occurs in file IO.
   */
  public static void unzip(InputStream zipFileInputStream, Path rootFolder) 
  throws IOException {
    File destDir = rootFolder.toFile();
    if (!destDir.exists()) {
      if (!destDir.mkdirs()) {
        throw new IOException(destDir.getAbsolutePath() + decryptString(-30055,-11008));
      }
    }
    byte[] buffer = new byte[1024];
    try (ZipInputStream zis = new ZipInputStream(zipFileInputStream);) {
      ZipEntry zipEntry = zis.getNextEntry();
      while (zipEntry != null) {
        // Get the next entry name
        final String entryName = zipEntry.getName();
        // Create a new file to write the entry to.
        File newFile = new File(rootFolder + File.separator + entryName);
        // Reject entries that would be written outside the target directory.
        String destPath = destDir.getCanonicalPath() + File.separator;
        if (!newFile.getCanonicalPath().startsWith(destPath)) {
          throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        // A directory entry only needs its own folder.
        File parentDir = zipEntry.isDirectory() ? newFile : new File(newFile.getParent());
        if (!parentDir.exists()) {
          if (!parentDir.mkdirs()) {
            throw new IOException(parentDir.getAbsolutePath() + decryptString(-30053,-29621));
          }
        }
        // Write the entry to the new file
        if (!zipEntry.isDirectory()) {
          try (FileOutputStream fos = new FileOutputStream(newFile);) {
            int len;
            while ((len = zis.read(buffer)) > 0) {
              fos.write(buffer, 0, len);
            }
          }
        }
        // Get the next entry
        zis.closeEntry();
        zipEntry = zis.getNextEntry();
      }
      // No more entries
      zis.closeEntry();
    }
  }

  /**
   * Parse a CSV line.  Escape double quotes and commas according to RFC-4180.
   *
   * @param reader the char reader to read the next CSV line.
   * @param delimiter the char column delimiter.
   * @return the list of string fields found in the line.
   * @throws IOException if file system error occurs.
   */
  public static List<String> parseCSVLine(Reader reader, final char delimiter)
  throws IOException {
    int ch = reader.read();
    // The first character may be BOM char. Ignore it.
    final int BYTE_ORDER_MARK_CHARACTER = 0xfeff;
    if (ch == BYTE_ORDER_MARK_CHARACTER) {
      ch = reader.read();
    }
    // Remove newline and carriage return characters from beginning of line.
    while (ch == '\r' || ch == '\n') {
      ch = reader.read();
    }
    if (ch < 0) {
      return null;
    }
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    boolean inQuotes = false;
    boolean gotQuotedValue = false;
    boolean gotDoubleQuote = false;
    while (ch >= 0) {
      if (inQuotes) {
        gotDoubleQuote = true;
        if (ch == '"') {
          inQuotes = false;
        } else {
          sb.append((char) ch);
        }
      } else {
        if (ch == '"' && (gotQuotedValue || sb.length() == 0)) {
          inQuotes = true;
          gotQuotedValue = true;
          if (gotDoubleQuote) {
            sb.append('"');
          }
        } else if (ch == delimiter) {
          String value = (sb.length() == 0 && !gotQuotedValue ? null : sb.toString());
          list.add(value);
          sb = new StringBuilder();
          gotDoubleQuote = false;
          gotQuotedValue = false;
        } else if (ch == '\r') {
          // Ignore
        } else if (ch == '\n') {
          break;
        } else {
          sb.append((char) ch);
        }
      }
      ch = reader.read();
    }
    String value = (sb.length() == 0 && !gotQuotedValue ? null : sb.toString());
    list.add(value);
    return list;
  }

  /**
   * Write a CSV line.  Escape double quotes and commas according to RFC-4180.
   *
   * @param writer the char stream writer to write the CSV line to.
   * @param fields the list of string field values to write.
   * @param delimiter the char column delimiter.
   * @throws IOException if file system error occurs.
   */
  public static void writeCSVLine(Writer writer, List<String> fields, final char delimiter)
  throws IOException {
    boolean first = true;
    for (String field : fields) {
      if (!first)
        writer.write(delimiter);
      if (field != null) {
        writer.write("\"");
        for (int i = 0; i < field.length(); i++) {
          char ch = field.charAt(i);
          if (ch == '"') {
            writer.write("\"");
          }
          writer.write(ch);
        }
        writer.write("\"");
      }
      first = false;
    }
    writer.write("\n");
  }
  
  /**
   * Retrieves hosted service details from the specified portal item URL.
   *
   * @param sharingItemsUrl The URL of the items.
   * @param itemId The id of the new service item.
   * @param portalToken The token with permission settings to authorized items.
   * @param serverKey The server key sent as a request header.
   * @param retries - number of additional attempts
   * @return The hosted service.
   * @throws IOException if an exception occurs in file IO.
   */
  public static JSONObject fetchHostedServiceFromPortalURL(final String sharingItemsUrl, final String itemId, final String portalToken, final String serverKey, final int retries) 
  throws IOException {
    try {
      final String hostedItemUrl = sharingItemsUrl + "/" + itemId;
      if (logger.isLoggable(Level.FINER)) {
        logger.finer(decryptString(-30049,-18527)+hostedItemUrl);
      }
      final URL urlInfo = new URI(hostedItemUrl + decryptString(-30060,-25379) + portalToken).toURL();
      
      for (int i=0; i<retries+1; i++) {
        HttpURLConnection connection = (HttpURLConnection) urlInfo.openConnection();
        try {
          configureConnection(connection, serverKey);

          if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            continue;
          }

          // Extract the body content.
          try (InputStream responseStream = connection.getInputStream()) {
            String jsonStr = new String(responseStream.readAllBytes(), StandardCharsets.UTF_8);
            if (logger.isLoggable(Level.FINER)) {
              String first300 = jsonStr.substring(0,Math.min(300,jsonStr.length()));
              logger.finer(decryptString(-30068,-15199)+first300);
            }

            // Parse the body content.
            JSONObject bodyJson = new JSONObject(jsonStr);

            // Retry until the item reports the awaited status, unless this is the last attempt.
            if (!decryptString(-30051,-11852).equals(bodyJson.optString(decryptString(-30069,-4898))) && (i<retries)) {
              continue;  
            }

            // Ensure the item carries the required marker.
            boolean isEligible = false;
            JSONArray markerArray = bodyJson.optJSONArray(decryptString(-30073,18727));
            if (markerArray != null) {
              for (int j = 0; j<markerArray.length(); j++) {
                if (decryptString(-30064,-842).equals(markerArray.getString(j)))
                  isEligible = true;
              }
            }
            if (isEligible == false) {
              throw new JavaSDSException(SDSErrorCodes.INELIGIBLE_SERVICE_FOR_APPEND.getCode(), rb.getString(decryptString(-30071,-26535)));
            }

            // Check the nested status object, if present.
            if (bodyJson.has(decryptString(-30057,25082))) {
              JSONObject statusInfo = bodyJson.getJSONObject(decryptString(-30074,-26297));
              if (!statusInfo.isNull(decryptString(-30079,28431))) {
                String statusMessage = statusInfo.getString(decryptString(-30052,-10011));
                logger.warning(decryptString(-30033,-794) + itemId + decryptString(-30065,23707) + statusMessage);
              }

              if (403 == statusInfo.optInt(decryptString(-30080,-16351))) {
                throw new JavaSDSException(SDSErrorCodes.ACCESS_TO_SERVICE_DENIED.getCode(), MessageFormat.format(rb.getString(decryptString(-30062,-19214)), XSSPrevention.sanitize(itemId, false)));
              }
            }
            return bodyJson;
          }
        } finally {
          connection.disconnect();
        }
      }
      throw new IOException(decryptString(-30059,520)+itemId+decryptString(-30078,-2914));
    } catch (URISyntaxException ex) {
      throw new IOException(ex);
    }
  }

  /**
   * Downloads a file from the specified portal item URL.
   *
   * @param sharingItemsUrl - The URL of the items.
   * @param fileItemId - The id of the existing item.
   * @param portalToken - The token for authorizing file access.
   * @param serverKey The server key sent as a request header.
   * @param targetFile - The target download path and file name.
   * @throws IOException if an exception occurs in file IO.
   */
  public static void downloadFileFromPortalURL(
    final String sharingItemsUrl,
    final String fileItemId, 
    final String portalToken,
    final String serverKey, 
    final Path targetFile) 
  throws IOException {
    try {
      final String fileUrl = sharingItemsUrl + "/" + fileItemId + decryptString(-30072,-20681);
      if (logger.isLoggable(Level.FINER)) {
        logger.finer(decryptString(-30077,20531) + fileUrl);
      }
      final URL urlInfo = new URI(fileUrl + decryptString(-30070,-2198)
          + portalToken).toURL();
      HttpURLConnection connection = (HttpURLConnection) urlInfo.openConnection();
      try {
        configureConnection(connection, serverKey);

        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          // Download the file.
          try (InputStream in = connection.getInputStream();) {
            Files.copy(in, targetFile, StandardCopyOption.REPLACE_EXISTING);
          }
        } else {
          int responseCode = connection.getResponseCode();
          String responseMessage = connection.getResponseMessage();
          throw new IOException(decryptString(-30066,-26746) + fileUrl + decryptString(-30058,7191)
          + responseCode + decryptString(-30078,-2914) + responseMessage); 
        }
      } finally {
        connection.disconnect();
      }
    } catch (URISyntaxException ex) {
      throw new IOException(ex);
    }
  }

  /**
   * Downloads item info from the specified portal item URL.
   *
   * @param sharingItemsUrl - The URL of the items.
   * @param itemId - The id of the existing item.
   * @param portalToken - The token for authorizing item access.
   * @param serverKey The server key sent as a request header.
   * @return JSONObject - The downloaded item.
   * @throws IOException if an exception occurs in file IO.
   */
  public static JSONObject downloadItemInfoFromPortalURL(
    final String sharingItemsUrl,
    final String itemId, 
    final String portalToken,
    final String serverKey) throws IOException {
    try {
      final String urlStr = sharingItemsUrl + "/" + itemId;
      if (logger.isLoggable(Level.FINER)) {
        logger.finer(decryptString(-30075,-19135) + urlStr);
      }
      final URL itemUrl = new URI(urlStr + decryptString(-30076,3469)
          + portalToken).toURL();
      HttpURLConnection connection = (HttpURLConnection) itemUrl.openConnection();
      try {
        configureConnection(connection, serverKey);

        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          // Parse the returned item.
          JSONObject json;
          try (InputStream in = connection.getInputStream();) {
            String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            json = new JSONObject(content);
          }
          return json;
        } else {
          int responseCode = connection.getResponseCode();
          String responseMessage = connection.getResponseMessage();
          throw new IOException(decryptString(-30063,-4130) + urlStr + decryptString(-30054,-16979)
          + responseCode + decryptString(-30050,5532) + responseMessage);
        }
      } finally {
        connection.disconnect();
      }
    } catch (URISyntaxException ex) {
      throw new IOException(ex);
    }
  }
  
  /**
   * Sets the request header carrying the server key.
   * For HTTPS connections also installs an SSL socket factory that validates
   * server certificates with the default trust managers.
   *
   * @param connection The HTTP connection.
   * @param serverKey The server key sent as a request header.
   * @throws IOException if an exception occurs in file IO.
   */
  private static void configureConnection(HttpURLConnection connection, final String serverKey) 
  throws IOException {
    if (connection instanceof HttpsURLConnection) {
      try {
        final SSLContext ctx = SSLContext.getInstance(decryptString(-30056,-11003));
        ctx.init(null, null, new SecureRandom());
        ((HttpsURLConnection)connection).setSSLSocketFactory(ctx.getSocketFactory());
      } catch (Exception e) {
        throw new IOException(decryptString(-30061,-24357) + e.getMessage());
      }
    }
    connection.setRequestProperty(decryptString(-30067,24525), serverKey);
  }

  // Encoded string constants; each entry is decoded on first use.
  private static final String[] encodedStrings;

  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[34];
    int count = 0;
    String data = "\u0099\u008evo\u00c3\u00b7\u00c0\u00175\u00d4\u00be\u0015\u00af\u00a4{\u00a0\u0096z|\u00fa\u00a9\u00d4F\u00efs{\u00c7-\u0002A\t\u001e,\u00fdm\u00a4\u0096\u00f2\u00dbo\u0088XC\u001dKb\u00ec^\u0017\u00076\u00f1\u0094\u00d5o\u00d9rhG+e>\nZ\u00ed\u00da\u00efA\u00cf,$\u00da\u0005\u0007\u0085.\u00dd\u00b9\u001f\u00a7\u00f7\u0006\u00a0\u0086\u00b2\u00b3-\u0007\u0005\u0012\u00d23+\t\u001d*\u00fd\u00ba\u0099\u00b0I\u00dfneX\u00db\u00f6rU_I\u00ee\u00e1\u00eaoF\u009b\u0083\u00f0yd\u00c8x\u001a\u0005\u0091\'SZg\fU)\u00fa\u00fb)+\u009eqX\u001f\u0000\u00ef\u000e\u00b8r(c\u00af\u00dcf\u0095\u00a9\u00e5I\u0018\u00b9\u0017\u001b\u0013\u00bf\u0003\u00f6\u00d6\u00ea\u00ba\u0011\u00c1~\u00f6\u000f\u00c4Q\u0013\u000fQ\u00a5#nH\u00ed_1\u00c34\"\u0002\u00a6\u00e5\u0016!\u00f4E\u009f\u001e\u00c7\u00a3\u00b4\u00e2\u00ca\u0092\u0099G\u009e\u0084@\u008bJdt=\u0086\u0004\u0017iS\'\u0007\t\u00b2H\u00016\u00a2\u000e\u0002$\u00be\"\u001f\u0011\u00c3e\u00a92\u00de\u00cf\u00ea\u00c0\u00fbMq1\u001a}\u0002\u0003l\'8\u0095\u0094G\u00df\u00fb\"\b\u0007\u0015l\u008a\u009f\u000b\u0007?)\u008er\u00ee\u00cc\u0015\t\u0015\u00e9\u001a\"\u00ac\u00a7\u00e0\u00f20\u0007\u00ac\u0095z/\u0019\u0093=";
    int dataLength = data.length();
    int partLength = '\u001c';
    int pos = -1;
    int key = 80;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0: mask = 93; break;
          case 1: mask = 78; break;
          case 2: mask = 43; break;
          case 3: mask = 126; break;
          case 4: mask = 124; break;
          case 5: mask = 109; break;
          default: mask = 53; break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < dataLength) {
        // Each following part is prefixed by its length.
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Continue with the second block, which uses another key.
      data = "\u00b3\"Dp\u0086\u00eaR\u00d2\u0010\u00f4\u00ee\u00e6\u00c7\u0091[ux\u00bdR\u00c4\u0097\u00037\u00ec\u0012\u0015\u00b0\u00db$O\u008a\r\u00d3. k\u00e8\u0015\u0007\u00efC\u00ba{D2\u00fb\u009b\u0007\u0085\u00b1\u00fc\bj\u00d4\u00f0\u0005^\u00bd\t\u00aa\u008f\u000e\u00a3\u00a8\u00e8\u009b\u0014`\u00b2\u00a1\u0090\u00c0\u00cd\u001f\u008aT$\r8\u0086\u00a7\u008fn4\u008f@*\u00da\u00e4\u00deu@\u0090|\u0017yO\u0014~z-@*\u00ecSOZ\u00bf\u00a5G\u00ce<9\u0018S\u00009 \u00bf\u00e1\u00d2X\u00b0\u00f3\u00ado\u0085\u0015\u00e8lA\u00b7a\\\u00ed&n\u0099&@%\u00ef+<u\u0005\u001a\u00fa\u00e0\u00fa\u00b6)B\u0001\u00c2q2U<\u00fc3\u00c2\u0080SjF{\u00d8\u00d8)43\u001b\u00a7\u00d7\u00a8Y\u000e.T\u008e2I\u0083\u0083\u00c2 j\u00f5\u00f8>}!\u007fh\t\u0010\u008f\u00fb\u00ea=\u00d32\u00c1j\u00e3\u00e8Q\u008ap\u009c\f\u0098\u00e3\u008d\u0084a\u0094\u00ee\u0005\u0014M\u00c5\u0015\u00a7\u00e0\u0015B\u00d8S\u00f9/\u00fc\u001d\u00e2\u00a0\u0012\u00d5\u00cc\'\u00aac\u00f7\u00af\u00cco\u00eaV\u0005\u00d8\fgX\u00e5";
      dataLength = data.length();
      partLength = '\u0015';
      pos = -1;
      key = 62;
      lastBlock = true;
    }
    encodedStrings = decoded;
    decodedStrings = new String[34];
    rb = ResourceBundle.getBundle(decryptString(-30034,-134));
  }

  private static String decryptString(int id, int key) {
    int index = (id ^ 0xffff8a8e) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0: seed = 186; break;
        case 1: seed = 156; break;
        case 2: seed = 47; break;
        case 3: seed = 90; break;
        case 4: seed = 166; break;
        case 5: seed = 164; break;
        case 6: seed = 60; break;
        case 7: seed = 223; break;
        case 8: seed = 117; break;
        case 9: seed = 43; break;
        case 10: seed = 84; break;
        case 11: seed = 35; break;
        case 12: seed = 174; break;
        case 13: seed = 160; break;
        case 14: seed = 151; break;
        case 15: seed = 62; break;
        case 16: seed = 242; break;
        case 17: seed = 199; break;
        case 18: seed = 77; break;
        case 19: seed = 225; break;
        case 20: seed = 210; break;
        case 21: seed = 127; break;
        case 22: seed = 194; break;
        case 23: seed = 106; break;
        case 24: seed = 57; break;
        case 25: seed = 229; break;
        case 26: seed = 168; break;
        case 27: seed = 220; break;
        case 28: seed = 133; break;
        case 29: seed = 154; break;
        case 30: seed = 231; break;
        case 31: seed = 7; break;
        case 32: seed = 173; break;
        case 33: seed = 56; break;
        case 34: seed = 190; break;
        case 35: seed = 101; break;
        case 36: seed = 153; break;
        case 37: seed = 58; break;
        case 38: seed = 40; break;
        case 39: seed = 235; break;
        case 40: seed = 188; break;
        case 41: seed = 149; break;
        case 42: seed = 253; break;
        case 43: seed = 233; break;
        case 44: seed = 203; break;
        case 45: seed = 209; break;
        case 46: seed = 128; break;
        case 47: seed = 42; break;
        case 48: seed = 129; break;
        case 49: seed = 27; break;
        case 50: seed = 134; break;
        case 51: seed = 232; break;
        case 52: seed = 240; break;
        case 53: seed = 137; break;
        case 54: seed = 1; break;
        case 55: seed = 152; break;
        case 56: seed = 216; break;
        case 57: seed = 65; break;
        case 58: seed = 189; break;
        case 59: seed = 6; break;
        case 60: seed = 241; break;
        case 61: seed = 162; break;
        case 62: seed = 196; break;
        case 63: seed = 76; break;
        case 64: seed = 239; break;
        case 65: seed = 105; break;
        case 66: seed = 126; break;
        case 67: seed = 236; break;
        case 68: seed = 227; break;
        case 69: seed = 118; break;
        case 70: seed = 172; break;
        case 71: seed = 193; break;
        case 72: seed = 87; break;
        case 73: seed = 144; break;
        case 74: seed = 64; break;
        case 75: seed = 200; break;
        case 76: seed = 37; break;
        case 77: seed = 177; break;
        case 78: seed = 212; break;
        case 79: seed = 215; break;
        case 80: seed = 104; break;
        case 81: seed = 30; break;
        case 82: seed = 124; break;
        case 83: seed = 249; break;
        case 84: seed = 5; break;
        case 85: seed = 205; break;
        case 86: seed = 96; break;
        case 87: seed = 201; break;
        case 88: seed = 251; break;
        case 89: seed = 36; break;
        case 90: seed = 29; break;
        case 91: seed = 39; break;
        case 92: seed = 81; break;
        case 93: seed = 33; break;
        case 94: seed = 61; break;
        case 95: seed = 17; break;
        case 96: seed = 155; break;
        case 97: seed = 70; break;
        case 98: seed = 165; break;
        case 99: seed = 31; break;
        case 100: seed = 53; break;
        case 101: seed = 218; break;
        case 102: seed = 82; break;
        case 103: seed = 195; break;
        case 104: seed = 98; break;
        case 105: seed = 114; break;
        case 106: seed = 183; break;
        case 107: seed = 113; break;
        case 108: seed = 75; break;
        case 109: seed = 171; break;
        case 110: seed = 219; break;
        case 111: seed = 211; break;
        case 112: seed = 237; break;
        case 113: seed = 92; break;
        case 114: seed = 187; break;
        case 115: seed = 44; break;
        case 116: seed = 121; break;
        case 117: seed = 100; break;
        case 118: seed = 49; break;
        case 119: seed = 150; break;
        case 120: seed = 206; break;
        case 121: seed = 41; break;
        case 122: seed = 140; break;
        case 123: seed = 69; break;
        case 124: seed = 141; break;
        case 125: seed = 125; break;
        case 126: seed = 180; break;
        case 127: seed = 198; break;
        case 128: seed = 234; break;
        case 129: seed = 83; break;
        case 130: seed = 230; break;
        case 131: seed = 214; break;
        case 132: seed = 63; break;
        case 133: seed = 54; break;
        case 134: seed = 167; break;
        case 135: seed = 112; break;
        case 136: seed = 179; break;
        case 137: seed = 71; break;
        case 138: seed = 192; break;
        case 139: seed = 243; break;
        case 140: seed = 102; break;
        case 141: seed = 120; break;
        case 142: seed = 146; break;
        case 143: seed = 28; break;
        case 144: seed = 55; break;
        case 145: seed = 86; break;
        case 146: seed = 67; break;
        case 147: seed = 122; break;
        case 148: seed = 181; break;
        case 149: seed = 245; break;
        case 150: seed = 226; break;
        case 151: seed = 136; break;
        case 152: seed = 138; break;
        case 153: seed = 248; break;
        case 154: seed = 46; break;
        case 155: seed = 94; break;
        case 156: seed = 78; break;
        case 157: seed = 51; break;
        case 158: seed = 213; break;
        case 159: seed = 15; break;
        case 160: seed = 204; break;
        case 161: seed = 18; break;
        case 162: seed = 22; break;
        case 163: seed = 19; break;
        case 164: seed = 11; break;
        case 165: seed = 163; break;
        case 166: seed = 255; break;
        case 167: seed = 185; break;
        case 168: seed = 2; break;
        case 169: seed = 111; break;
        case 170: seed = 93; break;
        case 171: seed = 25; break;
        case 172: seed = 16; break;
        case 173: seed = 0; break;
        case 174: seed = 135; break;
        case 175: seed = 182; break;
        case 176: seed = 38; break;
        case 177: seed = 170; break;
        case 178: seed = 72; break;
        case 179: seed = 34; break;
        case 180: seed = 24; break;
        case 181: seed = 3; break;
        case 182: seed = 79; break;
        case 183: seed = 21; break;
        case 184: seed = 85; break;
        case 185: seed = 161; break;
        case 186: seed = 10; break;
        case 187: seed = 244; break;
        case 188: seed = 20; break;
        case 189: seed = 246; break;
        case 190: seed = 9; break;
        case 191: seed = 142; break;
        case 192: seed = 222; break;
        case 193: seed = 45; break;
        case 194: seed = 66; break;
        case 195: seed = 32; break;
        case 196: seed = 139; break;
        case 197: seed = 175; break;
        case 198: seed = 197; break;
        case 199: seed = 8; break;
        case 200: seed = 95; break;
        case 201: seed = 228; break;
        case 202: seed = 221; break;
        case 203: seed = 252; break;
        case 204: seed = 131; break;
        case 205: seed = 23; break;
        case 206: seed = 68; break;
        case 207: seed = 109; break;
        case 208: seed = 91; break;
        case 209: seed = 74; break;
        case 210: seed = 159; break;
        case 211: seed = 13; break;
        case 212: seed = 145; break;
        case 213: seed = 202; break;
        case 214: seed = 143; break;
        case 215: seed = 132; break;
        case 216: seed = 147; break;
        case 217: seed = 176; break;
        case 218: seed = 254; break;
        case 219: seed = 250; break;
        case 220: seed = 148; break;
        case 221: seed = 116; break;
        case 222: seed = 169; break;
        case 223: seed = 108; break;
        case 224: seed = 97; break;
        case 225: seed = 80; break;
        case 226: seed = 110; break;
        case 227: seed = 178; break;
        case 228: seed = 50; break;
        case 229: seed = 217; break;
        case 230: seed = 59; break;
        case 231: seed = 123; break;
        case 232: seed = 48; break;
        case 233: seed = 208; break;
        case 234: seed = 52; break;
        case 235: seed = 4; break;
        case 236: seed = 158; break;
        case 237: seed = 238; break;
        case 238: seed = 12; break;
        case 239: seed = 14; break;
        case 240: seed = 88; break;
        case 241: seed = 99; break;
        case 242: seed = 130; break;
        case 243: seed = 224; break;
        case 244: seed = 207; break;
        case 245: seed = 107; break;
        case 246: seed = 119; break;
        case 247: seed = 184; break;
        case 248: seed = 191; break;
        case 249: seed = 157; break;
        case 250: seed = 26; break;
        case 251: seed = 115; break;
        case 252: seed = 247; break;
        case 253: seed = 103; break;
        case 254: seed = 89; break;
        default: seed = 73; break;
      }
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions each use their own rolling key.
      for (int j = 0; j < chars.length; j++) {
        if (j % 2 == 0) {
          chars[j] = (char) (chars[j] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
        } else {
          chars[j] = (char) (chars[j] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
}
