package com.tridium.ace.datatypes;

import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A value as an ACE controller holds it: a primitive type and the value, with a status for the status types.
 */
@NiagaraType
public class BAcePrimitive
  extends BStruct
{
  public static final Property primType = newProperty(0, BAcePrimitiveTypeEnum.DEFAULT, null);
  public BAcePrimitiveTypeEnum getPrimType() { return (BAcePrimitiveTypeEnum)get(primType); }

  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public BValue getValue() { return get(value); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAcePrimitive.class);

  public static BAcePrimitive make(BAcePrimitiveTypeEnum t, BValue v)
  {
    BAcePrimitive p = new BAcePrimitive();
    p.set(primType, t);
    // The value is copied, so later changes to the caller's value do not reach this primitive.
    p.set(value, (BValue)v.newCopy());
    return p;
  }

  /** The primitive type that holds a value of its kind. */
  public static BAcePrimitiveTypeEnum typeOf(BValue v)
  {
    if (v instanceof BBoolean) return BAcePrimitiveTypeEnum.bool;
    if (v instanceof BInteger) return BAcePrimitiveTypeEnum.s32;
    if (v instanceof BLong) return BAcePrimitiveTypeEnum.s64;
    if (v instanceof BFloat) return BAcePrimitiveTypeEnum.f32;
    if (v instanceof BDouble) return BAcePrimitiveTypeEnum.f64;
    if (v instanceof BStatusBoolean) return BAcePrimitiveTypeEnum.sbool;
    // Every BStatusNumeric maps to sf64, and anything not listed above maps to string.
    if (v instanceof BStatusNumeric) return BAcePrimitiveTypeEnum.sf64;
    return BAcePrimitiveTypeEnum.string;
  }

  public boolean isStatus() { return getPrimType().isStatus(); }

  /** The status value a proxy point shows. */
  public BStatusValue toStatusValue()
  {
    BValue v = getValue();
    // Status values are copied with their status. Plain booleans and numbers get a new status
    // value with its default status.
    if (v instanceof BStatusValue) return (BStatusValue)v.newCopy();
    if (v instanceof BBoolean) return new BStatusBoolean(((BBoolean)v).getBoolean());
    if (v instanceof BNumber) return new BStatusNumeric(((BNumber)v).getDouble());
    return new javax.baja.status.BStatusString(v.toString());
  }

  public void encode(TypedOutputStream out)
  {
    BAcePrimitiveTypeEnum t = getPrimType();
    BValue v = getValue();
    // Wire layout: one type byte, then the status bits as an int for status types only, then the
    // value.
    out.writeUnsigned8(t.getOrdinal());
    if (t.isStatus())
    {
      BStatusValue sv = (BStatusValue)v;
      out.writeInt(sv.getStatus().getBits());
      v = sv.getValueValue();
    }
    switch (t.getOrdinal())
    {
      // Cases go by ordinal and must match decode. Ordinals 8 to 11 are the status forms of 1, 5,
      // 6 and 7.
      case 0: break;
      case 1: case 8: out.writeUnsigned8(((BBoolean)v).getBoolean() ? 1 : 0); break;
      // Ordinal 2 is one byte and ordinal 3 two bytes, so decode reads them back as 0 to 255 and 0
      // to 65535.
      case 2: out.writeUnsigned8(((BNumber)v).getInt()); break;
      case 3: out.writeUnsigned16(((BNumber)v).getInt()); break;
      case 4: out.writeInt(((BNumber)v).getInt()); break;
      case 5: case 9: out.writeLong(((BNumber)v).getLong()); break;
      case 6: case 10: out.writeFloat(((BNumber)v).getFloat()); break;
      case 7: case 11: out.writeDouble(((BNumber)v).getDouble()); break;
      default: out.writeString(v.toString());
    }
  }

  public static BAcePrimitive decode(TypedInputStream in)
  {
    BAcePrimitiveTypeEnum t = BAcePrimitiveTypeEnum.make(in.readUnsigned8());
    // The status is read before the value, in the same order encode writes them.
    BStatus st = t.isStatus() ? BStatus.make(in.readInt()) : null;
    BValue v;
    switch (t.getOrdinal())
    {
      case 0: v = BString.DEFAULT; break;
      case 1: v = BBoolean.make(in.readUnsigned8() != 0); break;
      case 2: v = BInteger.make(in.readUnsigned8()); break;
      case 3: v = BInteger.make(in.readUnsigned16()); break;
      case 4: v = BInteger.make(in.readInt()); break;
      case 5: v = BLong.make(in.readLong()); break;
      case 6: v = BFloat.make(in.readFloat()); break;
      case 7: v = BDouble.make(in.readDouble()); break;
      case 8: v = new BStatusBoolean(in.readUnsigned8() != 0, st); break;
      case 9: v = new BStatusNumeric(in.readLong(), st); break;
      case 10: v = new BStatusNumeric(in.readFloat(), st); break;
      case 11: v = new BStatusNumeric(in.readDouble(), st); break;
      default: v = BString.make(in.readString());
    }
    // make copies the decoded value once more.
    return make(t, v);
  }

  public String toString() { return getPrimType().getTag() + ":" + getValue(); }
}
