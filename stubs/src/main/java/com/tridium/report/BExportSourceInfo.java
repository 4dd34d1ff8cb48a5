// Stand-in for the report module's export source (report core absent): what is exported (ord), by which exporter agent.
package com.tridium.report;

import javax.baja.file.BExporter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "source", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "agentId", type = "String", defaultValue = "")
public class BExportSourceInfo
  extends BStruct
{
  public static final Property source = newProperty(0, BOrd.NULL, null);
  public BOrd getSource() { return (BOrd)get(source); }

  public static final Property agentId = newProperty(0, "", null);
  public String getAgentId() { return getString(agentId); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExportSourceInfo.class);

  public static BExportSourceInfo make(BOrd source, String agentId, BExporter exporter)
  {
    BExportSourceInfo info = new BExportSourceInfo();
    info.set(BExportSourceInfo.source, source, null);
    info.setString(BExportSourceInfo.agentId, agentId, null);
    info.exporter = exporter;
    return info;
  }

  /** The exporter and its settings; null for the agent's defaults. */
  public BExporter getExporter() { return exporter; }

  private BExporter exporter;
}
