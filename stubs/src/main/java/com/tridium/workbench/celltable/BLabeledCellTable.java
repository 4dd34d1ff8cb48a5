// Stand-in for the workbench cell table (workbench module absent): rows of cell editors under column names, each row with a label; fires modified when a cell is edited.
package com.tridium.workbench.celltable;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.celleditor.BWbCellEditor;

public class BLabeledCellTable
  extends BGridPane
{
  public static final Topic modified = newTopic(0, null);

  public BLabeledCellTable() { this(new String[0]); }

  public BLabeledCellTable(String[] columnNames)
  {
    super(columnNames.length + 1);
    this.columnNames = columnNames.clone();
  }

  public String[] getColumnNames() { return columnNames.clone(); }

  /** Adds a row: its label, then its cell editors; an edit of one fires modified. */
  public void addRow(String label, BWbCellEditor[] editors)
  {
    if (columnNames.length == 0) setColumnCount(editors.length + 1);
    add(null, new BLabel(label));
    for (BWbCellEditor e : editors)
    {
      add(null, e);
      linkTo(e, BWbCellEditor.pluginModified, cellModified);
    }
    rows.add(editors.clone());
  }

  public BWbCellEditor[] getRow(int index) { return rows.get(index).clone(); }
  public int getRowCount() { return rows.size(); }

  public static final javax.baja.sys.Action cellModified = newAction(javax.baja.sys.Flags.HIDDEN, null);
  public void doCellModified() { fire(modified, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabeledCellTable.class);

  private final String[] columnNames;
  private final List<BWbCellEditor[]> rows = new ArrayList<>();
}
