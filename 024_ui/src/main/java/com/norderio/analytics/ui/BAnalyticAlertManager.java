/*
 * Manages a folder of analytic alerts as a table with one row per alert or subfolder and a column
 * for each alert setting. The model names the folder type and offers only alerts as new rows. The
 * controller passes double clicks on the views column to it, which opens the property sheet or the
 * alert nodes view, and leaves all other cells to the folder manager.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.alert.BAlertFolder;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.util.BConfigurableObject;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

@NiagaraType(
  agent = @AgentOn(types = "analytics:AlertFolder")
)
public class BAnalyticAlertManager
  extends BFolderManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticAlertManager.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  protected final MgrController makeController()
  {
    return new MyController(this);
  }
  
  @Override
  protected MgrModel makeModel()
  {
    return new MyModel(this);
  }
  
  private static class MyController extends FolderController
  {
    public MyController(BFolderManager mgr)
    {
      super(mgr);
    }
    
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      // Only the views column gets custom handling. Every other column, including all property
      // columns, falls back to the superclass.
      MgrColumn mgrCol = table.columnIndexToMgrColumn(col);
      if (mgrCol instanceof AlertViews)
      {
        ((AlertViews)mgrCol).cellDoubleClicked(table, event, row, col);
      }
      else super.cellDoubleClicked(table, event, row, col);
    }
  }
  
  private static class MyModel extends FolderModel
  {
    public MyModel(BFolderManager mgr)
    {
      super(mgr);
    }
    
    public Type getFolderType()
    {
      // Rows of this type are treated as subfolders, and the views column shades their cells.
      return BAlertFolder.TYPE;
    }
    
    public MgrTypeInfo[] getNewTypes()
    {
      // Alerts are the only type offered when new rows are created.
      return new MgrTypeInfo[] {
        MgrTypeInfo.make(BAnalyticAlert.TYPE)

      };
    }
  
    protected MgrColumn[] makeColumns()
    {
      // The flag value is held in one local so that the many columns passing it change together.
      final int eu = 3;
      // Columns appear in this order. The name and views columns come first, and faultCause, built
      // without a flag argument, comes last.
      return new MgrColumn[] {
          new MgrColumn.Name(),
        new AlertViews(),

        new MgrColumn.Prop(BConfigurableObject.enabled, 1),
        new MgrColumn.Prop(BAnalyticAlert.data, 1),
        new MgrColumn.Prop(BAnalyticAlert.roots, eu),
        new MgrColumn.Prop(BAnalyticAlert.exclusions, eu),
        new MgrColumn.Prop(BAnalyticAlert.nodeFilter, eu),
        new MgrColumn.Prop(BAnalyticAlert.nodeCount, 0),
  
        new MgrColumn.Prop(BAnalyticAlert.alertCount, 0),

        new MgrColumn.Prop(BAnalyticAlert.alertMode, 1),

        new MgrColumn.Prop(BAnalyticAlert.cost, 1),
        new MgrColumn.Prop(BAnalyticAlert.poller, 1),
        new MgrColumn.Prop(BAnalyticAlert.ignoreStatus, eu),

        new MgrColumn.Prop(BAnalyticAlert.dataFilter, eu),
        new MgrColumn.Prop(BAnalyticAlert.timeRange, eu),
        new MgrColumn.Prop(BAnalyticAlert.interval, eu),
        new MgrColumn.Prop(BAnalyticAlert.aggregation, eu),
        new MgrColumn.Prop(BAnalyticAlert.rollup, eu),
        new MgrColumn.Prop(BAnalyticAlert.totalize, eu),
        new MgrColumn.Prop(BAnalyticAlert.relatedData, eu),
  
        new MgrColumn.Prop(BAnalyticAlert.description, eu),
  
        new MgrColumn.Prop(BAnalyticAlert.alarm, 1),
        new MgrColumn.Prop(BAnalyticAlert.alarmClass, eu),
        new MgrColumn.Prop(BAnalyticAlert.alarmData, eu),
        new MgrColumn.Prop(BAnalyticAlert.alarmMessage, eu),
        new MgrColumn.Prop(BAnalyticAlert.sourceName, eu),
  
        new MgrColumn.Prop(BAnalyticAlert.missingDataStrategy, eu),
        

        new MgrColumn.Prop(BConfigurableObject.faultCause),
                 
      };
    }
  }
}
