package com.tridium.nd.ui.pathbar;

import static org.junit.Assert.*;

import com.tridium.nd.NdStation;
import com.tridium.nd.virtual.BNiagaraVirtualDeviceExt;
import com.tridium.workbench.pathbar.BPathBarAgent;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks the path bar of the nspace scheme against a station whose peer has a virtual ext.
 */
public class NSpacePATest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /**
   * The path bar of a virtual's nspace ord has an agent per level down to the virtual, each
   * resolving to its level; the station's own nspace ords show the station; a wrong station
   * name does not resolve.
   */
  @Test
  public void virtualsPathBarHasAnAgentPerLevel()
  {
    BFolder plant = new BFolder();
    st.station.add("Plant", plant);
    plant.add("fan", new BBooleanPoint());
    BNiagaraVirtualDeviceExt virtual = new BNiagaraVirtualDeviceExt();
    st.peer.add("virtual", virtual);
    // This creates Plant and fan below the virtual ext. The agent chain and the identity check
    // below depend on both.
    virtual.ensureVirtualsLoaded(new BOrd[] { BOrd.make("virtual:/Plant/fan") });

    // Without a station name, and with only the station name, the bar holds the station alone.
    assertEquals("[station:]", pathBar("nspace:").toString());
    assertEquals("[station:]", pathBar("nspace:peer").toString());
    List<BOrd> bar = pathBar("nspace:peer/virtual/Plant/fan");
    List<String> levels = new ArrayList<>();
    for (BOrd ord : bar) levels.add(((BComponent)ord.get()).getName());
    // The peer sits under Services/NiagaraNetwork, so the bar starts there, above the peer.
    assertEquals("[Services, NiagaraNetwork, peer, virtual, Plant, fan]", levels.toString());
    // The last agent resolves to the very virtual component that was loaded.
    assertSame(virtual.get("Plant").asComponent().get("fan"), bar.get(bar.size() - 1).get());
    try
    {
      // No station named nobody is in the network, so resolving must throw.
      BOrd.make("nspace:nobody/virtual/Plant/fan").get();
      fail();
    }
    catch (UnresolvedException expected) {}
  }

  /** The ords of the agents that the path bar shows for the ord, through the scheme's path-bar agent. */
  private static List<BOrd> pathBar(String ord)
  {
    BPathBarAgent agent = (BPathBarAgent)BOrdScheme.lookup("nspace").getAgents().filter(BNSpacePA.pathBarAgentFilter).getDefault().getInstance();
    // The agent is given only the ord's first query, with no base.
    agent.setAgentOrd(BOrd.NULL, BOrd.make(ord).parse()[0]);
    List<BOrd> ords = new ArrayList<>();
    // Each agent is rebuilt as base plus query so that it can be resolved on its own.
    for (BPathBarAgent a : agent.explode()) ords.add(BOrd.make(a.base(), a.query()));
    return ords;
  }

  /**
   * Each test gets a fresh station below the temporary folder.
   */
  @Before
  public void start() { st = new NdStation(home.getRoot()); }

  @After
  public void stop() { st.stop(); }

  private NdStation st;
}
