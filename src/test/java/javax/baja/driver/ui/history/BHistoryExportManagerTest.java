package javax.baja.driver.ui.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.baja.history.BHistoryId;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.nd.history.BNiagaraHistoryDeviceExt;
import com.tridium.nd.history.BNiagaraSystemHistoryExport;

/** A station whose history device ext holds one history export; the history export manager on it. */
public class BHistoryExportManagerTest
{
  private BStation station;
  /**
   * These are made anew for each test instance and put into a fresh station in startStation().
   */
  private final BNiagaraHistoryDeviceExt ext = new BNiagaraHistoryDeviceExt();
  private final BNiagaraSystemHistoryExport flow = export("/demo/flow");

  @Before
  public void startStation()
  {
    station = new BStation();
    // The export is added before the station starts.
    ext.add("flow", flow);
    station.add("histories", ext);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
  }

  static BNiagaraSystemHistoryExport export(String id)
  {
    BNiagaraSystemHistoryExport e = new BNiagaraSystemHistoryExport();
    e.setHistoryId(BHistoryId.make(id));
    return e;
  }

  /** The manager lists the ext's exports with their history ids; a row added or edited saves its id into the export. */
  @Test
  public void listsAddsAndEditsExports() throws Exception
  {
    BHistoryExportManager mgr = new BHistoryExportManager();
    mgr.loadValue(ext);
    ArchiveModel model = (ArchiveModel)mgr.getModel();
    assertArrayEquals(new BComponent[] { flow }, model.getRows());
    assertEquals(BHistoryId.make("/demo/flow"), model.idCol.get(flow));

    // The row's default name "temp" becomes the slot name of the added export.
    MgrEditRow row = new MgrEditRow(new BNiagaraSystemHistoryExport(), null, model.getColumns(), mgr);
    row.setDefaultName("temp");
    row.setCell(model.idCol, BHistoryId.make("/demo/temp"));
    model.addInstances(new MgrEditRow[] { row }, null);
    MgrEdit edit = mgr.getController().makeEdit("edit");
    // The edit changes the id on the existing export flow.
    edit.addRow(flow).setCell(model.idCol, BHistoryId.make("/demo/flow2"));
    edit.invoke(null);

    // The manager is reloaded so its rows come from the ext again.
    mgr.loadValue(ext);
    assertEquals(2, mgr.getModel().getRows().length);
    assertEquals(BHistoryId.make("/demo/flow2"), flow.getHistoryId());
    assertEquals(BHistoryId.make("/demo/temp"), ((BNiagaraSystemHistoryExport)ext.get("temp")).getHistoryId());
  }

  /** New folder adds a folder only under an ext that is an archive folder; all descendants lists the exports in folders too. */
  @Test
  public void foldersOnlyWhereTheExtIsAnArchiveFolder() throws Exception
  {
    BHistoryExportManager mgr = new BHistoryExportManager();
    mgr.loadValue(ext);
    mgr.getController().newFolder.invoke();
    // newFolder added the ext's only BFolder.
    BFolder folder = ext.getChildren(BFolder.class)[0];
    BNiagaraSystemHistoryExport inner = export("/demo/inner");
    folder.add("inner", inner);
    mgr.getController().allDescendants.setSelected(true);
    mgr.loadValue(ext);
    // With all descendants, the folder and the export inside it are listed after flow, in that
    // order.
    assertArrayEquals(new BComponent[] { flow, folder, inner }, mgr.getModel().getRows());

    BComponent plain = new BComponent();
    station.add("plain", plain);
    mgr.loadValue(plain);
    mgr.getController().newFolder.invoke();
    // plain is not an archive folder, so newFolder adds nothing.
    assertEquals(0, plain.getChildren(BFolder.class).length);
  }
}
