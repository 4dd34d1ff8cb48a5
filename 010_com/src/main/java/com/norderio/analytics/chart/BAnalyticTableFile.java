/*
 * Registers a Niagara data file type that is reported as JSON text and shown with the line chart
 * icon, and reorders the agents it inherits from BDataFile.
 */
package com.norderio.analytics.chart;

import javax.baja.agent.AgentList;
import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BITextFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAnalyticTableFile is a file type with extension "atable" whose preferred agent is
 * AnalyticsBoundTable.
 *
 */
@NiagaraType(
  ext = @FileExt(name = "atable")
)
public final class BAnalyticTableFile
  extends BDataFile
  implements BITextFile
{

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticTableFile.class);

  /**
   * Binds the file to the given store through the BDataFile constructor.
   */
  public BAnalyticTableFile(BIFileStore store)
  {
    super(store);
  }

  public BAnalyticTableFile()
  {

  }

  @Override
  public String getMimeType()
  {
    return "application/json";
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.std("charts/line.png");

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);

    // toTop only changes the order of the inherited list, so the other agents stay available
    // behind this one when the file is opened.
    agents.toTop("analytics:AnalyticsBoundTable");

    return agents;
  }
}
