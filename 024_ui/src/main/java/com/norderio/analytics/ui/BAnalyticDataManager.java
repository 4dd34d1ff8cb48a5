/*
 * Gives the analytic data folder a folder manager view in Workbench. makeModel supplies MyModel,
 * which shows each child as a row of analytic data definition properties. MyModel offers analytic
 * data definitions as the only new type and sets the subscription depth for the rows. Folders
 * created from the view are analytic data folders.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.algorithm.outlier.BOutlierHandling;
import com.norderio.analytics.data.BAnalyticDataDefinition;
import com.norderio.analytics.data.BAnalyticDataFolder;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Manager for Analytic data definition folder
 *
 */
@NiagaraType(agent = @AgentOn(types="analytics:AnalyticDataFolder"))
public class BAnalyticDataManager extends BFolderManager {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataManager.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected MgrModel makeModel() { return new MyModel(this); }

////////////////////////////////////////////////////////////////
// MyModel
////////////////////////////////////////////////////////////////

  private static class MyModel extends FolderModel
  {
    /**
     * The depth returned by getSubscribeDepth, which controls how many levels below the folder
     * stay subscribed for the view.
     */
    private static final int LEASING_DEPTH = 3;

    public MyModel(BFolderManager mgr) { super(mgr); }

    @Override
    public Type getFolderType() {
      // Folders created through the manager use this type, so nested folders get the same manager.
      return BAnalyticDataFolder.TYPE;
    }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      // This holds a single entry, so the New action can create analytic data definitions only.
      MgrTypeInfo[] typeInfos =  new MgrTypeInfo[1];
      typeInfos[0] = MgrTypeInfo.make(BAnalyticDataDefinition.TYPE);
      return typeInfos;
    }

    @Override
    protected MgrColumn[] makeColumns()
    {
      // Prop columns read a slot directly on each definition. PropPath columns follow the two-step
      // path into the definition's outlier component and read its status and RawDataFilter
      // properties. The column order here is the display order.
      return new MgrColumn[] {
              new MgrColumn.Name(3),
              new MgrColumn.Prop(BAnalyticDataDefinition.id, 1),
              new MgrColumn.Prop(BAnalyticDataDefinition.aggregation, 1),
              new MgrColumn.Prop(BAnalyticDataDefinition.rollup, 1),
              new MgrColumn.Prop(BAnalyticDataDefinition.facets, 1),
              new MgrColumn.Prop(BAnalyticDataDefinition.faultCause, 0),
              new MgrColumn.Prop(BAnalyticDataDefinition.missingDataStrategy, 1),
              new MgrColumn.Prop(BAnalyticDataDefinition.outlier, 1),
              new MgrColumn.PropPath("outlier", new Property[]{BAnalyticDataDefinition.outlier, BOutlierHandling.status}, 1),
              new MgrColumn.PropPath("RawDataFilter", new Property[]{BAnalyticDataDefinition.outlier, BOutlierHandling.RawDataFilter}, 1)
      };
    }

    /**
     * Returns the fixed depth from LEASING_DEPTH.
     */
    public int getSubscribeDepth() { return LEASING_DEPTH; }

  }

}
