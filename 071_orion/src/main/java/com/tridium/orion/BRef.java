package com.tridium.orion;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRef refers to another Orion object by its ord in the database ("orion:/module/type/key:...").
 */
@NiagaraType
public final class BRef
  extends BSimple
{
  /**
   * A reference to the object by its type and key, resolved in the database it is read from.
   */
  public static BRef make(BIOrionObject obj)
  {
    OrionType t = obj.getOrionType();
    return new BRef(BOrd.make(BOrionScheme.SCHEME + ":/" + t.getModuleName() + "/" + t.getTypeName()
      + "/key:" + BOrionScheme.encodeKeysToString(obj)));
  }

  private BRef(BOrd ord)
  {
    this.ord = ord;
  }

  /**
   * The object referred to, read from the session's database, or null when there is none.
   */
  public BIOrionObject getTarget(OrionSession session)
  {
    if (ord.isNull()) return null;
    try
    {
      return (BIOrionObject)ord.get(session.getOrionDatabase());
    }
    catch (UnresolvedException e)
    {
      return null;
    }
  }

  public boolean isNull() { return ord.isNull(); }

  /** True when the reference names an object. */
  public boolean isBound() { return !ord.isNull(); }

  /** The type of the object referred to, from the reference's "/module/Type/" path; null when unbound. */
  public javax.baja.util.BTypeSpec getTargetTypeSpec()
  {
    if (ord.isNull()) return null;
    String s = ord.toString();
    String[] parts = s.substring(s.indexOf(":/") + 2).split("/");
    return javax.baja.util.BTypeSpec.make(parts[0], parts[1]);
  }

  public String encodeToString() { return ord.toString(); }

  public BObject decodeFromString(String s) { return s.equals("null") ? NULL : new BRef(BOrd.make(s)); }

  public static final BRef NULL = new BRef(BOrd.NULL);
  public static final BRef DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRef.class);

  private final BOrd ord;
}
