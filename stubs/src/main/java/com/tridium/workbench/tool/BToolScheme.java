// Stand-in for the workbench's "tool:" ord scheme (workbench module absent): "tool:module:Type" is the workbench's one tool of the type, a service started when first asked for.
package com.tridium.workbench.tool;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.tool.BWbService;
import javax.baja.workbench.tool.BWbTool;
import javax.baja.workbench.tool.WbServiceManager;

@NiagaraType(ordScheme = "tool")
public final class BToolScheme
  extends BOrdScheme
{
  public static final BToolScheme INSTANCE = new BToolScheme();

  private BToolScheme() { super("tool"); }

  public OrdQuery parse(String body) { return new javax.baja.naming.BasicQuery("tool", body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    javax.baja.registry.TypeInfo type = BTypeSpec.make(query.getBody()).getTypeInfo();
    BWbTool tool = WbServiceManager.getInstance().getTool(type);
    if (tool instanceof BWbService && !tool.isRunning()) tool.start();
    return new OrdTarget(base, tool);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToolScheme.class);
}
