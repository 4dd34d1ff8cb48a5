package com.tridium.ace.message;

import com.tridium.ace.datatypes.BAcePrimitive;
import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * The value of one property of one controller object: object id (two bytes), property id (one byte), value.
 */
public class AceObjPropValue
{
  /**
   * On the wire the object id takes two bytes and the property id one, so they must fit 0 to 65535
   * and 0 to 255.
   */
  public AceObjPropValue(int objectId, int propId, BAcePrimitive value)
  {
    this.objectId = objectId;
    this.propId = propId;
    this.value = value;
  }

  /**
   * Reads in the same order encode writes: object id, property id, then a value that decodes
   * itself from the stream.
   */
  public AceObjPropValue(TypedInputStream in)
  {
    objectId = in.readUnsigned16();
    propId = in.readUnsigned8();
    value = BAcePrimitive.decode(in);
  }

  public void encode(TypedOutputStream out)
  {
    out.writeUnsigned16(objectId);
    out.writeUnsigned8(propId);
    value.encode(out);
  }

  public int getObjectId() { return objectId; }
  public int getPropId() { return propId; }
  public BAcePrimitive getValue() { return value; }

  void toTraceString(StringBuffer sb)
  {
    sb.append("  ").append(objectId).append('.').append(propId).append('=').append(value).append('\n');
  }

  private final int objectId;
  private final int propId;
  private final BAcePrimitive value;
}
