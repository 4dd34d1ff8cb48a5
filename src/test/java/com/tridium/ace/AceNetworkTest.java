package com.tridium.ace;

import static org.junit.Assert.*;

import acesim.BAceControllerSim;
import com.tridium.ace.datatypes.BAceDownloadParams;
import com.tridium.ace.datatypes.BAceReadFileParams;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.point.BAceProxyExt;
import com.tridium.ace.sys.BAceApp;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBlob;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One station is shared by every test of the class, so a test that adds devices removes them
 * again.
 */
public class AceNetworkTest
{
  @BeforeClass
  public static void startStation() throws Exception
  {
    // A grant of 10 components covers the two in the downloaded app.
    Sys.getLicenseManager().grantForTest("tridium", "ace", Collections.singletonMap("components", "10"));
    st = new BStation();
    st.getServices().add("JobService", new javax.baja.job.BJobService());
    sim = new BAceControllerSim();
    st.add("sim", sim);
    net = new BAceIpNetwork();
    String catalog = "file:" + Paths.get(AceNetworkTest.class.getResource("/ace/catalog.json").toURI());
    System.setProperty("aceCatalog.test.sim", catalog);
    net.setCatalog(BOrd.make(catalog));
    dev = new BAceDevice();
    net.add("dev", dev);
    st.add("ace", net);
    Sys.setStation(st);
    st.start();
    // The address is set after start, once the station has started the sim whose local port it
    // uses.
    dev.setAddress(new BIpAddress("localhost", sim.getLocalPort()));
  }

  @AfterClass
  public static void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    Sys.getLicenseManager().revokeAllForTest();
  }

  @Test
  public void catalogMatchesStationApp()
  {
    assertTrue(net.checkAceAppSame());
    assertFalse(net.isFatalFault());
  }

  @Test
  public void downloadThenUploadApp() throws Exception
  {
    byte[] app = Files.readAllBytes(Paths.get(getClass().getResource("/ace/app.json").toURI()));
    // The flag and the empty string are passed as they stand. await follows the newest job, not
    // the returned ord.
    await(net.doDownloadApp(new BAceDownloadParams("dev", "", BBlob.make(app), true)));
    // The sim must store the app byte for byte under app.ace.
    assertArrayEquals(app, sim.getFiles().get("app.ace"));
    await(net.doUploadApp(new BAceReadFileParams(BOrd.make("slot:dev"), "")));
    BAceApp up = (BAceApp)dev.get("app");
    assertEquals("plant", up.getAppName());
    // These values come from the app.json resource.
    assertEquals(100, up.getScanPeriod());
    assertEquals(2, up.getComponentCnt());
    net.checkAceComponentCount();
    assertFalse(net.isFatalFault());
  }

  @Test
  public void pointsReadWriteAndCov() throws Exception
  {
    sim.setValue(7, 3, new byte[] { 7, 0x40, 0x2a, 0, 0, 0, 0, 0, 0 }); // f64 13.0
    BNumericPoint np = new BNumericPoint();
    BAceProxyExt rd = new BAceProxyExt();
    rd.setCompId(7);
    rd.setPropId(3);
    np.setProxyExt(rd);
    dev.getPoints().add("temp", np);
    // This reads at once instead of waiting for a poll.
    rd.forceUpdate();
    assertEquals(13.0, np.getOut().getValue(), 0);

    BBooleanWritable bw = new BBooleanWritable();
    BAceProxyExt wr = new BAceProxyExt();
    wr.setCompId(7);
    wr.setPropId(4);
    wr.setPrimType(BAcePrimitiveTypeEnum.sbool);
    wr.setMode(BReadWriteMode.readWrite);
    bw.setProxyExt(wr);
    dev.getPoints().add("fan", bw);
    // Subscribing the writable makes its ext register COV at the sim, which is polled for below.
    new Subscriber().subscribe(bw);
    for (long end = System.currentTimeMillis() + 60000; !sim.isCovRegistered(7, 4) && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertTrue(sim.isCovRegistered(7, 4));
    // The fallback becomes the point's output, which the ext writes to the sim.
    bw.setFallback(new BStatusBoolean(true));
    for (long end = System.currentTimeMillis() + 60000; (sim.getValue(7, 4) == null || sim.getValue(7, 4)[5] != 1) && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertEquals(1, sim.getValue(7, 4)[5]); // sbool: type, 4 status bytes, value
  }

  /** A COV report of one controller reaches its points, by host name too, and not those of a controller elsewhere on the same port. */
  @Test
  public void covReachesOnlyTheSendingController() throws Exception
  {
    // All three points share component 9, property 4, so only the address tells the controllers
    // apart.
    BAceProxyExt wr = pump(new BBooleanWritable(), BReadWriteMode.readWrite);
    BAceProxyExt mine = pump(new BBooleanPoint(), BReadWriteMode.readonly);
    BAceProxyExt theirs = pump(new BBooleanPoint(), BReadWriteMode.readonly);
    try
    {
      // writer and reader reach the same controller, one by IP address and one by host name; other
      // has a different address on the same port.
      device("writer", "127.0.0.1", wr);
      device("reader", "localhost", mine);
      device("other", "127.0.0.2", theirs);
      // theirs is never subscribed, so only a misrouted COV report could give it a value.
      new Subscriber().subscribe((BBooleanPoint)mine.getParent());
      new Subscriber().subscribe((BBooleanWritable)wr.getParent());
      for (long end = System.currentTimeMillis() + 60000; !sim.isCovRegistered(9, 4) && System.currentTimeMillis() < end; ) Thread.sleep(20);
      ((BBooleanWritable)wr.getParent()).setFallback(new BStatusBoolean(true));
      // the controller sends the COV report before the write's ack, so the report is handled once the write is done
      for (long end = System.currentTimeMillis() + 60000; !isTrue(wr.getReadValue()) && System.currentTimeMillis() < end; ) Thread.sleep(20);
      assertTrue(isTrue(mine.getReadValue()));
      assertNull(theirs.getReadValue());
    }
    finally
    {
      // The devices are removed in finally because the station is shared by later tests.
      for (String name : new String[] { "writer", "reader", "other" }) if (net.get(name) != null) net.remove(name);
    }
  }

  private static BAceProxyExt pump(javax.baja.control.BControlPoint point, BReadWriteMode mode)
  {
    BAceProxyExt ext = new BAceProxyExt();
    ext.setCompId(9);
    ext.setPropId(4);
    ext.setPrimType(BAcePrimitiveTypeEnum.sbool);
    ext.setMode(mode);
    point.setProxyExt(ext);
    return ext;
  }

  private static void device(String name, String host, BAceProxyExt pump)
  {
    BAceDevice d = new BAceDevice();
    d.setAddress(new BIpAddress(host, sim.getLocalPort()));
    // The point was given this ext by pump, so the ext's parent is the point.
    d.getPoints().add("pump", (javax.baja.control.BControlPoint)pump.getParent());
    net.add(name, d);
  }

  private static boolean isTrue(javax.baja.status.BStatusValue v)
  {
    // null and non-boolean values count as false.
    return v instanceof BStatusBoolean && ((BStatusBoolean)v).getValue();
  }

  @Test
  public void unlicensedNetworkIsFaulted()
  {
    // Only this network, which is never put into the station, runs unlicensed; the grant is
    // restored for the shared station.
    Sys.getLicenseManager().revokeAllForTest();
    try
    {
      BAceIpNetwork n = new BAceIpNetwork();
      n.start();
      assertTrue(n.isFatalFault());
    }
    finally
    {
      Sys.getLicenseManager().grantForTest("tridium", "ace", Collections.singletonMap("components", "10"));
    }
  }

  private static void await(BOrd job) throws Exception
  {
    javax.baja.sys.BComponent[] jobs = ((javax.baja.sys.BComponent)st.getServices().get("JobService")).getChildComponents();
    // This takes the last child of the job service as the job just submitted, which holds only if
    // no other job was added since.
    BJob j = (BJob)jobs[jobs.length - 1];
    for (long end = System.currentTimeMillis() + 60000; j.isAlive() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertEquals(java.util.Arrays.toString(j.log().getItems()), BJobState.success, j.getJobState());
  }

  private static BStation st;
  private static BAceControllerSim sim;
  private static BAceIpNetwork net;
  private static BAceDevice dev;
}
