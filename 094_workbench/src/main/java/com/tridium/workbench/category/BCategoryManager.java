/*
 * Provides a manager table over the category service's BCategory children, with index, name,
 * status and fault cause columns. The Model limits rows and new items to BCategory. The Controller
 * numbers new categories after the highest index already in the table.
 */
package com.tridium.workbench.category;

import javax.baja.category.BAbstractCategory;
import javax.baja.category.BCategory;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BCategoryManager provides table editing for system-wide
 * category definitions using the standard Manager framework.
 *
 */
@NiagaraType(agent = @AgentOn(types = "baja:CategoryService"))
public class BCategoryManager 
  extends BAbstractManager
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryManager.class);

////////////////////////////////////////////////////////////////
// MgrController
////////////////////////////////////////////////////////////////

  protected MgrController makeController()
  {
    return new Controller(this);
  }

  class Controller extends MgrController
  {
    Controller(BCategoryManager mgr) { super(mgr); }

    public MgrEdit promptForNew(Context cx) throws Exception
    {
      // A null edit from the framework is passed through unchanged, so nothing is numbered.
      MgrEdit edit = super.promptForNew(cx);
      if (edit == null) return null;

      int maxIndex = findMaxIndex();
      for (int i = 0; i < edit.getRowCount(); i++)
      {
        MgrEditRow row = edit.getRow(i);
        // Example: if the highest existing index is 5 and three rows are added, they get indexes
        // 6, 7 and 8, and default names made of the lexicon's category text followed by that
        // number.
        int index = maxIndex + i + 1;
        row.setDefaultName(WBUTIL_LEX.getText("category.category") + index);
        row.setCell(colIndex, BInteger.make(index));
      }
      return edit;
    }

    /**
     * Returns the largest index among the current table rows, or 0 when there are none, so the
     * first category gets index 1; the cast depends on the model including only BCategory rows.
     */
    int findMaxIndex()
    {
      int max = 0;
      BComponent[] cats = BCategoryManager.this.getModel().getTable().getComponentModel().getRows();
      for (int i = 0; i < cats.length; i++)
      {
        BCategory category = (BCategory)cats[i];
        max = Math.max(max, category.getIndex());
      }
      return max;
    }
  }

////////////////////////////////////////////////////////////////
// MgrModel
////////////////////////////////////////////////////////////////

  protected MgrModel makeModel()
  {
    return new Model(this);
  }

  class Model extends MgrModel
  {
    Model(BCategoryManager mgr) { super(mgr); }

    protected String makeTableTitle()
    {
      return TYPE.getDisplayName(null);
    }

    protected MgrColumn[] makeColumns() { return cols; }

    public Type[] getIncludeTypes() { return new Type[] { BCategory.TYPE }; }
    public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[] { MgrTypeInfo.make(new BCategory()) }; }
  }

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  MgrColumn colIndex       = new MgrColumn.Prop(BCategory.index, 1);
  MgrColumn colName        = new MgrColumn.Name();
  MgrColumn colStatus      = new MgrColumn.Prop(BAbstractCategory.status, 0);
  MgrColumn colFaultCause  = new MgrColumn.Prop(BAbstractCategory.faultCause, 0);

  /**
   * The array order is the column order; colIndex is also the cell the controller fills for new
   * rows.
   */
  protected MgrColumn[] cols = new MgrColumn[]
  {
    colIndex,
    colName,
    colStatus,
    colFaultCause,
  };

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final static Lexicon WBUTIL_LEX = Lexicon.make("wbutil");

}
