package com.tridium.lonworks.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONObject;
import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.discover.BLonCreationEntry;
import com.tridium.util.NiagaraRpcUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BUnrestrictedFolder;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lonworks RPC called as the box channel calls it, on a running station with a Lon network of
 * one device: point discovery as BSON, program id wildcards, app download, permission refusals.
 */
public class BLonworksRpcTest
{
  @BeforeClass
  public static void startStation()
    throws Exception
  {
    // The station is made the Sys station before it starts so that "station:|" ords in the RPC
    // calls resolve against it.
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    // startJob hands the download to a job, so without a job service there is no job for
    // appDownloadParametersAndJob to wait on.
    station.getServices().add("JobService", new BJobService());
    BLonNetwork net = new BLonNetwork();
    BDynamicDevice vav = new BDynamicDevice();
    // Point discovery is asked of DEVICE + "/points", so the device needs this points extension
    // under that name.
    vav.add("points", new BLonPointDeviceExt());
    BNetworkVariable nv = new BNetworkVariable();
    nv.getNvProps().setNvIndex(3);
    // The output direction is why the discovered entry reports a target that is not writable.
    nv.getNvConfigData().setDirection(BLonNvDirection.output);
    nv.setData(SnvtUtil.getLonData(105));
    // The units must match the ones asserted on the discovered entry.
    nv.setUnits("°C");
    vav.add("nvoSpaceTemp", nv);
    net.add("vav1", vav);
    station.add("LonNetwork", net);
    station.start();
  }

  @AfterClass
  public static void stopStation()
  {
    station.stop();
    // The station is cleared so that test classes run later do not see it.
    Sys.setStation(null);
  }

  @Test
  public void pointDiscoveryAnsweredAsBson()
    throws Exception
  {
    String bson = (String)rpc(ADMIN, "getPointDiscoveryBson", DEVICE + "/points");
    BLonCreationEntry[] entries = ((BUnrestrictedFolder)BsonDecoderPlugin.unmarshal(bson)).getChildren(BLonCreationEntry.class);
    assertEquals(1, entries.length);
    assertEquals("nvoSpaceTemp", entries[0].getTargetName());
    assertEquals("value", entries[0].getElementName());
    assertEquals("°C", entries[0].getUnits());
    assertEquals(BLonFloat.TYPE, entries[0].getTarget().getType());
    assertFalse(entries[0].getIsTargetComponentWritable());
  }

  @Test
  public void programIdWildCards()
    throws Exception
  {
    // A "**" byte matches any byte, and hex case does not matter.
    assertEquals(true, rpc(ADMIN, "isProgramIdWildCardMatch", "90:00:0C:**:**:04:1B:01", "90:00:0c:50:3c:04:1b:01"));
    // A pattern with no colons still matches the colon-separated form.
    assertEquals(true, rpc(ADMIN, "isProgramIdWildCardMatch", "90000C503C041B01", "90:00:0C:50:3C:04:1B:01"));
    assertEquals(false, rpc(ADMIN, "isProgramIdWildCardMatch", "90:00:0C:**:**:04:1B:01", "90:00:0D:50:3C:04:1B:01"));
    // a wildcard in the target is no wildcard
    assertFalse(BLonworksRpc.isProgramIdWildCardMatch("90:00:0C:50:3C:04:1B:01", "90:00:0C:**:3C:04:1B:01", null));
    try
    {
      // An id of fewer than eight bytes is refused with an IOException rather than a false answer.
      BLonworksRpc.isProgramIdWildCardMatch("90:00:0C", "90:00:0C:50:3C:04:1B:01", null);
      fail("short program id");
    }
    catch (java.io.IOException expected)
    {
    }
  }

  @Test
  public void appDownloadParametersAndJob()
    throws Exception
  {
    File app = File.createTempFile("vav", ".nxe");
    app.deleteOnExit();
    // The first line of the file is read as the application's program id, which the parameters and
    // later the device must carry.
    Files.write(app.toPath(), "9F:FF:FF:05:01:84:04:10\n0A0B0C\n".getBytes(StandardCharsets.US_ASCII));
    JSONArray devices = new JSONArray().put(DEVICE);
    String appOrd = "file:" + app.getAbsolutePath();
    JSONObject params = (JSONObject)rpc(ADMIN, "getParameters", devices, appOrd, "null", "", false, true);
    assertEquals("9F:FF:FF:05:01:84:04:10", params.getString("appPid"));

    // The returned ord has no "station:|" scheme, so one is added before it is resolved.
    String jobOrd = (String)rpc(ADMIN, "startJob", params.getString("param"), "station:|slot:/LonNetwork/lonNetmgmt", devices, null, "");
    BJob job = (BJob)BOrd.make("station:|" + jobOrd).get();
    // Polling stops after 60 s, so a job that hangs fails the state assertion instead of hanging
    // the test.
    for (long end = System.currentTimeMillis() + 60000; job.isAlive() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertEquals(BJobState.success, job.getJobState());
    BDynamicDevice vav = (BDynamicDevice)BOrd.make(DEVICE).get();
    // A successful download writes the file's program id into the device.
    assertEquals("9F:FF:FF:05:01:84:04:10", vav.getDeviceData().getProgramId().encodeToString());

    try
    {
      // The string "null" as the application ord is refused with an IllegalArgumentException.
      rpc(ADMIN, "getParameters", devices, "null", "null", "null", false, false);
      fail("no application file");
    }
    catch (IllegalArgumentException expected)
    {
    }
  }

  @Test
  public void permissionRefusals()
    throws Exception
  {
    Context reader = user(BPermissions.operatorRead);
    Context nobody = user(BPermissions.none);
    // Operator read is enough for discovery, and the answer is a String of BSON.
    assertEquals(String.class, rpc(reader, "getPointDiscoveryBson", DEVICE + "/points").getClass());
    // With no permissions, the device cannot be resolved at all, so these calls raise
    // UnresolvedException rather than SecurityException.
    for (Object[] call : new Object[][] {
      { nobody, "getPointDiscoveryBson", new Object[] { DEVICE + "/points" } },
      { nobody, "getParameters", new Object[] { new JSONArray().put(DEVICE), "null", "null", "null", false, false } } })
    {
      try
      {
        rpc((Context)call[0], (String)call[1], (Object[])call[2]);
        fail(call[1] + " without read");
      }
      catch (UnresolvedException expected)
      {
      }
    }
    try
    {
      // Read permission without invoke lets the device resolve, but startJob refuses with a
      // SecurityException whose message names the device.
      rpc(reader, "startJob", BsonEncoderPlugin.marshal(new BAppDownloadParameter()), "station:|slot:/LonNetwork/lonNetmgmt", new JSONArray().put(DEVICE), "null", "null");
      fail("startJob without invoke");
    }
    catch (SecurityException expected)
    {
      assertTrue(expected.getMessage().contains(DEVICE));
    }
  }

  private static Object rpc(Context cx, String method, Object... args)
    throws Exception
  {
    JSONArray a = new JSONArray();
    // A Java null becomes JSONObject.NULL so the argument keeps its position as an explicit JSON
    // null.
    for (Object o : args) a.put(o == null ? org.json.JSONObject.NULL : o);
    // An empty answer comes back as null.
    return NiagaraRpcUtil.rpc(TransportType.box, true, "127.0.0.1", BOrd.make("type:lonworks:LonworksRpc"), method, a, cx).orElse(null);
  }

  private static Context user(BPermissions p)
  {
    return new BasicContext(new BUser()
    {
      // The same permissions apply to every target, so one user value covers the whole station.
      @Override public BPermissions getPermissionsFor(Object target) { return p; }
    });
  }

  private static final String DEVICE = "station:|slot:/LonNetwork/vav1";
  /**
   * The super user map passes every permission check.
   */
  private static final Context ADMIN = new BasicContext(new BUser() {{ setPermissions(BPermissionsMap.SUPER_USER); }});
  private static BStation station;
}
