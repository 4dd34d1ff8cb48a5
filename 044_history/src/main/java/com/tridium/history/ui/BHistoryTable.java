package com.tridium.history.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.collection.TableCursor;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BWbView;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.BHistory;
import com.tridium.history.BHistoryTimeQuery;

/**
 * BHistoryTable shows the records of a history in a time range as a table:
 * a row a record, a column a record property; in delta mode a numeric
 * history shows each value's change from the one before.
 */
@NiagaraType(agent = @AgentOn(types = { "history:IHistory" }))
public class BHistoryTable
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryTable.class);

  // The table is the content for the view's whole life. Reloads only refill its model.
  public BHistoryTable() { setContent(table); }

  public void setDefaultTimeRange(BDynamicTimeRange range) { this.range = range; }
  public BDynamicTimeRange getRange() { return range; }
  public void setDefaultDelta(boolean delta) { this.delta = delta; }
  public boolean isDelta() { return delta; }
  public BIHistory getHistory() { return history; }
  public TableModel getTableModel() { return model; }

  protected void doLoadValue(BObject value, Context cx)
  {
    history = (BIHistory)value;
    // Rows are loaded before doLoadValue returns.
    model.load(history, range, delta);
  }

  /** The records as rows, the record's properties as columns. */
  static class Model
    extends DynamicTableModel
  {
    void load(BIHistory history, BDynamicTimeRange range, boolean delta)
    {
      // Columns are cleared too, so a reload takes them from the new history's first record.
      rows.clear();
      columns.clear();
      BAbsTime now = BAbsTime.now();
      BAbsTime start = range.getStartTime(now), end = range.getEndTime(now);
      double last = Double.NaN;
      try (TableCursor<BHistoryRecord> c = new BHistoryTimeQuery((BHistory)history,
        start == null || start.isNull() ? null : start, end == null || end.isNull() ? null : end, false).cursor())
      {
        while (c.next())
        {
          BHistoryRecord r = c.get();
          // Columns come from the first record only, and every row is built from that property
          // list.
          if (columns.isEmpty()) for (Property p : r.getPropertiesArray()) columns.add(p);
          Object[] row = new Object[columns.size()];
          for (int i = 0; i < row.length; ++i) row[i] = r.get(columns.get(i));
          // Only numeric records get a delta. Other rows keep their raw values and leave last
          // unchanged.
          if (delta && r instanceof BNumericTrendRecord)
          {
            double v = ((BNumericTrendRecord)r).getValue();
            int vi = columns.indexOf(BNumericTrendRecord.value);
            // The first delta is 0. Values 5, 7, 4 show as 0, 2, -3. The other columns keep raw
            // values.
            row[vi] = BDouble.make(Double.isNaN(last) ? 0 : v - last);
            last = v;
          }
          rows.add(row);
        }
      }
      // Called once, after all rows are built, so the table refreshes a single time.
      updateTable();
    }

    public int getRowCount() { return rows.size(); }
    public int getColumnCount() { return columns.size(); }
    public String getColumnName(int col) { return columns.get(col).getName(); }
    public Object getValueAt(int row, int col) { return rows.get(row)[col]; }

    private final List<Property> columns = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();
  }

  // Declared before table, because fields initialize in order and the table is built with this
  // model.
  private final Model model = new Model();
  private final BTable table = new BTable(model);
  private BDynamicTimeRange range = BDynamicTimeRange.DEFAULT;
  private boolean delta;
  private BIHistory history;
}
