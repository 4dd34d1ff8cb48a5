/*
 * Holds BUaArgument children that define each argument's OPC UA data type, and converts values
 * between Niagara values and stack Variants using those definitions. makeUserArguments reads user
 * values from slots named "value0", "value1" and so on, and turns each into a Variant through
 * makeUaVariant. makeResultVector maps returned Variants back to Niagara values through
 * variantToBValue. Both directions resolve the type NodeId to a built-in Java class through
 * BuiltinsMap and switch on that class's simple name. The i-th definition is paired with the i-th
 * value, so the order of the children matters.
 */
package com.tridium.opcUaCore;

import com.galbevo.ua.stack.builtintypes.BuiltinsMap;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.UnsignedLong;
import com.galbevo.ua.stack.builtintypes.UnsignedShort;
import com.galbevo.ua.stack.builtintypes.Variant;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUaArgumentVector extends BVector and is used to store method args or results.
 */
@NiagaraType
public class BUaArgumentVector
  extends BVector
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUaArgumentVector.class);

  //endregion Type

  public Variant[] makeUserArguments(BVector userArg)
  {
    // getChildren gives the BUaArgument children in slot order, and index i ties definition i to
    // the user slot "value" + i.
    BUaArgument[] argDefs = (BUaArgument[])getChildren(BUaArgument.class);
    Variant[] variants = new Variant[argDefs.length];
    for(int i = 0; i < argDefs.length; ++i)
    {
      NodeId uaTypeId = NodeId.parseNodeId(argDefs[i].getUaArgType());
      // A missing slot leaves variants[i] null instead of shifting later entries, so the array
      // length always equals the number of definitions; for example, three definitions with only
      // value0 and value2 set give [v0, null, v2].
      BValue bValue = userArg.get("value" + i);
      if(bValue != null)
      {
        variants[i] = makeUaVariant(bValue, uaTypeId);
      }
    }
    return variants;
  }

  public BVector makeResultVector(Variant[] results)
  {
    BVector retVector = new BVector();
    // The loop runs over results.length and reads resultDefs[i], so each result needs a definition
    // at the same index.
    BUaArgument[] resultDefs = (BUaArgument[])getChildren(BUaArgument.class);
    for (int i = 0; i < results.length; i++)
    {
      NodeId nodeId = NodeId.parseNodeId(resultDefs[i].getUaArgType());
      BValue bResult = variantToBValue(results[i], nodeId);
      // Results whose Java value does not match the defined type convert to null and are left out,
      // so the returned vector can be shorter than results.
      if (bResult != null)
      {
        retVector.add("result?", bResult);
      }
    }
    return retVector;
  }

  private static BValue variantToBValue(Variant vValue, NodeId resultType)
  {
    // The NodeId is mapped to its built-in Java class, and the class's simple name picks the
    // conversion case.
    String className = BuiltinsMap.ID_CLASS_MAP.getRight(resultType).getSimpleName();
    return variantToBValue(vValue, className);
  }

  private static BValue variantToBValue(Variant vValue, String className)
  {
    BValue value = null;
    Object val = vValue.getValue();
    // Each case converts only when the Variant holds the expected Java class; otherwise value
    // stays null. UnsignedInteger goes to BLong so values above Integer.MAX_VALUE stay positive,
    // while UnsignedByte and UnsignedShort fit in BInteger.
    switch(className)
    {
      case "Boolean":
        if (val instanceof Boolean)
          value = BBoolean.make((Boolean)val);
        break;
      case "Byte":
        if (val instanceof Byte)
          value = BInteger.make((Byte)val);
        break;
      case "UnsignedByte":
        if (val instanceof UnsignedByte)
          value = BInteger.make(((UnsignedByte)val).getValue());
        break;
      case "Short":
        if (val instanceof Short)
          value = BInteger.make((Short)val);
        break;
      case "UnsignedShort":
        if (val instanceof UnsignedShort)
          value = BInteger.make(((UnsignedShort)val).intValue());
        break;
      case "Integer":
        if (val instanceof Integer)
          value = BInteger.make((Integer)val);
        break;
      case "UnsignedInteger":
        if (val instanceof UnsignedInteger)
          value = BLong.make(((UnsignedInteger)val).longValue());
        break;
      case "Long":
        if (val instanceof Long)
          value = BLong.make((Long)val);
        break;
      case "UnsignedLong":
        if (val instanceof UnsignedLong)
          value = BLong.make(((UnsignedLong)val).longValue());
        break;
      case "Float":
        if (val instanceof Float)
          value = BFloat.make((Float)val);
        break;
      case "Double":
        if (val instanceof Double)
          value = BDouble.make((Double)val);
        break;
      case "ByteString":
        // The bytes become hex text, the same form that ByteString.fromHex reads back in
        // makeUaVariant.
        if (val instanceof ByteString)
          value = BString.make(((ByteString)val).toHex());
        break;
      case "String":
        if (val instanceof String)
          value = BString.make((String)val);
        break;
      case "LocalizedText":
        // Only the text of the LocalizedText is kept.
        if (val instanceof LocalizedText)
          value = BString.make(((LocalizedText)val).getText());
        break;
      default:
    }
    return value;
  }

  private static Variant makeUaVariant(BValue bValue, NodeId uaTypeId)
  {
    String className = BuiltinsMap.ID_CLASS_MAP.getRight(uaTypeId).getSimpleName();
    Object value = null;
    // A Niagara value of the wrong kind leaves value null and still returns a Variant wrapping
    // null; only a class name with no case returns Variant.NULL.
    switch(className)
    {
      case "Boolean":
        if (bValue instanceof BBoolean)
          value = ((BBoolean)bValue).getBoolean();
        break;
      case "Byte":
        if (bValue instanceof BInteger)
          value = (byte)((BInteger)bValue).getInt();
        break;
      case "UnsignedByte":
        if (bValue instanceof BInteger)
          value = UnsignedByte.valueOf(((BInteger)bValue).getInt());
        break;
      case "Short":
        if (bValue instanceof BInteger)
          value = (short)((BInteger)bValue).getInt();
        break;
      case "UnsignedShort":
        if (bValue instanceof BInteger)
          value = UnsignedShort.valueOf(((BInteger)bValue).getInt());
        break;
      case "Integer":
        if (bValue instanceof BInteger)
          value = ((BInteger)bValue).getInt();
        break;
      case "UnsignedInteger":
        // Unsigned 32-bit values are read from a BLong, matching the BLong that variantToBValue
        // produces for them.
        if (bValue instanceof BLong)
          value = UnsignedInteger.valueOf(((BLong)bValue).getLong());
        break;
      case "Long":
        if (bValue instanceof BLong)
          value = ((BLong)bValue).getLong();
        break;
      case "UnsignedLong":
        if (bValue instanceof BLong)
          value = UnsignedLong.valueOf(((BLong)bValue).getLong());
        break;
      case "Float":
        if (bValue instanceof BFloat)
          value = ((BFloat)bValue).getFloat();
        break;
      case "Double":
        if (bValue instanceof BDouble)
          value = ((BDouble)bValue).getDouble();
        break;
      case "ByteString":
        if (bValue instanceof BString)
          value = ByteString.fromHex(((BString)bValue).getString());
        break;
      case "String":
        if (bValue instanceof BString)
          value = ((BString)bValue).getString();
        break;
      case "LocalizedText":
        if (bValue instanceof BString)
          value = new LocalizedText(((BString)bValue).getString());
        break;
      default:
        return Variant.NULL;
    }
    return new Variant(value);
  }
}
