package com.norderio.accessDriver.ui;

import static org.junit.Assert.*;

import com.norderio.accessDriver.points.BAccessProxyExt;
import com.tridium.workbench.category.WbStationViewsTest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.io.ValueDocDecoder;
import javax.baja.license.LicenseManager;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Opens the reader module's point manager on the shipped points, with the shipped bus and network
 * running.
 */
public class R2RPointManagerTest
{
  @Before
  public void startStation() throws Exception
  {
    Map<String, String> lic = new HashMap<>();
    lic.put("reader.limit", "none");
    lic.put("device.limit", "none");
    LicenseManager.INSTANCE.grantForTest("tridium", "nrio", lic);
    LicenseManager.INSTANCE.grantForTest("tridium", "accessControl", lic);
    BStation shipped;
    try (ValueDocDecoder d = new ValueDocDecoder(new File("station/config.bog"))) { shipped = (BStation)d.decodeDocument(); }
    st = new BStation();
    new BComponentSpace("station", st);
    st.getServices().add("AlarmService", new javax.baja.alarm.BAlarmService());
    javax.baja.sys.BValue bus = shipped.get("AccessBus");
    shipped.remove("AccessBus");
    st.add("AccessBus", bus);
    javax.baja.sys.BComponent shippedDrivers = (javax.baja.sys.BComponent)shipped.get("Drivers");
    javax.baja.sys.BValue net = shippedDrivers.get("AccessNetwork");
    shippedDrivers.remove("AccessNetwork");
    javax.baja.driver.BDriverContainer drivers = new javax.baja.driver.BDriverContainer();
    st.add("Drivers", drivers);
    drivers.add("AccessNetwork", net);
    Sys.setStation(st);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /**
   * The reader module's point manager on the shipped module's points: discovered inputs are offered as boolean points,
   * supervised ones with isSdi; a supervised row matches only a supervised point; added output rows become writables
   * under the access proxy ext of their instance, a name already taken giving a free one.
   */
  @Test
  public void discoveredPointsAreAddedAsTheirKinds() throws Exception
  {
    BR2RPointManager mgr = (BR2RPointManager)WbStationViewsTest.open(new BWbShell(), BR2RPointManager.class, "station:|slot:/Drivers/AccessNetwork/ReaderModule/points");
    BComponent points = (BComponent)mgr.getCurrentValue();
    BR2RPointManager.Controller c = (BR2RPointManager.Controller)mgr.getController();
    c.discover.invoke();
    Object[] rows = mgr.getLearn().getRoots();
    // Discovery on the shipped module offers 19 rows.
    assertEquals(19, rows.length);
    // Row 1 is a plain input and row 4 a supervised one; each offers a boolean point as its first
    // type.
    BR2RPointManager.AccessMgrTypeInfo di = (BR2RPointManager.AccessMgrTypeInfo)mgr.getLearn().toTypes(rows[1])[0];
    BR2RPointManager.AccessMgrTypeInfo sdi = (BR2RPointManager.AccessMgrTypeInfo)mgr.getLearn().toTypes(rows[4])[0];
    assertEquals("[BooleanPoint false, BooleanPoint true]", "[" + di.getPointTypeInfo().getTypeName() + " " + di.isSdi() + ", " + sdi.getPointTypeInfo().getTypeName() + " " + sdi.isSdi() + "]");
    // The supervised row matches the existing supervised point sdi2.
    assertSame(points.get("sdi2"), mgr.getLearn().getExisting(rows[4]));

    // With cr1ax1 taken, the first added output gets the free name cr1ax11.
    points.add("cr1ax1", new BComponent());
    // Rows 13 and 14 are outputs; updateCommands must follow the selection so that the add command
    // sees it.
    mgr.getLearn().getTable().getSelection().select(new int[] { 13, 14 });
    c.updateCommands();
    c.add.invoke();
    BControlPoint cr1ax1 = (BControlPoint)points.get("cr1ax11"), cr1ax2 = (BControlPoint)points.get("cr1ax2");
    assertTrue(cr1ax1 instanceof BBooleanWritable && cr1ax2 instanceof BBooleanWritable);
    // The added writables' proxy exts carry instances 5 and 6.
    assertEquals("[5, 6]", "[" + ((BAccessProxyExt)cr1ax1.getProxyExt()).getInstance() + ", " + ((BAccessProxyExt)cr1ax2.getProxyExt()).getInstance() + "]");
  }

  private BStation st;
}
