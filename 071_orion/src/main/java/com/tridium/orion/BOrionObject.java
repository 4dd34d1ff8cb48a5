package com.tridium.orion;

import com.tridium.orion.priv.audit.BOrionAudit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionObject is the base of the components stored in an Orion database. It remembers the
 * values it was read with, so that a session can tell (and audit) what has changed since.
 */
@NiagaraType
public abstract class BOrionObject
  extends BComponent
  implements BIOrionObject
{
  static
  {
    // Every class under BOrionObject gets an OrionType, so that ORION_TYPE = (OrionType)TYPE holds.
    Sys.addTypeFactory(BOrionObject.class, OrionType::new);
  }

  /**
   * Facets of an int key whose value the database gives on insert.
   */
  public static final BFacets ID_KEY = BFacets.make(BFacets.make("key", true), BFacets.make("dbSourced", true));

  /**
   * A property without the facet counts as neither a key nor database sourced.
   */
  public static boolean isKey(Property p) { return p.getFacets().getb("key", false); }
  public static boolean isDbSourced(Property p) { return p.getFacets().getb("dbSourced", false); }

  /**
   * Goes through getTypeFromSpace, so getOrionType casts whatever type the space gives.
   */
  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }

  /**
   * The type of this object in the space it lives in; a local object keeps its loaded type.
   */
  protected Type getTypeFromSpace(Type type)
  {
    return type;
  }

  /**
   * The cast holds because the type factory above gives every BOrionObject class an OrionType.
   */
  @Override
  public OrionType getOrionType() { return (OrionType)getType(); }

  @Override
  public BOrionDatabase getOrionDatabase() { return db; }

  public void setOrionDatabase(BOrionDatabase db) { this.db = db; }

  public void init(Property property, BValue value) { set(property, value); }

  public Index[] getIndexes() { return NO_INDEXES; }

  /** Called by the session once the object is inserted, updated or deleted. */
  public void afterInsert(OrionSession session) {}
  public void afterUpdate(OrionSession session) {}
  public void afterDelete(OrionSession session) {}

  /**
   * Inserts and changes of auditable objects are written to the audit log.
   */
  public boolean isAuditable() { return true; }

  @Override
  public String toDisplayString(Context cx)
  {
    return getType().getDisplayName(cx) + " " + BOrionScheme.encodeKeysToString(this);
  }

  @Override
  public void setModified(Property property, boolean modified)
  {
    // Marks are kept by property name and are cleared when ORION_INIT_ORIG takes the originals.
    if (modified) this.modified.add(property.getName());
    else this.modified.remove(property.getName());
  }

  /**
   * True when the property was marked modified, or differs from the value it was read with.
   */
  /** True when any stored property changed since the object was read. */
  public boolean isModified()
  {
    // Only persistent properties are checked.
    for (Property p : getOrionType().getPersistentProperties()) if (isModified(p)) return true;
    return false;
  }

  public String toDisplayString() { return toDisplayString(null); }

  public boolean isModified(Property property)
  {
    // An object that was never read, inserted or updated has no originals, so every property
    // counts as modified.
    if (orig == null || modified.contains(property.getName())) return true;
    BValue o = orig.get(property.getName());
    // A property with no original, such as one that is not persistent, counts as modified.
    return o == null || !o.equivalent(get(property));
  }

  /**
   * ORION_INIT_ORIG keeps the current values as the original ones; ORION_GET_ORIG_VALUE returns
   * the original value of a property.
   */
  @Override
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == BOrionAudit.ORION_INIT_ORIG)
    {
      orig = new HashMap<>();
      // Explicit marks are dropped, since the object now matches its row.
      modified.clear();
      for (Property p : getOrionType().getPersistentProperties())
      {
        // Copies are kept, so that a value later changed in place does not also change its
        // original.
        orig.put(p.getName(), get(p).newCopy());
      }
      return null;
    }
    if (x == BOrionAudit.ORION_GET_ORIG_VALUE)
    {
      // Null before the object was read or written, and for a property that is not persistent.
      return orig == null ? null : orig.get(((Property)a).getName());
    }
    // Every other code goes to the base.
    return super.fw(x, a, b, c, d);
  }

  public static final Type TYPE = Sys.loadType(BOrionObject.class);

  private static final Index[] NO_INDEXES = new Index[0];

  private BOrionDatabase db;
  private Map<String, BValue> orig;
  private final Set<String> modified = new HashSet<>();
}
