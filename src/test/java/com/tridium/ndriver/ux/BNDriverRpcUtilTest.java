package com.tridium.ndriver.ux;

import static org.junit.Assert.assertEquals;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceDeviceFolder;
import com.tridium.ace.BAceIpNetwork;
import com.tridium.ace.point.BAcePointDiscoveryLeaf;
import com.tridium.ace.point.BAcePointDiscoveryPreferences;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import java.util.Map;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The device manager info RPC on a running station holding a discovering network. */
public class BNDriverRpcUtilTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** A network that discovers points of the kind its preferences name. */
  public static class BDiscoveringNetwork
    extends BAceIpNetwork
    implements BINDiscoveryHost
  {
    @Override public BNDiscoveryPreferences getDiscoveryPreferences() { return new BAcePointDiscoveryPreferences(); }
    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDiscoveringNetwork.class);
  }

  @Before
  public void startStation()
  {
    System.setProperty("station.home", home.getRoot().getPath());
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.add("Net", new BDiscoveringNetwork());
    station.start();
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
  }

  @Test
  public void deviceManagerInfoNamesNetworkTypesAndDiscoveryLeaf()
  {
    Map<String, Object> info = BNDriverRpcUtil.fetchDeviceManagerInfo(BDiscoveringNetwork.TYPE.getTypeSpec().toString(), null);
    assertEquals(BAceDevice.TYPE.getTypeSpec().toString(), info.get("dv"));
    assertEquals(BAceDeviceFolder.TYPE.getTypeSpec().toString(), info.get("df"));
    assertEquals(1, info.get("sd"));
    assertEquals(BAcePointDiscoveryLeaf.TYPE.getTypeSpec().toString(), info.get("dl"));
  }

  private BStation station;
}
