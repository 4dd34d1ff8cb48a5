package com.tridium.ace.message;

import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

import java.util.ArrayList;

/**
 * AceReadResponse is the message sent in a read response.
 *
 */
public class AceReadResponse extends AceMessage {
  ////////////////////////////////////////////////////////////////
  // NMessage
  ////////////////////////////////////////////////////////////////

  /**
   * Instantiates a new ace read response.
   */
  public AceReadResponse() {
    // 129 is 0x81: the response bit set, with message kind 1.
    super(129);
  }

  ////////////////////////////////////////////////////////////////
  // AceMessage
  ////////////////////////////////////////////////////////////////

  protected void toTypedOutputStream(TypedOutputStream out) {
    throw new RuntimeException("Not implemented");
  }

  protected void fromTypedInputStream(TypedInputStream in) {
    // A one-byte count gives at most 255 values, and the values must be read one after another in
    // order.
    int pvCnt = in.readUnsigned8();
    for (int i = 0; i < pvCnt; i++) {
      propVals.add(new AceObjPropValue(in));
    }
  }

  /**
   * Retrieve the decoded property value data
   * 
   * @return a array of AceObjPropValues representing the incoming data
   */
  public AceObjPropValue[] getPropVals() {
    return propVals.toArray(new AceObjPropValue[0]);
  }

  /**
   * Append trace string the string buffer parameter.
   */
  protected void toTraceString(StringBuffer sb) {
    int pvCnt = propVals.size();
    for (int i = 0; i < pvCnt; i++) {
      propVals.get(i).toTraceString(sb);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  /**
   * List of property values found in the read response
   */
  ArrayList<AceObjPropValue> propVals = new ArrayList<AceObjPropValue>();

}
