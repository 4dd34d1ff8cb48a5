package com.tridium.orion;

import javax.baja.sys.BInterface;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * BIOrionObject is an object stored as one row of its Orion type's table.
 */
public interface BIOrionObject
  extends BInterface, BIOrionDatabaseObject
{
  /**
   * The type whose table holds the object's row.
   */
  OrionType getOrionType();

  /**
   * The database the object was read from or written to, null before that.
   */
  BOrionDatabase getOrionDatabase();

  BValue get(Property property);

  /** The value of the property of the name. */
  BValue get(String name);

  void set(Property property, BValue value);

  /** The object's handle in its space. */
  Object getHandle();

  String toDisplayString(Context cx);

  /**
   * Marks a property as changed (or not) since the object was read.
   */
  void setModified(Property property, boolean modified);

  /**
   * Set by a session once the object is read, inserted or updated.
   */
  void setOrionDatabase(BOrionDatabase db);

  /** Sets a key or reference property of an object not yet stored. */
  void init(Property property, BValue value);

  boolean equivalent(Object obj);
}
