package com.tridium.ace.message;

import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * A read request for object properties; the controller answers with an AceReadResponse.
 */
public class AceRead extends AceMessage {

  /**
   * Builds a request for a single object property.
   */
  public static AceRead make(int objectId, int propId)
  {
    AceRead m = new AceRead();
    m.objectIds = new int[] { objectId };
    m.propIds = new int[] { propId };
    return m;
  }

  public AceRead() { super(MSG_READ); }

  /**
   * Count byte, then per pair a two-byte object id and a one-byte property id. Both arrays must
   * have the same length, and at most 255 pairs fit the count.
   */
  protected void toTypedOutputStream(TypedOutputStream out) {
    out.writeUnsigned8(objectIds.length);
    for (int i = 0; i < objectIds.length; i++) {
      out.writeUnsigned16(objectIds[i]);
      out.writeUnsigned8(propIds[i]);
    }
  }

  protected void fromTypedInputStream(TypedInputStream in) {
    throw new RuntimeException("Not implemented");
  }

  protected void toTraceString(StringBuffer sb) {
    for (int i = 0; i < objectIds.length; i++) sb.append("  ").append(objectIds[i]).append('.').append(propIds[i]).append('\n');
  }

  int[] objectIds = new int[0];
  int[] propIds = new int[0];
}
