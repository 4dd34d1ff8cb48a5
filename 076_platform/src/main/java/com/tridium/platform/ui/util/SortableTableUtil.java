package com.tridium.platform.ui.util;

import java.util.Comparator;

/**
 * Sorting of the rows of a table model by a column, up or down, or back to the order the rows
 * came in.
 */
public final class SortableTableUtil
{
  private SortableTableUtil() {}

  /** A row that compares itself with another row by a column. */
  public interface SortableRow
  {
    /** What identifies the row. */
    Object getRowId();

    int compareToRowForColumn(SortableRow other, int columnId);
  }

  /** A table model whose rows sort. */
  public interface Model
  {
    SortableRow getSortableRow(int row);

    int getRowCount();

    int getSortColumn();

    boolean isSortAscending();
  }

  /** Orders rows as the model holds them when the comparator is made. */
  public static class OriginalOrderComparator
    implements Comparator<SortableRow>
  {
    public OriginalOrderComparator(Model model)
    {
      // Row ids should be unique. A duplicate id keeps the index of its last row.
      for (int i = 0; i < model.getRowCount(); i++) order.put(model.getSortableRow(i).getRowId(), i);
    }

    public int compare(SortableRow a, SortableRow b)
    {
      // Rows absent when the comparator was made sort after all known ones. Integer.compare keeps
      // MAX_VALUE from overflowing, as subtraction would.
      return Integer.compare(order.getOrDefault(a.getRowId(), Integer.MAX_VALUE), order.getOrDefault(b.getRowId(), Integer.MAX_VALUE));
    }

    private final java.util.Map<Object, Integer> order = new java.util.HashMap<>();
  }

  /** Orders rows by the model's sort column and direction, or by the override when one is given. */
  public static class RowComparator
    implements Comparator<SortableRow>
  {
    public RowComparator(Model model, Comparator<SortableRow> override)
    {
      this.model = model;
      this.override = override;
    }

    public int compare(SortableRow a, SortableRow b)
    {
      // The override ignores the model's column and direction.
      if (override != null) return override.compare(a, b);
      // Column and direction are read on every compare, so they must not change during a sort.
      int c = a.compareToRowForColumn(b, model.getSortColumn());
      // compareToRowForColumn must not return Integer.MIN_VALUE, whose negation is itself.
      return model.isSortAscending() ? c : -c;
    }

    private final Model model;
    private final Comparator<SortableRow> override;
  }
}
