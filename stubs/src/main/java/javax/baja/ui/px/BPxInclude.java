// Stand-in for the Px module's include widget (module absent): shows the Px file its ord names.
package javax.baja.ui.px;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BPane;

public class BPxInclude
  extends BPane
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  /** The variables the included file's ords are substituted with. */
  public static final Property variables = newProperty(0, javax.baja.sys.BFacets.NULL, null);
  public javax.baja.sys.BFacets getVariables() { return (javax.baja.sys.BFacets)get(variables); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxInclude.class);
}
