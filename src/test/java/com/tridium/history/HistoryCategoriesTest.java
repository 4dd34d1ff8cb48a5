package com.tridium.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.category.BOrdToCategoryMap;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A station with a category service and the history "/demo/temp". */
public class HistoryCategoriesTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation()
  {
    // History files go under station.home, so pointing it at the temporary folder keeps each
    // test's database apart; it must be set before the station starts.
    System.setProperty("station.home", home.getRoot().getPath());
    station = new BStation();
    BHistoryService service = new BHistoryService();
    station.getServices().add("HistoryService", service);
    // The same categories instance stays reachable from the field, so the test can set its ord map
    // after the station is running.
    station.getServices().add("CategoryService", categories);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      // The history is created only after start, through the running service's database, so
      // history ords resolve to it.
      conn.createHistory(new BHistoryConfig(BHistoryId.make("/demo/temp"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
    }
  }

  @After
  public void stopStation()
  {
    station.stop();
    // Clearing the global station and the property keeps them from leaking into the next test.
    Sys.setStation(null);
    System.clearProperty("station.home");
  }

  /** The device folder is a root history folder; it ("history:/demo") and its history are in the categories the ord map gives their ords, which a reader of the category may read. */
  @Test
  public void rootFolderAndHistoryAreInTheirMappedCategories()
  {
    BRootHistoryFolder root = (BRootHistoryFolder)BOrd.make("history:/demo").get();
    BIHistory history = (BIHistory)BOrd.make("history:/demo/temp").get();
    BCategoryMask one = BCategoryMask.make(new int[] { 1 });
    BCategoryMask two = BCategoryMask.make(new int[] { 2 });
    // The history's key is its own nav ord rather than a hand-written string, so it matches the
    // ord the category lookup uses. The root folder maps to category 1 and the history to category
    // 2.
    categories.setOrdMap(BOrdToCategoryMap.make(new BOrd[] { BOrd.make("history:/demo"), history.getNavOrd() }, new BCategoryMask[] { one, two }));
    assertEquals(one, root.getAppliedCategoryMask());
    assertEquals(two, history.getAppliedCategoryMask());
    BUser reader = new BUser();
    // "1=r" grants read only in category 1, so the root folder is readable and the history in
    // category 2 is not.
    reader.setPermissions((BPermissionsMap)BPermissionsMap.DEFAULT.decodeFromString("1=r"));
    assertTrue(root.getPermissions(new BasicContext(reader)).hasOperatorRead());
    assertFalse(history.getPermissions(new BasicContext(reader)).hasOperatorRead());
  }

  private BStation station;
  private final BCategoryService categories = new BCategoryService();
}
