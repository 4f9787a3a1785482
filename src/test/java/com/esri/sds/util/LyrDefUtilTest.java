/*
 * Checks LyrDefUtil's readers of layer definitions against two JSON fixtures: LAYER, a polygon
 * feature layer with hidden, boolean, date and geometry fields, attachments, relationships and
 * admin details, and TABLE, a table with no geometry. layer() and table() parse a fresh copy on
 * each call, because several tests edit the JSON in place to reach another branch. Many answers
 * come from adminLayerInfo, and most absent keys are expected to give null, empty collections,
 * false or zero rather than errors.
 */
package com.esri.sds.util;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.core.geometry.SpatialReferencePrecisionDescriptor;
import com.esri.standardsql.Metadata;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class LyrDefUtilTest {

  /**
   * The secret field is hidden; flag and bit are booleans with different SQL codes; the attachment
   * field partial has no type; and extent and tableExtent hold different spatial references.
   */
  static final String LAYER = """
      {"id": 3, "name": "Parcels", "type": "Feature Layer", "geometryType": "esriGeometryPolygon",
       "objectIdField": "OBJECTID", "globalIdField": "GlobalID", "displayField": "owner",
       "capabilities": "Query, Create,Update", "hasZ": true, "enableZDefaults": true, "zDefault": 12.5,
       "hasAttachments": true, "supportsApplyEditsWithGlobalIds": true, "allowGeometryUpdates": false,
       "timestampField": "seen", "ogcGeometryTypes": ["Polygon", "multipolygon"], "layerOverrides": ["displayField"],
       "timeInfo": {"startTimeField": "seen"}, "editFieldsInfo": {"creatorField": "creator"},
       "indexes": [{"fields": "owner"}], "lodInfos": [{"level": 0}],
       "attachmentProperties": [{"name": "size"}, {"name": "keywords", "isEnabled": true}],
       "fields": [
         {"name": "OBJECTID", "type": "esriFieldTypeOID", "sqlTypeCode": 4},
         {"name": "owner", "type": "esriFieldTypeString", "sqlTypeCode": 12},
         {"name": "secret", "type": "esriFieldTypeString", "sqlTypeCode": 12, "visible": false},
         {"name": "flag", "type": "esriFieldTypeBoolean", "sqlTypeCode": 16},
         {"name": "bit", "type": "esriFieldTypeBoolean", "sqlTypeCode": -7},
         {"name": "seen", "type": "esriFieldTypeDate", "sqlTypeCode": 93}],
       "attachmentFields": [
         {"name": "ATTACHMENTID", "type": "esriFieldTypeOID", "sqlTypeCode": 4},
         {"name": "DATA", "type": "esriFieldTypeBlob", "sqlTypeCode": 2004}, {"name": "partial"}],
       "extent": {"spatialReference": {"wkid": 102100, "latestWkid": 3857, "vcsWkid": 5703, "dataSrid": 7, "dataWkt": "W"}},
       "relationships": [{"id": 0, "role": "esriRelRoleDestination"}, {"id": 2, "role": "esriRelRoleOrigin"}],
       "adminLayerInfo": {
         "tableName": "gis.owner.parcels", "viewName": "gis.owner.parcels_v",
         "geometryField": {"name": "Shape", "sqlTypeCode": 1111, "typeName": "ST_Geometry"},
         "tableExtent": {"spatialReference": {"wkid": 3857, "dataSrid": 5, "wkt": "PROJCS",
           "xyScaleFactor": 10000, "mScaleFactor": 1000, "zScaleFactor": 100, "zResolution": 0.001, "zTolerance": 0.002}},
         "layerCache": {"enabled": true, "expiration": 60}, "keepLatest": {"enabled": true},
         "layerTrustedFields": ["owner"], "views": [{"name": "v1"}],
         "attachmentInfo": {"layer": {"name": "gis.owner.parcels__attach", "viewName": "parcels__attach_v", "foreignKey": "REL_GLOBALID"}},
         "datasets": {"featureTable": {}}}}
      """;

  /**
   * A table whose spatial reference has an editSrid, with sync on, cache off, an attachment view
   * and a primary key other than its globalIdField.
   */
  static final String TABLE = """
      {"id": 4, "name": "Inspections", "type": "Table", "capabilities": "Query", "globalIdField": "gid",
       "fields": [{"name": "id", "type": "esriFieldTypeBigInteger", "sqlTypeCode": -5}],
       "adminLayerInfo": {"tableName": "inspections", "viewName": "inspections_v", "syncEnabled": true,
         "layerCache": {"enabled": false},
         "tableExtent": {"spatialReference": {"wkid": 4326, "editSrid": 2}},
         "attachmentInfo": {"layer": {"name": "inspections__attach", "viewName": "inspections__attach_v"}},
         "datasets": {"featureTable": {"primaryKey": "id"}}}}
      """;

  /**
   * A fresh parse per call keeps edits made in one test out of the others.
   */
  static JSONObject layer() {
    return new JSONObject(LAYER);
  }

  static JSONObject table() {
    return new JSONObject(TABLE);
  }

  @Test
  void answersFieldQueries() {
    JSONObject layer = layer();
    // Hidden fields are left out unless the flag is true: 5 names against 6.
    assertEquals(List.of("OBJECTID", "owner", "flag", "bit", "seen"), LyrDefUtil.getFieldNames(layer, false).toList());
    assertEquals(6, LyrDefUtil.getFieldNames(layer, true).length());
    assertEquals(List.of("OBJECTID", "owner", "flag", "bit", "seen"), LyrDefUtil.getFieldNameList(layer, false));
    // Types come from sqlTypeCode, the geometry field Shape is added with its own code, the hidden
    // field is skipped, and the boolean with code 16 appears as -1900 while bit keeps -7.
    assertEquals(Map.of("OBJECTID", 4, "owner", 12, "flag", -1900, "bit", -7, "seen", 93, "Shape", 1111),
        LyrDefUtil.getFieldTypeMap(layer, false));
    // Without a sqlTypeCode the geometry field falls back to Types.OTHER.
    layer.getJSONObject("adminLayerInfo").getJSONObject("geometryField").remove("sqlTypeCode");
    assertEquals(Types.OTHER, LyrDefUtil.getFieldTypeMap(layer, true).get("Shape"));
    // The table has no geometry field, so only its one field appears.
    assertEquals(Map.of("id", -5), LyrDefUtil.getFieldTypeMap(table(), false));

    // Field infos include the hidden field.
    assertEquals(6, LyrDefUtil.getFieldInfos(layer).length());
    assertEquals("owner", LyrDefUtil.getDisplayFieldNameForQueries(layer));
    // A display field that names a hidden field gives null, as does a definition without
    // displayField.
    assertNull(LyrDefUtil.getDisplayFieldNameForQueries(layer.put("displayField", "secret")));
    assertNull(LyrDefUtil.getDisplayFieldNameForQueries(table()));

    // Matching ignores case, covers the geometry field and skips hidden fields.
    assertEquals("Shape", LyrDefUtil.getFieldNameFromLayerIgnoreCase(layer, "SHAPE"));
    assertEquals("owner", LyrDefUtil.getFieldNameFromLayerIgnoreCase(layer, "Owner"));
    assertNull(LyrDefUtil.getFieldNameFromLayerIgnoreCase(layer, "secret"));
    // Filtering by type keeps hidden fields and field order.
    assertEquals(List.of("owner", "secret", "seen"),
        LyrDefUtil.getFieldNamesOfType(layer, "esriFieldTypeString", "esriFieldTypeDate"));

    assertFalse(LyrDefUtil.hasDateonlyTimeonlyTimestampoffsetBigintegerFields(layer));
    // The table qualifies through its esriFieldTypeBigInteger field.
    assertTrue(LyrDefUtil.hasDateonlyTimeonlyTimestampoffsetBigintegerFields(table()));
    assertFalse(LyrDefUtil.hasDateonlyTimeonlyTimestampoffsetBigintegerFields(new JSONObject()));

    // Attachment fields without a type code, such as partial, are left out.
    assertEquals(Map.of("ATTACHMENTID", 4, "DATA", 2004), LyrDefUtil.getAttachmentDatabaseFieldTypeMap(layer));
    assertTrue(LyrDefUtil.getAttachmentDatabaseFieldTypeMap(table()).isEmpty());
  }

  @Test
  void answersGeometryAndSpatialReferenceQueries() {
    JSONObject layer = layer();
    JSONObject table = table();
    assertEquals("Shape", LyrDefUtil.getGeometryField(layer).getString("name"));
    assertEquals("Shape", LyrDefUtil.getGeometryFieldName(layer));
    assertEquals("ST_Geometry", LyrDefUtil.getGeometryFieldTypeName(layer));
    assertEquals("esriGeometryPolygon", LyrDefUtil.getGeometryType(layer));
    // OGC type names match regardless of case.
    assertEquals(Set.of(OGCGeometryType.POLYGON, OGCGeometryType.MULTIPOLYGON), LyrDefUtil.getOGCGeometryTypes(layer));
    // Without a geometry field each geometry query on the table returns null.
    assertNull(LyrDefUtil.getGeometryFieldName(table));
    assertNull(LyrDefUtil.getGeometryFieldTypeName(table));
    assertNull(LyrDefUtil.getGeometryType(table));
    assertNull(LyrDefUtil.getOGCGeometryTypes(table));

    // Layer srids are read key by key from extent.spatialReference; wkt is absent there, so its
    // entry is null.
    Map<String, Object> layerSrids = LyrDefUtil.getLayerSrids(layer);
    assertEquals(102100, layerSrids.get("wkid"));
    assertEquals(3857, layerSrids.get("latestWkid"));
    assertEquals(5703, layerSrids.get("vcsWkid"));
    assertEquals(7, layerSrids.get("dataSrid"));
    assertEquals("W", layerSrids.get("dataWkt"));
    assertNull(layerSrids.get("wkt"));
    // The table has no extent, so the map is empty.
    assertTrue(LyrDefUtil.getLayerSrids(table).isEmpty());

    // Table srids come from adminLayerInfo.tableExtent: srid is the wkid 3857 for the layer, but
    // for the table editSrid 2 takes that place while wkid 4326 is still reported.
    Map<String, Object> tableSrids = LyrDefUtil.getTableSrids(layer);
    assertEquals(3857, tableSrids.get("srid"));
    assertEquals(5, tableSrids.get("dataSrid"));
    assertEquals("PROJCS", tableSrids.get("wkt"));
    assertEquals(2, LyrDefUtil.getTableSrids(table).get("srid"));
    assertEquals(4326, LyrDefUtil.getTableSrids(table).get("wkid"));

    // The layer spatial reference uses wkid 102100, not latestWkid, and the table spatial
    // reference uses the tableExtent wkid.
    assertEquals(102100, LyrDefUtil.getLayerSpatialReference(layer).getID());
    assertEquals(3857, LyrDefUtil.getTableSpatialReference(layer).getID());
    assertNull(LyrDefUtil.getLayerSpatialReference(table));

    // Precision comes from the tableExtent spatial reference; a value not given, such as
    // mResolution, reads as NaN.
    SpatialReferencePrecisionDescriptor precision = LyrDefUtil.getSpatialReferencePrecisionDescriptor(layer);
    assertEquals(10000, precision.getXYScaleFactor());
    assertEquals(100, precision.getZScaleFactor());
    assertEquals(0.002, precision.getZTolerance());
    assertTrue(Double.isNaN(precision.getMResolution()));
    // After mResolution and mTolerance are added and zTolerance removed, M values appear and
    // zResolution reads NaN although the JSON still holds it.
    layer.getJSONObject("adminLayerInfo").getJSONObject("tableExtent").getJSONObject("spatialReference")
        .put("mResolution", 0.01).put("mTolerance", 0.02).remove("zTolerance");
    precision = LyrDefUtil.getSpatialReferencePrecisionDescriptor(layer);
    assertEquals(0.02, precision.getMTolerance());
    assertTrue(Double.isNaN(precision.getZResolution()));
    // The table's spatial reference carries no scale factors.
    assertFalse(LyrDefUtil.hasSpatialReferencePrecisionDescriptor(table));

    assertTrue(LyrDefUtil.hasZ(layer));
    // hasM is false when the key is absent, and a missing zDefault gives 0.
    assertFalse(LyrDefUtil.hasM(layer));
    assertTrue(LyrDefUtil.enableZDefaults(layer));
    assertEquals(12.5, LyrDefUtil.getZDefault(layer));
    assertEquals(0, LyrDefUtil.getZDefault(table));
  }

  @Test
  void namesTablesViewsAndAttachmentTables() {
    JSONObject layer = layer();
    JSONObject table = table();
    assertEquals("gis.owner.parcels", LyrDefUtil.getTableName(layer));
    // For the layer the table name is used, while the table answers with its view name.
    assertEquals("gis.owner.parcels", LyrDefUtil.getTableOrViewName(layer));
    assertEquals("inspections_v", LyrDefUtil.getTableOrViewName(table));
    assertEquals("gis.owner.parcels__attach", LyrDefUtil.getAttachTableName(layer));
    assertEquals("inspections__attach_v", LyrDefUtil.getAttachTableName(table));
    // The attachment foreign key comes from attachmentInfo; the primary key is the layer's
    // GlobalID field, or for the table its featureTable primaryKey id rather than its
    // globalIdField gid.
    assertEquals("REL_GLOBALID", LyrDefUtil.getAttachTableForeignKey(layer));
    assertEquals("GlobalID", LyrDefUtil.getAttachTablePrimaryKey(layer));
    assertEquals("id", LyrDefUtil.getAttachTablePrimaryKey(table));

    // Marking the layer a view, with isView and isDatabaseView, switches both answers to view
    // names.
    layer.put("isView", true).getJSONObject("adminLayerInfo").put("isDatabaseView", true);
    assertEquals("gis.owner.parcels_v", LyrDefUtil.getTableOrViewName(layer));
    assertEquals("parcels__attach_v", LyrDefUtil.getAttachTableName(layer));

    // adminLayerInfo without attachmentInfo gives null for each attachment name and key.
    JSONObject bare = new JSONObject().put("adminLayerInfo", new JSONObject());
    assertNull(LyrDefUtil.getAttachTableName(bare));
    assertNull(LyrDefUtil.getAttachTableForeignKey(bare));
    assertNull(LyrDefUtil.getAttachTablePrimaryKey(bare));
  }

  @Test
  void buildsSqlMetadata() {
    // The three-part table name splits into catalog gis, schema owner and table parcels; the
    // lookup OWNER finds owner, the extra field is added and the hidden field left out.
    Metadata metadata = LyrDefUtil.getMetadata(layer(), true, Map.of("extra", Types.INTEGER), false, false);
    assertEquals("gis", metadata.getCatalog());
    assertEquals("owner", metadata.getSchema());
    assertEquals("parcels", metadata.getTable());
    assertEquals(Types.VARCHAR, metadata.getFieldType("OWNER"));
    assertEquals(Types.INTEGER, metadata.getFieldType("extra"));
    assertNull(metadata.getFieldType("secret"));

    // With these flags no table name is set, OWNER no longer finds owner, and the hidden field is
    // included.
    metadata = LyrDefUtil.getMetadata(layer(), false, null, true, true);
    assertNull(metadata.getTable());
    assertNull(metadata.getFieldType("OWNER"));
    assertEquals(Types.VARCHAR, metadata.getFieldType("secret"));

    // The table uses its one-part view name, so there is no schema.
    metadata = LyrDefUtil.getMetadata(table(), true, null, false, false);
    assertEquals("inspections_v", metadata.getTable());
    assertNull(metadata.getSchema());

    // The attachment table name splits the same way, and data finds the DATA blob field.
    metadata = LyrDefUtil.getAttachmentMetadata(layer(), true, false);
    assertEquals("gis", metadata.getCatalog());
    assertEquals("parcels__attach", metadata.getTable());
    assertEquals(Types.BLOB, metadata.getFieldType("data"));
  }

  @Test
  void findsRelationships() {
    JSONObject layer = layer();
    JSONArray relationships = LyrDefUtil.getRelationships(layer);
    assertEquals(2, relationships.length());
    // The layer has one origin relationship; once it becomes a destination the answer is false.
    assertTrue(LyrDefUtil.isOriginRelationship(layer));
    assertFalse(LyrDefUtil.isOriginRelationship(table()));
    relationships.getJSONObject(1).put("role", "esriRelRoleDestination");
    assertFalse(LyrDefUtil.isOriginRelationship(layer));
    // Lookup by id returns null when no relationship matches, and findDestinationRelationship
    // finds id 0, the destination.
    assertEquals(2, LyrDefUtil.getRelationship(relationships, 2).getInt("id"));
    assertNull(LyrDefUtil.getRelationship(relationships, 9));
    assertEquals(0, LyrDefUtil.findDestinationRelationship(layer, 0).getInt("id"));
    assertNull(LyrDefUtil.findDestinationRelationship(layer, 9));
  }

  @Test
  void readsLayerProperties() {
    JSONObject layer = layer();
    JSONObject table = table();
    assertEquals("Parcels", LyrDefUtil.getLayerName(layer));
    assertEquals(3, LyrDefUtil.getLayerId(layer));
    assertEquals("OBJECTID", LyrDefUtil.getObjectIdFieldName(layer));
    assertEquals("GlobalID", LyrDefUtil.getGlobalIdFieldName(layer));
    assertNull(LyrDefUtil.getGlobalIdFieldName(new JSONObject()));
    // Capabilities are split on commas with surrounding spaces removed; a null definition gives an
    // empty set.
    assertEquals(Set.of("Query", "Create", "Update"), LyrDefUtil.getCapabilities(layer));
    assertEquals(Set.of("Query"), LyrDefUtil.getCapabilities(table));
    assertTrue(LyrDefUtil.getCapabilities(null).isEmpty());
    assertFalse(LyrDefUtil.isSyncEnabled(layer));
    // The layer lacks syncEnabled and answers false; the table sets it in adminLayerInfo.
    assertTrue(LyrDefUtil.isSyncEnabled(table));
    assertTrue(LyrDefUtil.isLayerCacheEnabled(layer));
    assertFalse(LyrDefUtil.isLayerCacheEnabled(table));
    assertEquals(60, LyrDefUtil.getLayerCacheExpiration(layer));
    // An absent cache expiration is null, not zero.
    assertNull(LyrDefUtil.getLayerCacheExpiration(table));
    // True when any of the named properties is listed in layerOverrides.
    assertTrue(LyrDefUtil.hasLayerOverrides(layer, "name", "displayField"));
    assertFalse(LyrDefUtil.hasLayerOverrides(layer, "name"));
    assertFalse(LyrDefUtil.hasLayerOverrides(table, "name"));
    // The layer, with keepLatest enabled and a timestampField, counts as a last-known-location
    // view; the table has neither.
    assertTrue(LyrDefUtil.isLastKnownLocationView(layer));
    assertFalse(LyrDefUtil.isLastKnownLocationView(table));
    assertEquals("seen", LyrDefUtil.getlastKnownLocationTimestampFieldName(layer));
    // The layer lists keywords as enabled in attachmentProperties; the table has no such list.
    assertTrue(LyrDefUtil.isAttachmentKeywordsEnabled(layer));
    assertFalse(LyrDefUtil.isAttachmentKeywordsEnabled(table));
    assertTrue(LyrDefUtil.hasAttachments(layer));
    assertEquals("creator", LyrDefUtil.getEditFieldsInfo(layer).getString("creatorField"));
    assertEquals("seen", LyrDefUtil.getTimeInfo(layer).getString("startTimeField"));
    assertEquals(1, LyrDefUtil.getIndexes(layer).length());
    assertEquals(1, LyrDefUtil.getLODInfos(layer).length());
    assertEquals(1, LyrDefUtil.getLayerViews(layer).length());
    assertEquals(Set.of("owner"), LyrDefUtil.getLayerTrustedFields(layer));
    assertFalse(LyrDefUtil.areGeometryUpdatesAllowed(layer));
    // The table has no allowGeometryUpdates key and geometry updates count as allowed.
    assertTrue(LyrDefUtil.areGeometryUpdatesAllowed(table));
    // The layer holds no key about M values and still answers true.
    assertTrue(LyrDefUtil.allowUpdateWithoutMValues(layer));
    assertTrue(LyrDefUtil.getSupportsApplyEditsWithGlobalIds(layer));
    assertFalse(LyrDefUtil.getSupportsApplyEditsWithGlobalIds(table));
    // The type Feature Layer qualifies, while Table does not.
    assertTrue(LyrDefUtil.isFeatureLayer(layer));
    assertFalse(LyrDefUtil.isFeatureLayer(table));
  }
}
