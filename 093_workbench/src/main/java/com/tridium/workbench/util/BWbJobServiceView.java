/*
 * Workbench view, registered as an agent on WbJobService, that shows a job monitor pane as its
 * content.
 */
package com.tridium.workbench.util;

import com.tridium.workbench.job.BJobMonitorPane;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

/**
 * BWbJobServiceView is a workbench View for a JobService.
 *
 */
@NiagaraType(
 agent = @AgentOn(types = { "workbench:WbJobService" })
)
public class BWbJobServiceView extends BWbView
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BWbJobServiceView.class);

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    // The loaded value is never read, so every service instance gets the same kind of pane. A
    // fresh pane replaces the content on each load.
    setContent(new BJobMonitorPane());
  }
}
