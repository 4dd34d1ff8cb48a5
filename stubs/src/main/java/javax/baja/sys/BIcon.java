// Stand-in for the host framework's icon reference (an ord to image files) (the framework core is absent).
package javax.baja.sys;

import javax.baja.naming.BOrd;

public final class BIcon
  extends BSimple
{
  public static final BIcon NULL = new BIcon("");
  public static final BIcon DEFAULT = NULL;

  /** An icon in the standard icon module. */
  public static BIcon std(String path) { return make("module://icons/x16/" + path); }
  public static BIcon make(String ord) { return ord == null || ord.isEmpty() ? NULL : new BIcon(ord); }
  public static BIcon make(BOrd ord) { return make(ord.toString()); }
  public static BIcon make(javax.baja.naming.BOrdList ords) { return make(ords.encodeToString()); }
  public static BIcon make(BIcon base, BIcon overlay) { return make(base.ord + "\n" + overlay.ord); }

  private BIcon(String ord) { this.ord = ord; }

  public BOrd getImageOrd() { return BOrd.make(ord.split("\n")[0]); }
  /** The ords of the icon's images, the base first and then its overlays. */
  public javax.baja.naming.BOrdList getOrdList() { return (javax.baja.naming.BOrdList)javax.baja.naming.BOrdList.NULL.decodeFromString(ord); }
  public boolean isNull() { return ord.isEmpty(); }
  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) throws java.io.IOException { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final String ord;
}
