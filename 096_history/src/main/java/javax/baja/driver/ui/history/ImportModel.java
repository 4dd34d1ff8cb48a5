package javax.baja.driver.ui.history;

import javax.baja.driver.history.BHistoryImport;
import javax.baja.sys.Type;

/**
 * ImportModel is the manager model of a history import manager: one row
 * per history import held by the device ext the manager is loaded on.
 */
public class ImportModel
  extends ArchiveModel
{
  public ImportModel(BHistoryImportManager manager)
  {
    super(manager);
  }

  /** The rows are the history imports and folders of the loaded component. */
  public Type[] getIncludeTypes()
  {
    // Folder rows sit beside the imports, so histories kept in folders still show in the table.
    return new Type[] { BHistoryImport.TYPE, getFolderType() };
  }
}
