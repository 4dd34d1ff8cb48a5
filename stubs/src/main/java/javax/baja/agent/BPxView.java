// Stand-in for the Px module's file view (module absent): a view whose Px content is read from a file.
package javax.baja.agent;

import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxView
  extends BAbstractPxView
{
  public static final Property pxFile = newProperty(0, BOrd.NULL, null);
  public BOrd getPxFile() { return (BOrd)get(pxFile); }

  public BPxView() { super(TypeInfo.of(BPxView.class), null); }

  /** A Px view of the file. */
  public BPxView(BOrd pxFile) { this(); setPxFile(pxFile); }

  public void setPxFile(BOrd v) { set(pxFile, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxView.class);
}
