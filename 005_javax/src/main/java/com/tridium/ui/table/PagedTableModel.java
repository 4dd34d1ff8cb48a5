package com.tridium.ui.table;

import javax.baja.ui.table.TableModel;

/**
 * PagedTableModel shows one page of the rows of another model at a
 * time. Pages are numbered from 1 and hold PAGE_SIZE rows.
 */
public class PagedTableModel
  extends TableModel
{
  public PagedTableModel(TableModel model) { this.model = model; }

  public int getCurrentPage() { return currentPage; }

  public int getPageCount()
  {
    // Rounds up and gives at least one page: 250 rows make 3 pages, and 0 rows make 1.
    return Math.max(1, (model.getRowCount() + PAGE_SIZE - 1) / PAGE_SIZE);
  }

  /**
   * Show the page; pages below 1 show the first.
   */
  public void gotoPage(int page)
  {
    // There is no upper bound here. A page past the last one shows no rows, because getRowCount
    // stops at 0.
    currentPage = Math.max(1, page);
    updateTable();
  }

  /**
   * Move by a number of pages, staying within the first and last page.
   */
  public void flipPages(int count)
  {
    // The last page bounds the move here, and gotoPage bounds the first. On page 2 of 3, +5 goes
    // to 3 and -5 goes to 1.
    gotoPage(Math.min(getPageCount(), currentPage + count));
  }

  /**
   * The first and last row shown, counted from 1.
   */
  public int[] getRowRange()
  {
    // On page 3 of 250 rows the range is 201 to 250. A page with no rows gives a first row greater
    // than the last.
    int first = (currentPage - 1) * PAGE_SIZE;
    return new int[] { first + 1, first + getRowCount() };
  }

  public int getRowCount()
  {
    // Only the last page is short: with 250 rows, page 3 holds 50.
    return Math.max(0, Math.min(PAGE_SIZE, model.getRowCount() - (currentPage - 1) * PAGE_SIZE));
  }

  public int getColumnCount() { return model.getColumnCount(); }

  public String getColumnName(int col) { return model.getColumnName(col); }

  public Object getValueAt(int row, int col)
  {
    // The row is counted within the page and moved to the underlying model's row.
    return model.getValueAt((currentPage - 1) * PAGE_SIZE + row, col);
  }

  public static final int PAGE_SIZE = 100;

  private final TableModel model;
  private int currentPage = 1;
}
