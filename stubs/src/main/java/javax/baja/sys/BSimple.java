// Stand-in for the host framework's immutable value base class (the framework core is absent).
package javax.baja.sys;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BSimple
  extends BValue
{
  public boolean isSimple() { return true; }

  public BValue newCopy(boolean exact) { return this; }

  public abstract String encodeToString() throws IOException;

  public abstract BObject decodeFromString(String s) throws IOException;

  public void encode(DataOutput out) throws IOException
  {
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) throws IOException
  {
    return decodeFromString(in.readUTF());
  }

  /** Encodes without the checked exception. */
  public final String encode()
  {
    try { return encodeToString(); }
    catch (IOException e) { throw new BajaRuntimeException(e); }
  }

  public boolean isNull() { return false; }

  public boolean equals(Object obj)
  {
    if (obj == this) return true;
    if (obj == null || obj.getClass() != getClass()) return false;
    return encode().equals(((BSimple)obj).encode());
  }

  public int hashCode()
  {
    return encode().hashCode();
  }

  public String toString(Context cx)
  {
    return encode();
  }

  public String toString()
  {
    return toString(null);
  }

  private static final java.util.Map<BSimple, BSimple> INTERNED = new java.util.concurrent.ConcurrentHashMap<>();

  /** The one shared instance equal to this value. */
  public BSimple intern()
  {
    BSimple s = INTERNED.putIfAbsent(this, this);
    return s == null ? this : s;
  }
}
