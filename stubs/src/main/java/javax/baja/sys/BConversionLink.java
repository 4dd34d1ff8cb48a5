// Stand-in for the host framework's link that converts its value with an agent converter (the framework core is absent).
package javax.baja.sys;

public class BConversionLink
  extends BLink
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConversionLink.class);
}
