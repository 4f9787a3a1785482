/*
 * Reads a layer definition and a points CSV from the folder named by the first argument, or from
 * "example" when none is given, and prints what the library reports about them. Layer facts come
 * straight from the parsed JSON. Each CSV row is stored in the reader's row field before anything
 * reads it, because getGeometry builds its point from that field; readFeature then widens the
 * extent, which is printed after the last row.
 */
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.sds.featurereader.FeatureReaderBase;
import com.esri.sds.util.FileUtil;
import com.esri.sds.util.LyrDefUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads a layer definition and a CSV file of points with the library, the way a caller does.
 * Run from the project root: see README.md.
 */
public class Example {

  public static void main(String[] args) throws IOException {
    Path dir = Path.of(args.length > 0 ? args[0] : "example");

    JSONObject layer = new JSONObject(Files.readString(dir.resolve("layer.json")));
    System.out.println("Layer: " + LyrDefUtil.getLayerName(layer));
    System.out.println("Fields: " + LyrDefUtil.getFieldTypeMap(layer, false));
    System.out.println("Geometry field: " + LyrDefUtil.getGeometryFieldName(layer));
    System.out.println("Table: " + LyrDefUtil.getTableName(layer));
    System.out.println("Capabilities: " + LyrDefUtil.getCapabilities(layer));

    PointReader reader = new PointReader();
    // Set before the loop, so every geometry is projected from WGS84 (4326) to Web Mercator
    // (3857).
    reader.setOutputSpatialReference(SpatialReference.create(3857));
    try (BufferedReader in = Files.newBufferedReader(dir.resolve("points.csv"), StandardCharsets.UTF_8)) {
      List<String> header = FileUtil.parseCSVLine(in, ',');
      // parseCSVLine skips blank lines and returns null at end of input, which ends the loop.
      while ((reader.row = FileUtil.parseCSVLine(in, ',')) != null) {
        // A text such as 1/14/2020 1:45 PM becomes the Long 1579009500000 in epoch milliseconds; a
        // blank cell gives null.
        Object observed = FeatureReaderBase.convertToSqlEquivalent(reader.row.get(header.indexOf("observed")), Types.TIMESTAMP);
        System.out.println(reader.row.get(0) + ": observed " + observed + ", " + reader.getGeometry());
        reader.readFeature();
      }
    }
    System.out.println("Extent: " + reader.getExtentOfReadFeatures());
  }

  // The caller's reader: a point from the lon and lat columns of the current row, in WGS84.
  static class PointReader extends FeatureReaderBase {
    List<String> row;

    @Override
    public Geometry getGeometry() {
      // Columns 1 and 2 are x and y; transform projects them to the output spatial reference set
      // in main.
      return transform(new Point(Double.parseDouble(row.get(1)), Double.parseDouble(row.get(2))));
    }

    @Override
    public SpatialReference getInputSpatialReference() {
      return SpatialReference.create(4326);
    }

    void readFeature() {
      updateExtent();
    }
  }
}
