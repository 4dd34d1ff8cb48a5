// Stand-in for the analytics browser (ux) module's AnalyticsBoundTable widget (module absent): its type names the chart kind a baseline may be set on.
package com.norderio.analytics.ux;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAnalyticsBoundTable
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticsBoundTable.class);
}
