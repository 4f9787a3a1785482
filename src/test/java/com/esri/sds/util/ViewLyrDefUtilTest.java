/*
 * Checks how ViewLyrDefUtil reads two kinds of view definition: a flat one that names its source
 * layer at the root, and a join whose table entry holds the source and its related tables. Each
 * test takes its own copy of the join from nested() because several tests edit it in place.
 */
package com.esri.sds.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ViewLyrDefUtilTest {

  /**
   * The padded service name and the comma-and-space field list test trimming and verbatim output.
   */
  static final JSONObject ROOT = new JSONObject("""
      {"sourceServiceName": " Parcels_Svc ", "sourceLayerId": 3, "sourceLayerFields": "owner, seen"}""");

  /**
   * One field is an object with a stray bogus key and the other is a bare name; the related table
   * joins the parent's GlobalID to parcel_gid and kind.
   */
  static JSONObject nested() {
    return new JSONObject("""
        {"table": {"name": "parcels_join", "sourceServiceName": "Parcels_Svc", "sourceLayerId": 3,
          "sourceLayerFields": [{"name": "owner", "source": "owner", "alias": "Owner", "bogus": 1}, "seen"],
          "relatedTables": [{"name": "insp", "sourceServiceName": "Insp_Svc", "sourceLayerId": 4,
            "parentKeyFields": ["GlobalID"], "keyFields": ["parcel_gid", "kind"]}]}}""");
  }

  static JSONObject table(JSONObject view) {
    return view.getJSONObject("table");
  }

  @Test
  void findsSourceLayers() {
    JSONObject nested = nested();
    // Layer keys are trimmed and lower-cased, so " Parcels_Svc " becomes parcels_svc, and the join
    // adds its related table's layer.
    assertEquals(Set.of(new Pair<>("parcels_svc", 3)), ViewLyrDefUtil.getReferencedLayersInfo(ROOT));
    assertEquals(Set.of(new Pair<>("parcels_svc", 3), new Pair<>("insp_svc", 4)), ViewLyrDefUtil.getReferencedLayersInfo(nested));
    // The primary name keeps its padding, and a null definition gives null for the name and -1 for
    // the layer id.
    assertEquals(" Parcels_Svc ", ViewLyrDefUtil.getPrimarySourceServiceName(ROOT));
    assertEquals("Parcels_Svc", ViewLyrDefUtil.getPrimarySourceServiceName(nested));
    assertNull(ViewLyrDefUtil.getPrimarySourceServiceName(null));
    assertEquals(3, ViewLyrDefUtil.getPrimarySourceLayerId(ROOT));
    assertEquals(3, ViewLyrDefUtil.getPrimarySourceLayerId(nested));
    assertEquals(-1, ViewLyrDefUtil.getPrimarySourceLayerId(null));

    // Searches the table and its related tables and keeps the name's case; an unknown name or a
    // flat definition gives null.
    assertEquals(new Pair<>("Parcels_Svc", 3), ViewLyrDefUtil.getServiceNameAndLayerIdFromTableName(nested, "parcels_join"));
    assertEquals(new Pair<>("Insp_Svc", 4), ViewLyrDefUtil.getServiceNameAndLayerIdFromTableName(nested, "insp"));
    assertNull(ViewLyrDefUtil.getServiceNameAndLayerIdFromTableName(nested, "other"));
    assertNull(ViewLyrDefUtil.getServiceNameAndLayerIdFromTableName(ROOT, "parcels_join"));
  }

  @Test
  void givesOutFieldsAsAString() {
    JSONObject nested = nested();
    // A string comes back verbatim, while an array is joined with bare commas from objects and
    // bare names alike; an empty or absent array gives an empty string.
    assertEquals("owner, seen", ViewLyrDefUtil.getSourceLayerFieldsAsString(ROOT));
    assertEquals("owner,seen", ViewLyrDefUtil.getSourceLayerFieldsAsString(nested));
    table(nested).put("sourceLayerFields", "a,b");
    assertEquals("a,b", ViewLyrDefUtil.getSourceLayerFieldsAsString(nested));
    table(nested).put("sourceLayerFields", new JSONArray());
    assertEquals("", ViewLyrDefUtil.getSourceLayerFieldsAsString(nested));
    table(nested).remove("sourceLayerFields");
    assertEquals("", ViewLyrDefUtil.getSourceLayerFieldsAsString(nested));
    assertNull(ViewLyrDefUtil.getSourceLayerFieldsAsString(null));
  }

  @Test
  void givesOutFieldsAsObjects() {
    JSONObject layer = LyrDefUtilTest.layer();
    // The override list replaces the root's own: owner gains source and loses bogus, seen expands
    // to name and source, and gone, not a layer field, is dropped.
    JSONArray merged = ViewLyrDefUtil.getSourceLayerFieldsFromDefinitionRootAsJSONArray(ROOT, layer,
        new JSONArray("[{\"name\": \"owner\", \"alias\": \"Owner\", \"bogus\": 1}, \"seen\", {\"name\": \"gone\"}]"));
    assertEquals(2, merged.length());
    assertTrue(new JSONObject("{\"name\": \"owner\", \"source\": \"owner\", \"alias\": \"Owner\"}").similar(merged.get(0)));
    assertTrue(new JSONObject("{\"name\": \"seen\", \"source\": \"seen\"}").similar(merged.get(1)));

    // An empty string with no override means every layer field, in the layer's order.
    JSONArray all = ViewLyrDefUtil.getSourceLayerFieldsFromDefinitionRootAsJSONArray(new JSONObject().put("sourceLayerFields", ""), layer, null);
    assertEquals(List.of("OBJECTID", "owner", "flag", "bit", "seen"), names(all));

    JSONArray fromTable = ViewLyrDefUtil.getSourceLayerFieldsFromDefinitionRootAsJSONArray(nested(), layer, null);
    assertTrue(new JSONObject("{\"name\": \"owner\", \"source\": \"owner\", \"alias\": \"Owner\"}").similar(fromTable.get(0)));
    assertEquals("seen", fromTable.getJSONObject(1).getString("source"));
    JSONObject stringFields = table(nested()).put("sourceLayerFields", "owner, seen");
    assertEquals(List.of("owner", "seen"), names(ViewLyrDefUtil.getSourceLayerFieldsAsJSONArrayFromTable(stringFields, layer)));

    // A table that lacks the key also gives all fields, while a root that lacks it throws
    // REQUIRED_FIELD naming the key.
    JSONObject noFields = table(nested());
    noFields.remove("sourceLayerFields");
    assertEquals(names(all), names(ViewLyrDefUtil.getSourceLayerFieldsAsJSONArrayFromTable(noFields, layer)));
    assertNull(ViewLyrDefUtil.getSourceLayerFieldsAsJSONArrayFromTable(null, layer));

    JavaSDSException missing = assertThrows(JavaSDSException.class,
        () -> ViewLyrDefUtil.getSourceLayerFieldsFromDefinitionRootAsJSONArray(new JSONObject(), layer, null));
    assertEquals(SDSErrorCodes.REQUIRED_FIELD.getCode(), missing.getCode());
    assertTrue(missing.getMessage().contains("sourceLayerFields"));
  }

  private static List<Object> names(JSONArray fields) {
    return fields.toList().stream().map(f -> (Object) ((Map<?, ?>) f).get("name")).toList();
  }

  /**
   * Builds fresh definitions on each call; parcels already indexes owner, and insp indexes
   * parcel_gid and kind, written in another order with a space.
   */
  private static Map<String, JSONObject> services() {
    return Map.of(
        "parcels_svc", new JSONObject("""
            {"layers": [{"id": 3, "adminLayerInfo": {"tableName": "parcels"}, "indexes": [{"fields": "owner"}]}]}"""),
        "insp_svc", new JSONObject("""
            {"layers": [], "tables": [{"id": 4, "adminLayerInfo": {"tableName": "insp"}, "indexes": [{"fields": "kind, parcel_gid"}]}]}"""));
  }

  /**
   * Splits without trimming, so a produced field name with a stray space would fail the set
   * comparison.
   */
  private static Set<String> fields(JSONArray indexes) {
    assertEquals(1, indexes.length());
    return new HashSet<>(Arrays.asList(indexes.getJSONObject(0).getString("fields").split(",")));
  }

  @Test
  void addsTheIndexesOfAJoinView() throws Exception {
    JSONObject view = nested();
    // Results are keyed by the adminLayerInfo table name: parcels gains GlobalID, while insp's
    // keys match its existing index despite order and spacing, so insp gets none.
    Map<String, JSONArray> indexes = ViewLyrDefUtil.addIndexes(view, services());
    assertEquals(Set.of("parcels"), indexes.keySet());
    assertEquals(Set.of("GlobalID"), fields(indexes.get("parcels")));

    JSONObject related = table(view).getJSONArray("relatedTables").getJSONObject(0);
    // Swapped keys reverse this: owner is already indexed on parcels, and insp gets parcel_gid
    // plus the trimmed seen.
    related.put("parentKeyFields", new JSONArray("[\"owner\"]")).put("keyFields", new JSONArray("[\"parcel_gid\", \"seen \"]"));
    indexes = ViewLyrDefUtil.addIndexes(view, services());
    assertEquals(Set.of("insp"), indexes.keySet());
    assertEquals(Set.of("parcel_gid", "seen"), fields(indexes.get("insp")));

    assertTrue(ViewLyrDefUtil.addIndexes(ROOT, services()).isEmpty());
    table(view).remove("relatedTables");
    assertTrue(ViewLyrDefUtil.addIndexes(view, services()).isEmpty());
  }

  @Test
  void detectsAggregations() {
    JSONObject view = nested();
    // A blank groupByFields does not count, but a non-blank one or a field's statisticType does; a
    // plain field string carries no statistic.
    assertFalse(ViewLyrDefUtil.isViewLayerDefinitionAnAggregation(ROOT));
    assertFalse(ViewLyrDefUtil.isViewLayerDefinitionAnAggregation(view));
    table(view).put("groupByFields", " ");
    assertFalse(ViewLyrDefUtil.isViewLayerDefinitionAnAggregation(view));
    table(view).put("groupByFields", "owner");
    assertTrue(ViewLyrDefUtil.isViewLayerDefinitionAnAggregation(view));
    table(view).remove("groupByFields");
    table(view).getJSONArray("sourceLayerFields").getJSONObject(0).put("statisticType", "count");
    assertTrue(ViewLyrDefUtil.isViewLayerDefinitionAnAggregation(view));
    table(view).put("sourceLayerFields", "owner");
    assertFalse(ViewLyrDefUtil.isViewLayerDefinitionAnAggregation(view));
  }
}
