package com.tridium.orion;

import javax.baja.rdb.ddl.BClustered;
import javax.baja.sys.Property;

/**
 * Index describes a database index on the columns of some properties of an Orion type.
 */
public class Index
{
  /**
   * The descending flags are read by field position, so they need one entry per field.
   */
  public Index(String name, boolean unique, BClustered clustered, Property[] fields, boolean[] descending)
  {
    this.name = name;
    this.unique = unique;
    this.fields = fields;
    this.descending = descending;
  }

  public String getName() { return name; }
  public boolean isUnique() { return unique; }
  /**
   * A copy, so a caller cannot change the index's fields.
   */
  public Property[] getFields() { return fields.clone(); }
  public boolean isDescending(int field) { return descending[field]; }

  private final String name;
  private final boolean unique;
  private final Property[] fields;
  private final boolean[] descending;
}
