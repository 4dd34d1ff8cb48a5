package com.tridium.ui.table;

import static org.junit.Assert.*;

import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.TableModel;

import org.junit.Test;

public class BPageNavigatorTest
{
  static void click(BWidget w) { w.handleMouseEvent(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, w, 0, 1, 1, 1, false)); }

  @Test
  public void navigatorPagesTheTableThroughItsCommands()
  {
    TableModel rows = new TableModel()
    {
      // 250 rows in pages of 100 make 3 pages, the last one of 50 rows.
      public int getRowCount() { return 250; }
      public int getColumnCount() { return 1; }
      public String getColumnName(int col) { return "n"; }
      public Object getValueAt(int row, int col) { return row; }
    };
    BPagedTable table = new BPagedTable(rows);
    BPageNavigator nav = new BPageNavigator(table);
    nav.setBounds(0, 0, 800, 30);
    // The navigator's parts are found by slot name, so renaming any of these slots breaks the
    // test.
    BEdgePane edge = (BEdgePane)((BBorderPane)nav.get("pageNav")).getContent();
    BWidget flow = edge.getCenter();
    BWidget next = (BButton)flow.get("nextPage"), last = (BButton)flow.get("lastPage"), first = (BButton)flow.get("firstPage");
    BTextField page = (BTextField)flow.get("currentPage");
    PagedTableModel model = (PagedTableModel)table.getModel();
    assertFalse(first.isEnabled());
    assertEquals(" / 3", ((BLabel)flow.get("totalPages")).getText());

    click(next);
    assertEquals(2, model.getCurrentPage());
    // Page 2 starts at model row 100; the label counts rows from 1, so it reads 101 through 200.
    assertEquals(100, model.getValueAt(0, 0));
    assertEquals("2", page.getText());
    assertEquals("Rows 101 through 200", ((BLabel)edge.get("right")).getText());
    assertTrue(first.isEnabled());

    click(last);
    assertEquals(50, model.getRowCount());
    assertFalse(next.isEnabled());
    assertFalse(last.isEnabled());
    // Next on the last page is disabled and leaves the page at 3.
    click(next);
    assertEquals(3, model.getCurrentPage());

    // a page past the end goes to the last; text that is no number is put back
    page.setText("9");
    page.fire(BTextField.actionPerformed, null, null);
    assertEquals(3, model.getCurrentPage());
    click(first);
    // Text that is not a number is replaced by the current page, and the page does not change.
    page.setText("two");
    page.fire(BTextField.actionPerformed, null, null);
    assertEquals("1", page.getText());
    assertEquals(1, model.getCurrentPage());
  }
}
