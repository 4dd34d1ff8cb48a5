package javax.baja.driver.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.nd.history.BNiagaraHistoryImport;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

import org.junit.Test;

public class BHistoryImportManagerTest
{
  /** Loaded on a device ext, the manager's import model lists the ext's imports. */
  @Test
  public void listsImportsOfExt()
  {
    BComponent ext = new BComponent();
    ext.add("importA", new BNiagaraHistoryImport());
    // This is not an import, so it is not listed: two rows.
    ext.add("note", BString.make("not an import"));
    ext.add("importB", new BNiagaraHistoryImport());
    BHistoryImportManager mgr = new BHistoryImportManager();
    mgr.loadValue(ext, null);
    assertTrue(mgr.getModel() instanceof ImportModel);
    assertEquals(2, mgr.getModel().getRows().length);
    // Rows keep slot order, so importB is second.
    assertEquals("importB", mgr.getModel().getRows()[1].getName());
  }
}
