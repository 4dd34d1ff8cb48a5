/*
 * Workbench view on supervisor licenses that lists each NiagaraStation under the Niagara network
 * with its name and status, host id, license status and last update time. doLoadValue queries
 * station slot paths, resolves and leases each station, and wraps its license extension in a
 * StationStatusRow. Each row subscribes to its extension, and any component event repaints the
 * table. StationStatusModel holds the rows, sorts them through SortableTableUtil and serves cells
 * by the COL_ constants. Two commands are bound through CommandBindings: Details opens the
 * selected extension, and Poll asks the BSupervisorLicenses to refresh license status for the
 * selected stations, or for every row when none is selected.
 */
package com.tridium.provisioningNiagara.ui.license;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BBox;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BCommandBoundTable;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platform.ui.util.SortableTableUtil;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.license.BLicenseStatus;
import com.tridium.provisioningNiagara.license.BSupervisorLicenses;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.baja.batchJob.BValueList;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.data.BIDataTable;
import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BNetworkLicenseSummary is a view that shows license status for stations in a network.
 *
 */
@NiagaraType
  (
    agent = @AgentOn(types = {"provisioningNiagara:SupervisorLicenses"})
  )
public class BNetworkLicenseSummary extends BWbComponentView
  implements CommandBindings.Support
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNetworkLicenseSummary.class);

  // The model is created before the table because the table is built around it; the commands must
  // be bound before the table controller and selection are attached.
  public BNetworkLicenseSummary()
  {
    CommandBindings bindings = new CommandBindings();
    model = new StationStatusModel();
    bindings.setSupport(this);

    DetailsCommand detailsCommand;
    // Both commands use singleSelection enabling, so their state follows the table selection
    // through the bindings.
    bindings.addCommand(detailsCommand = new DetailsCommand(), BCommandEnablePolicy.singleSelection);

    PollCommand pollCommand;
    bindings.addCommand(pollCommand = new PollCommand(), BCommandEnablePolicy.singleSelection);

    // Double-clicking a row runs the same Details command as the button.
    bindings.setDoubleClickCommand(detailsCommand);

    BTable table = new BCommandBoundTable(model, new CommandBindings.TableController(bindings));
    // Routing selection through the bindings lets command enable states track what the user
    // selects.
    table.setSelection(new CommandBindings.TableSelection(bindings));

    BBrush bgcolor = Theme.scrollPane().getControlBackground();
    BScrollPane scrollpane = new BScrollPane(table);
    scrollpane.setViewportBackground(bgcolor);
    scrollpane.setBorderPolicy(BScrollBarPolicy.asNeeded);

    // Only the Poll command gets a button; Details is reached by double-click. The BBox spacers,
    // 550 by 0 and 0 by 250, pad the layout around the button pane and the inset-bordered table.
    setContent(new BEdgePane(
      new BBox(550.0, 0.0),
      new BBorderPane(new BButtonPane(new Command[] { pollCommand }), BInsets.make(4, 5, 4, 5)),
      new BBox(0.0, 250.0),
      null,
      new BBorderPane(
        new BBorderPane(
          scrollpane,
          BBorder.inset,
          BInsets.DEFAULT),
        0, 0, 4, 0)
    ));
  }

  @Override
  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {
    // The ORD resolves the NiagaraNetwork service in the viewed component's space and runs BQL
    // returning one slotPath column per NiagaraStation; the result is cast to a data table.
    BIDataTable<?> data = (BIDataTable<?>)BOrd.make("service:niagaraDriver:NiagaraNetwork|bql:select slotPath from niagaraDriver:NiagaraStation stop").get(((BComponent)value).getComponentSpace());
    // The query selects only slotPath, so column 0 is that column.
    Column slotPathCol = data.getColumns().get(0);
    List<StationStatusRow> rows = new ArrayList<>();
    try (TableCursor<?> c = data.cursor())
    {
      while (c.next())
      {
        // Each cell is a slot path string, made into an ORD and resolved relative to the viewed
        // value.
        BNiagaraStation ns = (BNiagaraStation) BOrd.make(c.cell(slotPathCol).toString()).get(value);
        // The station is leased before its license mix-in is read, so the station is loaded when
        // getMixIn runs.
        ns.lease(1);
        BLicenseStationExt ext = (BLicenseStationExt) ns.getMixIn(BLicenseStationExt.TYPE);
        rows.add(new StationStatusRow(ext));
      }
    }

    // load replaces all rows and re-sorts, so reloading the view rebuilds the table from scratch.
    model.load(rows);
  }

  protected BSupervisorLicenses getSupervisorLicenses()
  {
    // The cast relies on the agent registration, which attaches this view to SupervisorLicenses.
    return (BSupervisorLicenses)getCurrentValue();
  }

  @Override
  public BIcon getIcon()
  {
    return ICON;
  }


  /**
   * Enables or disables a command bound through CommandBindings.
   */
  @Override
  public void setBoundCommandEnabled(Command command, boolean bindingBasedState)
  {
    // Enable state simply follows whatever the binding policy computed.
    command.setEnabled(bindingBasedState);
  }

  private class DetailsCommand extends Command
  {
    public DetailsCommand()
    {
      super(BNetworkLicenseSummary.this, BNetworkLicenseSummary.this.getLexicon(), "NetworkLicenseSummary.detailsCommand");
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BWbShell shell = BWbShell.getWbShell(BNetworkLicenseSummary.this);
        if (shell != null)
        {
          // The selected table row index picks the StationStatusRow, and the shell navigates to
          // that row's license extension. Nothing happens without a shell, and failures are
          // reported through CommandUtil.error.
          shell.hyperlink(model.getRow(model.getSelection().getRow()).getExtension().getNavOrd());
        }
      }
      catch(Exception e) { CommandUtil.error(this, e); }
      // No artifact is returned, so there is nothing to undo.
      return null;
    }
  }

  private class PollCommand extends AsyncCommand
  {
    public PollCommand()
    {
      super(BNetworkLicenseSummary.this, BNetworkLicenseSummary.this.getLexicon(), "NetworkLicenseSummary.pollCommand");
    }

    public void doInvokeAsync()
    {
      try
      {
        // startActive is paired with stopActive in the finally block, so the command leaves its
        // active state even when polling fails.
        startActive();
        int[] rows = model.getSelection().getRows();
        int limit = rows.length;
        // An empty selection means poll everything. Selected rows {2, 5} give limit 2 and indices
        // 2 and 5; with no selection and 4 rows, indices 0 to 3 are used.
        if (limit == 0)
          limit = model.getRowCount();

        BValueList selected = BValueList.DEFAULT;
        for (int i = 0; i < limit; i++)
        {
          int idx = rows.length == 0? i:rows[i];
          // BValueList.add returns a list that is reassigned each pass, building up the station
          // names one at a time.
          selected = BValueList.add(selected, BString.make(
            model.getRow(idx).getStation().getStationName()));
        }

        // Stations are identified to the supervisor by station name, not display name.
        getSupervisorLicenses().updateStationLicenseStatus(selected);
      }
      catch(Exception e) { CommandUtil.error(this, e); }
      finally { stopActive(); }
    }
  }

  private static final BIcon ICON = BIcon.std("doc.png");
  // LEX supplies the column headings of the static model class.
  private final static Lexicon LEX = Lexicon.make("provisioningNiagara");

  ////////////////////////////////////////////////////////////////
  // Model
  ////////////////////////////////////////////////////////////////
  private StationStatusModel model;

  // Wraps one station's license extension as a table row. The row stays subscribed to the
  // extension so the table refreshes on changes.
  private static class StationStatusRow
    extends Subscriber
    implements SortableTableUtil.SortableRow
  {
    public StationStatusRow(BLicenseStationExt licenseExt)
    {
      this.licenseExt = licenseExt;
      // Subscribing with depth Integer.MAX_VALUE delivers events from the extension and everything
      // beneath it to event().
      subscribe(licenseExt, Integer.MAX_VALUE);
    }

    @Override
    public void event(BComponentEvent event)
    {
      // Events that arrive before load has set the model are ignored.
      if (model != null)
        model.updateTable();
    }

    public String getHostId()
    {
      return licenseExt.getLicenseSummary().getHostId();
    }

    public String getStationName()
    {
      return getStation().getStationName();
    }

    public String getStationDisplayName()
    {
      return getStation().getDisplayName(null);
    }

    public BNiagaraStation getStation()
    {
      return licenseExt.getNiagaraStation();
    }

    public BLicenseStatus getLicenseStatus()
    {
      return licenseExt.getLicenseStatus();
    }

    public BLicenseStationExt getExtension()
    {
      return licenseExt;
    }

    /**
     * The station name serves as the row identity for SortableTableUtil.
     */
    public Object getRowId()
    {
      return getStationName();
    }

    public int compareToRowForColumn(SortableTableUtil.SortableRow sRow, int columnId)
    {
      StationStatusRow row = (StationStatusRow)sRow;

      switch(columnId)
      {
        case COL_NAME:
          // Name ordering compares lower-cased display names, so "abc" and "ABC" tie.
          return TextUtil.toLowerCase(getStationDisplayName()).compareTo(
            TextUtil.toLowerCase(row.getStationDisplayName()));
        case COL_HOST_ID:
          return getHostId().compareTo(row.getHostId());
        case COL_STATUS:
          // Equal statuses fall back to case-insensitive display-name order. Otherwise the enum
          // ordinals decide: ordinal 1 against 3 gives -1, and 3 against 1 gives 1.
          if (getLicenseStatus() == row.getLicenseStatus())
          {
            return TextUtil.toLowerCase(getStationDisplayName()).compareTo(TextUtil.toLowerCase(row.getStationDisplayName()));
          }
          else if (getLicenseStatus().getOrdinal() > row.getLicenseStatus().getOrdinal())
            return 1;
          else
            return -1;
          default:
            throw new ArrayIndexOutOfBoundsException();
      }
    }

    private BLicenseStationExt licenseExt;

    public void setModel(TableModel value)
    {
      this.model = value;
    }

    /**
     * Back-reference set by StationStatusModel.load so event() can repaint the owning table.
     */
    private TableModel model = null;
  }

  private static class StationStatusModel
    extends TableModel
    implements SortableTableUtil.Model
  {
    public StationStatusModel()
    {
    }
    
    /**
     * Stores the rows and points each one back at this model before sorting, so later events can
     * refresh the table.
     */
    public void load(List<StationStatusRow> rows)
    {
      this.rows = rows;
      for(StationStatusRow row : rows)
        row.setModel(this);
      // The initial sort uses an OriginalOrderComparator override instead of the current sort
      // column.
      sortValues(new SortableTableUtil.OriginalOrderComparator(this));
    }
    
    @Override
    public int getRowCount()
    {
      return rows.size();
    }

    @Override
    public int getColumnCount()
    {
      // The count matches the four COL_ constants, 0 through 3.
      return 4;
    }

    @Override
    public String getColumnName(int col)
    {
      switch(col)
      {
        case COL_NAME:         return LEX.getText("NetworkLicenseSummary.col.name");
        case COL_HOST_ID:      return LEX.getText("NetworkLicenseSummary.col.hostId");
        case COL_STATUS:       return LEX.getText("NetworkLicenseSummary.col.status");
        case COL_LAST_UPDATED: return LEX.getText("NetworkLicenseSummary.col.lastUpdated");
        default:               throw new ArrayIndexOutOfBoundsException();
      }
    }
    
    @Override
    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        // The name cell joins the display name and the extension's status with a single space.
        case COL_NAME:    return getRow(row).getStationDisplayName() + " " + getRow(row).getExtension().getStatus();
        case COL_HOST_ID: return getRow(row).getHostId();
        case COL_STATUS:  return getRow(row).getExtension().getLicenseStatus();
        // Rows whose license status is unknown show an empty last-updated cell instead of a
        // timestamp.
        case COL_LAST_UPDATED: return getRow(row).getExtension().getLicenseStatus() == BLicenseStatus.unknown? "" :
                            getRow(row).getExtension().getLastUpdate().toString();
        default:          throw new ArrayIndexOutOfBoundsException();
      }
    }

    public SortableTableUtil.SortableRow getSortableRow(int row)
    {
      return getRow(row);
    }

    public StationStatusRow getRow(int row)
    {
      return rows.get(row);
    }

    public boolean isColumnSortable(int col)
    {
      return true;
    }
    
    public void sortByColumn(int col, boolean ascending)
    {
      // A re-sort happens only when the column or direction changes or needsSort is set; repeating
      // the same request does nothing.
      if (needsSort || col != sortColumn || ascending != sortAscending)
      {
        sortColumn = col;
        sortAscending = ascending;
        // No override comparator is passed, so ordering comes from the RowComparator built over
        // this model.
        sortValues(null);
      }
    }

    protected void sortValues(Comparator<SortableTableUtil.SortableRow> override)
    {
      needsSort = false;
      // Sorting a fresh copy leaves the list handed to load untouched.
      rows = new ArrayList<StationStatusRow>(rows);
      rows.sort(new SortableTableUtil.RowComparator(this, override));
      // Before the model is attached to a table there is nothing to refresh. Afterwards, selection
      // is cleared because row indices shift, and the table is redrawn.
      if (getTable() != null)
      {
        getTable().getSelection().deselectAll();
        updateTable(true);
      }
    }
    
    public boolean isSortAscending()
    {
      return sortAscending;
    }
    
    public int getSortColumn()
    {
      return sortColumn;
    }
    
    /**
     * The default sort is by license status, ascending.
     */
    private int sortColumn = COL_STATUS;
    private boolean sortAscending = true;
    private boolean needsSort = false;
    
    private List<StationStatusRow> rows = new ArrayList<StationStatusRow>();
  }
  
  // These column indices are shared by the model's cell lookups and the rows' comparisons.
  private static final int COL_NAME = 0;
  private static final int COL_HOST_ID = 1;
  private static final int COL_STATUS = 2;
  private static final int COL_LAST_UPDATED = 3;

}
