package com.tridium.report.grid.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.report.grid.BIGrid;
import javax.baja.report.grid.GridModel;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.NavMenuUtil;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType(agent = @AgentOn(
    types = { "report:IGrid" },
    requiredPermissions = "r"
))
@NiagaraProperties({
  @NiagaraProperty(
      name = "headerFont",
      type = "BFont",
      defaultValue = "Theme.widget().getBoldText()"
  ),
  @NiagaraProperty(
      name = "headerBrush",
      type = "BBrush",
      defaultValue = "BColor.black.toBrush()"
  ),
  @NiagaraProperty(
      name = "headerAlign",
      type = "BHalign",
      defaultValue = "BHalign.center"
  ),
  @NiagaraProperty(
      name = "cellFont",
      type = "BFont",
      defaultValue = "Theme.widget().getTextFont()"
  ),
  @NiagaraProperty(
      name = "cellBrush",
      type = "BBrush",
      defaultValue = "BColor.black.toBrush()"
  ),
  @NiagaraProperty(
      name = "cellAlign",
      type = "BHalign",
      defaultValue = "BHalign.center"
  ),
  @NiagaraProperty(
      name = "firstColumnFont",
      type = "BFont",
      defaultValue = "Theme.widget().getTextFont()"
  ),
  @NiagaraProperty(
      name = "firstColumnBrush",
      type = "BBrush",
      defaultValue = "BColor.black.toBrush()"
  ),
  @NiagaraProperty(
      name = "firstColumnAlign",
      type = "BHalign",
      defaultValue = "BHalign.left"
  ),
  @NiagaraProperty(
      name = "border",
      type = "BBrush",
      defaultValue = "BBrush.NULL"
  ),
  @NiagaraProperty(
      name = "hyperlink",
      type = "BOrd",
      defaultValue = "BOrd.make(\"slot:\")",
      facets = @Facet("BFacets.make(\"chooseView\", BBoolean.FALSE)")
  )
})
public class BGridLabelPane extends BWbComponentView
{
//region Property "headerFont"

  /**
   * Get the {@code headerFont} property.
   * @see #setHeaderFont
   */
  public BFont getHeaderFont() { return (BFont)get(headerFont); }

  /**
   * Set the {@code headerFont} property.
   * @see #getHeaderFont
   */
  public void setHeaderFont(BFont v) { set(headerFont, v, null); }

  //endregion Property "headerFont"

//region Property "headerBrush"

  /**
   * Get the {@code headerBrush} property.
   * @see #setHeaderBrush
   */
  public BBrush getHeaderBrush() { return (BBrush)get(headerBrush); }

  /**
   * Set the {@code headerBrush} property.
   * @see #getHeaderBrush
   */
  public void setHeaderBrush(BBrush v) { set(headerBrush, v, null); }

  //endregion Property "headerBrush"

//region Property "headerAlign"

  /**
   * Get the {@code headerAlign} property.
   * @see #setHeaderAlign
   */
  public BHalign getHeaderAlign() { return (BHalign)get(headerAlign); }

  /**
   * Set the {@code headerAlign} property.
   * @see #getHeaderAlign
   */
  public void setHeaderAlign(BHalign v) { set(headerAlign, v, null); }

  //endregion Property "headerAlign"

//region Property "cellFont"

  /**
   * Get the {@code cellFont} property.
   * @see #setCellFont
   */
  public BFont getCellFont() { return (BFont)get(cellFont); }

  /**
   * Set the {@code cellFont} property.
   * @see #getCellFont
   */
  public void setCellFont(BFont v) { set(cellFont, v, null); }

  //endregion Property "cellFont"

//region Property "cellBrush"

  /**
   * Get the {@code cellBrush} property.
   * @see #setCellBrush
   */
  public BBrush getCellBrush() { return (BBrush)get(cellBrush); }

  /**
   * Set the {@code cellBrush} property.
   * @see #getCellBrush
   */
  public void setCellBrush(BBrush v) { set(cellBrush, v, null); }

  //endregion Property "cellBrush"

//region Property "cellAlign"

  /**
   * Get the {@code cellAlign} property.
   * @see #setCellAlign
   */
  public BHalign getCellAlign() { return (BHalign)get(cellAlign); }

  /**
   * Set the {@code cellAlign} property.
   * @see #getCellAlign
   */
  public void setCellAlign(BHalign v) { set(cellAlign, v, null); }

  //endregion Property "cellAlign"

//region Property "firstColumnFont"

  /**
   * Get the {@code firstColumnFont} property.
   * @see #setFirstColumnFont
   */
  public BFont getFirstColumnFont() { return (BFont)get(firstColumnFont); }

  /**
   * Set the {@code firstColumnFont} property.
   * @see #getFirstColumnFont
   */
  public void setFirstColumnFont(BFont v) { set(firstColumnFont, v, null); }

  //endregion Property "firstColumnFont"

//region Property "firstColumnBrush"

  /**
   * Get the {@code firstColumnBrush} property.
   * @see #setFirstColumnBrush
   */
  public BBrush getFirstColumnBrush() { return (BBrush)get(firstColumnBrush); }

  /**
   * Set the {@code firstColumnBrush} property.
   * @see #getFirstColumnBrush
   */
  public void setFirstColumnBrush(BBrush v) { set(firstColumnBrush, v, null); }

  //endregion Property "firstColumnBrush"

//region Property "firstColumnAlign"

  /**
   * Get the {@code firstColumnAlign} property.
   * @see #setFirstColumnAlign
   */
  public BHalign getFirstColumnAlign() { return (BHalign)get(firstColumnAlign); }

  /**
   * Set the {@code firstColumnAlign} property.
   * @see #getFirstColumnAlign
   */
  public void setFirstColumnAlign(BHalign v) { set(firstColumnAlign, v, null); }

  //endregion Property "firstColumnAlign"

//region Property "border"

  /**
   * Get the {@code border} property.
   * @see #setBorder
   */
  public BBrush getBorder() { return (BBrush)get(border); }

  /**
   * Set the {@code border} property.
   * @see #getBorder
   */
  public void setBorder(BBrush v) { set(border, v, null); }

  //endregion Property "border"

//region Property "hyperlink"

  /**
   * Get the {@code hyperlink} property.
   * @see #setHyperlink
   */
  public BOrd getHyperlink() { return (BOrd)get(hyperlink); }

  /**
   * Set the {@code hyperlink} property.
   * @see #getHyperlink
   */
  public void setHyperlink(BOrd v) { set(hyperlink, v, null); }

  //endregion Property "hyperlink"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridLabelPane.class);

  //endregion Type

//region Lifecycle

  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    // The grid model is resolved once per load; paint, layout and the mouse handlers all read this
    // field, and a null value means no value has been loaded yet.
    grid = ((BIGrid)value).resolve(value, cx);
    // An empty grid gets a label as content and never registers for events; paint keeps its own
    // empty-grid branch for the same case.
    if (grid.getRowCount() == 0 || grid.getColumnCount() == 0) // empty
    {
      String text = Lexicon.make("report").getText("emptyGrid");
      setContent(new BLabel(text));
    }
    else
    {
      // Subscribes to the components behind the grid so that changes to them trigger a repaint
      // through handleComponentEvent.
      BComponent[] c = grid.getComponents();
      if (c.length > 0)
        registerForComponentEvents(c, 0);
      relayout();
    }
  }

  // Component events only mark the widget dirty; the cell text is re-read from the grid on the
  // next paint.
  public void handleComponentEvent(BComponentEvent event)
  {
    if (grid != null) repaint();
  }

  //endregion Lifecycle

//region Rendering

  @Override
  public void computePreferredSize()
  {
    // find grid model
    if (grid == null)
    {
      // Placeholder size until a grid is loaded.
      setPreferredSize(100, 100);
      return;
    }

    // layout parms
    int cc = grid.getColumnCount();
    int rc = grid.getRowCount();
    Context cx = getCurrentContext();

    // compute preferred height
    double pw = 0.0;
    // Preferred height is one header line plus each row at cell font height with 5 pixels of
    // padding. With a 12 pixel cell font, a 14 pixel header and 3 rows this gives 14 + 3*17 = 65.
    double ph = getHeaderFont().getHeight();
    ph += rc * (getCellFont().getHeight() + 5.0);

    // compute preferred width
    double mw = 0.0;
    // Every column takes the width of the widest header or cell across all columns, so all columns
    // come out equal in width.
    for(int i=0; i<cc; ++i)
    {
      double dw = getHeaderFont().width(grid.getColumnName(i));
      for(int j=0; j<rc; ++j)
      {
        String text = GridUtil.getString(grid, j, i, cx);
        dw = Math.max(dw, getCellFont().width(text));
      }
      mw = Math.max(mw, dw);
    }
    // Adds 3 pixels between adjacent columns. With 4 columns and a widest entry of 50 this gives
    // 50*4 + 3*3 = 209.
    pw = mw*cc + 3*(cc-1);

    // set
    setPreferredSize(pw, ph);
  }

  @Override
  public void doLayout(BWidget[] kids)
  {
    // The cell size is derived here rather than kept as a property, because it depends on the
    // actual widget size.
    if (grid == null) return;
    double w = getWidth();
    double h = getHeight();
    colCount = grid.getColumnCount();
    // The extra row is the header row, so row index 0 of the layout is the header and grid row r
    // sits at layout row r+1.
    rowCount = grid.getRowCount() + 1;
    // Integer division truncates the cell size, so a leftover strip on the right or bottom belongs
    // to no cell. With a width of 205 and 4 columns, cw is 51 and 1 pixel is left over.
    cw = (int)(w / colCount);
    ch = (int)(h / rowCount);
  }

  @Override
  public void paint(Graphics g)
  {
    // check if initialized yet
    if (grid == null) { super.paint(g); return; }

    // for acquiring slot values
    Context cx = getCurrentContext();

    // widget dimensions
    double w = getWidth();
    double h = getHeight();
    if (grid.getRowCount() == 0 || grid.getColumnCount() == 0) // empty
    {
      String text = Lexicon.make("report").getText("emptyGrid");
      BFont font = Theme.widget().getTextFont();
      double tx = (w-font.width(text)) / 2.0;
      double ty = (h-font.getHeight()) / 2.0;
      g.setFont(font);
      g.setBrush(BColor.black);
      g.drawString(text, tx, ty);
    }
    else
    {
      // dx and dy track the top-left corner of the current cell as painting walks the columns and
      // then the rows.
      double dx = 0.0;
      double dy = 0.0;
      double tx = 0.0;
      double ty = 0.0;
      BFont font;
      BBrush border = getBorder();

      // draw border
      if (!border.isNull())
      {
        g.setBrush(border);
        // Width and height are reduced by 1 so the right and bottom edges of the stroke fall
        // inside the widget.
        g.strokeRect(0.0, 0.0, w-1.0, h-1.0);
      }

      // draw headers
      g.setFont(font = getHeaderFont());
      for(int i=0; i<colCount; ++i)
      {
        String text = grid.getColumnName(i);
        // The header of the first column takes the first column alignment, so it lines up with the
        // cells below it.
        BHalign align = i == 0 ? getFirstColumnAlign() : getHeaderAlign();
        // With a border the text is inset 3 pixels on the left or 2 pixels on the right so it does
        // not touch the grid lines.
        if (align == BHalign.left)
          tx = dx + (border.isNull() ? 0 : 3);
        else if (align == BHalign.right)
          tx = dx + cw - font.width(text) - (border.isNull() ? 0 : 2);
        else
          tx = dx + (cw - font.width(text)) / 2.0;

        // draw border line
        if (!border.isNull())
        {
          g.setBrush(border);
          // Each vertical line is drawn 1 pixel left of the column start; for column 0 this puts
          // it at -1, which lies outside the widget.
          g.strokeLine(dx-1.0, 0.0, dx-1.0, h);
        }

        // draw text
        ty = dy + (ch-font.getHeight()) / 2.0 + font.getAscent();
        g.setBrush(getHeaderBrush());
        g.drawString(text, tx, ty);

        // next column of text
        dx += cw;
      }

      // draw row text
      for(int i=1; i<rowCount; ++i)
      {
        // next row of cells
        dx = 0.0;
        // The loop starts at 1 because layout row 0 is the header, so the grid row index is i-1.
        dy += ch;

        // draw border line
        if (!border.isNull())
        {
          g.setBrush(border);
          g.strokeLine(0.0, dy-1.0, w, dy-1.0);
        }

        // draw each cell
        for(int j=0; j<colCount; ++j)
        {
          // lookup cell values
          BObject obj = grid.getObjectAt(i-1, j);
          String text = GridUtil.getString(grid, i-1, j, cx);

          // paint background
          BBrush bg = GridUtil.getStatusBg(obj);
          // The status background is filled 1 pixel short in each direction so the border lines
          // stay visible.
          if (bg != null)
          {
            g.setBrush(bg);
            g.fillRect(dx, dy, cw-1, ch-1);
          }

          // Column 0 uses the first column style and the other columns use the cell style. In both
          // cases the status colour, when present, replaces the configured brush.
          BHalign align;
          if (j == 0)
          {
            align = getFirstColumnAlign();
            g.setFont(font = getFirstColumnFont());
            BBrush fg = GridUtil.getStatusFg(obj);
            g.setBrush(fg != null ? fg : getFirstColumnBrush());
          }
          else
          {
            align = getCellAlign();
            g.setFont(font = getCellFont());
            BBrush fg = GridUtil.getStatusFg(obj);
            g.setBrush(fg != null ? fg : getCellBrush());
          }

          // lookup text position
          if (align == BHalign.left)
            tx = dx + (border.isNull() ? 0 : 3);
          else if (align == BHalign.right)
            tx = dx + cw - font.width(text) - (border.isNull() ? 0 : 2);
          else
            tx = dx + (cw - font.width(text)) / 2.0;
          // Centers the text vertically: with a cell height of 20, a font height of 12 and an
          // ascent of 9, the baseline is dy + 4 + 9.
          ty = dy + (ch-font.getHeight()) / 2.0 + font.getAscent();

          g.drawString(text, tx, ty);

          // next column of text
          dx += cw;
        }
      }
    }
  }

  //endregion Rendering

//region Mouse

  @Override
  public void mousePressed(BMouseEvent event)
  {
    // Popup menus are handled on both press and release because which of the two is the popup
    // trigger depends on the platform.
    popupPressed = event.isPopupTrigger();
    if (popupPressed)
      doMouseEvent(event);
  }

  @Override
  public void mouseReleased(BMouseEvent event)
  {
    // popup menu
    if (event.isPopupTrigger())
    {
      doMouseEvent(event);
    }
    else // hyperlink
    {
      int col = getColAt(event.getX());
      int row = getRowAt(event.getY());
      // Only a click in a body cell of the first column follows the hyperlink; the link is made
      // relative to that row's first column object.
      if (!popupPressed && col == 0 && row >= 0 && !getHyperlink().isNull())
      {
        BWbShell shell = getWbShell();
        if (shell != null) shell.hyperlink(GridUtil.makeHyperlink(grid, row, getHyperlink()));
      }
    }
  }

  @Override
  public void mouseMoved(BMouseEvent event)
  {
    // user interactivity
    Context cx = getCurrentContext();
    BWbShell shell = getWbShell();

    // if over a body cell
    int col = getColAt(event.getX());
    int row = getRowAt(event.getY());
    if (col >= 0 && row >= 0)
    {
      // cursor
      boolean link = col == 0 && !getHyperlink().isNull();
      setMouseCursor(link ? MouseCursor.hand : MouseCursor.normal);

      // status
      if (shell != null)
        shell.showStatus(GridUtil.getSummary(grid, row, col, getHyperlink(), true, cx));
    }
    else // outside the body cells
    {
      // cursor
      setMouseCursor(MouseCursor.normal);

      // status
      if (shell != null)
        shell.showStatus("");
    }
  }

  @Override
  public void mouseExited(BMouseEvent event)
  {
    BWbShell shell = getWbShell();
    if (shell != null) shell.showStatus("");
    setMouseCursor(MouseCursor.normal);
  }

  private void doMouseEvent(BMouseEvent event)
  {
    double x = event.getX();
    double y = event.getY();
    int col = getColAt(x);
    int row = getRowAt(y);
    if (col >= 0 && row >= 0)
    {
      // Popup actions are offered only for cells that hold a component; any other value gives no
      // menu.
      BObject obj = grid.getObjectAt(row, col);
      if (!(obj instanceof BComponent)) return;
      BMenu menu = NavMenuUtil.makeActionsMenu(this, obj.asComponent());
      if (menu.isEnabled())
        menu.open(this, x, y);
    }
  }

  private int getColAt(double x)
  {
    // The result is only meaningful after doLayout has set cw. While cw is 0, a double division
    // gives infinity, which the int cast clamps to Integer.MAX_VALUE, so the method returns -1.
    int col = (int)(x / cw);
    return col < colCount ? col : -1;
  }

  private int getRowAt(double y)
  {
    // The header band is excluded, so -1 means a point in the header or below the last row; a
    // returned value is a grid row index.
    if (y < ch) return -1;
    int row = (int)(y / ch) - 1;
    return row < rowCount-1 ? row : -1;
  }

  //endregion Mouse

//region Fields

  private int colCount = 0;
  private int rowCount = 0;
  private int cw = 0;
  private int ch = 0;
  private boolean popupPressed = false;
  // Holds the loaded grid; it stays null until doLoadValue runs, and every handler checks it or
  // relies on paint checking it.
  public GridModel grid;

  //endregion Fields

///////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////

  /**
   * Default font for column headers.
   */
  public static final Property headerFont = newProperty(0, Theme.widget().getBoldText(), null);

  /**
   * Default brush for column headers.
   */
  public static final Property headerBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
   * Default alignment for column headers.
   */
  public static final Property headerAlign = newProperty(0, BHalign.center, null);

  /**
   * Default font for body cells.
   */
  public static final Property cellFont = newProperty(0, Theme.widget().getTextFont(), null);

  /**
   * Default brush for body cells.
   */
  public static final Property cellBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
   * Default alignment for body cells.
   */
  public static final Property cellAlign = newProperty(0, BHalign.center, null);

  /**
   * Default font for first column.
   */
  public static final Property firstColumnFont = newProperty(0, Theme.widget().getTextFont(), null);

  /**
   * Default brush for first column.
   */
  public static final Property firstColumnBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
   * Default alignment for first column.
   */
  public static final Property firstColumnAlign = newProperty(0, BHalign.left, null);

  /**
   * Border color.
   */
  public static final Property border = newProperty(0, BBrush.NULL, null);

  /**
   * Hyperlink ord
   */
  public static final Property hyperlink = newProperty(0, BOrd.make("slot:"), BFacets.make("chooseView", BBoolean.FALSE));
}
