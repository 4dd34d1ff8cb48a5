package com.tridium.nd.discover;

import static org.junit.Assert.*;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nd.NdStation;

import java.util.Map;

import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BFacets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test gets its own NdStation in a fresh temporary home. The peer station reaches this same
 * station, so learning through the peer finds the src point added in start.
 */
public class NiagaraLearnTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
  {
    st = new NdStation(home.getRoot());
    BNumericWritable src = new BNumericWritable();
    // The units facet is what pointLearnLoadsNodesOverVirtualChannel expects the learned node to
    // carry, taken from the point's out slot.
    src.setFacets(BFacets.make("units", "C"));
    st.station.add("src", src);
  }

  @After
  public void stop() { st.stop(); }

  /** Point learn over the virtual channel: the point's node carries its out slot and takes the out's facets. */
  @Test
  public void pointLearnLoadsNodesOverVirtualChannel()
    throws Exception
  {
    BOrd ord = BOrd.make("station:|slot:/src");
    Map<BOrd, PointLearnNodeInfo> nodes = NiagaraLearnUtil.loadNodesPartiallyViaLocalStation(st.peer, new BOrd[] { ord }, null);
    // Only one ord is asked for, so the map has exactly one entry and its iteration order does not
    // matter.
    PointLearnNodeInfo node = nodes.values().iterator().next();
    assertEquals("src", node.name);
    assertEquals("slot:/src", node.path);
    // A numeric writable is expected to report only its out slot as a child slot.
    assertEquals(1, node.childSlotInfos.length);
    assertEquals("out", node.childSlotInfos[0].getSlotName());
    assertEquals("C", node.facets.gets("units", null));
  }

  /** Point learn of the networks and devices of the remote station by BQL over the point channel. */
  @Test
  public void pointRootsDiscoveredByBql()
    throws Exception
  {
    BINavNode root = NiagaraLearnUtil.discoverPointRootsViaLocalExt(st.peer.getPoints(), null);
    // The first child of the root is the base under which the networks are looked up by name.
    BINavNode base = root.getNavChildren()[0];
    assertNotNull(base.getNavChild("NiagaraNetwork"));
    assertNotNull(base.getNavChild("NiagaraNetwork").getNavChild("peer"));
  }

  /** History export discovery over RPC: the histories by device, less those of the station exported to. */
  @Test
  public void historyExportDiscoveryRpc()
    throws Exception
  {
    try (HistoryDatabaseConnection conn = st.history.getDatabase().getDbConnection(null))
    {
      conn.createHistory(new BHistoryConfig(BHistoryId.make("/plant/temp"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
      // /peer/flow belongs to the station exported to, so it must be left out, which leaves plant
      // as the only device.
      conn.createHistory(new BHistoryConfig(BHistoryId.make("/peer/flow"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
    }
    JSONObject json = BNiagaraHistoryExportRpc.getExportHistoryDiscoveryRpc(st.peer.getPoints().getNavOrd().toString(), null);
    JSONArray devices = json.getJSONArray("devices");
    // The whole JSON is the failure message, so a wrong count shows what was found.
    assertEquals(json.toString(), 1, devices.length());
    assertEquals("plant", devices.getJSONObject(0).getString("deviceName"));
    assertEquals("/plant/temp", devices.getJSONObject(0).getJSONArray("navChildren").getJSONObject(0).getString("id"));
  }

  private NdStation st;
}
