// Stand-in for the LonWorks driver's program id (driver module absent): 16 hex digits (format, manufacturer, class, usage, channel, model); '*' stands for any digit.
package javax.baja.lonworks.datatypes;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BProgramId
  extends BSimple
{
  public static final BProgramId DEFAULT = new BProgramId("0000000000000000");

  /** Makes the id from 16 hex or '*' digits, colons and spaces ignored. */
  public static BProgramId make(String s)
    throws IOException
  {
    String d = s.replaceAll("[: ]", "").toUpperCase();
    if (!d.matches("[0-9A-F*]{16}")) throw new IOException("Invalid program id: " + s);
    return new BProgramId(d);
  }

  private BProgramId(String digits) { this.digits = digits; }

  /** The 16 digits, '*' where any digit matches. */
  public String getDigits() { return digits; }

  /** The manufacturer: the five digits after the format digit. */
  public MfgId getMfgId() { return new MfgId(digits.substring(1, 6)); }

  public boolean isZero() { return digits.equals(DEFAULT.digits); }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 16; i += 2) s.append(i == 0 ? "" : ":").append(digits, i, i + 2);
    return s.toString();
  }

  public BObject decodeFromString(String s) throws IOException { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgramId.class);

  private final String digits;

  /** The manufacturer part of a program id. */
  public static final class MfgId
  {
    MfgId(String digits) { this.digits = digits; }

    /** The manufacturer's digits. */
    public javax.baja.sys.BString getConvertedName() { return javax.baja.sys.BString.make(digits); }

    public boolean equals(Object o) { return o instanceof MfgId && ((MfgId)o).digits.equals(digits); }
    public int hashCode() { return digits.hashCode(); }
    public String toString() { return digits; }

    private final String digits;
  }
}
