// Stand-in for the BACnet stack's BitString datatype (BACnet module absent): bits, encoded as a string of 0/1.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBitString
  extends BSimple
{
  public static BBacnetBitString make(boolean[] bits) { return new BBacnetBitString(bits.clone()); }
  /** A bit string of the length with every bit clear. */
  public static BBacnetBitString emptyBitString(int length) { return new BBacnetBitString(new boolean[length]); }

  private BBacnetBitString(boolean[] bits) { this.bits = bits; }

  public int length() { return bits.length; }
  public boolean getBit(int i) { return bits[i]; }

  public boolean equals(Object o) { return o instanceof BBacnetBitString && java.util.Arrays.equals(bits, ((BBacnetBitString)o).bits); }
  public int hashCode() { return java.util.Arrays.hashCode(bits); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (boolean b : bits) sb.append(b ? '1' : '0');
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    boolean[] b = new boolean[s.length()];
    for (int i = 0; i < b.length; i++) b[i] = s.charAt(i) == '1';
    return new BBacnetBitString(b);
  }

  public static final BBacnetBitString DEFAULT = new BBacnetBitString(new boolean[0]);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBitString.class);

  private final boolean[] bits;
}
