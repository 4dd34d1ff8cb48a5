/*
 * Holds an immutable link from one Orion type id and property to another type id and property,
 * carried as a simple value. Instances come from make, makeSelf or the two decode methods, and all
 * of them go through the private constructor, which rejects a temporary target type. The binary
 * and string forms carry the four parts in one order: from id, from property, to id, to property.
 * Equality and hashing compare exactly those four parts.
 */
package com.tridium.orion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BTypeDependency
  extends BSimple
{
  public static BTypeDependency make(BOrionTypeId fromId,
                                     String fromProp,
                                     BOrionTypeId toId,
                                     String toProp)
  {
    // When the inputs equal NULL's parts, the shared NULL instance is returned instead of the new
    // object; e.g. make(BOrionTypeId.NULL, "", BOrionTypeId.NULL, "") returns NULL itself, so it
    // can be compared by identity.
    BTypeDependency d = new BTypeDependency(fromId, fromProp, toId, toProp);
    return d.equals(NULL) ? NULL : d;
  }

  public static BTypeDependency makeSelf(BOrionTypeId self)
  {
    // The empty fromProp is what isSelf tests; the target is always BOrionTypeId.NULL with an
    // empty property.
    return new BTypeDependency(self, "", BOrionTypeId.NULL, "");
  }

  private BTypeDependency(BOrionTypeId fromId,
                          String fromProp,
                          BOrionTypeId toId,
                          String toProp)
  {
    this.fromId = fromId;
    this.fromProp = fromProp;
    this.toId = toId;

    // Every creation path, including decode and decodeFromString, runs this check, so a temporary
    // target type can neither be built nor read back.
    if(toId.isTemporary())
      throw new OrionException("Cannot create dependency on temporary type.");

    this.toProp = toProp;
  }

  /**
   * Only fromProp is tested, so NULL, whose fromProp is also empty, counts as a self dependency
   * too.
   */
  public boolean isSelf() { return fromProp.length() == 0; }

  public BOrionTypeId getFromTypeId() { return fromId; }
  public String getFromProperty() { return fromProp; }

  public BOrionTypeId getToTypeId() { return toId; }
  public String getToProperty() { return toProp; }

  public String getFromDisplay()
  {
    // Example: fromProp "name" gives the id string followed by " (name)"; an empty property gives
    // the id string alone.
    if(fromProp.length() == 0)
      return fromId.toString();
    else
      return fromId.toString() + " (" + fromProp + ")";
  }

  public boolean isNull() { return equals(NULL); }

//////////////////////////////////////////////////////////////////////////
// Simple
//////////////////////////////////////////////////////////////////////////

  public void encode(DataOutput out) throws IOException
  {
    // The four strings are written in a fixed order that decode reads back in the same order;
    // changing either side alone would misread stored data.
    out.writeUTF(this.fromId.encodeToString());
    out.writeUTF(this.fromProp);
    out.writeUTF(this.toId.encodeToString());
    out.writeUTF(this.toProp);
  }

  public BObject decode(DataInput in) throws IOException
  {
    BOrionTypeId fromId = (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(in.readUTF());
    String fromProp = in.readUTF();
    BOrionTypeId toId = (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(in.readUTF());
    String toProp = in.readUTF();

    // A fresh instance is built rather than going through make, so a decoded null value equals
    // NULL without being the same object; isNull uses equals and still detects it.
    return new BTypeDependency(fromId, fromProp, toId, toProp);
  }

  public String encodeToString() throws IOException
  {
    StringBuilder s = new StringBuilder();

    // Parts are joined by commas with no escaping: ids A and B with properties p and "" give
    // "A,p,B,". decodeFromString splits on the same character, so a round trip needs every part to
    // be free of commas.
    s.append(this.fromId.encodeToString()).append(',');
    s.append(this.fromProp).append(',');
    s.append(this.toId.encodeToString()).append(',');
    s.append(this.toProp);

    return s.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    String[] split = TextUtil.split(s, ',');

    // Indexes 0 to 3 follow the order in which encodeToString writes the parts.
    BOrionTypeId fromId = (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(split[0]);
    String fromProp = split[1];
    BOrionTypeId toId = (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(split[2]);
    String toProp = split[3];

    return new BTypeDependency(fromId, fromProp, toId, toProp);
  }

  public String toString(Context cx)
  {
    if(isNull()) return "null";

    StringBuilder s = new StringBuilder(128);

    // The form is fromId.fromProp -> toId.toProp, so a self dependency shows a bare trailing dot
    // on both sides.
    s.append(this.fromId).append('.').append(this.fromProp);
    s.append(" -> ");
    s.append(this.toId).append('.').append(this.toProp);

    return s.toString();
  }

//////////////////////////////////////////////////////////////////////////
// Object
//////////////////////////////////////////////////////////////////////////

  public int hashCode()
  {
    // Computed once from the same four parts that equals compares, then cached; the cache stays
    // valid because the fields are only assigned in the constructor.
    if(hashCode == null)
    {
      hashCode = (this.fromId.encodeToString() + this.fromProp +
                  this.toId.encodeToString() + this.toProp).hashCode();
    }

    return hashCode;
  }

  public boolean equals(Object o)
  {
    if(!(o instanceof BTypeDependency)) return false;

    BTypeDependency d = (BTypeDependency) o;

    return (this.fromId.equals(d.fromId) &&
            this.fromProp.equals(d.fromProp) &&
            this.toId.equals(d.toId) &&
            this.toProp.equals(d.toProp));
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BTypeDependency NULL = new BTypeDependency(BOrionTypeId.NULL, "", BOrionTypeId.NULL, "");
  public static final BTypeDependency DEFAULT = NULL;

  private BOrionTypeId fromId;
  private String fromProp;
  private BOrionTypeId toId;
  private String toProp;
  /**
   * Boxed so that null can mean not yet computed, which lets a hash value of 0 be cached as well.
   */
  private Integer hashCode;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeDependency.class);
}
