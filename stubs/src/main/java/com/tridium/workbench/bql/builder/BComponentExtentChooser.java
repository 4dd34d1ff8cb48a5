// Stand-in for the workbench BQL query builder's component extent (query builder absent): "from <type>" over the components under a root.
package com.tridium.workbench.bql.builder;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "baja:Component"))
public class BComponentExtentChooser
  extends BExtentChooser
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentExtentChooser.class);

  public Type getBaseType()
  {
    try { return Sys.getType(extent); }
    catch (Exception e) { return BComponent.TYPE; }
  }

  public String toBql() { return "from " + extent; }

  public void setExtent(String extent)
  {
    String e = extent.trim();
    if (e.startsWith("from")) e = e.substring(4).trim();
    this.extent = e.isEmpty() ? "baja:Component" : e;
    getSupport().changed();
  }

  private String extent = "baja:Component";
}
