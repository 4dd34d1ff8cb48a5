// Stand-in for the host framework's base class of sessions (the framework core is absent): a component that is a session to a station or a platform.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSession
  extends BComponent
  implements BISession
{
  /** The host the session is under, null when it is under none. */
  public BHost getHost() { return getParent() instanceof BHost ? (BHost)getParent() : null; }

  /** What the session info dialog tells of the session; null when it tells nothing. */
  public com.tridium.util.BSessionInfo getSessionInfo() { return null; }

  /** The agents on the session, its default (first) one chosen to show it. */
  public javax.baja.agent.AgentList getAgentList()
  {
    if (agentList == null) agentList = getType().getAgents(null);
    return agentList;
  }
  private javax.baja.agent.AgentList agentList;

  /** Shows a space reached through the session (a remote station's component space) among its nav children. */
  public void addSpace(javax.baja.space.BSpace space) { if (!spaces.contains(space)) spaces.add(space); }

  public javax.baja.nav.BINavNode[] getNavChildren()
  {
    java.util.List<javax.baja.nav.BINavNode> list = new java.util.ArrayList<>(spaces);
    list.addAll(java.util.Arrays.asList(super.getNavChildren()));
    return list.toArray(new javax.baja.nav.BINavNode[0]);
  }

  private final java.util.List<javax.baja.space.BSpace> spaces = new java.util.concurrent.CopyOnWriteArrayList<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSession.class);
}
