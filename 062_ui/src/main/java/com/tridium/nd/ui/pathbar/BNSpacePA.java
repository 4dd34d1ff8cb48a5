/*
 * Turns an ord in the NSpace scheme, which this agent is registered on, into the sequence of path
 * bar agents shown for it. An empty body, or a space that is the station root, yields one station
 * agent at the base. Otherwise the resolved object's session-relative nav ord is split into
 * queries. Each query gets its scheme's default path bar agent, whose own exploded agents are
 * appended in order.
 */
package com.tridium.nd.ui.pathbar;

import com.tridium.sys.station.BStationScheme;
import com.tridium.workbench.pathbar.BPathBarAgent;
import com.tridium.workbench.pathbar.BStationPA;

import java.util.ArrayList;
import java.util.Collections;

import javax.baja.agent.AgentFilter;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  agent = @AgentOn(types = {"niagaraDriver:NSpaceScheme"})
)
public class BNSpacePA
  extends BPathBarAgent
{
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNSpacePA.class);

////////////////////////////////////////////////////////////////
// Infrastructure
////////////////////////////////////////////////////////////////

  public BPathBarAgent[] explode() 
  {
    // An empty body names the station itself, so the ord is not resolved.
    String body = query().getBody();
    if (body.isEmpty())
    {
      BStationPA stationPA = new BStationPA();
      stationPA.setAgentOrd(base(),BStationScheme.INSTANCE.parse(""));
      return new BPathBarAgent[] { stationPA };
    }
   
    BObject obj = BOrd.make(base(), query()).get();
    // A component that is not itself a space is traced to its component space, so both kinds of
    // result reach the same station-root check.
    BComponentSpace space = obj instanceof BComponentSpace ? (BComponentSpace)obj : obj.asComponent().getComponentSpace();
    BOrd ordInSession = space.getOrdInSession();
    OrdQuery[] queries = ordInSession.parse();
    // The space is the station root itself: show only the station agent
    if 
      (queries.length == 1 &&
       queries[0].getScheme().equals(BStationScheme.INSTANCE.getId()) &&
       queries[0].getBody().isEmpty())
    {
      BStationPA stationPA = new BStationPA();
      stationPA.setAgentOrd(base(),BStationScheme.INSTANCE.parse(""));
      return new BPathBarAgent[] { stationPA };
    }
    
    // Explode the object's session-relative nav ord, one scheme agent per query
    ordInSession = ((BINavNode)obj).getNavOrd().relativizeToSession();
    queries = ordInSession.parse();
    BOrd sessionOrd = space.getSession().getNavOrd();
    ArrayList<BPathBarAgent> agents = new ArrayList<BPathBarAgent>();
    for (int i=0; i<queries.length; i++)
    {
      // Each agent's base is the session ord extended by the queries before it. For example, at i
      // = 2 it is the session ord joined with the first two queries.
      BOrd base = i == 0 ? sessionOrd :BOrd.make(sessionOrd, ordInSession.getSubOrd(0,i));
      BOrdScheme scheme = BOrdScheme.lookup(queries[i].getScheme());
      // The scheme's default path bar agent is instantiated.
      BPathBarAgent agent = (BPathBarAgent)scheme.getAgents().filter(pathBarAgentFilter).getDefault().getInstance();
      agent.setAgentOrd(base, queries[i]);
      // One scheme agent may expand into several, and all are kept in query order.
      Collections.addAll(agents, agent.explode());
    }
    
    return agents.toArray(new BPathBarAgent[0]);
  }
  
  static final AgentFilter pathBarAgentFilter = AgentFilter.is(BPathBarAgent.TYPE);
}
