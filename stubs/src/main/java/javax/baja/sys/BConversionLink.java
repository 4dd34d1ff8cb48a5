// Stand-in for the host framework's link that converts its value with an agent converter (the framework core is absent).
package javax.baja.sys;

public class BConversionLink
  extends BLink
{
  public BConversionLink() {}

  /** A link from the slot of the source ord to the target slot whose value goes through the converter. */
  public BConversionLink(javax.baja.naming.BOrd source, String sourceSlot, String targetSlot, boolean on, javax.baja.util.BConverter converter)
  {
    super(source, sourceSlot, targetSlot, on);
    this.converter = converter;
  }

  public javax.baja.util.BConverter getConverter() { return converter; }

  private javax.baja.util.BConverter converter;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConversionLink.class);
}
