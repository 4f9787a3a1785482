// Stand-in for the maker's SQL metadata library (not served by any registry): only the members
// this project calls. Listed in README.md under "Stand-ins".
package com.esri.standardsql;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SQL type codes of a table's fields, and the table's name, schema and catalog.
 */
public class Metadata {

  private final Map<String, Integer> fields;
  private final boolean caseInsensitive;
  private final String table;
  private final String schema;
  private final String catalog;

  private Metadata(MetadataBuilder builder) {
    this.fields = new LinkedHashMap<>(builder.fields);
    this.caseInsensitive = builder.caseInsensitive;
    this.table = builder.table;
    this.schema = builder.schema;
    this.catalog = builder.catalog;
  }

  public String getTable() {
    return table;
  }

  public String getSchema() {
    return schema;
  }

  public String getCatalog() {
    return catalog;
  }

  /**
   * Returns the SQL type code of the field, or null if there is no such field. The name's case is
   * ignored when the builder was made case-insensitive.
   */
  public Integer getFieldType(String name) {
    return fields.get(caseInsensitive ? name.toLowerCase(Locale.ROOT) : name);
  }

  /**
   * Builds the metadata.
   */
  public static class MetadataBuilder {

    private final Map<String, Integer> fields = new LinkedHashMap<>();
    private boolean caseInsensitive;
    private String table;
    private String schema;
    private String catalog;

    public MetadataBuilder caseInsensitiveWhenUnquoted(boolean caseInsensitive) {
      this.caseInsensitive = caseInsensitive;
      return this;
    }

    public MetadataBuilder addFields(Map<String, Integer> moreFields) {
      for (Map.Entry<String, Integer> field : moreFields.entrySet()) {
        fields.put(caseInsensitive ? field.getKey().toLowerCase(Locale.ROOT) : field.getKey(), field.getValue());
      }
      return this;
    }

    public MetadataBuilder table(String table) {
      this.table = table;
      return this;
    }

    public MetadataBuilder schema(String schema) {
      this.schema = schema;
      return this;
    }

    public MetadataBuilder catalog(String catalog) {
      this.catalog = catalog;
      return this;
    }

    public Metadata build() {
      return new Metadata(this);
    }
  }
}
