package com.tridium.orion;

import javax.baja.category.BCategoryMask;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionDatabase is an Orion database in the orion space; its children are the modules of the
 * types it stores.
 */
@NiagaraType
public abstract class BOrionDatabase
  extends BComponent
  implements BIOrionDatabaseObject
{
  public static final Property categoryMask = newProperty(0, BCategoryMask.NULL, null);

  public void setCategoryMask(BCategoryMask mask, Context cx) { set(categoryMask, mask, cx); }

  public abstract OrionSession createSession(Context cx);

  /** The rdbms that holds the database's tables. */
  public abstract BRdbms getRdbms();

  public BOrionModule getModule(String name)
  {
    BValue v = get(name);
    // Children that are not modules, such as the categoryMask property, give null, as does a
    // missing name.
    return (v instanceof BOrionModule) ? (BOrionModule)v : null;
  }

  public BOrionDatabase getOrionDatabase() { return this; }

  /** The Orion types the database stores; none in the base. */
  public OrionType[] getOrionTypes() { return new OrionType[0]; }

  /** The Orion type of the id. */
  public OrionType getType(BOrionTypeId id) { return (OrionType)id.getResolvedType(); }

  /**
   * The dependencies on the type: one per reference property of a stored type whose default
   * refers to an object of the type.
   */
  public BTypeDependency[] getDependentTypes(OrionType type)
  {
    java.util.List<BTypeDependency> deps = new java.util.ArrayList<>();
    // The base has no types, so it finds no dependencies.
    for (OrionType t : getOrionTypes())
    {
      for (Property p : t.getPersistentProperties())
      {
        BValue def = p.getDefaultValue();
        // Only a BRef default counts; an unbound one, naming a type alone, still names its target,
        // since getTargetOrionTypeId reads the type path.
        if (def instanceof BRef && type.getOrionTypeId().equals(((BRef)def).getTargetOrionTypeId()))
        {
          // The last argument is left empty.
          deps.add(BTypeDependency.make(t.getOrionTypeId(), p.getName(), type.getOrionTypeId(), ""));
        }
      }
    }
    return deps.toArray(new BTypeDependency[0]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionDatabase.class);
}
