package com.tridium.workbench.util;

import javax.baja.collection.BITable;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.view.BWbView;

/**
 * BCollectionTable is the view of a table (a BITable): a table widget over a
 * CollectionTableModel of its rows.
 */
@NiagaraType(agent = @AgentOn(types = "baja:ITable"))
public class BCollectionTable
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionTable.class);

  @SuppressWarnings("unchecked")
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The view is an agent on baja:ITable, so the value is taken as a table. Only the generic part
    // of the cast is unchecked, and a value that is not a BITable fails here. Each load replaces
    // the widget and its model.
    table = new BTable(new CollectionTableModel((BITable<? extends BIObject>)value, cx));
    setContent(new BScrollPane(table));
  }

  /** The table widget of the loaded rows. */
  public BTable getTable() { return table; }

  /**
   * Null until the first load.
   */
  private BTable table;
}
