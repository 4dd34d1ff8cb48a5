package com.tridium.orion;

import javax.baja.nre.util.Array;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;

/**
 * OrionType is the type of an Orion object: its persistent properties are the columns of one
 * table, its key properties the table's primary key.
 */
public class OrionType
  extends Type
{
  /**
   * Built like any Type; what makes it an Orion type is how the methods below read its properties.
   */
  public OrionType(Class<?> cls, String moduleName, String typeName)
  {
    super(cls, moduleName, typeName);
  }

  public BOrionTypeId getOrionTypeId()
  {
    // The id is made only from the module and type names, so two types with the same names give
    // equal ids.
    return BOrionTypeId.make(getModuleName(), getTypeName());
  }

  /**
   * Every property that is not transient is stored.
   */
  public Property[] getPersistentProperties()
  {
    Array<Property> a = new Array<>(Property.class);
    for (Property p : getProperties())
    {
      // Reads the default flags, so a transient flag set on one instance does not change the
      // columns.
      if ((p.getDefaultFlags() & Flags.TRANSIENT) == 0)
      {
        a.add(p);
      }
    }
    return a.trim();
  }

  /**
   * The persistent properties with the key facet, in slot order.
   */
  public Property[] getKey()
  {
    Array<Property> a = new Array<>(Property.class);
    // Key properties keep slot order because they are picked from the persistent list, never from
    // transient slots.
    for (Property p : getPersistentProperties())
    {
      if (BOrionObject.isKey(p))
      {
        a.add(p);
      }
    }
    return a.trim();
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    // Null for a missing name and for slots that are not properties, such as actions.
    return (s instanceof Property) ? (Property)s : null;
  }

  /**
   * The indexes that a concrete type's instances declare.
   */
  public Index[] getIndexes()
  {
    // An abstract type has no instance to ask, so it has no indexes.
    return isAbstract() ? new Index[0] : ((BOrionObject)getInstance()).getIndexes();
  }

  /**
   * An association joins other objects: its key is made of two or more references.
   */
  public boolean isAssociation()
  {
    int refs = 0;
    for (Property p : getKey())
    {
      if (p.getType().is(BRef.TYPE)) refs++;
    }
    // A key with only one reference is not an association.
    return refs >= 2;
  }

  public String getTableName()
  {
    // For example, module "orion" and type "Foo" give the table "orion_Foo".
    return getModuleName() + "_" + getTypeName();
  }
}
