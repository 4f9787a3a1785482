package com.esri.sds.util;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.SpatialReferencePrecisionDescriptor;
import com.esri.standardsql.Metadata;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class to help with a number of tasks related to layer definitions.
 */
public class LyrDefUtil
{

    static final ResourceBundle resourceBundle;

    static final Logger logger;

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    static
    {
        String[] strings = new String[108];
        int next = unpackStrings("f\u00c7\u00a1J9\u0098`\u00df\u00a5\u0005\b\u00d4\u00c3\u00cb\u001f\u00fe\u0011\u001c\u0013\rS!Z\u000b\u00a9\u00d7>\u0097\u00dd\u00a7\u00fc\u00dd\u00c6\fy3`\u00fe|4\u0018e\u0000\u0093\u0084\u00de\u000e<sE\u00ce\u00c00\u008cw\u0088X\u00bd\u00a4\u00feK\u0004F\u00f3h\u008a\u0010B\u008f}\u0091\u00c4\u00063\u00cf\u00ee\u0096\u00f2\u00bb\u0085\u00d6k\u00eb\b\u00bdx\u00f4\u0082\u0016\u0003\u00cbD\u0007\u00d8U\u0004+\u00fe\u00b9\u009b\u0007\u001eJ\u00dc\u00c8\u00e5\u00c5\u00f8\ns\u00de\"_a\u0095~\u0012\u00d6\u00fc\u000e\u00d4\u00b7\u00d6r\u00ff<\u00ba\u00ac\u00a1\u00fa\u00cd\u0006lT\u001f<4>\u0081\u00d7\u00c8\u0003\u00be\u00e7nI\u00de\u00dap\u0081\u00b6xM\u00a3)\u00b2\u00e1\u00d7\u00e1\u0096\u00be\u00c5\u009aT\u00eaM\rq\u0000\u001e\b%A\u0010CD\u0083\u00cfY\u00a0\u001c\u009a\u0083<\u00a8\u00fc\u00cc{Y\u00feJ\u00e2\u00e6\u009b\u00f9;\u00b0\u0092\t\u00ee\u00a9E\u00e0\u001b\u00d0\u000f\u00c2\u00da>\u0011\u0082\u0015?z\u0088\u009aj \u00ff\u00a4\u00b4;\u00d9\u00a7\u0088\u00e5 \f\u00af\u00ffw\u000b\u008c\u00bd9\u00f7\u00f6\u0013\u0012\u00eb\u000bO\f\u00a5\f\u00fe\u00d1aK\u0002)Q\u000b\\\u000b,\u00f8b\u008a\u00cfx\u00e4\u0090\u00b5\u000b\u00bf\u0018s\u00c4\u00c9\u001d\u00c1\u00de\u00b6\u009aP\u0010\u00b0\u0085\u00fb\u0087\u00e7!\u0091\u00cc\u00a0\u00f0]\u008c\u00b4\u00b6\u00d3x\u000e\u001e[\u0017\u00bb[\u00af\u00fc1\u00fe\u00da8\u00fa\nc\u000b\u00ef\u00e0Z\u0085\u00ac%\u0016\u008d\u00df.\u00d2", '\n', 67, strings, 0);
        unpackStrings("\u0010u*\u0005\u0094^\u00ebW&\f]U\u00cdO\u00ca$\u00e0\u00d5\u00dcFFP\nPT`\u0085\u00fb\u00c6\u00c9s:m\r\u00fd\'*\u00f1\u00c0\u00ff\u0093,\u00ae\u008b\u001ctQ\u000e8\u00a5b\u0095^\u00c4>IG~\u00f4\u00ac}G\u0004Y\u001b\u00be9\r\u00b1]\u0017\u0095\u0011\u00158\u00de\f\u009f\u00d7\u00cb\u00b2\u000e-\u00b1Y\u0010\u00a2\u00c2(\u00a1\u0086L\u0087\r\u0013s\u0019\u00e6m8\u009e\u0081\u00e1\u00c7^\u00ca\u0092\u00cc\u00ef\u00dc*N\u00fd\u001c\u00f4\u0005\u00d7;\u00f3r?[\nr4\u00d1\u0089\u00cdG\u000fC\u00e2k\fm \u008c\u001df\u00f2i$hn\u001e\u00ee\u000e\u00f3\u00d3\u009bF\u00cd%e\u00e1\u00a9\u00dd\b\u00f9\u00e2\u00ed\u0004*\u00d5pe\r\u00a1\u0014\u00d5\n\u00f2\u00c7h\u00a6\u0088\u00fc\u0095\u00ef\u00df\u0006\"\u009b<\u00dc\u0003\u00c3\u0007q\u0091\u00cbI\u00f9`%\u0006c\u00c9\u00bb\u00f0\u009e\u00c8\u0014hIs\u00e0\u0004\u00d4uK.\u0019\u00e9\u009d\u00eb\u0091\"zo\u0015}\u00e0\u000bW\u0083\u008a\u00a6\u00e7@\u0015d=\u00dc0\b7\u00dc\u00fe\u0015H\u00bf\u00fd&\u0007\u0005)\u00cdY\u0088\u0085\u008a\u0014\u00b3\u0099\u0092\u0000\u00d4 x=\u0086\u0085\u00d9\u001b]\u0014t4T\u00a7\u00b2\u0098\u0007\u00f2q3RW\u00e4q\u0004JlB\u0018\u0010\u001d\u0005\u001a\u0017w\u009c\u00d8u\u00b2\u0015Gj\u00a1\u0001g\u00cb\u0003=\u0007\u008f\u0017W?\u0094.\u00f8\r\u00eap\u00dd~\u0097q$\f\u00dd\u00c1s`j/\u00ce\u00b0\r\t\u00fd\u00a0\u00e2\u0088\u0007[Vx\u00cf\b\r\u00ff\u00c4\u00de\u009f\u00b6\u00bdw\u000fN\u009c\u00a4\u00ef\u00a5S\u0011\u001e{\u00aczZ\u008b\u00fa\u001a\u0007\u0086\u00ee\u00de8\u00bd6\u00cb\u0010\u00b4!j\u0002\u00c4\u0080\u00e4\u00e9\u001fE\u00bb+yS{\u00d5\b\u0019\u0002z\u00d1\u00d6\u00f7\u00ad\u00bd\u0004QN\u00f9c\b$\u00f4\u00dd\u000f\u0002;\u000e\u00c6\u0015\u000b\u00bf\u001f>\u0089\u000f\u00c40\u0018v/p3:?\u00d9\u0003\t\u00d7\u000e>\u000b\u001e\u00dcw-f\u00ee\u00e1\u0019\u00b7\u00a9\u00ac\fd\u00c7\u0082\u00f8xr\u00af\u00dfp\u0082\u0092\u000b\u0002\u0087\u00f6\u0012\u00c5\u0014\u00e5\u0017\u0088\u009aA\u0001JJ\u008c\u00c7\u00fbgm\u00e9\u00c5\u0012\u0006\u0013Sh\u00ff\u00b0\u0088\t\u0013P\u00a6\u00c4H\u00bc6%n\u0005H\u00d6TO\u00be\u0007\u00b2\u0015XGm\u00d9\u00d1\u0014\u0018\u00cb\u00ff_v+\u00b2\u009c\u00d5\u00eb\u00f4\u00e5N\u00ee\u00d7\u00fc\u0082w\u00df<\u0004d\u0010\u00b9\u00dd\u0006T\u00a9\u0080\u00a0\u00adc\u0015\u00be\u0013\u00a9\u00ab_\u00bd\u001efC\u00bcD)^\u0001\u009a\u00b5\u00be\u00be`\u00f8\u00c8\u000e\u00c4\u0083]\u00b1\u0003\u00ff\u00e6*\u00ac\u00a8c\u00a5p\u0099\r\u00b0|\u0083\u009a\u00f5\u00925\u0081z>\u0086\u00c2\u0002\n\u008e\u00f9\u0081\u00aa\u00a9\ra\u00c9\u00d5\u009e\u0015\u00a9}\u0092\u00be\u00e7\u00aaY\u00d8\u0014\u00e9\u00b0C5\u0006\u00d1^E\n\u00c2\u008c\u00be\b9\u00cdh7-\u00abQ\u00a4\u0002U\u00ec\u000eP\u0004\u00ef\u00bcCz\u00b4\n\u0093\u00a0OV\n\u0018\u0006\u00be\u0099\u00af\u009cq\u00cb\b\u0090\b\u0087\u0016H\u00f86I\u0006\u001a\u00b6\u0094\u001f{5\u0005z\u0087W~@\u0005$^\u00fdW\u00e4\b\u0000\u001f\u0018m\u0094\u00b0f\u00c7\r\u0085S\u009aj{ \u00cf\u00e1Q\u00bc+\u00af\u00a4\n2\u0084\u0094|\u00a7\u00d8\u00de\u0095\u00c5,\u0002\u000e\u00ff\b\u0004\u00e3:\u007fn\u00e15\u008a\b%1\u00fd\u00b7\u0006,\u008e$\r\u008dZ\u009c\u00bd\u00c7\u00ef\u00a0\u009a\u001f\u0017\u00b5\u00da\u00fe\n~\u0013\u009f\u00f7j\u00a6\u0019\u00bc\u00da0\n\'!\u00f9~z\u0084{\u00a9\u0084\u00ab\u0010\u00ca\u0018\u00e0\u00b4(\u00e83\u00fb\u00cf\u00c4\u00e8PTF\u00d9#\u0007\"/\u001dt\u001eM\u0014\n|\u00b7\u00d2cn\u0003\u008e\u00d1\u00d9\u0095\u0004\u00b6\u0090\u0099\u009c\u0002\\\u001e\u0004:\u001f\bm\u0004\u000b[\u00b2\u00d6\n\u000b\u0003\u00c7dmv\u0002\u001f\u00e4\u009b\u0004`\u00b8\u0007\u0082\t\u001a\\\u001e\u0017\u0098\u00a8\u00a5\u0006\u00b1\u000b](\u00f6\u0099\u0085r\u001f.\u00dc\u0094\u009b\f\u0014[8\u00fa\u000b\u009e=\u0007\u001f\b\u00c1&\u000b\u00ca\u0099\u00ed\u00855\u00fb\u008b\u00bb\u00fa\u00fd\u0005\u0007\u0083\u0090)\u0083\u0098\u00b3\u00c4\u000etm\u00dc18~e\u00a1\u00bcw=\u0015j\u0011", '\u0003', 25, strings, next);
        encodedStrings = strings;
        decodedStrings = new String[108];
        resourceBundle = ResourceBundle.getBundle(decryptString(32264, -27274));
        logger = Logger.getLogger(LyrDefUtil.class.getName());
    }

    /**
     * Splits a packed table of length-prefixed chunks, unmasks each chunk with the given key
     * and stores the chunks in order, returning the next free slot.
     */
    private static int unpackStrings(String packed, int firstLength, int key, String[] target, int next)
    {
        int[] mask = {45, 22, 90, 69, 97, 119, 8};
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[next++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length)
            {
                return next;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    public static String getLayerName(JSONObject layer)
    {
        return (layer == null) ? null : layer.getString(decryptString(32364, 32396));
    }

    public static JSONObject getGeometryField(JSONObject layer)
    {
        JSONObject geomFld = null;
        if (layer != null && !layer.getString(decryptString(32291, -14120)).equalsIgnoreCase(decryptString(32347, 18444)))
        {
            geomFld = layer.getJSONObject(decryptString(32269, 5804)).optJSONObject(decryptString(32334, 28599));
        }
        return geomFld;
    }

    public static String getObjectIdFieldName(JSONObject layer)
    {
        String oidFieldName = null;
        if (layer != null)
        {
            oidFieldName = layer.getString(decryptString(32281, -31709));
        }
        return oidFieldName;
    }

    public static String getGeometryFieldTypeName(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        JSONObject geomFld = getGeometryField(layer);
        if (geomFld == null)
        {
            return null;
        }
        return Util.optString(geomFld, decryptString(32271, -32449));
    }

    public static String getGeometryFieldName(JSONObject layer)
    {
        JSONObject geomFld = getGeometryField(layer);
        return (geomFld == null) ? null : geomFld.getString(decryptString(32364, 32396));
    }

    public static String getlastKnownLocationTimestampFieldName(JSONObject layer)
    {
        String tsName = null;
        if (layer != null)
        {
            tsName = Util.optString(layer, decryptString(32296, -7669));
        }
        return tsName;
    }

    public static String getDisplayFieldNameForQueries(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        JSONObject fieldsInfo = getFieldInfos(layer);
        String displayFld = Util.optString(layer, decryptString(32320, -18147));
        if (displayFld == null)
        {
            return null;
        }
        return fieldsInfo.getJSONObject(displayFld).optBoolean(decryptString(32331, 6769), true) ? displayFld : null;
    }

    public static JSONArray getFieldNames(JSONObject layer, boolean returnNotVisible)
    {
        JSONArray flds = layer.optJSONArray(decryptString(32259, -28773));
        JSONArray onlyFlds = new JSONArray();
        for (int i = 0; flds != null && i < flds.length(); i++)
        {
            JSONObject fldDef = flds.getJSONObject(i);
            if (!returnNotVisible && !fldDef.optBoolean(decryptString(32330, -113), true))
            {
                continue;
            }
            onlyFlds.put(fldDef.getString(decryptString(32364, 32396)));
        }
        return onlyFlds;
    }

    public static List<String> getFieldNameList(JSONObject layer, boolean returnNotVisible)
    {
        JSONArray flds = layer.getJSONArray(decryptString(32259, -28773));
        List<String> fldNames = new ArrayList<String>();
        for (int i = 0; i < flds.length(); i++)
        {
            JSONObject fldDef = flds.getJSONObject(i);
            if (!returnNotVisible && !fldDef.optBoolean(decryptString(32330, -113), true))
            {
                continue;
            }
            fldNames.add(fldDef.getString(decryptString(32364, 32396)));
        }
        return fldNames;
    }

    /**
     * Gets the SQL type codes of the layer's fields, including the geometry field.
     */
    public static Map<String, Integer> getFieldTypeMap(JSONObject layer, boolean returnNotVisible)
    {
        JSONArray flds = layer.getJSONArray(decryptString(32259, -28773));
        Map<String, Integer> fldTypeMap = new HashMap<String, Integer>();
        for (int i = 0; i < flds.length(); i++)
        {
            JSONObject fldDef = flds.getJSONObject(i);
            if (!returnNotVisible && !fldDef.optBoolean(decryptString(32330, -113), true))
            {
                continue;
            }
            int fldType = getSqlTypeCode(fldDef);
            fldTypeMap.put(fldDef.getString(decryptString(32364, 32396)), fldType);
        }
        JSONObject geomFld = getGeometryField(layer);
        if (geomFld != null)
        {
            fldTypeMap.put(geomFld.getString(decryptString(32364, 32396)), geomFld.optInt(decryptString(32298, 9418), Types.OTHER));
        }
        return fldTypeMap;
    }

    public static Map<String, Integer> getAttachmentDatabaseFieldTypeMap(JSONObject layer)
    {
        Map<String, Integer> fldTypeMap = new HashMap<String, Integer>();
        if (!layer.has(decryptString(32343, -28501)))
        {
            return fldTypeMap;
        }
        JSONArray flds = layer.getJSONArray(decryptString(32372, 7588));
        for (int i = 0; i < flds.length(); i++)
        {
            JSONObject fldDef = flds.getJSONObject(i);
            if (!fldDef.has(decryptString(32364, 32396)) || !fldDef.has(decryptString(32298, 9418)))
            {
                continue; // skip incomplete entries
            }
            int fldType = getSqlTypeCode(fldDef);
            fldTypeMap.put(fldDef.getString(decryptString(32364, 32396)), fldType);
        }
        return fldTypeMap;
    }

    private static int getSqlTypeCode(JSONObject fldDef)
    {
        String fldType = fldDef.getString(decryptString(32291, -14120));
        int typeCode = fldDef.getInt(decryptString(32383, -16522));

        // this field type is reported with the boolean type code but is mapped to the custom code -1900
        if (decryptString(32362, 27503).equals(fldType) && typeCode == Types.BOOLEAN)
        {
            typeCode = -1900;
        }

        return typeCode;
    }

    public static JSONObject getFieldInfos(JSONObject layer)
    {
        JSONObject infos = new JSONObject();
        if (layer == null)
        {
            return infos;
        }
        JSONArray fldInfosArray = layer.getJSONArray(decryptString(32261, 4938));
        for (int i = 0; i < fldInfosArray.length(); i++)
        {
            JSONObject fldInfo = fldInfosArray.getJSONObject(i);
            infos.put(fldInfo.getString(decryptString(32364, 32396)), fldInfo);
        }
        return infos;
    }

    public static Map<String, Object> getTableSrids(JSONObject layer)
    {
        Map<String, Object> srInfo = new HashMap<String, Object>();
        if (layer == null)
        {
            return srInfo;
        }
        JSONObject tableExtent = layer.getJSONObject(decryptString(32269, 5804)).optJSONObject(decryptString(32292, 32598));
        if (tableExtent == null)
        {
            return srInfo;
        }
        JSONObject spRef = tableExtent.getJSONObject(decryptString(32371, -11598));
        int dataSrid = spRef.optInt(decryptString(32377, -17772), -1);
        srInfo.put(decryptString(32377, -17772), (dataSrid == -1) ? null : dataSrid);
        int wkid = spRef.optInt(decryptString(32359, 30768), -1);
        // fall back to the wkid when no editSrid is given
        int editSrid = spRef.optInt(decryptString(32375, -8795), -1);
        srInfo.put(decryptString(32326, 4761), (editSrid == -1) ? ((wkid == -1) ? null : Integer.valueOf(wkid)) : Integer.valueOf(editSrid));
        srInfo.put(decryptString(32359, 30768), (wkid == -1) ? null : wkid);
        String wkt = Util.optString(spRef, decryptString(32340, -3532));
        srInfo.put(decryptString(32340, -3532), wkt);
        String dataWkt = Util.optString(spRef, decryptString(32297, 3297));
        srInfo.put(decryptString(32297, 3297), dataWkt);
        return srInfo;
    }

    public static Map<String, Object> getLayerSrids(JSONObject layer)
    {
        Map<String, Object> srInfo = new HashMap<String, Object>();
        if (layer == null)
        {
            return srInfo;
        }
        JSONObject extent = layer.optJSONObject(decryptString(32357, -17855));
        if (extent == null)
        {
            return srInfo;
        }
        JSONObject spRef = extent.getJSONObject(decryptString(32286, -23350));

        int wkid = spRef.optInt(decryptString(32262, 32305), -1);
        srInfo.put(decryptString(32359, 30768), (wkid == -1) ? null : wkid);
        int dataSrid = spRef.optInt(decryptString(32282, 21867), -1);
        srInfo.put(decryptString(32377, -17772), (dataSrid == -1) ? null : dataSrid);
        String dataWkt = Util.optString(spRef, decryptString(32285, 3904));
        srInfo.put(decryptString(32297, 3297), dataWkt);
        String wkt = Util.optString(spRef, decryptString(32370, -8712));
        srInfo.put(decryptString(32340, -3532), wkt);
        int vcsWkid = spRef.optInt(decryptString(32373, 18056), -1);
        srInfo.put(decryptString(32256, 19651), (vcsWkid == -1) ? null : vcsWkid);
        int latestWkid = spRef.optInt(decryptString(32265, 12399), -1);
        srInfo.put(decryptString(32280, 8136), (latestWkid == -1) ? null : latestWkid);
        return srInfo;
    }

    public static JSONObject getTimeInfo(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        return layer.optJSONObject(decryptString(32324, -24830));
    }

    public static boolean isSyncEnabled(JSONObject layer)
    {
        return layer.getJSONObject(decryptString(32269, 5804)).optBoolean(decryptString(32341, -6901));
    }

    public static boolean isLayerCacheEnabled(JSONObject layer)
    {
        JSONObject layerCache = layer.getJSONObject(decryptString(32269, 5804)).optJSONObject(decryptString(32284, -10462));
        return (layerCache != null) && (layerCache.getBoolean(decryptString(32365, 16595)));
    }

    public static Integer getLayerCacheExpiration(JSONObject layer)
    {
        JSONObject layerCache = layer.getJSONObject(decryptString(32269, 5804)).optJSONObject(decryptString(32329, 3219));
        if (layerCache == null)
        {
            return null;
        }
        int expiration = layerCache.optInt(decryptString(32323, -3724), 0);
        return (expiration == 0) ? null : expiration;
    }

    public static String getTableName(JSONObject layer)
    {
        String tableName = null;
        if (layer != null)
        {
            tableName = layer.getJSONObject(decryptString(32352, -6444)).getString(decryptString(32293, 18030));
        }
        return tableName;
    }

    public static String getTableOrViewName(JSONObject layer)
    {
        String tableOrView = null;
        if (layer != null)
        {
            JSONObject adminInfo = layer.getJSONObject(decryptString(32269, 5804));
            if (layer.optBoolean(decryptString(32274, -8613)) && adminInfo.optBoolean(decryptString(32342, 1698)))
            {
                tableOrView = adminInfo.getString(decryptString(32279, 25645));
            }
            else if (adminInfo.optBoolean(decryptString(32337, 6194)))
            {
                tableOrView = adminInfo.getString(decryptString(32360, 12523));
            }
            else
            {
                tableOrView = adminInfo.getString(decryptString(32368, 10777));
            }
        }
        return tableOrView;
    }

    public static int getLayerId(JSONObject layer)
    {
        return layer.getInt(decryptString(32290, -27616));
    }

    public static String getAttachTableName(JSONObject layer)
    {
        JSONObject adminInfo = layer.getJSONObject(decryptString(32269, 5804));
        JSONObject attachInfo = adminInfo.optJSONObject(decryptString(32348, 21506));
        if (attachInfo == null)
        {
            return null;
        }
        else
        {
            JSONObject attchLayer = attachInfo.getJSONObject(decryptString(32257, -683));
            if (layer.optBoolean(decryptString(32363, -19395)) && adminInfo.optBoolean(decryptString(32267, -17836)))
            {
                return attchLayer.getString(decryptString(32360, 12523));
            }
            if (adminInfo.optBoolean(decryptString(32341, -6901)))
            {
                return attchLayer.getString(decryptString(32360, 12523));
            }
            else
            {
                return attchLayer.getString(decryptString(32364, 32396));
            }
        }
    }

    public static String getAttachTableForeignKey(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        JSONObject adminInfo = layer.getJSONObject(decryptString(32269, 5804));
        JSONObject attachInfo = adminInfo.optJSONObject(decryptString(32348, 21506));
        if (attachInfo == null)
        {
            return null;
        }
        JSONObject attchLayer = attachInfo.getJSONObject(decryptString(32257, -683));
        return Util.optString(attchLayer, decryptString(32287, -17682));
    }

    public static String getAttachTablePrimaryKey(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        JSONObject adminInfo = layer.getJSONObject(decryptString(32269, 5804));
        JSONObject dsets = adminInfo.optJSONObject(decryptString(32379, 478));
        if (dsets == null)
        {
            return null;
        }
        JSONObject spatTable = dsets.getJSONObject(decryptString(32382, -18624));
        return Util.optString(spatTable, decryptString(32277, -23262), layer.getString(decryptString(32349, -9088)));
    }

    public static Set<OGCGeometryType> getOGCGeometryTypes(JSONObject layer)
    {
        Set<OGCGeometryType> ogcTypes = null;
        if (layer == null || layer.getString(decryptString(32289, 22633)).equalsIgnoreCase(decryptString(32272, 20580)))
        {
            return ogcTypes;
        }
        ogcTypes = new HashSet<OGCGeometryType>();
        JSONArray gtArray = layer.getJSONArray(decryptString(32325, -24538));
        for (int i = 0; i < gtArray.length(); i++)
        {
            ogcTypes.add(OGCGeometryType.get(gtArray.getString(i)));
        }
        return ogcTypes;
    }

    public static JSONArray getLayerViews(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        return layer.getJSONObject(decryptString(32269, 5804)).optJSONArray(decryptString(32273, 11395));
    }

    public static String getGeometryType(JSONObject layer)
    {
        String geomType = null;
        if (layer != null && !layer.getString(decryptString(32291, -14120)).equalsIgnoreCase(decryptString(32347, 18444)))
        {
            geomType = layer.getString(decryptString(32353, 31856));
        }
        return geomType;
    }

    public static String getGlobalIdFieldName(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        return Util.optString(layer, decryptString(32321, 28593));
    }

    public static boolean areGeometryUpdatesAllowed(JSONObject layer)
    {
        if (layer == null)
        {
            return true;
        }
        return layer.optBoolean(decryptString(32366, -28548), true);
    }

    public static boolean allowUpdateWithoutMValues(JSONObject layer)
    {
        return layer.optBoolean(decryptString(32355, -8059), true); // defaults to true
    }

    public static JSONObject getEditFieldsInfo(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        return layer.optJSONObject(decryptString(32351, -24774));
    }

    public static boolean hasAttachments(JSONObject layer)
    {
        boolean hasAttachs = false;
        if (layer != null)
        {
            hasAttachs = layer.getBoolean(decryptString(32327, -19289));
        }
        return hasAttachs;
    }

    public static JSONArray getRelationships(JSONObject layer)
    {
        if (layer == null)
        {
            return null;
        }
        return layer.optJSONArray(decryptString(32344, -22249));
    }

    public static boolean isOriginRelationship(JSONObject layer)
    {
        JSONArray fromRels = layer.optJSONArray(decryptString(32266, -20336));
        for (int i = 0; fromRels != null && i < fromRels.length(); i++)
        {
            JSONObject rel = fromRels.getJSONObject(i);
            final String fromRole = rel.getString(decryptString(32350, 17640));
            if (decryptString(32332, 23730).equals(fromRole))
            {
                return true;
            }
        }
        return false;
    }

    public static JSONObject getRelationship(JSONArray relationships, int relId)
    {
        for (int i = 0; i < relationships.length(); i++)
        {
            JSONObject rel = relationships.getJSONObject(i);
            if (rel.getInt(decryptString(32270, -29683)) == relId)
            {
                return rel;
            }
        }
        return null;
    }

    public static JSONObject findDestinationRelationship(JSONObject destinationLayer, int destinationRelId)
    {
        JSONArray toRels = destinationLayer.getJSONArray(decryptString(32266, -20336));
        for (int i = 0; i < toRels.length(); i++)
        {
            JSONObject rel = toRels.getJSONObject(i);
            if (rel.getInt(decryptString(32290, -27616)) == destinationRelId)
            {
                return rel;
            }
        }
        return null;
    }

    public static Set<String> getLayerTrustedFields(JSONObject layer)
    {
        Set<String> trustedFields = new HashSet<String>();
        JSONArray trustedFldsArray = layer.getJSONObject(decryptString(32269, 5804)).getJSONArray(decryptString(32380, 29847));
        for (int i = 0; i < trustedFldsArray.length(); i++)
        {
            trustedFields.add(trustedFldsArray.getString(i));
        }
        return trustedFields;
    }

    public static boolean hasZ(JSONObject layer)
    {
        return layer.optBoolean(decryptString(32378, 3578));
    }

    public static boolean hasM(JSONObject layer)
    {
        return layer.optBoolean(decryptString(32288, -9476));
    }

    public static boolean enableZDefaults(JSONObject layer)
    {
        return layer.optBoolean(decryptString(32374, 20337));
    }

    public static double getZDefault(JSONObject layer)
    {
        return layer.optDouble(decryptString(32275, 30482), 0);
    }

    public static JSONArray getIndexes(JSONObject layer)
    {
        return layer.optJSONArray(decryptString(32356, 12396));
    }

    public static JSONArray getLODInfos(JSONObject layer)
    {
        JSONArray lodInfos = null;
        if (layer != null)
        {
            lodInfos = layer.optJSONArray(decryptString(32322, -28049));
        }
        return lodInfos;
    }

    public static SpatialReference getLayerSpatialReference(JSONObject layer)
    {
        SpatialReference sr = null;
        if (layer != null)
        {
            JSONObject extent = layer.optJSONObject(decryptString(32268, 3856));
            if (extent != null)
            {
                sr = GeometryUtil.getSpatialReference(extent.getJSONObject(decryptString(32371, -11598)));
            }
        }
        return sr;
    }

    public static SpatialReference getTableSpatialReference(JSONObject layer)
    {
        SpatialReference sr = null;
        if (layer != null)
        {
            JSONObject tableExtent = layer.getJSONObject(decryptString(32269, 5804)).optJSONObject(decryptString(32292, 32598));
            if (tableExtent != null)
            {
                sr = GeometryUtil.getSpatialReference(tableExtent.getJSONObject(decryptString(32371, -11598)));
            }
        }
        return sr;
    }

    public static boolean isAttachmentKeywordsEnabled(JSONObject layer)
    {
        JSONArray attachProps = layer.optJSONArray(decryptString(32263, -27856));
        if (attachProps == null)
        {
            return false;
        }
        for (int i = 0; i < attachProps.length(); i++)
        {
            JSONObject attachProp = attachProps.getJSONObject(i);
            if (decryptString(32283, -5701).equals(Util.optString(attachProp, decryptString(32294, 2927))))
            {
                return attachProp.optBoolean(decryptString(32258, -31064));
            }
        }
        return false;
    }

    public static String getFieldNameFromLayerIgnoreCase(JSONObject layer, String field)
    {
        if (layer == null || field == null)
        {
            return null;
        }
        String geomFldName = getGeometryFieldName(layer);
        if (field.equalsIgnoreCase(geomFldName))
        {
            return geomFldName;
        }
        JSONArray normalFields = LyrDefUtil.getFieldNames(layer, false);
        for (Object normalFieldEntry : normalFields)
        {
            String normalField = (String) normalFieldEntry;
            if (field.equalsIgnoreCase(normalField))
            {
                return normalField;
            }
        }
        return null;
    }

    public static boolean hasLayerOverrides(JSONObject layer, String... overriddenProperties)
    {
        if (overriddenProperties == null)
        {
            return false;
        }
        JSONArray overrides = layer.optJSONArray(decryptString(32328, 7279));
        if (overrides == null)
        {
            return false;
        }
        for (int i = 0; i < overrides.length(); i++)
        {
            String override = overrides.getString(i);
            if (EsriUtil.in(override, overriddenProperties))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isLastKnownLocationView(JSONObject layer)
    {
        boolean lastKnownLocation = false;
        if (layer != null)
        {
            JSONObject adminInfo = layer.getJSONObject(decryptString(32269, 5804));
            JSONObject keepLatest = adminInfo.optJSONObject(decryptString(32295, 3833));
            if (keepLatest != null)
            {
                lastKnownLocation = keepLatest.optBoolean(decryptString(32367, 31623));
            }
        }
        return lastKnownLocation;
    }

    public static SpatialReferencePrecisionDescriptor getSpatialReferencePrecisionDescriptor(JSONObject layer)
    {
        SpatialReferencePrecisionDescriptor srpd = null;
        if (layer != null)
        {
            JSONObject adminInfo = layer.getJSONObject(decryptString(32269, 5804));
            JSONObject tableExtent = adminInfo.optJSONObject(decryptString(32338, 14421));
            if (tableExtent != null)
            {
                JSONObject spRef = tableExtent.getJSONObject(decryptString(32371, -11598));
                double xyScaleFactor = spRef.optDouble(decryptString(32358, 15302));
                double mScaleFactor = spRef.optDouble(decryptString(32346, 16957));
                double zScaleFactor = spRef.optDouble(decryptString(32339, 27694));
                double zResolution = spRef.optDouble(decryptString(32336, -5257));
                double zTolerance = spRef.optDouble(decryptString(32354, 9971));
                double mResolution = spRef.optDouble(decryptString(32361, -16915));
                double mTolerance = spRef.optDouble(decryptString(32345, -18768));

                if (!Double.isNaN(xyScaleFactor) && !Double.isNaN(mScaleFactor)
                        && !Double.isNaN(zScaleFactor))
                {
                    srpd = new SpatialReferencePrecisionDescriptor();
                    srpd.setGridParams(xyScaleFactor, mScaleFactor, zScaleFactor);
                    if (!Double.isNaN(zResolution) && !Double.isNaN(zTolerance))
                    {
                        srpd.setZParams(zResolution, zTolerance);
                    }
                    if (!Double.isNaN(mResolution) && !Double.isNaN(mTolerance))
                    {
                        srpd.setMParams(mResolution, mTolerance);
                    }
                }
            }
        }
        return srpd;
    }

    public static boolean hasSpatialReferencePrecisionDescriptor(JSONObject layer)
    {
        return getSpatialReferencePrecisionDescriptor(layer) != null;
    }

    public static Set<String> getCapabilities(JSONObject layerOrService)
    {
        Set<String> capabilities = new HashSet<String>();
        if (layerOrService == null)
        {
            return capabilities;
        }
        String[] caps = layerOrService.getString(decryptString(32299, 12607)).split(",");
        for (String cap : caps)
        {
            capabilities.add(cap.trim());
        }
        return capabilities;
    }

    public static boolean getSupportsApplyEditsWithGlobalIds(JSONObject layerOrService)
    {
        if (layerOrService == null)
        {
            return false;
        }
        return layerOrService.optBoolean(decryptString(32335, -32370));
    }

    public static List<String> getFieldNamesOfType(JSONObject layer, String... esriFieldTypes)
    {
        List<String> flds = new ArrayList<String>();
        JSONArray lyrFlds = layer.getJSONArray(decryptString(32259, -28773));
        for (int i = 0; i < lyrFlds.length(); i++)
        {
            JSONObject lyrFld = lyrFlds.getJSONObject(i);
            String fieldType = lyrFld.getString(decryptString(32291, -14120));
            if (EsriUtil.in(fieldType, esriFieldTypes))
            {
                flds.add(lyrFld.getString(decryptString(32364, 32396)));
            }
        }
        return flds;
    }

    /**
     * Builds the SQL metadata for the layer's fields and, optionally, its table or view name.
     */
    public static Metadata getMetadata(JSONObject layer, boolean addTableData, Map<String, Integer> otherFields, boolean caseSensitive, boolean allowInvisibleFields)
    {
        Metadata.MetadataBuilder mdbldr = new Metadata.MetadataBuilder().
                caseInsensitiveWhenUnquoted(!caseSensitive).
                addFields(LyrDefUtil.getFieldTypeMap(layer, allowInvisibleFields));
        if (otherFields != null)
        {
            // add the extra fields and their types, if any
            mdbldr.addFields(otherFields);
        }

        // split the qualified name into table, schema and catalog, starting from the right
        String tableName = LyrDefUtil.getTableOrViewName(layer);
        String table = null, schema = null, catalog = null;
        if (addTableData && tableName != null && !tableName.trim().isEmpty())
        {
            String[] tnParts = tableName.split(decryptString(32381, 6706));
            for (int i = tnParts.length - 1; i >= 0; i--)
            {
                if (table == null)
                {
                    table = tnParts[i];
                }
                else if (schema == null)
                {
                    schema = tnParts[i];
                }
                else if (catalog == null)
                {
                    catalog = tnParts[i];
                }
            }
            mdbldr.table(table).schema(schema).catalog(catalog);
        }
        return mdbldr.build();
    }

    public static Metadata getAttachmentMetadata(JSONObject layer, boolean addTableData, boolean caseSensitive)
    {
        Metadata.MetadataBuilder mdbldr = new Metadata.MetadataBuilder().
                caseInsensitiveWhenUnquoted(!caseSensitive);
        mdbldr.addFields(LyrDefUtil.getAttachmentDatabaseFieldTypeMap(layer));

        // split the qualified name into table, schema and catalog, starting from the right
        String tableName = LyrDefUtil.getAttachTableName(layer);
        String table = null, schema = null, catalog = null;
        if (addTableData && tableName != null && !tableName.trim().isEmpty())
        {
            String[] tnParts = tableName.split(decryptString(32276, -29419));
            for (int i = tnParts.length - 1; i >= 0; i--)
            {
                if (table == null)
                {
                    table = tnParts[i];
                }
                else if (schema == null)
                {
                    schema = tnParts[i];
                }
                else if (catalog == null)
                {
                    catalog = tnParts[i];
                }
            }
            mdbldr.table(table).schema(schema).catalog(catalog);
        }
        return mdbldr.build();
    }

    public static boolean hasDateonlyTimeonlyTimestampoffsetBigintegerFields(JSONObject layer)
    {
        if (layer.isNull(decryptString(32259, -28773)))
        {
            return false;
        }
        JSONArray tableFields = layer.getJSONArray(decryptString(32259, -28773));
        for (int i = 0; i < tableFields.length(); i++)
        {
            JSONObject tableField = tableFields.getJSONObject(i);
            String fieldType = tableField.getString(decryptString(32291, -14120));
            if (decryptString(32260, -28656).equalsIgnoreCase(fieldType) || decryptString(32376, 26879).equalsIgnoreCase(fieldType)
                    || decryptString(32333, 23110).equalsIgnoreCase(fieldType) || decryptString(32369, 8933).equalsIgnoreCase(fieldType))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isFeatureLayer(JSONObject layer)
    {
        String type = layer.getString(decryptString(32291, -14120));
        return decryptString(32278, 6615).equalsIgnoreCase(type);
    }

    private static String decryptString(int offset, int xorKey)
    {
        int index = (offset ^ 32323) & 65535;
        if (decodedStrings[index] == null)
        {
            char[] characters = encodedStrings[index].toCharArray();
            int x0 = characters[0] & 255;
            int x1;
            switch (x0)
            {
                case 0:
                    x1 = 102;
                    break;
                case 1:
                    x1 = 83;
                    break;
                case 2:
                    x1 = 219;
                    break;
                case 3:
                    x1 = 118;
                    break;
                case 4:
                    x1 = 245;
                    break;
                case 5:
                    x1 = 26;
                    break;
                case 6:
                    x1 = 172;
                    break;
                case 7:
                    x1 = 19;
                    break;
                case 8:
                    x1 = 7;
                    break;
                case 9:
                    x1 = 122;
                    break;
                case 10:
                    x1 = 207;
                    break;
                case 11:
                    x1 = 78;
                    break;
                case 12:
                    x1 = 209;
                    break;
                case 13:
                    x1 = 198;
                    break;
                case 14:
                    x1 = 239;
                    break;
                case 15:
                    x1 = 189;
                    break;
                case 16:
                    x1 = 32;
                    break;
                case 17:
                    x1 = 246;
                    break;
                case 18:
                    x1 = 132;
                    break;
                case 19:
                    x1 = 121;
                    break;
                case 20:
                    x1 = 59;
                    break;
                case 21:
                    x1 = 18;
                    break;
                case 22:
                    x1 = 206;
                    break;
                case 23:
                    x1 = 170;
                    break;
                case 24:
                    x1 = 186;
                    break;
                case 25:
                    x1 = 138;
                    break;
                case 26:
                    x1 = 144;
                    break;
                case 27:
                    x1 = 142;
                    break;
                case 28:
                    x1 = 107;
                    break;
                case 29:
                    x1 = 34;
                    break;
                case 30:
                    x1 = 199;
                    break;
                case 31:
                    x1 = 63;
                    break;
                case 32:
                    x1 = 252;
                    break;
                case 33:
                    x1 = 0;
                    break;
                case 34:
                    x1 = 202;
                    break;
                case 35:
                    x1 = 168;
                    break;
                case 36:
                    x1 = 225;
                    break;
                case 37:
                    x1 = 140;
                    break;
                case 38:
                    x1 = 243;
                    break;
                case 39:
                    x1 = 90;
                    break;
                case 40:
                    x1 = 62;
                    break;
                case 41:
                    x1 = 88;
                    break;
                case 42:
                    x1 = 29;
                    break;
                case 43:
                    x1 = 214;
                    break;
                case 44:
                    x1 = 227;
                    break;
                case 45:
                    x1 = 149;
                    break;
                case 46:
                    x1 = 20;
                    break;
                case 47:
                    x1 = 208;
                    break;
                case 48:
                    x1 = 96;
                    break;
                case 49:
                    x1 = 51;
                    break;
                case 50:
                    x1 = 241;
                    break;
                case 51:
                    x1 = 112;
                    break;
                case 52:
                    x1 = 235;
                    break;
                case 53:
                    x1 = 13;
                    break;
                case 54:
                    x1 = 117;
                    break;
                case 55:
                    x1 = 146;
                    break;
                case 56:
                    x1 = 253;
                    break;
                case 57:
                    x1 = 73;
                    break;
                case 58:
                    x1 = 175;
                    break;
                case 59:
                    x1 = 105;
                    break;
                case 60:
                    x1 = 148;
                    break;
                case 61:
                    x1 = 87;
                    break;
                case 62:
                    x1 = 161;
                    break;
                case 63:
                    x1 = 165;
                    break;
                case 64:
                    x1 = 215;
                    break;
                case 65:
                    x1 = 110;
                    break;
                case 66:
                    x1 = 180;
                    break;
                case 67:
                    x1 = 133;
                    break;
                case 68:
                    x1 = 6;
                    break;
                case 69:
                    x1 = 64;
                    break;
                case 70:
                    x1 = 183;
                    break;
                case 71:
                    x1 = 212;
                    break;
                case 72:
                    x1 = 254;
                    break;
                case 73:
                    x1 = 8;
                    break;
                case 74:
                    x1 = 162;
                    break;
                case 75:
                    x1 = 79;
                    break;
                case 76:
                    x1 = 15;
                    break;
                case 77:
                    x1 = 11;
                    break;
                case 78:
                    x1 = 75;
                    break;
                case 79:
                    x1 = 163;
                    break;
                case 80:
                    x1 = 10;
                    break;
                case 81:
                    x1 = 22;
                    break;
                case 82:
                    x1 = 109;
                    break;
                case 83:
                    x1 = 30;
                    break;
                case 84:
                    x1 = 53;
                    break;
                case 85:
                    x1 = 21;
                    break;
                case 86:
                    x1 = 145;
                    break;
                case 87:
                    x1 = 255;
                    break;
                case 88:
                    x1 = 119;
                    break;
                case 89:
                    x1 = 50;
                    break;
                case 90:
                    x1 = 221;
                    break;
                case 91:
                    x1 = 60;
                    break;
                case 92:
                    x1 = 54;
                    break;
                case 93:
                    x1 = 251;
                    break;
                case 94:
                    x1 = 113;
                    break;
                case 95:
                    x1 = 184;
                    break;
                case 96:
                    x1 = 68;
                    break;
                case 97:
                    x1 = 5;
                    break;
                case 98:
                    x1 = 218;
                    break;
                case 99:
                    x1 = 223;
                    break;
                case 100:
                    x1 = 167;
                    break;
                case 101:
                    x1 = 237;
                    break;
                case 102:
                    x1 = 193;
                    break;
                case 103:
                    x1 = 56;
                    break;
                case 104:
                    x1 = 31;
                    break;
                case 105:
                    x1 = 57;
                    break;
                case 106:
                    x1 = 27;
                    break;
                case 107:
                    x1 = 39;
                    break;
                case 108:
                    x1 = 128;
                    break;
                case 109:
                    x1 = 201;
                    break;
                case 110:
                    x1 = 160;
                    break;
                case 111:
                    x1 = 1;
                    break;
                case 112:
                    x1 = 137;
                    break;
                case 113:
                    x1 = 38;
                    break;
                case 114:
                    x1 = 244;
                    break;
                case 115:
                    x1 = 152;
                    break;
                case 116:
                    x1 = 65;
                    break;
                case 117:
                    x1 = 240;
                    break;
                case 118:
                    x1 = 95;
                    break;
                case 119:
                    x1 = 173;
                    break;
                case 120:
                    x1 = 36;
                    break;
                case 121:
                    x1 = 157;
                    break;
                case 122:
                    x1 = 82;
                    break;
                case 123:
                    x1 = 134;
                    break;
                case 124:
                    x1 = 69;
                    break;
                case 125:
                    x1 = 42;
                    break;
                case 126:
                    x1 = 124;
                    break;
                case 127:
                    x1 = 37;
                    break;
                case 128:
                    x1 = 195;
                    break;
                case 129:
                    x1 = 25;
                    break;
                case 130:
                    x1 = 226;
                    break;
                case 131:
                    x1 = 116;
                    break;
                case 132:
                    x1 = 154;
                    break;
                case 133:
                    x1 = 158;
                    break;
                case 134:
                    x1 = 211;
                    break;
                case 135:
                    x1 = 150;
                    break;
                case 136:
                    x1 = 191;
                    break;
                case 137:
                    x1 = 234;
                    break;
                case 138:
                    x1 = 33;
                    break;
                case 139:
                    x1 = 93;
                    break;
                case 140:
                    x1 = 9;
                    break;
                case 141:
                    x1 = 159;
                    break;
                case 142:
                    x1 = 242;
                    break;
                case 143:
                    x1 = 147;
                    break;
                case 144:
                    x1 = 108;
                    break;
                case 145:
                    x1 = 106;
                    break;
                case 146:
                    x1 = 126;
                    break;
                case 147:
                    x1 = 238;
                    break;
                case 148:
                    x1 = 176;
                    break;
                case 149:
                    x1 = 217;
                    break;
                case 150:
                    x1 = 249;
                    break;
                case 151:
                    x1 = 114;
                    break;
                case 152:
                    x1 = 55;
                    break;
                case 153:
                    x1 = 103;
                    break;
                case 154:
                    x1 = 101;
                    break;
                case 155:
                    x1 = 197;
                    break;
                case 156:
                    x1 = 200;
                    break;
                case 157:
                    x1 = 120;
                    break;
                case 158:
                    x1 = 94;
                    break;
                case 159:
                    x1 = 71;
                    break;
                case 160:
                    x1 = 24;
                    break;
                case 161:
                    x1 = 143;
                    break;
                case 162:
                    x1 = 104;
                    break;
                case 163:
                    x1 = 47;
                    break;
                case 164:
                    x1 = 52;
                    break;
                case 165:
                    x1 = 169;
                    break;
                case 166:
                    x1 = 85;
                    break;
                case 167:
                    x1 = 43;
                    break;
                case 168:
                    x1 = 2;
                    break;
                case 169:
                    x1 = 97;
                    break;
                case 170:
                    x1 = 174;
                    break;
                case 171:
                    x1 = 17;
                    break;
                case 172:
                    x1 = 127;
                    break;
                case 173:
                    x1 = 194;
                    break;
                case 174:
                    x1 = 111;
                    break;
                case 175:
                    x1 = 74;
                    break;
                case 176:
                    x1 = 98;
                    break;
                case 177:
                    x1 = 224;
                    break;
                case 178:
                    x1 = 196;
                    break;
                case 179:
                    x1 = 67;
                    break;
                case 180:
                    x1 = 45;
                    break;
                case 181:
                    x1 = 182;
                    break;
                case 182:
                    x1 = 177;
                    break;
                case 183:
                    x1 = 14;
                    break;
                case 184:
                    x1 = 12;
                    break;
                case 185:
                    x1 = 77;
                    break;
                case 186:
                    x1 = 153;
                    break;
                case 187:
                    x1 = 125;
                    break;
                case 188:
                    x1 = 99;
                    break;
                case 189:
                    x1 = 135;
                    break;
                case 190:
                    x1 = 229;
                    break;
                case 191:
                    x1 = 76;
                    break;
                case 192:
                    x1 = 230;
                    break;
                case 193:
                    x1 = 115;
                    break;
                case 194:
                    x1 = 136;
                    break;
                case 195:
                    x1 = 89;
                    break;
                case 196:
                    x1 = 4;
                    break;
                case 197:
                    x1 = 100;
                    break;
                case 198:
                    x1 = 48;
                    break;
                case 199:
                    x1 = 46;
                    break;
                case 200:
                    x1 = 131;
                    break;
                case 201:
                    x1 = 92;
                    break;
                case 202:
                    x1 = 40;
                    break;
                case 203:
                    x1 = 66;
                    break;
                case 204:
                    x1 = 190;
                    break;
                case 205:
                    x1 = 123;
                    break;
                case 206:
                    x1 = 80;
                    break;
                case 207:
                    x1 = 248;
                    break;
                case 208:
                    x1 = 185;
                    break;
                case 209:
                    x1 = 204;
                    break;
                case 210:
                    x1 = 210;
                    break;
                case 211:
                    x1 = 91;
                    break;
                case 212:
                    x1 = 220;
                    break;
                case 213:
                    x1 = 192;
                    break;
                case 214:
                    x1 = 166;
                    break;
                case 215:
                    x1 = 178;
                    break;
                case 216:
                    x1 = 156;
                    break;
                case 217:
                    x1 = 213;
                    break;
                case 218:
                    x1 = 203;
                    break;
                case 219:
                    x1 = 155;
                    break;
                case 220:
                    x1 = 205;
                    break;
                case 221:
                    x1 = 179;
                    break;
                case 222:
                    x1 = 236;
                    break;
                case 223:
                    x1 = 231;
                    break;
                case 224:
                    x1 = 139;
                    break;
                case 225:
                    x1 = 44;
                    break;
                case 226:
                    x1 = 164;
                    break;
                case 227:
                    x1 = 151;
                    break;
                case 228:
                    x1 = 130;
                    break;
                case 229:
                    x1 = 129;
                    break;
                case 230:
                    x1 = 232;
                    break;
                case 231:
                    x1 = 228;
                    break;
                case 232:
                    x1 = 233;
                    break;
                case 233:
                    x1 = 3;
                    break;
                case 234:
                    x1 = 58;
                    break;
                case 235:
                    x1 = 81;
                    break;
                case 236:
                    x1 = 41;
                    break;
                case 237:
                    x1 = 16;
                    break;
                case 238:
                    x1 = 35;
                    break;
                case 239:
                    x1 = 23;
                    break;
                case 240:
                    x1 = 187;
                    break;
                case 241:
                    x1 = 250;
                    break;
                case 242:
                    x1 = 188;
                    break;
                case 243:
                    x1 = 141;
                    break;
                case 244:
                    x1 = 181;
                    break;
                case 245:
                    x1 = 171;
                    break;
                case 246:
                    x1 = 49;
                    break;
                case 247:
                    x1 = 72;
                    break;
                case 248:
                    x1 = 70;
                    break;
                case 249:
                    x1 = 247;
                    break;
                case 250:
                    x1 = 84;
                    break;
                case 251:
                    x1 = 216;
                    break;
                case 252:
                    x1 = 222;
                    break;
                case 253:
                    x1 = 28;
                    break;
                case 254:
                    x1 = 61;
                    break;
                default:
                    x1 = 86;
                    break;
            }

            int temp = 0xFF & (xorKey);
            int key1 = temp - x1;
            key1 = key1 < 0 ? key1 + 256 : key1;
            int key2 = (0xFFFF & (xorKey)) >>> 8;
            key2 = key2 - x1;
            key2 = key2 < 0 ? key2 + 256 : key2;

            for (int i = 0; i < characters.length; i++)
            {
                if (i % 2 == 0)
                {
                    characters[i] = (char) (characters[i] ^ key1);
                    key1 = (((key1 >>> 3) | (key1 << 5)) ^ characters[i]) & 0xFF;
                }
                else
                {
                    characters[i] = (char) (characters[i] ^ key2);
                    key2 = (((key2 >>> 3) | (key2 << 5)) ^ characters[i]) & 0xFF;
                }
            }
            String temp_string = new String(characters).intern();
            decodedStrings[index] = temp_string;
        }
        return decodedStrings[index];
    }

}
