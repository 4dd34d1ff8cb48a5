package javax.baja.driver.ui.history;

import javax.baja.driver.history.BHistoryExport;
import javax.baja.sys.Type;

/**
 * ExportModel is the manager model of a history export manager: one row
 * per history export held by the device ext the manager is loaded on.
 */
public class ExportModel
  extends ArchiveModel
{
  public ExportModel(BHistoryExportManager manager)
  {
    super(manager);
  }

  /** The rows are the history exports and folders of the loaded component. */
  public Type[] getIncludeTypes()
  {
    // The folder type is included so folders appear as rows alongside the exports.
    return new Type[] { BHistoryExport.TYPE, getFolderType() };
  }
}
