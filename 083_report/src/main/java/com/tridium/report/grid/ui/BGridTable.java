/*
 * Shows a resolved grid as a table in a workbench view, with status colours, hyperlinks and action
 * menus. doLoadValue resolves the grid and either shows an empty-grid message or wraps the grid in
 * a Model. It then installs a CellRenderer and a Controller and registers for events from the
 * grid's components, so that changes refresh the table. The renderer and controller both read the
 * grid through the model field, so they rely on doLoadValue having built that model first.
 */
package com.tridium.report.grid.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.report.grid.BIGrid;
import javax.baja.report.grid.GridModel;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.NavMenuUtil;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType(agent = @AgentOn(
    types = { "report:IGrid" },
    requiredPermissions = "r"
))
@NiagaraProperty(
    name = "hyperlink", type = "BOrd", defaultValue = "BOrd.make(\"slot:\")",
    facets = @Facet("BFacets.make(\"chooseView\", BBoolean.FALSE)")
)
public class BGridTable
  extends BWbComponentView
{

//region Property "hyperlink"

  public static final Property hyperlink = newProperty(0, BOrd.make("slot:"), BFacets.make("chooseView", BBoolean.FALSE));

  public BOrd getHyperlink() { return (BOrd)get(hyperlink); }
  public void setHyperlink(BOrd v) { set(hyperlink, v, null); }

//endregion Property "hyperlink"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridTable.class);

//endregion Type

//region Lifecycle

  protected void doLoadValue(BObject value, Context cx)
  {
    // The context passed to resolve adds SKIP_LEASE_FACET to cx, while the Model below keeps the
    // plain cx for formatting cell text.
    GridModel grid = ((BIGrid)value).resolve(value, new BasicContext(cx, SKIP_LEASE_FACET));
    // A grid with no rows or no columns gets a centred message label in a solid-bordered,
    // window-filled pane instead of a table, and model is not replaced here.
    if (grid.getRowCount() == 0 || grid.getColumnCount() == 0) // empty
    {
      String text = Lexicon.make("report").getText("emptyGrid");
      BBorderPane b = new BBorderPane(new BLabel(text), BBorder.solid);
      b.setFill(Theme.widget().getWindowBackground());
      setContent(new BBorderPane(b, BBorder.inset, BInsets.DEFAULT));
    }
    else
    {
      // The model must be assigned before the table and controller use it, since CellRenderer and
      // Controller read model.grid on every cell.
      model = new Model(grid, cx);

      BTable table = new BTable(model);
      table.setCellRenderer(new CellRenderer());
      table.setController(new Controller());
      setContent(new BBorderPane(table, BBorder.inset, BInsets.DEFAULT));

      // Events from these components reach handleComponentEvent, which calls updateTable on the
      // model so the table repaints with current values.
      BComponent[] c = grid.getComponents();
      if (c.length > 0)
        registerForComponentEvents(c, 0);
    }
  }

  public TableModel getTableModel() { return model; }

  public void handleComponentEvent(BComponentEvent event)
  {
    if (model != null) model.updateTable();
  }

//endregion Lifecycle

//region Model

  private Model model;

  // Adapts the grid to the table API, and every cell value is the text from GridUtil.getString, so
  // a null cell shows "-" and a column's format is applied when it has one.
  public class Model extends TableModel
  {
    public Model(GridModel grid, Context cx) { this.grid = grid; this.cx = cx; }

    public int getColumnCount() { return grid.getColumnCount(); }
    public String getColumnName(int col) { return grid.getColumnName(col); }
    public int getRowCount() { return grid.getRowCount(); }
    public Object getValueAt(int row, int col) { return GridUtil.getString(grid, row, col, cx); }

    GridModel grid;
    Context cx;
  }

//endregion Model

//region CellRenderer

  class CellRenderer
    extends TableCellRenderer
  {
    /**
     * Selected cells use the same colours as unselected ones, so a status colour stays visible
     * when its row is selected.
     */
    public BBrush getSelectionForeground(Cell cell) { return getForeground(cell); }
    public BBrush getSelectionBackground(Cell cell) { return getBackground(cell); }

    /**
     * The colour comes from the cell object's status and falls back to the table default when
     * GridUtil returns null, that is for non-status values or a status with none of the coloured
     * flags.
     */
    public BBrush getForeground(Cell cell)
    {
      BObject obj = model.grid.getObjectAt(cell.row, cell.column);
      BBrush fg = GridUtil.getStatusFg(obj);
      return fg != null ? fg : super.getForeground(cell);
    }

    public BBrush getBackground(Cell cell)
    {
      BObject obj = model.grid.getObjectAt(cell.row, cell.column);
      BBrush bg = GridUtil.getStatusBg(obj);
      return bg != null ? bg : super.getBackground(cell);
    }

    private BBrush b(BSimple s) { return ((BColor)s).toBrush(); }
  }

//endregion CellRenderer

//region Controller

  class Controller
    extends TableController
  {
    /**
     * A double-click on any column follows the link, which is always built from the row's
     * first-column object, and nothing happens when the hyperlink property is null.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BOrd hyperlink = getHyperlink();
      if (hyperlink.isNull()) return;
      BWbShell shell = getWbShell();
      if (shell != null) shell.hyperlink(GridUtil.makeHyperlink(model.grid, row, hyperlink));
    }

    protected void cellMoved(BMouseEvent event, int row, int col)
    {
      // Passing false means the status-line summary mentions the link for every column, not only
      // the first.
      Context cx = getCurrentContext();
      BWbShell shell = getWbShell();
      if (shell != null)
        shell.showStatus(GridUtil.getSummary(model.grid, row, col, getHyperlink(), false, cx));
    }

    protected void cellExited(BMouseEvent event, int row, int col)
    {
      BWbShell shell = getWbShell();
      if (shell != null) shell.showStatus("");
    }

    /**
     * A popup opens only over cells holding a BComponent, and the menu is placed at the event's
     * coordinates on the table.
     */
    protected void cellPopup(BMouseEvent event, int row, int col)
    {
      BObject obj = model.grid.getObjectAt(row, col);
      if (!(obj instanceof BComponent)) return;
      BMenu menu = NavMenuUtil.makeActionsMenu(getTable(), obj.asComponent());
      if (menu.isEnabled())
        menu.open(getTable(), event.getX(), event.getY());
    }
  }

//endregion Controller

  static final BFacets SKIP_LEASE_FACET = BFacets.make("skipSynchronousLease", true);

}
