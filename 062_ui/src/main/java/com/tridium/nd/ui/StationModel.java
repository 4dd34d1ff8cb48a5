/*
 * Decides which components the station manager table must subscribe to beyond its rows, and gives
 * newly created stations default connection settings. BStationMgrTable's reload walk descends only
 * into stations, sysdef device extensions and reachable-station containers. Fox connections found
 * there are always subscribed. A mixin child is subscribed when it is registered as an agent on
 * its parent's type and has at least one concrete BMixinMgrAgent, and those agents may add further
 * descendants. makeTable binds this model to that table.
 */
package com.tridium.nd.ui;

import com.tridium.fox.sys.BFoxConnection;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.sysdef.BNiagaraSysDefDeviceExt;
import com.tridium.nd.sysdef.BReachableStations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.Sys;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.BMixinMgrAgent;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * 
 * @see javax.baja.driver.ui.device.DeviceModel
 *
 */
public class StationModel extends DeviceModel
{

  public StationModel(BDeviceManager manager)
  {
    super(manager);
  }

  ////////////////////////////////////////////////////////////////
  // StationModel methods
  ////////////////////////////////////////////////////////////////

  /**
   * Whether the given parent may have children that need subscribing.
   */
  protected boolean hasChildNeedingSubscribe( BComponent parent )
  {
    // Any other type returns false, so the table's walk stops there without leasing the component.
    return parent instanceof BNiagaraStation ||
           parent instanceof BNiagaraSysDefDeviceExt ||
           parent instanceof BReachableStations;
  }
  
  /**
   * Whether the given child of the parent needs subscribing.
   */
  protected boolean subscribeToChild( BComponent parent, BComponent child )
  {
    // This also covers the station's server connection, which the table passes in alongside the
    // station's properties.
    if (child instanceof BFoxConnection)
    {
      return true;
    }
    else if (child instanceof BIMixIn &&
        Sys.getRegistry().isAgent(child.getType().getTypeInfo(), parent.getType().getTypeInfo()))
    {
      AgentList mixinAgents = child.getAgents();

      //filter by only mgr agents
      mixinAgents = mixinAgents.filter(AgentFilter.is(BMixinMgrAgent.TYPE));
      // Interface and abstract agent types are dropped, since their instances cannot be created
      // later through getInstance.
      mixinAgents = mixinAgents.filter(new AgentFilter()
      {
        @Override
        public boolean include(AgentInfo agent)
        {
          //no interfaces or abstract classes
          return !agent.getAgentType().isInterface() &&
              !agent.getAgentType().isAbstract();
        }
      });

      return mixinAgents.size() > 0;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the descendants of the child that the mixin manager agents want subscribed.
   */
  protected List<BComponent> getDescendantsToSubscribe( BComponent parent, BComponent child )
  {
    // Repeats the same mixin and agent checks as subscribeToChild, so the method can be called on
    // its own; if they fail, an empty list is returned.
    if (child instanceof BIMixIn &&
        Sys.getRegistry().isAgent(child.getType().getTypeInfo(), parent.getType().getTypeInfo()))
    {
      AgentList mixinAgents = child.getAgents();

      //filter by only mgr agents
      mixinAgents = mixinAgents.filter(AgentFilter.is(BMixinMgrAgent.TYPE));
      mixinAgents = mixinAgents.filter(new AgentFilter()
      {
        @Override
        public boolean include(AgentInfo agent)
        {
          //no interfaces or abstract classes
          return !agent.getAgentType().isInterface() &&
              !agent.getAgentType().isAbstract();
        }
      });

      if (mixinAgents.size() > 0)
      {
        List<BComponent> list = new ArrayList<>();
        // Every matching agent appends into one shared list, so duplicates are possible; the table
        // skips repeats through its subscription set.
        mixinAgents.forEach(mixinAgent ->
        {
          BMixinMgrAgent mixinMgrAgent = (BMixinMgrAgent)mixinAgent.getInstance();
          mixinMgrAgent.addDescendentsToManagerSubscription((BIMixIn)child, list);
        });

        return list;
      }
    }

    // This empty list cannot be modified, which is fine because callers only iterate over it.
    return Collections.emptyList();
  }

  /** Default port to 4911 and UseFoxs to true */
  @Override
  public BComponent newInstance(MgrTypeInfo type) throws Exception
  {
    // The type must create a BNiagaraStation, or this cast throws.
    BNiagaraStation station = (BNiagaraStation)type.newInstance();
    station.getClientConnection().setPort(4911);
    station.getClientConnection().setUseFoxs(true);
    return station;
  }


  ////////////////////////////////////////////////////////////////
  // TableModel methods
  ////////////////////////////////////////////////////////////////

  protected BMgrTable makeTable()
  {
    // The table is given this model so its reload can call the subscription hooks above.
    return new BStationMgrTable(this);
  }
}
