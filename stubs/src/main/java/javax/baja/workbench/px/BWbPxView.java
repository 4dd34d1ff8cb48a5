// Stand-in for the workbench shell's Px view (workbench module absent): shows the Px file of a Px view agent.
package javax.baja.workbench.px;

import javax.baja.agent.BAbstractPxView;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

public class BWbPxView
  extends BWbView
{
  public BWbPxView() {}
  public BWbPxView(BAbstractPxView pxView) { this.pxView = pxView; }

  public BAbstractPxView getPxView() { return pxView; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPxView.class);

  private BAbstractPxView pxView;
}
