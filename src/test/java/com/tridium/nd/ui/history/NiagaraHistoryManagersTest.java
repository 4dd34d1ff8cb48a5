/*
 * Tests the workbench history import and export managers of a history device extension, and the
 * import of records from a second station. Before each test an NdStation is built in a fresh
 * temporary folder; its peer carries the device extension, its history database already holds
 * /plant/temp, and its component space is given a fox session linked to a server connection of its
 * fox service, as a workbench would have. The import test builds a second station with its own
 * history database and links that station's fox server connection to the peer's client connection.
 * values() then reads the local copies back in stored order.
 */
package com.tridium.nd.ui.history;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.NdStation;
import com.tridium.nd.history.BNiagaraHistoryDeviceExt;
import com.tridium.nd.history.BNiagaraHistoryImport;
import com.tridium.nd.history.BNiagaraSystemHistoryExport;
import com.tridium.nd.history.BNiagaraSystemHistoryImport;

import javax.baja.driver.ui.history.ArchiveManagerController;
import javax.baja.driver.ui.history.ArchiveModel;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NiagaraHistoryManagersTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    // The station is rebuilt in a new temporary folder for each test, so histories made by one
    // test are not seen by the next.
    st = new NdStation(home.getRoot());
    // ext is a field, so every manager and import in a test loads this same instance under the
    // peer.
    st.peer.add("histories", ext);
    BHistoryConfig config = new BHistoryConfig(BHistoryId.make("/plant/temp"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED);
    // Both discover tests expect /plant/temp to be the first history learned under the single
    // root.
    try (HistoryDatabaseConnection c = st.history.getDatabase().getDbConnection(null)) { c.createHistory(config); }
    // The workbench: the station's space is seen through a fox session linked to the station's fox service.
    BFoxServerConnection fromWb = new BFoxServerConnection();
    ((BFoxService)st.station.getServices().get("FoxService")).getServerConnections().add("fromWb", fromWb);
    BFoxSession wb = new BFoxSession();
    BFoxConnection.link(wb.getConnection(), fromWb.getConnection());
    // Manager calls in the tests are made on the space after this session is set, as a workbench
    // linked to the station would make them.
    st.station.getComponentSpace().setSession(wb);
  }

  @After
  public void stop() { st.stop(); }

  /** History import manager: discover lists the remote station's histories by device; a history learned is added as an import of its id. */
  @Test
  public void importManagerLearnsRemoteHistories()
    throws Exception
  {
    // The export is added before discover so the final checks can show that the two managers split
    // the extension's children between them.
    BNiagaraSystemHistoryExport exp = new BNiagaraSystemHistoryExport();
    ext.add("oatExport", exp);
    BNiagaraHistoryImportManager mgr = new BNiagaraHistoryImportManager();
    mgr.loadValue(ext);
    ((ArchiveManagerController)mgr.getController()).discover.invoke();
    MgrLearn learn = mgr.getLearn();
    Object[] roots = learn.getRoots();
    // Histories are grouped by device, and only one device is learned here.
    assertEquals(1, roots.length);
    Object hist = learn.getChildren(roots[0])[0];
    // A learned history offers BNiagaraHistoryImport as its first type, while the device root
    // offers none, so only histories can be added.
    MgrTypeInfo[] types = learn.toTypes(hist);
    assertEquals(BNiagaraHistoryImport.TYPE, types[0].getType());
    assertEquals(0, learn.toTypes(roots[0]).length);

    ArchiveModel model = (ArchiveModel)mgr.getModel();
    // The row wraps a new instance of the offered type with the learned history as its source,
    // which toRow needs in order to fill the cells.
    MgrEditRow row = new MgrEditRow(model.newInstance(types[0]), hist, model.getColumns(), mgr);
    learn.toRow(hist, row);
    // The default name comes from the id: /plant/temp loses its leading slash and the inner slash
    // becomes an underscore.
    assertEquals("plant_temp", row.getDefaultName());
    // addInstances puts the row's component into the loaded extension, so it can then be fetched
    // by that default name.
    model.addInstances(new MgrEditRow[] { row }, null);
    BNiagaraHistoryImport imp = (BNiagaraHistoryImport)ext.get("plant_temp");
    assertEquals(BHistoryId.make("/plant/temp"), imp.getHistoryId());
    // After the add, isExisting reports the learned history as matched by the new import.
    assertTrue(learn.isExisting(hist, imp));
    mgr.loadValue(ext);
    // After a reload the import manager's rows hold the import only; the export added earlier is
    // not listed.
    assertArrayEquals("imports only", new BComponent[] { imp }, mgr.getModel().getRows());
    BNiagaraHistoryExportManager exports = new BNiagaraHistoryExportManager();
    exports.loadValue(ext);
    // The export manager over the same extension lists the export only.
    assertArrayEquals("exports only", new BComponent[] { exp }, exports.getModel().getRows());
  }

  /** History export manager: discover lists the local histories by device, less those of the station exported to; a row gets the history's id. */
  @Test
  public void exportManagerLearnsLocalHistories()
    throws Exception
  {
    try (HistoryDatabaseConnection c = st.history.getDatabase().getDbConnection(null))
    {
      // A second history is made locally; the test still expects one root whose first child is
      // /plant/temp.
      c.createHistory(new BHistoryConfig(BHistoryId.make("/peer/flow"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
    }
    BNiagaraHistoryExportManager mgr = new BNiagaraHistoryExportManager();
    mgr.loadValue(ext);
    ((ArchiveManagerController)mgr.getController()).discover.invoke();
    MgrLearn learn = mgr.getLearn();
    Object[] roots = learn.getRoots();
    assertEquals(1, roots.length);
    Object hist = learn.getChildren(roots[0])[0];
    ArchiveModel model = (ArchiveModel)mgr.getModel();
    // Here the row wraps a plain system history export rather than an instance made by the model
    // from an offered type.
    MgrEditRow row = new MgrEditRow(new BNiagaraSystemHistoryExport(), hist, model.getColumns(), mgr);
    learn.toRow(hist, row);
    assertEquals("plant_temp", row.getDefaultName());
    // The id column carries the history id itself, not the underscored default name.
    assertEquals(BHistoryId.make("/plant/temp"), row.getCell(model.idCol));
  }

  /**
   * History import: the remote station's records newer than the local history's come over the fox history channel;
   * a system history import brings those of each history whose system tags match its patterns.
   */
  @Test
  public void importBringsRemoteRecordsOverTheHistoryChannel()
    throws Exception
  {
    // the remote station, with its own history database, serving the peer's client connection
    javax.baja.sys.BStation remote = new javax.baja.sys.BStation();
    BFoxService fox = new BFoxService();
    BFoxServerConnection fromSup = new BFoxServerConnection();
    fox.getServerConnections().add("fromSup", fromSup);
    remote.getServices().add("FoxService", fox);
    javax.baja.history.BHistoryService hs = new javax.baja.history.BHistoryService();
    remote.getServices().add("HistoryService", hs);
    // setProperty returns the prior value, so station.home points at remoteHome only while this
    // database is fetched and is put back right after.
    String home = System.setProperty("station.home", remoteHome.getRoot().getPath());
    com.tridium.history.db.BLocalHistoryDatabase db = (com.tridium.history.db.BLocalHistoryDatabase)hs.getDatabase();
    System.setProperty("station.home", home);
    // The remote station is never started, so its database is opened by hand.
    db.open();
    BHistoryId id = BHistoryId.make("/peer/flow");
    try (HistoryDatabaseConnection c = db.getDbConnection(null))
    {
      BHistoryConfig config = new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED);
      // The system tag roof is what the system import's pattern ro* matches later.
      config.setSystemTags(javax.baja.util.BNameList.make(new String[] { "roof" }));
      c.createHistory(config);
      // Records 1 and 2 exist at the remote before the first import runs.
      for (int i = 1; i <= 2; i++) c.append(c.getHistory(id), record(i));
    }
    // This link is the only connection between the peer and the remote station, and the history
    // channel runs over it.
    BFoxConnection.link(st.peer.getClientConnection(), fromSup);

    BNiagaraHistoryImport imp = new BNiagaraHistoryImport();
    // The records land in the local history /peer/flow, which values() reads.
    imp.setHistoryId(BHistoryId.make("^flow"));
    ext.add("flow", imp);
    imp.execute();
    // An empty fault cause shows the execute succeeded.
    assertEquals("", imp.getFaultCause());
    try (HistoryDatabaseConnection c = db.getDbConnection(null)) { c.append(c.getHistory(id), record(3)); }
    imp.execute();
    // Record 3 was appended after the first run, and the local history holds 1, 2 and 3 once each,
    // so the second run added only the newer record.
    assertEquals("1.0 2.0 3.0 ", values(id));

    BNiagaraSystemHistoryImport sys = new BNiagaraSystemHistoryImport();
    sys.setSystemTagPatterns("ro*");
    ext.add("roof", sys);
    try (HistoryDatabaseConnection c = db.getDbConnection(null)) { c.append(c.getHistory(id), record(4)); }
    // Record 4 is appended before this run; the tag roof matches ro*, so the system import brings
    // it into the same local history.
    sys.execute();
    assertEquals("", sys.getFaultCause());
    assertEquals("1.0 2.0 3.0 4.0 ", values(id));
  }

  /**
   * Scans the local history in stored order and appends each numeric value with a trailing space;
   * record(i) sets value i, so records 1 to 3 give "1.0 2.0 3.0 ".
   */
  String values(BHistoryId id)
  {
    StringBuilder values = new StringBuilder();
    try (HistoryDatabaseConnection c = st.history.getDatabase().getDbConnection(null))
    {
      for (javax.baja.sys.Cursor<javax.baja.history.BHistoryRecord> r = c.scan(c.getHistory(id)); r.next(); )
        values.append(((BNumericTrendRecord)r.get()).getValue()).append(' ');
    }
    return values.toString();
  }

  static BNumericTrendRecord record(int i)
  {
    BNumericTrendRecord r = new BNumericTrendRecord();
    // Timestamps step by 60000 ms per index from a fixed base, so a higher i is always newer,
    // which is what lets an import see a record as newer than its last one.
    r.setTimestamp(javax.baja.sys.BAbsTime.make(1704067200000L + i * 60000L));
    r.setValue(i);
    return r;
  }

  /**
   * A second temporary folder keeps the remote station's history database apart from the local
   * one.
   */
  @Rule public TemporaryFolder remoteHome = new TemporaryFolder();
  NdStation st;
  BNiagaraHistoryDeviceExt ext = new BNiagaraHistoryDeviceExt();
}
