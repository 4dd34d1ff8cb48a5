/*
 * Manages a folder of algorithms as a table of names, view icons and main settings. The model
 * fixes the folder type and the single type offered for new rows. The controller sends double
 * clicks on the view icon column to that column, so they open a property sheet or wire sheet.
 * Other cells keep the folder manager's default handling.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.BAlgorithm;
import com.norderio.analytics.algorithm.BAlgorithmFolder;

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
    agent = @AgentOn(types = "analytics:AlgorithmFolder")
)
public class BAlgorithmManager
    extends BFolderManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlgorithmManager.class);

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
      // Maps the clicked table column to its MgrColumn so that the views column can be recognised
      // by its type.
      MgrColumn mgrCol = table.columnIndexToMgrColumn(col);
      if (mgrCol instanceof AlgorithmViews)
      {
        ((AlgorithmViews)mgrCol).cellDoubleClicked(table, event, row, col);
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
        // Rows of this type count as subfolders, and the views column uses it to shade them.
        return BAlgorithmFolder.TYPE;
    }
    
    public MgrTypeInfo[] getNewTypes()
    {
        // Algorithms are the only type that can be added to the folder.
        return new MgrTypeInfo[] {
            MgrTypeInfo.make(BAlgorithm.TYPE)
            
        };
    }
    
    protected MgrColumn[] makeColumns()
    {
        // The array order is the display order: name first, the view icons second, and faultCause,
        // which takes no flag argument, last.
        return new MgrColumn[] {
                new MgrColumn.Name(),
                new AlgorithmViews(),
                new MgrColumn.Prop(BAlgorithm.enabled, 1),
                new MgrColumn.Prop(BAlgorithm.makesTrends, 1),
                new MgrColumn.Prop(BAlgorithm.aggregation, 1),
                new MgrColumn.Prop(BAlgorithm.rollup, 1),
                new MgrColumn.Prop(BAlgorithm.minInterval, 1),
                new MgrColumn.Prop(BAlgorithm.maxInterval, 1),
                new MgrColumn.Prop(BAlgorithm.facets, 1),
                new MgrColumn.Prop(BAlgorithm.faultCause),

        };
    }
  }
}
