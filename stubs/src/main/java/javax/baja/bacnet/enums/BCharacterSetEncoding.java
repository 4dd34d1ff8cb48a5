// Stand-in for the BACnet stack's character set enumeration (BACnet module absent): the standard character set numbers.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCharacterSetEncoding
  extends BFrozenEnum
{
  public static final BCharacterSetEncoding iso10646_UTF8 = new BCharacterSetEncoding(0);
  public static final BCharacterSetEncoding dbcs = new BCharacterSetEncoding(1);
  public static final BCharacterSetEncoding jisX0208 = new BCharacterSetEncoding(2);
  public static final BCharacterSetEncoding ucs4 = new BCharacterSetEncoding(3);
  public static final BCharacterSetEncoding ucs2 = new BCharacterSetEncoding(4);
  public static final BCharacterSetEncoding iso = new BCharacterSetEncoding(5);

  public static BCharacterSetEncoding make(int ordinal) { return (BCharacterSetEncoding)iso.getRange().get(ordinal, false); }
  public static String tag(int ordinal) { return iso.getRange().isOrdinal(ordinal) ? iso.getRange().getTag(ordinal) : String.valueOf(ordinal); }

  private BCharacterSetEncoding(int ordinal) { super(ordinal); }

  /** The encoding is not known. */
  public static final BCharacterSetEncoding unknown = new BCharacterSetEncoding(255);
  public static final BCharacterSetEncoding DEFAULT = iso;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
}
