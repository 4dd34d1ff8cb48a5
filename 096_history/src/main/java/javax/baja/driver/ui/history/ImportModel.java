package javax.baja.driver.ui.history;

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
}
