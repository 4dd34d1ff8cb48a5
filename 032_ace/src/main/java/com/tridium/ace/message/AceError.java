package com.tridium.ace.message;

import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * An error response: an error code and a message.
 */
public class AceError extends AceMessage {

  /**
   * Wire order is code byte, then message string; decoding reads the same order.
   */
  protected void toTypedOutputStream(TypedOutputStream out) {
    out.writeUnsigned8(err);
    out.writeString(errMsg);
  }

  protected void fromTypedInputStream(TypedInputStream in) {
    err = in.readUnsigned8();
    errMsg = in.readString();
  }

  protected void toTraceString(StringBuffer sb) {
    // Codes without a name print as "error N".
    sb.append(ErrUtil.errToString(err)).append(' ').append(errMsg).append('\n');
  }

  public int err;
  public String errMsg = "";
}
