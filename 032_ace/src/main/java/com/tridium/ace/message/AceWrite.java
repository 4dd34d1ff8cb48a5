package com.tridium.ace.message;

import com.tridium.ace.datatypes.BAcePrimitive;
import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * A write of one object property; the controller answers with an ack or an error.
 */
public class AceWrite extends AceMessage {

  /**
   * Holds exactly one object property value.
   */
  public static AceWrite make(int objectId, int propId, BAcePrimitive value)
  {
    AceWrite m = new AceWrite();
    m.pv = new AceObjPropValue(objectId, propId, value);
    return m;
  }

  public AceWrite() { super(MSG_WRITE); }

  /**
   * pv must be set by make or by decoding first; a bare AceWrite() has none to encode.
   */
  protected void toTypedOutputStream(TypedOutputStream out) { pv.encode(out); }

  /**
   * Decodes with the same layout that encoding writes.
   */
  protected void fromTypedInputStream(TypedInputStream in) { pv = new AceObjPropValue(in); }

  protected void toTraceString(StringBuffer sb) { pv.toTraceString(sb); }

  AceObjPropValue pv;
}
