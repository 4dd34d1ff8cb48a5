package javax.baja.driver.ui.history;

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
}
