// Stand-in for the host framework's immutable byte array value, encoded as base64 (the framework core is absent).
package javax.baja.sys;

import java.util.Base64;

public final class BBlob
  extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes)
  {
    return bytes == null || bytes.length == 0 ? DEFAULT : new BBlob(bytes.clone());
  }

  public static BBlob make(byte[] bytes, int offset, int length) { return make(java.util.Arrays.copyOfRange(bytes, offset, offset + length)); }

  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public int length() { return bytes.length; }

  public byte[] copyBytes() { return bytes.clone(); }

  public String encodeToString() { return Base64.getEncoder().encodeToString(bytes); }

  public BObject decodeFromString(String s) { return make(Base64.getDecoder().decode(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlob.class);

  private final byte[] bytes;
}
