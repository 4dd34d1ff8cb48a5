package javax.baja.driver.ui.history;

import javax.baja.history.BHistoryDevice;

/**
 * ExportLearn is the learn pane of a history export manager: the driver
 * discovers the local histories that may be exported, grouped by device.
 */
public abstract class ExportLearn
  extends HistoryLearn
{
  public ExportLearn(BHistoryExportManager manager)
  {
    super(manager);
  }

  public boolean hasChildren(Object discovery)
  {
    return discovery instanceof BHistoryDevice;
  }

  /**
   * A device's children are its histories.
   */
  public Object[] getChildren(Object discovery)
  {
    // Anything but a history device is a leaf with no children.
    return discovery instanceof BHistoryDevice ? ((BHistoryDevice)discovery).getNavChildren() : new Object[0];
  }
}
