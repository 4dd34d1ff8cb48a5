package com.tridium.history.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The history display-name format RPCs on a running station's history "/demo/temp". */
public class BHistoryRpcTest
{
  /**
   * Each test gets a fresh station home, so the history made in setup never carries over to the
   * next test.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation()
  {
    // Points the station home at the temporary folder. It is cleared in stopStation so later tests
    // do not inherit it.
    System.setProperty("station.home", home.getRoot().getPath());
    station = new BStation();
    BHistoryService service = new BHistoryService();
    station.getServices().add("HistoryService", service);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      // The RPCs act on an existing history, so it is created here before any test runs.
      conn.createHistory(new BHistoryConfig(BHistoryId.make("/demo/temp"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
    }
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
  }

  @Test
  public void setFormatRendersDisplayNameAndGetReadsItBack() throws Exception
  {
    // A new history has no format, so null is read back. Set returns the rendered name with %id%
    // replaced by the history id, while get returns the raw pattern.
    assertNull(BHistoryRpc.getHistoryDisplayNameFormat(ORD, null));
    assertEquals("T /demo/temp", BHistoryRpc.setHistoryDisplayNameFormat(ORD, "T %id%", null));
    assertEquals("T %id%", BHistoryRpc.getHistoryDisplayNameFormat(ORD, null));
  }

  @Test
  public void userWithoutPermissionsOnTheHistoryIsRefused() throws Exception
  {
    BUser guest = new BUser();
    // This user has permissions only in category 1, so both calls below must throw.
    guest.setPermissions((BPermissionsMap)BPermissionsMap.DEFAULT.decodeFromString("1=rw"));
    try { BHistoryRpc.setHistoryDisplayNameFormat(ORD, "X", guest); fail(); } catch (PermissionException expected) {}
    try { BHistoryRpc.getHistoryDisplayNameFormat(ORD, guest); fail(); } catch (PermissionException expected) {}
    // The refused set must leave no format behind.
    assertNull(BHistoryRpc.getHistoryDisplayNameFormat(ORD, null));
  }

  private static final String ORD = "history:/demo/temp";
  private BStation station;
}
