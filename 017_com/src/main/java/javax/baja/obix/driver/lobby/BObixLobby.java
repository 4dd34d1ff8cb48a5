package javax.baja.obix.driver.lobby;

import com.tridium.obix.server.BShortcutLobbyAgent;
import com.tridium.obix.util.BadUriErr;
import com.tridium.obix.util.Obj;

import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixLobby is the root of the oBIX server. Its lobby agents, the agents
 * registered on this type, each serve one name: the lobby lists them and
 * hands each uri to the agent of its first name. Agents that are components
 * are kept as its children, so that they have slot paths of their own.
 */
@NiagaraType
public class BObixLobby
  extends BComponent
  implements BIObixEncodable
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixLobby.class);

  /** The lobby agents, made from the registry on first use. */
  public synchronized BIObixLobbyAgent[] lobbyAgents()
  {
    // Built once per instance; agents registered later are not picked up.
    if (agents == null)
    {
      List<BIObixLobbyAgent> list = new ArrayList<>();
      for (AgentInfo info : getAgents(null).list())
      {
        // Agents of other kinds registered on this type are skipped.
        if (!BIObixLobbyAgent.class.isAssignableFrom(info.getAgentType().getTypeClass())) continue;
        BObject a = info.getInstance();
        String name = ((BIObixLobbyAgent)a).getLobbyName();
        if (a instanceof BComponent)
        {
          // Transient, so not saved, and hidden. An existing child of that name is kept and used
          // in place of the new instance, so no second slot is added.
          if (get(name) == null) add(name, (BComponent)a, Flags.TRANSIENT | Flags.HIDDEN);
          a = get(name);
        }
        list.add((BIObixLobbyAgent)a);
      }
      agents = list.toArray(new BIObixLobbyAgent[0]);
    }
    // A copy, so callers cannot change the cached array.
    return agents.clone();
  }

  /** The agent of a lobby name, or null. */
  public BIObixLobbyAgent getAgent(String name)
  {
    // When two agents share a name, the first one wins.
    for (BIObixLobbyAgent a : lobbyAgents()) if (a.getLobbyName().equals(name)) return a;
    return null;
  }

  @Override
  public void started()
    throws Exception
  {
    // Building here makes component agents children before any uri is resolved.
    lobbyAgents();
  }

  /**
   * Resolves a resource path below the lobby: "" or "/" is the lobby, else the agent of the first
   * name resolves the rest, such as "/about/tz" giving "/tz" to the "about" agent; a shortcut agent is given
   * the rest below its component's slot path.
   */
  public OrdTarget resolve(String resource, Context cx)
  {
    String s = resource.startsWith("/") ? resource.substring(1) : resource;
    // The lobby itself resolves through its own slot path in the station.
    if (s.isEmpty()) return BOrd.make("station:|" + getSlotPathOrd()).resolve(Sys.getStation(), cx);
    int slash = s.indexOf('/');
    int bar = s.indexOf('|');
    // The name ends at whichever of '/' or '|' comes first. For example, "about/tz" gives name
    // "about" and rest "/tz", while "about" alone gives rest "/".
    int end = slash < 0 ? bar : bar < 0 ? slash : Math.min(slash, bar);
    String name = end < 0 ? s : s.substring(0, end);
    String rest = end < 0 ? "/" : s.substring(end);
    BIObixLobbyAgent agent = getAgent(name);
    if (agent == null) throw new BadUriErr("Not in the lobby: " + name);
    // a shortcut resolves slot paths from the station: the rest is below its component
    if (agent instanceof BShortcutLobbyAgent) rest = ((BShortcutLobbyAgent)agent).getComponent().toPathString() + rest;
    return agent.resolve(rest, cx);
  }

  @Override
  public void encode(ObixEncoder out, Context cx)
  {
    String href = out.getHref();
    Obj obj = new Obj().initObj(out.getName());
    obj.setIs("obix:Lobby");
    obj.setHref(href);
    obj.write(out, true);
    for (BIObixLobbyAgent a : lobbyAgents())
    {
      // Name, href and ref are set for each agent, so each writes its entry under its own child
      // href.
      out.setName(a.getLobbyName());
      out.setHref(out.getChildHref(href, a.getLobbyName()));
      out.setRef(false);
      a.encodeLobbyChild(out, cx);
    }
    // Restored to the lobby's own values before its element is closed.
    out.setName(null);
    out.setHref(href);
    out.setRef(false);
    obj.initObj(null).endElem(out);
  }

  private BIObixLobbyAgent[] agents;
}
