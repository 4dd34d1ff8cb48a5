/*
 * Declares a Niagara data file type for the achart extension, reported as JSON with the line chart
 * icon; getAgents makes SpectrumUxChart the first agent offered for such a file.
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

@NiagaraType(
  ext = @FileExt(name = "achart")
)
public final class BSpectrumChartFile
  extends BDataFile
  implements BITextFile
{

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSpectrumChartFile.class);

  public BSpectrumChartFile(BIFileStore store)
  {
    super(store);
  }

  public BSpectrumChartFile()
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

    // toTop moves this agent ahead of the ones inherited from BDataFile without removing any of
    // them.
    agents.toTop("analytics:SpectrumUxChart");

    return agents;
  }
}
