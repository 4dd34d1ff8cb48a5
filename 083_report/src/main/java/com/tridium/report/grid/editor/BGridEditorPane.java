/*
 * Draws and edits a component grid definition as horizontal bands: column headers, the template,
 * the query, the static rows, and a query results row when a query is set. All of these are read
 * from and written through the shared BComponentGridEditor.Model. doLayout computes the band
 * heights and the scroll range, and paint draws from those values. getColumnAt and getRowAt map
 * the pointer back to a column index or a row code (-1 header, -2 template, -3 query, -4 past the
 * rows), which the mouse, popup and drop handlers all share. Selection and drag fields drive
 * highlighting, the shared delete command's enabled state, and live reordering of the model while
 * dragging.
 */
package com.tridium.report.grid.editor;

import com.tridium.report.grid.BCompGridColumn;
import com.tridium.report.grid.BCompGridRow;
import com.tridium.report.grid.BSingleQueryRow;
import com.tridium.report.grid.BSingleRow;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.transfer.TransferUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.baja.ui.event.BScrollEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * The vscroll action exists so the scroll bar's positionChanged topic can be linked to this
 * widget; its only effect is a repaint.
 */
@NiagaraType
@NiagaraAction(
    name = "vscroll",
    parameterType = "BScrollEvent",
    defaultValue = "new BScrollEvent()"
)
public class BGridEditorPane
  extends BTransferWidget
{
  /*-[ Initialization ]-*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridEditorPane.class);

  /**
   * The model is kept by reference, so every edit made here goes straight into the grid being
   * edited; the pane keeps no copy of columns or rows.
   */
  public BGridEditorPane(BComponentGridEditor.Model model)
  {
    this.model = model;
    delete = new Delete(this);
    // Delete starts disabled because nothing is selected yet; selectColumn and selectRow are the
    // only places that turn it back on.
    delete.setEnabled(false);
    add("vbar", vbar);
    // Each scroll bar move invokes vscroll, which reaches doVscroll, so scrolling repaints the
    // rows and the query results row at the new offset.
    linkTo(vbar, BScrollBar.positionChanged, vscroll);
  }

  static final BModule module = Sys.getModuleForClass(BGridEditorPane.class);

/////////////////////////////////////////////////////////////////
// Layout and Painting
/////////////////////////////////////////////////////////////////

  public int getColumnAt(double x)
  {
    // colWidth comes from the last doLayout, so this gives a correct answer only after layout has
    // run for the current width.
    int numCols = model.getColumnCount();
    if (numCols == 0) return -1;
    // Positions left of the pane clamp to column 0 and positions past the last column clamp to the
    // last one, so a header click never gives an index out of range. For example, w=305 with 3
    // columns gives colWidth 101; x=303 computes 3, which clamps to 2.
    if (x < 0) return 0;
    int col = (int)(x / colWidth);
    if (col >= numCols) col = numCols-1;
    return col;
  }

  public int getRowAt(double y)
  {
    // The bands are tested from the top down: -1 header, -2 template, -3 query. Only y values
    // below all three bands map to a row index.
    if (y < headerHeight) return -1;
    if (y < headerHeight + templateHeight) return -2;
    if (y < headerHeight + templateHeight + queryHeight) return -3;
    // The scroll position is added because painted rows are shifted up by that many rows. With
    // bands of 48, 32 and 32, rowHeight 22 and position 2, y=150 gives (150-112)/22 = 1, so row 3.
    // Any y past the last static row, including the query results row, returns -4.
    int i = (int) ((y - headerHeight - templateHeight - queryHeight) / rowHeight) + vbar.getPosition();
    if (i < model.getRowCount()) return i;
    return -4;
  }

  public boolean isFocusTraversable() { return true; }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    int numCols = model.getColumnCount();
    // Truncating to a whole width leaves a remainder, which paint gives to the last column so the
    // headers fill the full width.
    colWidth = numCols == 0 ? 0 : (int)(w/model.getColumnCount());
    // The header holds three lines: the bold name, then the ord and the format in the plain font,
    // plus padding. A 14-pixel bold and a 12-pixel font give 14+24+10 = 48.
    headerHeight   = bold.getHeight() + font.getHeight()*2 + 10;
    templateHeight = font.getHeight() + 20;

    queryHeight = font.getHeight() + 20; // query

    rowHeight      = font.getHeight() + 10;

    // The preferred size must be computed before it is read, or the bar's width could be stale.
    vbar.computePreferredSize();
    double vw = vbar.getPreferredWidth();

    // increase vertical scroller bar geometry to cover the query
    //   in addition to rows
    double vy = headerHeight + templateHeight + queryHeight - 1;
    double vx = w - vw;
    double vh = h - vy;
    vbar.setBounds(vx, vy, vw, vh);

    // scroller area now must include the actual query
    int rowCount = model.getRowCount();
    // The query results row takes one scroll unit, so the range covers the static rows plus that
    // row whenever a query ord is present.
    if (null != model.getQuery()) rowCount++;

    int extent = rowCount;
    // The extent is clamped to the visible row count. For example, vh=220 and rowHeight 22 give 10
    // visible rows; with 15 rows plus a query, max is 16, extent 10 and the block increment 9. The
    // block increment is never less than 3.
    int visibleRows = (int)(vh / rowHeight);
    if (rowCount > visibleRows) extent = visibleRows;
    vbar.setMin(0);
    vbar.setMax(rowCount);
    vbar.setExtent(extent);
    vbar.setBlockIncrement(Math.max(3, visibleRows-1));
  }

  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    int numCols = model.getColumnCount();
    int numRows = model.getRowCount();

    // With no columns the loop below draws nothing, so a warning fills the header band instead.
    if (numCols == 0) paintNoColumns(g);

    for (int i=0; i<numCols; ++i)
    {
      g.push();
      try
      {
        double cw = colWidth;
        // Only the last column is widened by the pixels that the truncated colWidth lost. For
        // example, w=305 with 3 columns gives that column 101 + 2 = 103.
        if (i == numCols-1)
          cw += w - numCols*colWidth;

        // Each band is painted in its own translated and clipped frame, so every paint helper
        // draws from a local origin of 0,0. The push/pop in finally restores the frame even if a
        // helper throws.
        g.translate(i *colWidth, 0);
        g.clip(0, 0, cw, headerHeight);
        paintColumn(g, i, cw);
      }
      finally
      {
        g.pop();
      }
    }

    g.push();
    try
    {
      g.translate(0, headerHeight);
      g.clip(0, 0, w, templateHeight);
      paintTemplate(g);
    }
    finally
    {
      g.pop();
    }

    g.push();
    try
    {
      g.translate(0, headerHeight+templateHeight);
      g.clip(0, 0, w, queryHeight);
      paintQuery(g);
    }
    finally
    {
      g.pop();
    }

    double rectY = headerHeight + templateHeight + queryHeight;
    // The background under the rows is filled for the static rows plus the query results row when
    // a query is set, so stale pixels from a removed row do not stay visible.
    double rectHeight = rowHeight * model.getRowCount();
    if (null != model.getQuery()) rectHeight += rowHeight;

    g.setBrush(Theme.widget().getWindowBackground()); // fill in with background color
    g.fillRect(0, rectY, w, rectHeight);

    // The static rows are clipped to the area below the query band and then shifted up by the
    // scroll position times rowHeight, so row vpos appears first.
    if (numRows == 0) paintNoRows(g);
    else
    {
      g.push();
      try
      {
        double ry = headerHeight + templateHeight + queryHeight;
        double rh = h - ry;
        g.translate(0, ry);
        g.clip(0, 0, w, rh);
        int vpos = vbar.getPosition();
        // Rows are still visited from index 0. Rows above the scroll position fall outside the
        // clip, so they cost work but are not seen.
        g.translate(0, -(vpos*rowHeight));
        for (int i=0; i<numRows; ++i)
        {
          g.push();
          try
          {
            g.translate(0, i*rowHeight);
            g.clip(0, 0, w, rowHeight);
            // dynamic query rows are not painted here
            if ((Object)model.getRow(i) instanceof BSingleQueryRow)
                continue;
            else
              paintRow(g, i);
          }
          finally
          {
            g.pop();
          }
        }
      }
      finally
      {
        g.pop();
      }
    }

    // paint the query results row
    g.push();
    try
    {
      // The query results row sits right after the last static row in unscrolled coordinates. It
      // receives the same scroll shift as the rows, so it moves with them.
      double ry = headerHeight + templateHeight + queryHeight + (rowHeight * model.getRowCount());
      double rh = h - ry;
      g.translate(0, ry);
      g.clip(0, 0, w, rh);
      int vpos = vbar.getPosition();
      g.translate(0, -(vpos*rowHeight));
      paintQueryResultsRow(g);
    }
    finally
    {
      g.pop();
    }

    paintChild(g, vbar);

    g.setBrush(BColor.black);
    g.strokeRect(0, 0, w-1, h-1);

    // The drop highlight uses the zone set by dragOver: 0 is the header, 1 is the template and
    // query bands together, and 2 is the row area. It is drawn as three nested rectangles to look
    // like a thick border.
    if (dragZone != -1)
    {
      g.setBrush(Theme.widget().getDropOkBackground());
      double dy = 0, dh = 0, dw = w;
      if (dragZone == 0)
      {
        dy = 0;
        dh = headerHeight;
      }
      else if (dragZone == 1)
      {
        dy = headerHeight - 1;
        dh = templateHeight + queryHeight + 1;
      }
      else
      {
        dy = headerHeight + templateHeight + queryHeight - 1;
        dh = h - dy;
        // In the row zone the border is narrowed so it stays clear of the scroll bar drawn on the
        // right.
        dw -= vbar.getPreferredWidth() - 1;
      }
      g.strokeRect(1, dy+1, dw-3, dh-3);
      g.strokeRect(2, dy+2, dw-5, dh-5);
      g.strokeRect(3, dy+3, dw-7, dh-7);
    }
  }

  private void paintNoColumns(Graphics g)
  {
    double w = getWidth();
    double h = headerHeight;
    String text = lex.getText("compGridEditor.noColumns");
    // The height is at least 16 so the warning icon always fits. The text is centred with 20
    // pixels left for the icon, which is drawn 20 pixels to the left of the text.
    double th = Math.max(16, bold.getHeight());
    double tx = (w - bold.width(text) - 20) / 2;
    double ty = (h-th)/2 + bold.getAscent();
    double ix = tx - 20;
    double iy = (h-th)/2;
    g.setBrush(Theme.widget().getControlAuxiliary());
    g.fillRect(0, 0, w, h);
    g.setBrush(BColor.black);
    g.setFont(bold);
    g.drawImage(warningIcon, ix, iy);
    g.drawString(text, tx, ty);

    g.setBrush(BColor.black);
    g.strokeLine(0, h-1, w, h-1);
  }

  private void paintNoRows(Graphics g)
  {
    double w = getWidth();
    double y = headerHeight + templateHeight + queryHeight;
    double h = getHeight()-y;
    String text = lex.getText("compGridEditor.noRows");
    double th = Math.max(16, bold.getHeight());
    double tx = (w - bold.width(text) - 20) / 2;
    double ty = (h - th)/2 + bold.getAscent();
    double ix = tx - 20;
    double iy = (h-th)/2;
    g.setBrush(Theme.widget().getControlBackground());
    g.fillRect(0, y, w, h);
    g.setBrush(BColor.black);
    g.setFont(bold);
    g.drawImage(warningIcon, ix, iy);
    g.drawString(text, tx, ty);
  }

  private void paintColumn(Graphics g, int col, double w)
  {
    double hh = headerHeight;
    boolean selected = col == selectedCol;
    boolean dragging = col == dragCol;

    // paint
    BBrush bg = Theme.widget().getControlAuxiliary();
    // The drag colour is applied after the selection colour, so a column being dragged shows as a
    // drop target even though it is also selected.
    if (selected) bg = Theme.widget().getSelectionBackground();
    if (dragging) bg = Theme.widget().getDropOkBackground();
    BBrush text = BColor.black.toBrush();
    if (selected) text = Theme.widget().getSelectionForeground();
    if (dragging) text = Theme.widget().getDropOkForeground();
    g.setBrush(bg);
    g.fillRect(0, 0, w, hh);

    // column header
    BCompGridColumn c = model.getColumn(col);
    String name   = c.getDisplayName();
    // The three header lines (name, ord, format) are each centred on their own width within this
    // column. Long text is cut off by the clip that paint sets.
    String format = c.getFormat().getFormat();
    String ord    = c.getOrd().toString();
    double tx = (w-bold.width(name))/2;
    double ty = bold.getAscent() + 5;
    g.setBrush(text);
    g.setFont(bold);
    g.drawString(name, tx, ty);
    tx = (w-font.width(ord))/2;
    ty += font.getHeight();
    g.setFont(font);
    g.drawString(ord, tx, ty);
    tx = (w-font.width(format))/2;
    ty += font.getHeight();
    g.setFont(font);
    g.drawString(format, tx, ty);

    // outline
    g.setBrush(BColor.black);
    g.strokeLine(0, hh-1, w-1, hh-1);
    g.strokeLine(w-1, 0, w-1, hh);
  }

  private void paintTemplate(Graphics g)
  {
    double w = getWidth();
    double h = templateHeight;

    // pick slot text
    if (model.getTemplate() == null)
    {
      String text = lex.getText("compGridEditor.noTemplate");
      double th = Math.max(16, bold.getHeight());
      double tx = (w - bold.width(text) - 20) / 2;
      double ty = (h-th)/2 + bold.getAscent();
      double ix = tx - 20;
      double iy = (h-th)/2;
      g.setBrush(BBrush.make("#ffffc0"));
      g.fillRect(0, 0, w, h);
      g.setBrush(BColor.black);
      g.setFont(bold);
      g.drawImage(warningIcon, ix, iy);
      g.drawString(text, tx, ty);
    }
    else
    {
      boolean selected = selectedRow == -2;

      // paint
      if (selected)
      {
        g.setBrush(Theme.widget().getSelectionBackground());
        g.fillRect(0, 0, w, h);
      }
      // The template's slot path is shown prefixed with the station scheme and unescaped, so
      // escaped characters in slot names appear readable.
      String name = SlotPath.unescape("station:|" + model.getTemplate().getSlotPath().toString());
      double tx = 5;
      double ty = 10 + font.getAscent();
      if (selected) g.setBrush(Theme.widget().getSelectionForeground());
      else          g.setBrush(BColor.black);
      g.setFont(font);
      g.drawString(name, tx, ty);
    }

    // outline
    g.setBrush(BColor.black);
    g.strokeLine(0, h-1, w, h-1);
  }

  private void paintQuery(Graphics g)
  {
    double w = getWidth();
    double h = queryHeight;

    // pick slot text
    if ((model.getQuery() == null) || (model.getQuery() == BOrd.NULL))
    {
      // A missing query and BOrd.NULL are treated the same and show the "no query" warning.
      // paintQueryResultsRow makes the same test.
      String text = lex.getText("compGridEditor.noQuery");
      double th = Math.max(16, bold.getHeight());
      double tx = (w - bold.width(text) - 20) / 2;
      double ty = (h-th)/2 + bold.getAscent();
      double ix = tx - 20;
      double iy = (h-th)/2;
      g.setBrush(BBrush.make(BRUSH_QUERY_BG));
      g.fillRect(0, 0, w, h);
      g.setBrush(BColor.black);
      g.setFont(bold);
      g.drawImage(warningIcon, ix, iy);
      g.drawString(text, tx, ty);
    }
    else
    {
      boolean selected = selectedRow == -3;

      // paint
      if (selected)
      {
        g.setBrush(Theme.widget().getSelectionBackground());
        g.fillRect(0, 0, w, h);
      }
      else
      {
        // query has been defined but is not selected
        g.setBrush(BBrush.make(BRUSH_QUERY_BG));
        g.fillRect(0, 0, w, h);
      }
      // The query is shown as its encoded ord string, unescaped, in one line that is clipped to
      // the band.
      String name = SlotPath.unescape(model.getQuery().encodeToString());
      double tx = 5;
      double ty = 10 + font.getAscent();
      if (selected) g.setBrush(Theme.widget().getSelectionForeground());
      else          g.setBrush(BColor.black);
      g.setFont(font);
      g.drawString(name, tx, ty);
    }

    // outline
    g.setBrush(BColor.black);
    g.strokeLine(0, h-1, w, h-1);
  }

  private void paintRow(Graphics g, int row)
  {
    double w = getWidth();
    double h = rowHeight;
    boolean selected = row == selectedRow;
    boolean dragging = row == dragRow;

    // paint
    BCompGridRow r = model.getRow(row);
    if (dragging)
    {
      g.setBrush(Theme.widget().getDropOkBackground());
      g.fillRect(0, 0, w, h);
    }
    else if (selected)
    {
      g.setBrush(Theme.widget().getSelectionBackground());
      g.fillRect(0, 0, w, h);
    }

    // outline
    g.setBrush((row < (model.getRowCount()-1)) ? Theme.widget().getControlBackground() : BColor.black.toBrush());
    // Rows other than the last get a faint separator line; the last row gets a black line to close
    // the list.
    g.strokeLine(0, h-1, w, h-1);

    // The row label is the row's toString with slot escapes removed. For BSingleRow that is
    // whatever its toString produces.
    String name = SlotPath.unescape(r.toString());
    double tx = 5;
    double ty = 5+font.getAscent();
    if (dragging)      g.setBrush(Theme.widget().getDropOkForeground());
    else if (selected) g.setBrush(Theme.widget().getSelectionForeground());
    else               g.setBrush(BColor.black);
    g.setFont(font);
    g.drawString(name, tx, ty);
  }

  private void paintQueryResultsRow(Graphics g)
  {
    double w = getWidth();
    double h = rowHeight;
    // This band has no hit-test code of its own: getRowAt reports it as -4, so clicks here never
    // edit or select a real row.
    BOrd query = model.getQuery();

    // if a query is defined, paint its row below the rows from the static component grid
    if ((null != query) && (query != BOrd.NULL))
    {
      // paint
      g.setBrush(BBrush.make(BRUSH_DYNAMIC_ROW_BG));
      g.fillRect(0, 0, w, h);

      // outline
      g.setBrush(BColor.black.toBrush());
      g.strokeLine(0, h-1, w, h-1);

      // label for the result row
      double tx = 5;
      double ty = 5+font.getAscent();
      g.setFont(font);
      g.drawString(lex.getText(QUERY_RESULT_ROW_TEXT), tx, ty);
    }

    else
    {
      // With no query, only a black line is drawn here, closing the list under the last static
      // row.
      g.setBrush(BColor.black.toBrush());
      g.strokeLine(0, 0, w, 0);
    }
  }

  /**
   * These per-instance defaults seed columns created from the popup by makeNewColumn, and
   * defFormat is also used for columns dropped from under the template.
   */
  String defName = lex.getText("compGridEditor.defaultColumnName");
  BFormat defFormat = BFormat.make("%.%");
  BOrd defOrd = BOrd.make("slot:");

  static final BFont  font = Theme.widget().getTextFont();
  static final BFont  bold = Theme.widget().getBoldText();
  static final BImage warningIcon = BImage.make("module://icons/x16/warning.png");
  static final Lexicon lex = Lexicon.make("report");

  /**
   * This prefixes the editor's lexicon namespace, so callers pass only the short key, such as
   * "ord" or "editRow".
   */
  static String lex(String key)
  {
    return lex.getText("compGridEditor." + key);
  }

  private static final String BRUSH_DYNAMIC_ROW_BG = "#FFEBA5";
  private static final String BRUSH_QUERY_BG = "#C8C1FF";
  // lexicon symbol for result row header text
  private static final String QUERY_RESULT_ROW_TEXT = "queryResultRow";

  /**
   * These layout values are set only in doLayout, and paint, getColumnAt and getRowAt all read
   * them.
   */
  double colWidth;
  double headerHeight;
  double templateHeight;
  double queryHeight;  // dynamic row info - add for any query slot
  double rowHeight;
  /**
   * Only one of the two selections is active at a time: selectColumn clears the row and selectRow
   * clears the column. selectedRow can also hold the band codes -2, -3 and -4 from getRowAt.
   */
  int selectedCol = -1;
  int selectedRow = -1;
  boolean mouseDown = false;
  /**
   * dragZone is -1 outside an external drag and otherwise 0, 1 or 2, as set by dragOver.
   */
  int dragZone = -1;
  int dragCol  = -1;
  int dragRow  = -1;
  /**
   * The original positions let Escape undo a live reorder by moving the item back from its current
   * index to where the drag began.
   */
  int dragColOrig = -1;
  int dragRowOrig = -1;
  /**
   * The model must remain the same object for the pane's lifetime; the command classes reach it
   * through their editor field.
   */
  BComponentGridEditor.Model model;
  BScrollBar vbar = new BScrollBar(BOrientation.vertical);

/////////////////////////////////////////////////////////////////
// Events and Actions
/////////////////////////////////////////////////////////////////

  public static final Action vscroll = newAction(0, new BScrollEvent(), null);

  /**
   * Scroller moved.
   *
   * @param event the event associated with the callback Action.
   * @see com.tridium.report.grid.editor.BGridEditorPane#vscroll
   */
  public void vscroll(BScrollEvent event) { invoke(vscroll, event, null); }

  /**
   * Scroller moved.
   *
   * @param event the event associated with the callback Action.
   * @see com.tridium.report.grid.editor.BGridEditorPane#vscroll
   */
  public void doVscroll(BScrollEvent event)
  {
    // Nothing needs recomputing here, because paint reads the scroll position directly when it
    // offsets the rows.
    repaint();
  }

  public void keyReleased(BKeyEvent event)
  {
    if (event.getKeyCode() == 27) // escape
    {
      // Escape undoes only a drag that actually moved something; a drag still at its starting
      // index needs no model change.
      if ((dragCol != -1) && (dragCol != dragColOrig))
      {
        model.moveColumn(dragCol, dragColOrig);
        selectColumn(dragColOrig);
        setMouseCursor(MouseCursor.normal);
        dragCol   = -1;
        mouseDown = false;
        repaint();
      }
      else if ((dragRow != -1) && (dragRow != dragRowOrig))
      {
        model.moveRow(dragRow, dragRowOrig);
        selectRow(dragRowOrig);
        setMouseCursor(MouseCursor.normal);
        dragRow   = -1;
        mouseDown = false;
        repaint();
      }
    }
    else
    {
      super.keyReleased(event);
    }
  }

  public void mousePressed(BMouseEvent event)
  {
    requestFocus();
    // mouseDown guards the release and drag handlers, so a press that started elsewhere cannot
    // trigger a click or a drag here.
    mouseDown = true;
    double mx = event.getX();
    double my = event.getY();
    int col = getColumnAt(mx);
    int row = getRowAt(my);
    // A press in the header selects a column; every other position selects by row code, including
    // the template (-2), query (-3) and past-the-rows (-4) bands.
    if (row == -1)
      selectColumn(col);
    else
      selectRow(row);
    repaint();
  }

  public void mouseReleased(BMouseEvent event)
  {
    setMouseCursor(MouseCursor.normal);
    // The cursor is reset before the early return, so a move cursor never stays after a release.
    if (!mouseDown) return;
    double mx = event.getX();
    double my = event.getY();

    // handle mouse drag complete
    if (dragCol != -1)
    {
      // A release that ends a drag only clears the drag state; the click and double-click handling
      // below is skipped for it.
      dragCol = -1;
      repaint();
      return;
    }
    if (dragRow != -1)
    {
      dragRow = -1;
      repaint();
      return;
    }

    // normal mouse click
    boolean doubleClick = event.getClickCount() == 2;
    // isPopupTrigger depends on the platform, so the right-click branch runs only where the
    // release event reports the popup trigger.
    boolean rightClick  = event.isPopupTrigger();
    int col = getColumnAt(mx);
    int row = getRowAt(my);
    if (rightClick)
    {
      // The template band has no popup, so the row popup can be reached only from a real row, the
      // query band or the area past the rows.
      if (row == -2) return;
      BMenu menu = row == -1 ? makeColumnPopup(col) : makeRowPopup(row);
      menu.open(this, mx, my);
    }
    else if (doubleClick)
    {
      // In the header, a double-click edits column col; getColumnAt returns -1 only when there are
      // no columns, so nothing opens then.
      if (row  == -1) { if (col != -1) editColumn(col); }
      else if (row == -2) editTemplate();
      else if (row == -3) editQuery();
      else if (row == -4) ; // ignore - query result row
      else editRow(row);
    }
  }

  public void mouseDragged(BMouseEvent event)
  {
    // The first drag event decides the kind of drag. A pointer in the header starts a column drag,
    // and any other position starts a row drag. The choice holds until release.
    if (!mouseDown) return;
    double mx = event.getX();
    double my = event.getY();
    int col = getColumnAt(mx);
    int row = getRowAt(my);

    // handle query row as special case
    if ((dragRow == -2) || (dragRow == -3) || (dragRow ==-4))
      return;

    // special case dragging below last row
    if (dragRow != -1)
    {
      // While a row is being dragged, a pointer below the last row clamps to the last row, and a
      // pointer in the header, template or query band clamps to row 0. With a single row, that drag does
      // nothing.
      if (row == -4)
      {
        if (model.getRowCount() == 1) return;
        row = model.getRowCount()-1;
      }
      if ((row == -1) || (row == -2) || (row == -3)) row = 0;
    }
    else if (dragCol != -1)
    {
      // Once a column drag is active the vertical position is ignored, so moving into the rows
      // keeps it a column drag.
      row = -1;
    }

    if (row != -1)
    {
      if (dragRow == -1)
      {
        dragRow     = row;
        dragRowOrig = row;
        // dragRow is still recorded for a band start so that later events are ignored by the check
        // at the top of this method.
        if ((dragRow == -2) || (dragRow == -3)|| (dragRow ==-4))
          return;
        repaint();
        setMouseCursor(MouseCursor.move);
      }
      else if (dragRow != row)
      {
        // The model is reordered live on each step. For example, dragging row 1 onto row 3 calls
        // moveRow(1, 3) and selects 3, and the next comparison starts from 3.
        model.moveRow(dragRow, row);
        dragRow = row;
        selectRow(row);
      }
    }
    else
    {
      if (dragCol == -1)
      {
        // No column is moved on the first event; it only records the start index used by Escape,
        // and the move cursor is shown.
        dragCol     = col;
        dragColOrig = col;
        repaint();
        setMouseCursor(MouseCursor.move);
      }
      else if (dragCol != col)
      {
        model.moveColumn(dragCol, col);
        dragCol = col;
        selectColumn(col);
      }
    }
  }

  public void mouseWheel(BMouseWheelEvent event)
  {
    // The precise rotation lets fractional wheel steps scroll by fractional units.
    vbar.scrollByUnits(event.getPreciseWheelRotation());
  }

/////////////////////////////////////////////////////////////////
// Popups
/////////////////////////////////////////////////////////////////

  public BMenu makeColumnPopup(int col)
  {
    BMenu menu = new BMenu();
    // A column popup from an empty header carries col -1, which makes AddColumn append instead of
    // insert.
    menu.add(null, new AddColumn(this, this, col));
    menu.add(null, delete);
    return menu;
  }

  static class AddColumn extends Command
  {
    public AddColumn(BWidget owner, BGridEditorPane editor, int col)
    {
      super(owner, module, "compGridEditor.commands.addColumn");
      this.editor = editor;
      this.col    = col;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // The new column starts from the pane's defaults and is added only if the edit dialog
      // returns a value; on cancel or error nothing changes.
      BCompGridColumn newCol = editor.makeNewColumn();
      newCol = editor.editColumn(newCol);
      if (newCol == null) return null;
      // A negative index appends, and the selection is set to the index the column will have once
      // added, before the add is made.
      if (col < 0)
      {
        editor.selectColumn(editor.model.getColumnCount());
        editor.model.addColumn(newCol);
      }
      else
      {
        // For an insert, the selection moves to one past the previously selected column, and the
        // column goes in at col.
        editor.selectColumn(editor.selectedCol + 1);
        editor.model.addColumn(col, newCol);
      }
      return null;
    }

    BGridEditorPane editor;
    int col;
  }

  /**
   * Delete is an inner class because it reads the pane's current selection when invoked, not a
   * position captured when the menu was built. One instance is shared by both popups.
   */
  class Delete extends Command
  {
    public Delete(BWidget owner)
    {
      super(owner, module, "compGridEditor.commands.delete");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Only real rows (index 0 or more) are deleted. When selectedRow is -4, selectedCol is
      // already -1, so neither branch runs.
      if (selectedRow >= 0)
      {
        int row = selectedRow;
        // Removing the last item first moves the selection up by one, so it stays in range.
        // Removing the only item leaves the selection at -1.
        if (row == model.getRowCount()-1) selectRow(row-1);
        model.removeRow(row);
      }
      else if (selectedCol != -1)
      {
        int col = selectedCol;
        if (col == model.getColumnCount()-1) selectColumn(col-1);
        model.removeColumn(col);
      }
      return null;
    }
  }

  Command delete;

  public BMenu makeRowPopup(int row)
  {
    BMenu menu = new BMenu();
    menu.add(null, new AddRow(this, this, row));
    // Delete is offered only for real rows; the query band and the area past the rows get only Add
    // Row.
    if (row >= 0) menu.add(null, delete);
    return menu;
  }

  static class AddRow extends Command
  {
    public AddRow(BWidget owner, BGridEditorPane editor, int row)
    {
      super(owner, module, "compGridEditor.commands.addRow");
      this.editor = editor;
      this.row    = row;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // The row is built through the same dialog as an edit, so its ord has already been checked
      // to resolve to a component against model.base.
      BCompGridRow newRow = editor.editRow(new BSingleRow());
      if (newRow == null) return null;

      // When no template exists yet, the first added row's target becomes the template, resolved
      // again against model.base.
      if (editor.model.getTemplate() == null)
      {
        BOrd ord = ((BSingleRow) newRow).getOrd();
        BComponent template = ord.resolve(editor.model.base).get().asComponent();
        editor.model.setTemplate(template);
      }

      if (row < 0)
      {
        editor.selectRow(editor.model.getRowCount());
        editor.model.addRow(newRow);
      }
      else
      {
        // For an insert the selection moves to one past the previously selected row, and the row
        // goes in at index row.
        editor.selectRow(editor.selectedRow + 1);
        editor.model.addRow(row, newRow);
      }
      return null;
    }

    BGridEditorPane editor;
    int row;
  }

/////////////////////////////////////////////////////////////////
// Editing
/////////////////////////////////////////////////////////////////

  public void editColumn(int index)
  {
    // The column is changed in place. setColumn is called only when the dialog is confirmed and
    // both values saved without error.
    BCompGridColumn col = model.getColumn(index);
    col = editColumn(col);
    if (col != null) model.setColumn(index, col);
  }

  public BCompGridColumn editColumn(BCompGridColumn col)
  {
    // build editor widgets
    BTextField name = new BTextField(col.getDisplayName(), 40);
    // Each field editor is made for the current value's type and then loaded with that value in
    // the model's context.
    BWbFieldEditor format = (BWbFieldEditor)BWbFieldEditor.makeFor(col.getFormat());
    BWbFieldEditor ord    = (BWbFieldEditor)BWbFieldEditor.makeFor(col.getOrd());
    format.loadValue(col.getFormat(), model.cx);
    ord.loadValue(col.getOrd(), model.cx);

    // build dialog
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel(lex("name")));
    grid.add(null, name);
    grid.add(null, new BLabel(lex("format")));
    grid.add(null, format);
    grid.add(null, new BLabel(lex("ord")));
    grid.add(null, ord);
    BBorderPane pane = new BBorderPane(grid);

    // user action (ok and cancel buttons)
    if (1 == BDialog.open(this, lex("editColumn"), pane, 3))
    {
      try
      {
        // save data
        String n = name.getText();
        // Both field values are read before any setter runs, so a saveValue failure shows an error
        // and returns null before the column is changed.
        BFormat   f = (BFormat)format.saveValue();
        BOrd      o = (BOrd)ord.saveValue();
        col.setDisplayName(n);
        col.setFormat(f);
        col.setOrd(o);
        return col;
      }
      catch (Exception e)
      {
        BDialog.error(this, e);
        return null;
      }
    }
    return null;
  }

  public void editTemplate()
  {
    BComponent t = model.getTemplate();
    // The template is shown as a session-relative ord, or BOrd.NULL when none is set.
    BOrd ord = (t == null) ? BOrd.NULL : t.getNavOrd().relativizeToSession();
    BWbFieldEditor editor = (BWbFieldEditor)BWbFieldEditor.makeFor(ord);
    editor.loadValue(ord, model.cx);

    // build dialog
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel(lex("ord")));
    grid.add(null, editor);
    BBorderPane pane = new BBorderPane(grid);

    // user action (ok and cancel buttons)
    if (1 == BDialog.open(this, lex("editTemplate"), pane, 3))
    {
      try
      {
        // save data
        BOrd o = (BOrd)editor.saveValue();
        // The new ord is resolved against model.base. If resolution fails, the error dialog is
        // shown and the template is left unchanged.
        t = (BComponent)o.resolve(model.base).get().asComponent();
        model.setTemplate(t);
      }
      catch (Exception e)
      {
        BDialog.error(this, e);
      }
    }
  }

  public void editQuery()
  {
    BOrd query = model.getQuery();
    BObject base = model.getTemplate();
    // This exception is not caught here, so a double-click on the query band with no template lets
    // it propagate out of mouseReleased.
    if (null == base) throw new BajaRuntimeException("Must define Component Grid Template before defining Query");
    query = BComponentGridQueryEditor.open(this, base, query);
    // the builder gives null when it was cancelled: the query stays as it was
    if (query != null) model.setQuery(query);
    repaint();
  }

  public void editRow(int index)
  {
    BCompGridRow row = model.getRow(index);
    row = editRow(row);
    if (row != null) model.setRow(index, row);
  }

  public BCompGridRow editRow(BCompGridRow gridRow)
  {
    // Rows edited here must be BSingleRow; any other row type fails this cast.
    BSingleRow row = (BSingleRow)gridRow;

    // build editor widgets
    BWbFieldEditor editor = (BWbFieldEditor)BWbFieldEditor.makeFor(row.getOrd());
    // The editor is loaded with the ord slot's facets, which shape how the ord field editor
    // behaves.
    editor.loadValue(row.getOrd(), row.getSlotFacets(BSingleRow.ord));

    // build dialog
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel(lex("ord")));
    grid.add(null, editor);
    BBorderPane pane = new BBorderPane(grid);

    // user action (ok and cancel buttons)
    if (1 == BDialog.open(this, lex("editRow"), pane, 3))
    {
      try
      {
        // save data
        BOrd ord = (BOrd)editor.saveValue();
        // Two checks run before the row is changed: the ord must not be null, and it must resolve
        // to a BComponent. Either failure is thrown into the catch below, which shows the message
        // and returns null.
        if (ord.isNull()) throw new RuntimeException(lex.getText("compGridEditor.ordCannotBeNull"));

        // verify that the Ord is to a BComponent
        BObject obj = ord.resolve(model.base).get();
        if (!(obj instanceof BComponent)) throw new RuntimeException(lex.getText("compGridEditor.mustChooseBComponent"));

        row.setOrd(ord);
        return row;
      }
      catch (Exception e)
      {
        BDialog.error(this, e);
        return null;
      }
    }
    return null;
  }

/////////////////////////////////////////////////////////////////
// Utils
/////////////////////////////////////////////////////////////////

  private void selectColumn(int col)
  {
    selectedCol = col;
    selectedRow = -1;
    // Delete is enabled for any real column index. Passing -1 clears the column selection and
    // disables it.
    delete.setEnabled(selectedCol != -1);
  }

  private void selectRow(int row)
  {
    selectedCol = -1;
    selectedRow = row;
    // Delete is left enabled for -1 and -4, but it does nothing then, because its doInvoke acts
    // only on a row index of 0 or more or on a selected column.
    delete.setEnabled((selectedRow != -2) && (selectedRow != -3));  // cannot delete the template or query row
  }

  private BCompGridColumn makeNewColumn()
  {
    BCompGridColumn c = new BCompGridColumn();
    // The default format and ord objects are set on every new column as they are; the same
    // instances are used each time.
    c.setDisplayName(defName);
    c.setFormat(defFormat);
    c.setOrd(defOrd);

    return c;
  }

/////////////////////////////////////////////////////////////////
// Transfer
/////////////////////////////////////////////////////////////////

  /**
   * No transfer data is provided; returns null.
   */
  public TransferEnvelope getTransferData() throws Exception { return null; }

  /**
   * Not supported; returns null.
   */
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception
  {
    return null;
  }

  /**
   * Not supported; returns null.
   */
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception
  {
    return null;
  }

  /////////////////////////////////////////////////////////////////
  // Commands
  /////////////////////////////////////////////////////////////////

  /**
   * Disabled command.
   */
  public CommandArtifact doDuplicate() throws Exception { return null; }

  /**
   * Disabled command.
   */
  public CommandArtifact doDelete() throws Exception { return null; }

  /**
   * Disabled command.
   */
  public CommandArtifact doRename() throws Exception { return null; }

  /////////////////////////////////////////////////////////////////
  // DragDrop
  /////////////////////////////////////////////////////////////////

  /**
   * Return the move action (16) if drop is ok, otherwise 0.
   */
  public int dragOver(TransferContext cx)
  {
    // Only component marks are accepted; anything else returns 0 and leaves dragZone unchanged.
    Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
    if (!TransferUtil.isComponent(mark)) return 0;
    // The header maps to zone 0 and the template band to zone 1. The query band, the rows and the
    // area below them all map to zone 2.
    switch (getRowAt(cx.getY()))
    {
      case -1: dragZone = 0; break;
      case -2: dragZone = 1; break;
      default: dragZone = 2;
    }
    // Without a template, only the template zone accepts a drop, because columns are stored
    // relative to the template.
    if ((model.getTemplate() == null) && (dragZone != 1))
    {
      dragZone = -1;
      repaint();
      return 0;
    }
    repaint();
    return 16;
  }

  public void dragExit(TransferContext cx)
  {
    dragZone = -1;
    repaint();
  }

  /**
   * Drop into the zone under the cursor: columns, template or rows.
   */
  public CommandArtifact drop(TransferContext cx) throws Exception
  {
    // dragZone is cleared before inserting so the highlight disappears even if an insert throws.
    // The saved value picks the insert.
    int dz = dragZone;
    dragZone = -1;
    repaint();

    if (dz == 0) return insertColumns(cx);
    else if (dz == 1) return insertTemplate(cx);
    else return insertRows(cx);
  }

  private CommandArtifact insertColumns(TransferContext cx) throws Exception
  {
    BComponent template = model.getTemplate();
    if (template == null) return null;

    Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
    if (!TransferUtil.isComponent(mark)) return null;

    // Columns are built into an array and added in one call, so a rejected component stops the
    // drop before any column is added.
    BCompGridColumn[] cols = new BCompGridColumn[mark.size()];
    for (int i=0; i<mark.size(); ++i)
    {
      BComponent component = mark.getValue(i).asComponent();
      String componentPath = component.getNavOrd().relativizeToSession().toString();
      String templatePath = template.getNavOrd().relativizeToSession().toString();
      // A column ord is a slot path relative to the template. For example, with template
      // "station:|slot:/A" and component "station:|slot:/A/b/c", the column ord is "slot:b/c". A
      // component outside the template is rejected, and the whole drop fails before any column is
      // added. Sibling paths such as "/AB" are rejected as well.
      if ((componentPath.length() < templatePath.length()) || !componentPath.startsWith(templatePath) ||
          ((componentPath.length() > templatePath.length()) && (componentPath.charAt(templatePath.length()) != '/')))
      {
        throw new LocalizableException("report", "compGridEditor.notUnderTemplate");
      }
      else if (componentPath.equals(templatePath))
      {
        // Dropping the template itself makes a column that shows the component's display name,
        // using the empty "slot:" ord.
        cols[i] = new BCompGridColumn();
        cols[i].setDisplayName(lex.getText("compGridEditor.name"));
        cols[i].setFormat(BFormat.make("%displayName%"));
        cols[i].setOrd(BOrd.make("slot:"));
      }
      else
      {
        cols[i] = new BCompGridColumn();
        cols[i].setDisplayName(component.getDisplayName(model.cx));
        cols[i].setFormat(defFormat);
        cols[i].setOrd(BOrd.make("slot:" + componentPath.substring(templatePath.length()+1)));
      }
    }

    // The selection is set ahead of the add to the index of the last new column. For example, 4
    // existing columns and 3 dropped components select column 6.
    selectColumn(model.getColumnCount() + (cols.length-1));
    model.addColumns(cols);
    return null;
  }

  private CommandArtifact insertTemplate(TransferContext cx)
  {
    Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
    if (!TransferUtil.isComponent(mark)) return null;

    // Only the first marked component is used: it becomes the template and is also appended as a
    // row. Any other marked components are ignored.
    model.setTemplate(mark.getValue(0).asComponent());

    BSingleRow row = new BSingleRow();
    row.setOrd(mark.getValue(0).asComponent().getNavOrd().relativizeToSession());
    selectRow(model.getRowCount());
    model.addRow(row);

    return null;
  }

  private CommandArtifact insertRows(TransferContext cx)
  {
    Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
    if (!TransferUtil.isComponent(mark)) return null;

    BSingleRow[] rows = new BSingleRow[mark.size()];
    for (int i=0; i<mark.size(); ++i)
    {
      rows[i] = new BSingleRow();
      // Each row stores its component's navigation ord made relative to the session.
      rows[i].setOrd(mark.getValue(i).asComponent().getNavOrd().relativizeToSession());
    }

    // The selection is set ahead of the add to the index of the last appended row. For example, 5
    // existing rows and 2 dropped select row 6.
    selectRow(model.getRowCount() + (rows.length-1));
    model.addRows(rows);
    return null;
  }
}
