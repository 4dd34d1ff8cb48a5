package com.tridium.ace.message;

import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * A file read or write: the request names the file (and carries its bytes to write); a read's response carries the bytes.
 */
public class AceFile extends AceMessage {

  public static AceFile read(String name) { AceFile m = new AceFile(MSG_READ_FILE); m.name = name; return m; }

  public static AceFile write(String name, byte[] data) { AceFile m = new AceFile(MSG_WRITE_FILE); m.name = name; m.data = data; return m; }

  public AceFile() {}

  public AceFile(int typ) { super(typ); }

  public byte[] getData() { return data; }

  /**
   * Only a write request carries the bytes; a read request is just the file name.
   */
  protected void toTypedOutputStream(TypedOutputStream out) {
    out.writeString(name);
    if (getType() == MSG_WRITE_FILE) out.writeBytes(data);
  }

  /**
   * Decoding reads only the bytes, so a decoded message keeps no file name.
   */
  protected void fromTypedInputStream(TypedInputStream in) { data = in.readBytes(); }

  /**
   * data starts as an empty array, so the trace has a length to print until write is given null.
   */
  protected void toTraceString(StringBuffer sb) { sb.append(name).append(" ").append(data.length).append(" bytes\n"); }

  String name = "";
  byte[] data = new byte[0];
}
