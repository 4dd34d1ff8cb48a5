// Stand-in for the analytics browser (ux) module's BaseC3UxChart widget (module absent): its type names the chart kind a baseline may be set on.
package com.norderio.analytics.ux;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBaseC3UxChart
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaseC3UxChart.class);
}
