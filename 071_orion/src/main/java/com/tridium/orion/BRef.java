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
    // Example: a mod:Foo object gives "orion:/mod/Foo/key:" followed by its encoded keys.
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
    // An unbound reference names a type alone, so there is no object to read.
    if (!isBound()) return null;
    try
    {
      // Resolved against the session's database, so the same reference reads from whichever
      // database the session uses.
      return (BIOrionObject)ord.get(session.getOrionDatabase());
    }
    catch (UnresolvedException e)
    {
      // A key with no stored row gives null, not an exception.
      return null;
    }
  }

  public boolean isNull() { return ord.isNull(); }

  /** True when the reference names an object: a reference to a type alone names none. */
  public boolean isBound() { return ord.toString().contains("/key:"); }

  /** The type of the object referred to, from the reference's "/module/Type/" path; null when unbound. */
  public javax.baja.util.BTypeSpec getTargetTypeSpec()
  {
    if (ord.isNull()) return null;
    String s = ord.toString();
    // Example: "orion:/mod/Foo/key:id=5" splits into mod, Foo and key:id=5, so parts[0] and
    // parts[1] are the module and type.
    String[] parts = s.substring(s.indexOf(":/") + 2).split("/");
    return javax.baja.util.BTypeSpec.make(parts[0], parts[1]);
  }

  /** An unbound reference to an object of the type. */
  public static BRef make(javax.baja.util.BTypeSpec spec)
  {
    return new BRef(BOrd.make(BOrionScheme.SCHEME + ":/" + spec.getModuleName() + "/" + spec.getTypeName()));
  }

  /** A reference to the object of the type whose single key is the id. */
  public static BRef make(javax.baja.util.BTypeSpec spec, javax.baja.sys.BSimple id)
  {
    // The type must be loaded and have a key; only its first key property is written.
    OrionType t = (OrionType)spec.getResolvedType();
    try
    {
      // The id's text is escaped before it goes into the ord, and getId unescapes it.
      return new BRef(BOrd.make(BOrionScheme.SCHEME + ":/" + spec.getModuleName() + "/" + spec.getTypeName()
        + "/key:" + t.getKey()[0].getName() + "=" + BOrionScheme.esc.escape(id.encodeToString())));
    }
    catch (java.io.IOException e)
    {
      throw new OrionException("Cannot encode key " + id, e);
    }
  }

  /** The type of the object referred to, from its type spec; null when unbound. */
  public BOrionTypeId getTargetOrionTypeId()
  {
    javax.baja.util.BTypeSpec spec = getTargetTypeSpec();
    return spec == null ? null : BOrionTypeId.make(spec.getModuleName(), spec.getTypeName());
  }

  /** The Orion type of the object referred to. */
  public OrionType getTargetOrionType(OrionSession session)
  {
    return (OrionType)getTargetTypeSpec().getResolvedType();
  }

  /** The value of the single key of the object referred to, decoded as the key's type; null when unbound. */
  public javax.baja.sys.BSimple getId()
  {
    String s = ord.toString();
    int i = s.indexOf("/key:");
    if (i < 0) return null;
    // Skips the five characters of "/key:"; example: "key:id=5" leaves "id=5", whose value after
    // '=' is "5".
    String kv = s.substring(i + 5);
    // Like make with an id, this reads only the first key property.
    OrionType t = (OrionType)getTargetTypeSpec().getResolvedType();
    javax.baja.sys.Property key = t.getKey()[0];
    try
    {
      // Decoded through the key's default value, so the result has the key's type.
      return (javax.baja.sys.BSimple)((javax.baja.sys.BSimple)key.getDefaultValue())
        .decodeFromString(BOrionScheme.esc.unescape(kv.substring(kv.indexOf('=') + 1)));
    }
    catch (java.io.IOException e)
    {
      throw new OrionException("Cannot decode key of " + s, e);
    }
  }

  public String encodeToString() { return ord.toString(); }

  /**
   * "null" stands for NULL; any other text is taken as an ord.
   */
  public BObject decodeFromString(String s) { return s.equals("null") ? NULL : new BRef(BOrd.make(s)); }

  public static final BRef NULL = new BRef(BOrd.NULL);
  public static final BRef DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRef.class);

  private final BOrd ord;
}
