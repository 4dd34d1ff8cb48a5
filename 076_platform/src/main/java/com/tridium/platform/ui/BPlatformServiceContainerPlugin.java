/*
 * Workbench view that shows another view inside a title pane, picked when a value is loaded. With
 * no BSystemPlatformService child, it uses the container's default view after leaving this plugin
 * out of the candidates. Otherwise it uses the default view of the first such child. The inner
 * view is kept in one field and receives this plugin's save, activation, deactivation and
 * forwarded component events. Its pluginModified is linked to this view's setModified. The view
 * field stays null until a value is loaded, which is why activation checks for null.
 */
package com.tridium.platform.ui;

import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

/**
 * BPlatformServiceContainerPlugin may be registered as a view plugin for
 * a <code>BPlatformServiceContainer</code> to display it in the workbench.
 * If the container has a system platform service child, the first such
 * service's default view is shown directly.  Otherwise, the service
 * container's default view is shown.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "platform:PlatformServiceContainer" }, requiredPermissions = "W"))
public class BPlatformServiceContainerPlugin
  extends BWbComponentView
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BPlatformServiceContainerPlugin()
  {
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformServiceContainerPlugin.class);
  
////////////////////////////////////////////////////////////////
// BWbView
////////////////////////////////////////////////////////////////  

  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BPlatformServiceContainer container = (BPlatformServiceContainer)value;
    // The container is registered for component events before the inner view is built; they arrive
    // in handleComponentEvent and are passed on.
    registerForComponentEvents(container, 5);
    BSystemPlatformService[] kids =
      container.getChildren(BSystemPlatformService.class);
    if (kids.length == 0)
    {
      AgentList agents = value.getAgents(cx).filter(AgentFilter.is(BWbView.TYPE));
      // This plugin's own agent is removed so the default cannot be this plugin again, which would
      // nest it inside itself.
      agents.remove(getType().getTypeInfo().getAgentInfo());
      setContent(new BTitlePane(getTypeDisplayName(cx), 
        view = (BWbView)agents.getDefault().getInstance()));

      // The inner view is loaded before it is activated.
      view.loadValue(value, cx);
      view.activated();
      linkTo(view, BWbView.pluginModified, setModified);
    }
    else
    {
      setContent(new BTitlePane(getTypeDisplayName(cx), 
        view = (BWbView)kids[0].getAgents(cx).filter(AgentFilter.is(BWbView.TYPE)).getDefault().getInstance()));
      // The view is loaded with the child service, not the container.
      view.loadValue(kids[0], cx);
      view.activated();
      // Inner-view edits mark this plugin modified.
      linkTo(view, BWbView.pluginModified, setModified);
    }
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The inner view does the saving, and the container comes back unchanged; view is null if no
    // value was loaded.
    view.saveValue(cx);
    return value;
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////  

  @Override
  public final void activated()
  {
    super.activated();
    // Activation can come before any value is loaded, when view is still null.
    if (view != null)
    {
      view.activated();
    }
  }
  
  @Override
  public final void deactivated()
  {
    super.deactivated();
    if (view != null)
    {
      view.deactivated();
    }
  }
  
  @Override
  public void handleComponentEvent(BComponentEvent evt)
  {
    // Only inner component views receive the events; other views ignore them.
    if (view != null && view instanceof BWbComponentView)
    {
      ((BWbComponentView)view).handleComponentEvent(evt);
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BWbView view = null;
}
