package com.esri.sds.util;

import com.google.common.collect.ImmutableSet;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewLyrDefUtil {

  // The string table has to be decoded before any other constant is initialized
  private static final String[] stringTable = decodeStringTable();
  private static final String[] decodedStrings = new String[33];

  private static final ResourceBundle resourceBundle = ResourceBundle
      .getBundle(decryptString(29104, 28954));

  private static final String[] keyNames = new String[]{
    decryptString(29094, -26521),
    decryptString(29105, -29398),
    decryptString(29097, -11513),
    decryptString(29103, 4276),
    decryptString(29108, -26836),
    decryptString(29101, 11764)
  };

  private static final Set<String> mergeableKeys =
      ImmutableSet.of(
        decryptString(29109, -30883),
        decryptString(29088, 18790),
        decryptString(29116, 13878),
        decryptString(29119, 26955),
        decryptString(29100, 15235),
        decryptString(29072, 10525)
      );
  
  /**
   * Return the service names and layer Ids of all source layers referenced in the provided view layer definition.
   * 
   * @param viewLayerDefinition the view layer definition containing the source layers.
   * @return set of all source layers containing their service name and layer Id.
   */
  public static Set<Pair<String, Integer>> getReferencedLayersInfo(JSONObject viewLayerDefinition) {
    Set<Pair<String, Integer>> referencedLayers = new HashSet<>();
    
    // Primary source layer
    String primarySvcName = viewLayerDefinition.optString(decryptString(29113, 3142));
    int primaryLayerId = viewLayerDefinition.optInt(decryptString(29115, 2543), 0);
    if (!EsriUtil.isBlank(primarySvcName)) {
      referencedLayers.add(
          new Pair<String, Integer>(
              Util.normalizeServiceName(primarySvcName),
              primaryLayerId));
    }
    
    // Nested source layer and its related tables
    if (!viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      JSONObject sourceLayerDefinition = viewLayerDefinition.getJSONObject(decryptString(29093, 11814));
      String sourceSvcName = sourceLayerDefinition.optString(decryptString(29113, 3142));
      int sourceLayerId = sourceLayerDefinition.optInt(decryptString(29115, 2543), 0);
      if (!EsriUtil.isBlank(sourceSvcName)) {
        referencedLayers.add(
            new Pair<String, Integer>(
                Util.normalizeServiceName(sourceSvcName),
                sourceLayerId));
      }
      
      if (!sourceLayerDefinition.isNull(decryptString(29111, 8383))) {
        JSONArray relatedTables = sourceLayerDefinition.getJSONArray(decryptString(29111, 8383));
        for (int i = 0 ; i < relatedTables.length(); i++) {
          JSONObject aRelatedTable = relatedTables.getJSONObject(i);
          String relatedSvcName = aRelatedTable.getString(decryptString(29113, 3142));
          int relatedLayerId = aRelatedTable.optInt(decryptString(29115, 2543), 0);
          referencedLayers.add(
              new Pair<String, Integer>(
                  Util.normalizeServiceName(relatedSvcName),
                  relatedLayerId));
        }
      }
    }
    
    return referencedLayers;
  }
  
  /**
   * Returns the name of the service that the primary source layer is associated with.
   * Method first checks if the provided view layer definition is a root view 
   * definition or a nested view definition. It retrieves the primary source layer name
   * from the associated location in the view JSON definition.
   * 
   * @param viewLayerDefinition
   *          the view layer definition containing the primary source layer.
   * 
   * @return name of the service that the primary source layer is associated with. Returns null if no
   *          view layer definition is given.
   */
  public static String getPrimarySourceServiceName(JSONObject viewLayerDefinition) {
    if (viewLayerDefinition == null) {
      return null;
    }

    if (viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      return viewLayerDefinition.getString(decryptString(29113, 3142));
    }

    return viewLayerDefinition.getJSONObject(decryptString(29093, 11814)).getString(decryptString(29113, 3142)); // NOSONAR
  }

  /**
   * Returns the layer id of the primary source layer within the service.
   * Method first checks if the provided view layer definition is a root view 
   * definition or a nested view definition. It retrieves the primary source layer id
   * from the associated location in the view JSON definition.
   * 
   * @param viewLayerDefinition
   *          the view layer definition containing the primary source layer.
   * 
   * @return layer id of the primary source layer within the service. Returns
   *          -1 if no view layer definition is given.
   */
  public static int getPrimarySourceLayerId(JSONObject viewLayerDefinition) {
    if (viewLayerDefinition == null) {
      return -1;
    }

    if (viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      return viewLayerDefinition.getInt(decryptString(29115, 2543));
    }

    return viewLayerDefinition.getJSONObject(decryptString(29093, 11814)).getInt(decryptString(29115, 2543)); // NOSONAR
  }
  
  /**
   * Find the source layer in the view definition and return its out fields definition as a string.
   * If the out fields definition is an array, its entries are joined into a single string.
   * 
   * @param viewLayerDefinition the view definition
   * 
   * @return out fields definition of the source layer as string or null if no view definition is given.
   */
  public static String getSourceLayerFieldsAsString(JSONObject viewLayerDefinition) {
    if (viewLayerDefinition == null) {
      return null;
    }
    
    JSONObject sourceLayerDefinition = null;
    if (!viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      sourceLayerDefinition = viewLayerDefinition.getJSONObject(decryptString(29093, 11814));
    }
    else {
      // No nested source layer so read the fields from the view definition root
      return viewLayerDefinition.getString(decryptString(29114, -22605));
    }
    
    Object outFieldsObj = sourceLayerDefinition.opt(decryptString(29092, 11710));
    if (outFieldsObj == null) {
      return "";
    }
    
    if (outFieldsObj.equals("")) {
      return "";
    }
    else if (outFieldsObj instanceof JSONArray) {
      JSONArray outFieldsAsJSONArray = (JSONArray)outFieldsObj;
      if (outFieldsAsJSONArray.length() == 0) {
        return "";
      }
      
      // JSONArray that might have objects
      StringBuilder sb = new StringBuilder();
      int idx = 0;
      for (int i=0; i < outFieldsAsJSONArray.length(); ++i) {
        if (idx != 0) {
          sb.append(",");
        }
        ++idx;
        Object keyObj = outFieldsAsJSONArray.get(i);
        if (keyObj instanceof JSONObject) {
          sb.append(((JSONObject) keyObj).optString(decryptString(29097, -11513)));
        }
        else {
          sb.append(keyObj);
        }
      }
      
      return sb.toString();
    }
    
    
    // Assume object to be a String
    return sourceLayerDefinition.getString(decryptString(29114, -22605));
  }

  /**
   * Get an array of indexes to add for each table of the view.
   */
  public static Map<String, JSONArray> addIndexes(final JSONObject viewLayerDefinition, final Map<String, JSONObject> serviceMap) throws Exception {
    Map<String, JSONArray> indexesToAdd = new HashMap<>();

    // Primary source layer
    if (viewLayerDefinition.isNull(decryptString(29112, 949))) {
      return new HashMap<>();
    }

    JSONObject primaryTableDef = viewLayerDefinition.getJSONObject(decryptString(29093, 11814));
    if (primaryTableDef.isNull(decryptString(29095, -29198))) {
      return new HashMap<>();
    }

    Map<String, Set<Set<String>>> existingIndexMap = new HashMap<>();

    String primaryService = Util.normalizeServiceName(primaryTableDef.getString(decryptString(29096, -12933)));
    int primaryLayerId = primaryTableDef.getInt(decryptString(29098, -21019));

    JSONObject primaryLayer = SvcDefUtil.getLayer(serviceMap.get(primaryService), primaryLayerId);
    String primaryTableName = LyrDefUtil.getTableName(primaryLayer);
    JSONArray existingIndexes = EsriUtil.nvl(LyrDefUtil.getIndexes(primaryLayer), new JSONArray());

    Set<Set<String>> indexIdSets = new HashSet<>();
    existingIndexMap.put(primaryTableName, indexIdSets);
    for (int i = 0; i < existingIndexes.length(); i++) {
      JSONObject index = existingIndexes.getJSONObject(i);
      Set<String> uniqFieldKey = Stream.of(index.getString(decryptString(29099, -458)).split(","))
          .map(String::trim)
          .collect(Collectors.toSet());
      indexIdSets.add(uniqFieldKey);
    }

    // Related layers
    JSONArray relatedTables = primaryTableDef.optJSONArray(decryptString(29111, 8383));
    if (relatedTables != null) {
      for (int i = 0 ; i < relatedTables.length(); i++) {
        JSONObject relatedTableDef = relatedTables.getJSONObject(i);
        String service = Util.normalizeServiceName(relatedTableDef.getString(decryptString(29113, 3142)));
        int layerId = relatedTableDef.getInt(decryptString(29115, 2543));
        JSONObject relatedLayer = SvcDefUtil.getLayer(serviceMap.get(service), layerId);
        String relatedTableName = LyrDefUtil.getTableName(relatedLayer);

        existingIndexes = EsriUtil.nvl(LyrDefUtil.getIndexes(relatedLayer), new JSONArray());
        Set<Set<String>> relatedIndexIdSets = EsriUtil.nvl(existingIndexMap.get(relatedTableName), new HashSet<>());
        for (int i2 = 0; i2 < existingIndexes.length(); i2++) {
          JSONObject index = existingIndexes.getJSONObject(i2);
          Set<String> uniqFieldKey = Stream.of(index.getString(decryptString(29107, 14871)).split(","))
              .map(String::trim)
              .collect(Collectors.toSet());
          relatedIndexIdSets.add(uniqFieldKey);
        }

        JSONArray relatedToPrimaryKeyFields = relatedTableDef.getJSONArray(decryptString(29117, 13514));
        Set<String> relatedToPrimaryKeys = new HashSet<>();
        for (int i2 = 0; i2 < relatedToPrimaryKeyFields.length(); i2++) {
          relatedToPrimaryKeys.add(relatedToPrimaryKeyFields.getString(i2).trim());
        }
        if (!indexIdSets.contains(relatedToPrimaryKeys)) {
          // we need to add a new index on the primary table
          JSONObject indexToAdd = new JSONObject();
          indexToAdd.put(decryptString(29107, 14871), String.join(",", relatedToPrimaryKeys));
          indexIdSets.add(relatedToPrimaryKeys);
          JSONArray indexes = EsriUtil.nvl(indexesToAdd.get(primaryTableName), new JSONArray());
          indexes.put(indexToAdd);
          indexesToAdd.put(primaryTableName, indexes);
        }

        JSONArray primaryToRelatedKeyFields = relatedTableDef.getJSONArray(decryptString(29091, 4969));
        Set<String> primaryToRelatedKeys = new HashSet<>();
        for (int i2 = 0; i2 < primaryToRelatedKeyFields.length(); i2++) {
          primaryToRelatedKeys.add(primaryToRelatedKeyFields.getString(i2).trim());
        }
        if (!relatedIndexIdSets.contains(primaryToRelatedKeys)) {
          // we need to add a new index on the related table
          JSONObject indexToAdd = new JSONObject();
          indexToAdd.put(decryptString(29107, 14871), String.join(",", primaryToRelatedKeys));
          existingIndexes.put(indexToAdd);
          relatedIndexIdSets.add(primaryToRelatedKeys);
          JSONArray indexes = EsriUtil.nvl(indexesToAdd.get(relatedTableName), new JSONArray());
          indexes.put(indexToAdd);
          indexesToAdd.put(relatedTableName, indexes);
        }
      }
    }
    return indexesToAdd;
  }

  /**
   * Given a view tableName, find the selected source service and layer number
   */
  public static Pair<String, Integer> getServiceNameAndLayerIdFromTableName(JSONObject viewLayerDefinition, String lookupTableName) {
    if (lookupTableName == null || viewLayerDefinition == null) {
      return null;
    }
    JSONObject primaryLayer;
    if (viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      return null;
    }
    primaryLayer = viewLayerDefinition.getJSONObject(decryptString(29093, 11814));
    if (lookupTableName.equals(primaryLayer.optString(decryptString(29097, -11513))))
    {

      String refServiceName = primaryLayer.getString(decryptString(29113, 3142));
      return new Pair<>(refServiceName, primaryLayer.getInt(decryptString(29115, 2543)));
    }
    else
    {
      if (primaryLayer.isNull(decryptString(29111, 8383))) {
        return null;
      }
      JSONArray relatedTables = primaryLayer.optJSONArray(decryptString(29111, 8383));
      if (relatedTables == null)
      {
        return null;
      }
      for (int i = 0 ; i < relatedTables.length(); i++) {
        JSONObject relatedTable = relatedTables.getJSONObject(i);
        if (lookupTableName.equals(relatedTable.optString(decryptString(29097, -11513))))
        {
          String refServiceName = relatedTable.getString(decryptString(29113, 3142));
          return new Pair<String, Integer>(refServiceName, relatedTable.getInt(decryptString(29115, 2543)));
        }
      }
      return null;
    }
  }

  /**
   * Find the given source layer from the view definition root.
   * 
   * @param viewLayerDefinition view definition
   * @param layer the source layer definition
   * @param fields out fields whose properties are merged into the matching source layer fields.
   * 
   * @return out fields definition of the source layer or null if no view definition is given.
   * 
   */
  public static JSONArray getSourceLayerFieldsFromDefinitionRootAsJSONArray(JSONObject viewLayerDefinition, JSONObject layer, JSONArray fields) {
    if (viewLayerDefinition == null) {
      return null;
    }
    
    JSONArray sourceLayerFields;
    // Primary source layer
    if (!viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      // Nested
      sourceLayerFields = getSourceLayerFieldsAsJSONArrayFromTable(viewLayerDefinition.getJSONObject(decryptString(29093, 11814)), layer);
    }
    else if (!viewLayerDefinition.isNull(decryptString(29114, -22605))) {
      // Root
      String sourceOutFields = viewLayerDefinition.getString(decryptString(29114, -22605));
      
      if ("".equals(sourceOutFields)) {
        sourceLayerFields = getDefaultFieldsFromLayer(layer);
      }
      else {
        String[] outFieldsList = sourceOutFields.split(",");
        List<String> outFieldsAsList = Stream.of(outFieldsList)
                           .map(String::trim)
                           .collect(Collectors.toList());

        sourceLayerFields = new JSONArray();
        for (String outField : outFieldsAsList) {
          JSONObject listItem = new JSONObject();
          listItem.put(decryptString(29103, 4276), outField);
          listItem.put(decryptString(29097, -11513), outField);
          sourceLayerFields.put(listItem);
        }
      }
    }
    else {
      throw new JavaSDSException(SDSErrorCodes.REQUIRED_FIELD.getCode(), 
          MessageFormat.format(resourceBundle.getString(decryptString(29118, 25607)), decryptString(29114, -22605)));
    }

    if (fields == null) {
      return sourceLayerFields;
    }
    Map<String, JSONObject> layerFieldMap = new HashMap<>();
    for (Object field : sourceLayerFields) {
      JSONObject layerField = (JSONObject) field;
      layerFieldMap.put(layerField.getString(decryptString(29097, -11513)), layerField);
    }

    for (Object field : fields) {
      if (!(field instanceof JSONObject)) continue;
      JSONObject outField = (JSONObject) field;
      JSONObject layerField = layerFieldMap.get(outField.getString(decryptString(29097, -11513)));
      if (layerField == null) continue;
      for (String mergeableKey : mergeableKeys) {
        if (outField.has(mergeableKey)) {
          layerField.put(mergeableKey, outField.get(mergeableKey));
        }
      }
    }

    return sourceLayerFields;
  }
  
  /**
   * Checks whether the nested source layer of the view definition defines an aggregation.
   * 
   * @param viewLayerDefinition view definition to check
   * @return true if aggregation query has been defined. false otherwise
   */
  public static boolean isViewLayerDefinitionAnAggregation(JSONObject viewLayerDefinition) {
    if (viewLayerDefinition.isNull(decryptString(29093, 11814))) {
      return false;
    }

    JSONObject sourceLayer = viewLayerDefinition.getJSONObject(decryptString(29093, 11814));
    Object outFieldsObj = sourceLayer.opt(decryptString(29114, -22605));
    if (!(outFieldsObj instanceof JSONArray))
    {
      return false;
    }
    if (!sourceLayer.isNull(decryptString(29090, -24149))) {
      if (!EsriUtil.isBlank(sourceLayer.getString(decryptString(29110, 29489)))) return true;
    }

    JSONArray outFields = (JSONArray) outFieldsObj;
    for (int i = 0; i < outFields.length(); i++) {
      Object obj = outFields.get(i);
      if (obj instanceof JSONObject) {
        JSONObject outField = (JSONObject) obj;
        if (!outField.isNull(decryptString(29089, -2110))) {
          if (!EsriUtil.isBlank(outField.getString(decryptString(29089, -2110)))) return true;
        }
      }
    }
    return false;
  }

  /**
   * Get source layer fields as JSONArray from table definition.
   * 
   * @param table the table definition
   * @param layer the source layer definition 
   * 
   * @return source layer field definition
   */
  public static JSONArray getSourceLayerFieldsAsJSONArrayFromTable(JSONObject table, JSONObject layer) {
    if (table == null) {
      return null;
    }
    
    JSONArray outfieldsArr = new JSONArray();
    Object outFieldsObj = table.opt(decryptString(29114, -22605));
    if (outFieldsObj == null || JSONObject.NULL.equals(outFieldsObj) || outFieldsObj.equals("")) {
      return getDefaultFieldsFromLayer(layer);
    }
    if (outFieldsObj instanceof String) {
      // A comma-separated string of field names
      outFieldsObj = new JSONArray(Stream.of(((String) outFieldsObj).split(",")).map(String::trim).collect(Collectors.toList()));
    }
    
    if (outFieldsObj instanceof JSONArray) {
      JSONArray outFieldsAsJSONArray = (JSONArray)outFieldsObj;
      if (outFieldsAsJSONArray.length() == 0) {
        return getDefaultFieldsFromLayer(layer);
      }
      
      // JSONArray that might have objects
      for (int i = 0; i < outFieldsAsJSONArray.length(); ++i) {
        Object keyObj = outFieldsAsJSONArray.get(i);
        if (keyObj instanceof JSONObject) {
          outfieldsArr.put(new JSONObject((JSONObject)keyObj, keyNames));
        }
        else {
          JSONObject jsonObj = new JSONObject();
          jsonObj.put(decryptString(29103, 4276), keyObj);
          jsonObj.put(decryptString(29097, -11513), keyObj);
          outfieldsArr.put(jsonObj);
        }
      }
    }
    
    return outfieldsArr;
  }

  private static JSONArray getDefaultFieldsFromLayer(JSONObject sourceLayer) {
    JSONArray outfieldsArr;
    // Out fields contain all fields defined in the source layer
    outfieldsArr = new JSONArray();
    for (String fieldName : LyrDefUtil.getFieldNameList(sourceLayer, false)) {
      JSONObject field = new JSONObject();
      field.put(decryptString(29102, 1371), fieldName);
      field.put(decryptString(29106, -24075), fieldName);
      outfieldsArr.put(field);
    }
    return outfieldsArr;
  }

  /**
   * Returns the decoded string stored at the table slot selected by p1, decoding it with a key derived from p2.
   */
  private static String decryptString(int p1, int p2) {
    int offset = (p1 ^ 0x71b0) & 0xffff;
    if (decodedStrings[offset] == null) {
      char[] data = stringTable[offset].toCharArray();
      int keyBase;
      switch(data[0] & 255) {
        case 0: { keyBase = 69; break; }
        case 1: { keyBase = 104; break; }
        case 2: { keyBase = 81; break; }
        case 3: { keyBase = 87; break; }
        case 4: { keyBase = 244; break; }
        case 5: { keyBase = 181; break; }
        case 6: { keyBase = 76; break; }
        case 7: { keyBase = 123; break; }
        case 8: { keyBase = 183; break; }
        case 9: { keyBase = 254; break; }
        case 10: { keyBase = 94; break; }
        case 11: { keyBase = 147; break; }
        case 12: { keyBase = 173; break; }
        case 13: { keyBase = 241; break; }
        case 14: { keyBase = 29; break; }
        case 15: { keyBase = 107; break; }
        case 16: { keyBase = 30; break; }
        case 17: { keyBase = 167; break; }
        case 18: { keyBase = 234; break; }
        case 19: { keyBase = 211; break; }
        case 20: { keyBase = 212; break; }
        case 21: { keyBase = 151; break; }
        case 22: { keyBase = 228; break; }
        case 23: { keyBase = 231; break; }
        case 24: { keyBase = 218; break; }
        case 25: { keyBase = 50; break; }
        case 26: { keyBase = 45; break; }
        case 27: { keyBase = 21; break; }
        case 28: { keyBase = 37; break; }
        case 29: { keyBase = 156; break; }
        case 30: { keyBase = 9; break; }
        case 31: { keyBase = 61; break; }
        case 32: { keyBase = 187; break; }
        case 33: { keyBase = 199; break; }
        case 34: { keyBase = 190; break; }
        case 35: { keyBase = 250; break; }
        case 36: { keyBase = 239; break; }
        case 37: { keyBase = 184; break; }
        case 38: { keyBase = 70; break; }
        case 39: { keyBase = 111; break; }
        case 40: { keyBase = 170; break; }
        case 41: { keyBase = 253; break; }
        case 42: { keyBase = 57; break; }
        case 43: { keyBase = 119; break; }
        case 44: { keyBase = 217; break; }
        case 45: { keyBase = 136; break; }
        case 46: { keyBase = 219; break; }
        case 47: { keyBase = 89; break; }
        case 48: { keyBase = 95; break; }
        case 49: { keyBase = 115; break; }
        case 50: { keyBase = 164; break; }
        case 51: { keyBase = 35; break; }
        case 52: { keyBase = 31; break; }
        case 53: { keyBase = 177; break; }
        case 54: { keyBase = 122; break; }
        case 55: { keyBase = 106; break; }
        case 56: { keyBase = 56; break; }
        case 57: { keyBase = 206; break; }
        case 58: { keyBase = 237; break; }
        case 59: { keyBase = 108; break; }
        case 60: { keyBase = 33; break; }
        case 61: { keyBase = 201; break; }
        case 62: { keyBase = 16; break; }
        case 63: { keyBase = 15; break; }
        case 64: { keyBase = 135; break; }
        case 65: { keyBase = 144; break; }
        case 66: { keyBase = 223; break; }
        case 67: { keyBase = 221; break; }
        case 68: { keyBase = 17; break; }
        case 69: { keyBase = 175; break; }
        case 70: { keyBase = 66; break; }
        case 71: { keyBase = 32; break; }
        case 72: { keyBase = 113; break; }
        case 73: { keyBase = 140; break; }
        case 74: { keyBase = 163; break; }
        case 75: { keyBase = 242; break; }
        case 76: { keyBase = 215; break; }
        case 77: { keyBase = 158; break; }
        case 78: { keyBase = 243; break; }
        case 79: { keyBase = 80; break; }
        case 80: { keyBase = 208; break; }
        case 81: { keyBase = 179; break; }
        case 82: { keyBase = 20; break; }
        case 83: { keyBase = 49; break; }
        case 84: { keyBase = 54; break; }
        case 85: { keyBase = 103; break; }
        case 86: { keyBase = 182; break; }
        case 87: { keyBase = 133; break; }
        case 88: { keyBase = 85; break; }
        case 89: { keyBase = 224; break; }
        case 90: { keyBase = 34; break; }
        case 91: { keyBase = 40; break; }
        case 92: { keyBase = 209; break; }
        case 93: { keyBase = 251; break; }
        case 94: { keyBase = 141; break; }
        case 95: { keyBase = 65; break; }
        case 96: { keyBase = 110; break; }
        case 97: { keyBase = 93; break; }
        case 98: { keyBase = 58; break; }
        case 99: { keyBase = 27; break; }
        case 100: { keyBase = 48; break; }
        case 101: { keyBase = 72; break; }
        case 102: { keyBase = 222; break; }
        case 103: { keyBase = 229; break; }
        case 104: { keyBase = 203; break; }
        case 105: { keyBase = 55; break; }
        case 106: { keyBase = 3; break; }
        case 107: { keyBase = 59; break; }
        case 108: { keyBase = 154; break; }
        case 109: { keyBase = 205; break; }
        case 110: { keyBase = 189; break; }
        case 111: { keyBase = 161; break; }
        case 112: { keyBase = 74; break; }
        case 113: { keyBase = 232; break; }
        case 114: { keyBase = 25; break; }
        case 115: { keyBase = 64; break; }
        case 116: { keyBase = 168; break; }
        case 117: { keyBase = 2; break; }
        case 118: { keyBase = 238; break; }
        case 119: { keyBase = 194; break; }
        case 120: { keyBase = 39; break; }
        case 121: { keyBase = 178; break; }
        case 122: { keyBase = 38; break; }
        case 123: { keyBase = 46; break; }
        case 124: { keyBase = 102; break; }
        case 125: { keyBase = 197; break; }
        case 126: { keyBase = 51; break; }
        case 127: { keyBase = 44; break; }
        case 128: { keyBase = 200; break; }
        case 129: { keyBase = 192; break; }
        case 130: { keyBase = 1; break; }
        case 131: { keyBase = 150; break; }
        case 132: { keyBase = 204; break; }
        case 133: { keyBase = 71; break; }
        case 134: { keyBase = 86; break; }
        case 135: { keyBase = 112; break; }
        case 136: { keyBase = 138; break; }
        case 137: { keyBase = 127; break; }
        case 138: { keyBase = 220; break; }
        case 139: { keyBase = 159; break; }
        case 140: { keyBase = 109; break; }
        case 141: { keyBase = 88; break; }
        case 142: { keyBase = 82; break; }
        case 143: { keyBase = 195; break; }
        case 144: { keyBase = 247; break; }
        case 145: { keyBase = 134; break; }
        case 146: { keyBase = 216; break; }
        case 147: { keyBase = 92; break; }
        case 148: { keyBase = 62; break; }
        case 149: { keyBase = 96; break; }
        case 150: { keyBase = 14; break; }
        case 151: { keyBase = 67; break; }
        case 152: { keyBase = 191; break; }
        case 153: { keyBase = 145; break; }
        case 154: { keyBase = 118; break; }
        case 155: { keyBase = 171; break; }
        case 156: { keyBase = 180; break; }
        case 157: { keyBase = 63; break; }
        case 158: { keyBase = 143; break; }
        case 159: { keyBase = 42; break; }
        case 160: { keyBase = 41; break; }
        case 161: { keyBase = 120; break; }
        case 162: { keyBase = 26; break; }
        case 163: { keyBase = 225; break; }
        case 164: { keyBase = 83; break; }
        case 165: { keyBase = 28; break; }
        case 166: { keyBase = 230; break; }
        case 167: { keyBase = 6; break; }
        case 168: { keyBase = 214; break; }
        case 169: { keyBase = 131; break; }
        case 170: { keyBase = 160; break; }
        case 171: { keyBase = 22; break; }
        case 172: { keyBase = 172; break; }
        case 173: { keyBase = 166; break; }
        case 174: { keyBase = 193; break; }
        case 175: { keyBase = 19; break; }
        case 176: { keyBase = 240; break; }
        case 177: { keyBase = 47; break; }
        case 178: { keyBase = 202; break; }
        case 179: { keyBase = 7; break; }
        case 180: { keyBase = 186; break; }
        case 181: { keyBase = 252; break; }
        case 182: { keyBase = 13; break; }
        case 183: { keyBase = 174; break; }
        case 184: { keyBase = 8; break; }
        case 185: { keyBase = 157; break; }
        case 186: { keyBase = 116; break; }
        case 187: { keyBase = 236; break; }
        case 188: { keyBase = 196; break; }
        case 189: { keyBase = 24; break; }
        case 190: { keyBase = 126; break; }
        case 191: { keyBase = 36; break; }
        case 192: { keyBase = 52; break; }
        case 193: { keyBase = 12; break; }
        case 194: { keyBase = 100; break; }
        case 195: { keyBase = 53; break; }
        case 196: { keyBase = 137; break; }
        case 197: { keyBase = 75; break; }
        case 198: { keyBase = 132; break; }
        case 199: { keyBase = 226; break; }
        case 200: { keyBase = 99; break; }
        case 201: { keyBase = 124; break; }
        case 202: { keyBase = 165; break; }
        case 203: { keyBase = 98; break; }
        case 204: { keyBase = 146; break; }
        case 205: { keyBase = 117; break; }
        case 206: { keyBase = 188; break; }
        case 207: { keyBase = 23; break; }
        case 208: { keyBase = 149; break; }
        case 209: { keyBase = 68; break; }
        case 210: { keyBase = 78; break; }
        case 211: { keyBase = 129; break; }
        case 212: { keyBase = 84; break; }
        case 213: { keyBase = 0; break; }
        case 214: { keyBase = 249; break; }
        case 215: { keyBase = 91; break; }
        case 216: { keyBase = 125; break; }
        case 217: { keyBase = 213; break; }
        case 218: { keyBase = 169; break; }
        case 219: { keyBase = 227; break; }
        case 220: { keyBase = 162; break; }
        case 221: { keyBase = 148; break; }
        case 222: { keyBase = 11; break; }
        case 223: { keyBase = 207; break; }
        case 224: { keyBase = 5; break; }
        case 225: { keyBase = 142; break; }
        case 226: { keyBase = 79; break; }
        case 227: { keyBase = 18; break; }
        case 228: { keyBase = 97; break; }
        case 229: { keyBase = 60; break; }
        case 230: { keyBase = 114; break; }
        case 231: { keyBase = 245; break; }
        case 232: { keyBase = 246; break; }
        case 233: { keyBase = 128; break; }
        case 234: { keyBase = 43; break; }
        case 235: { keyBase = 130; break; }
        case 236: { keyBase = 77; break; }
        case 237: { keyBase = 105; break; }
        case 238: { keyBase = 198; break; }
        case 239: { keyBase = 185; break; }
        case 240: { keyBase = 139; break; }
        case 241: { keyBase = 90; break; }
        case 242: { keyBase = 155; break; }
        case 243: { keyBase = 210; break; }
        case 244: { keyBase = 121; break; }
        case 245: { keyBase = 255; break; }
        case 246: { keyBase = 153; break; }
        case 247: { keyBase = 4; break; }
        case 248: { keyBase = 176; break; }
        case 249: { keyBase = 152; break; }
        case 250: { keyBase = 235; break; }
        case 251: { keyBase = 101; break; }
        case 252: { keyBase = 73; break; }
        case 253: { keyBase = 233; break; }
        case 254: { keyBase = 10; break; }
        default: { keyBase = 248; break; }
      }
      // Separate keys for even and odd positions, derived from the low and high byte of p2
      int k0 = (p2 & 0xff) - keyBase;
      if (k0 < 0) k0 += 256;
      int k1 = ((p2 & 0xffff) >>> 8) - keyBase;
      if (k1 < 0) k1 += 256;
      for (int i = 0; i < data.length; ++i) {
        if (i % 2 == 0) {
          data[i] ^= k0;
          k0 = ((k0 >>> 3 | k0 << 5) ^ data[i]) & 255;
        } else {
          data[i] ^= k1;
          k1 = ((k1 >>> 3 | k1 << 5) ^ data[i]) & 255;
        }
      }
      decodedStrings[offset] = new String(data).intern();
    }
    return decodedStrings[offset];
  }

  /**
   * Splits the two packed blocks into length-prefixed chunks and unmasks each chunk.
   */
  private static String[] decodeStringTable() {
    String[] result = new String[33];
    int k = 0;
    String packed = "@\u00a8\u00cf\u00f6\u00c7\u00f9)\u00d5\u0001(\u00e0\u00f0e\u0004\u00bc\u0005\u0088\u0093\u00f0\u00e5\u008c\r\u0016\u00fd\u001b~\u00dc\u00f9\u00c1\u00d5\u0097\u000f\u00cb\u00d4\u00f5\u0004\u00cd\u00d9\u00d2\\";
    int packedLength = packed.length();
    int chunkLength = '\u0015';
    int pos = -1;
    int blockKey = 9;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] ca = packed.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int key;
        switch(i % 7) {
          case 0: { key = 84; break; }
          case 1: { key = 27; break; }
          case 2: { key = 7; break; }
          case 3: { key = 4; break; }
          case 4: { key = 83; break; }
          case 5: { key = 23; break; }
          default: { key = 40; break; }
        }
        ca[i] = (char) (ca[i] ^ (blockKey ^ key));
        i++;
      } while (i < ca.length);
      result[k++] = new String(ca).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        // The next chunk's length precedes it
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Continue with the second block
      packed = "\u0013\u00b4\u0002\u00fb|X\n\u00e9\u00d6+\u009a\u00ef\u00a9\'\u00d5\u00aa?\u0005\u0012\u00aa\u00c9\u0090\u009f\r\u008b\u0017:\u00ee$\u00f1\u00e3\u00e6\u007f\u0098\u0082/w\r\u00de!$\u00c9\u0080\u00a4\u00ee\u009dh\u00a0i\u00ce\n\u0005\u009er\u00e4*F\u0011;\"\u00a0\u00f1=\u00d2\u009bb\u0004\\\u0090\u00c1\u0086\u0019\u00ec\u00f5\u001a\u0011\u00af\u00882\u00a4ox\u00ce3Y\u00e1J\"\u00a9\u00cf\u0089h\f\r\u0018\u00b1\u00c4\u0083\u00b1\u009c\u0015\u00af\"r%_I\u0007\u000b[\u0005\u0003N\u00fd\u00e2\u000f\u00ac\u001c6\u00ee\u0005\u00d5(\u00b1b\u00166\u00b8[\u00dam\u000e2\u00c9\u00a0\u00c4\u00b7\u0080\u00b3\u00d8\u00f8>\u00a7\u009dmz\bMa\u00a6\u00f5`\u0093M\u00ad\u0006K,C#P\u00f2\r^C\u0018\u00a3\u00b6H\u0086\u00e9u\u0082\u009do5\r\u0090\u00fcY\u0093H^n\u0013\u00ce&\u00b4\u00f8\u00b1\tL\u00d7Y0\u0085X\u00f82\u00b1\u0011\u00de\u001e\u001cv\u00aa\"vxN\u0088\u00a8\u000f\u00f5j\u0002\u00dc}\u0005\u0088\u00da&?\u001e\u0005\u0096%Ya\u008d\rO\u0088\u0016\u00fc\u00c6\u0002&Iq:J\u009dn\u0011\u0086\u0003\u0017\u00d5\u00cbVE\u00f2\u00dfN\u00eb\u0083\u00e9Q\u0001\u00fc\u00a7\u0004u\u00e1\u00cfQ\r-6bse\u0082\u008flq\nOP\u0004\u0006B:(*9b\u000b\u0001\u0007\u0014\u000f|2\u00a3\u00e2_f\u0084\u0010\u00a07jt\u0084\u00b5\u00d4\u00ab\u0096\u00ae\u000eF\u0012C\u00fe\u00f9\u0006 \u00c9\u00c3\u008cQ}\u0006$\u009bC\u00c6A4\fQ\u0003\u000b\u008d/%*\u0087\u00e2\u00af!\u00e0";
      packedLength = packed.length();
      chunkLength = '\u0006';
      pos = -1;
      blockKey = 75;
      lastBlock = true;
    }
    return result;
  }
}
