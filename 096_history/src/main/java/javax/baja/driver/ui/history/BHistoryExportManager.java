package javax.baja.driver.ui.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BHistoryExportManager is the manager of a device's history exports,
 * extended by drivers.
 */
@NiagaraType
public class BHistoryExportManager
  extends BArchiveManager
{
  /**
   * Final, so every export manager's model comes from makeExportModel; drivers override that
   * instead.
   */
  protected final MgrModel makeModel()
  {
    return makeExportModel();
  }

  /**
   * Default binds the model to this manager.
   */
  protected ExportModel makeExportModel()
  {
    return new ExportModel(this);
  }

  /**
   * The archive controller: folder commands and discover.
   */
  protected MgrController makeController()
  {
    return new ArchiveManagerController(this);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryExportManager.class);
}
