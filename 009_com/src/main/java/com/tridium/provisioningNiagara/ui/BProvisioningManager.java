/*
 * Workbench device manager for a Niagara network or station folder that lists its stations
 * alongside the state of each station's BPlatformConnection. doLoadValue records the folder and
 * its network, and shows only a notice label when the network has no
 * BProvisioningNiagaraNetworkExt child. The Model supplies nine columns, most drawn by the shared
 * PlatformCellRenderer, which colors rows from the connection status. The Exts column draws one
 * icon per extIcons entry, and the Controller sends its double clicks to Exts.cellDoubleClicked,
 * which links to the child named by extNames at the same index. extIcons, extNames and extsWidth
 * must therefore stay aligned by index.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.ui.StationModel;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.ui.theme.Theme;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceController;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

/**
 * Device manager showing the platform connections of a provisioning Niagara network.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "niagaraDriver:NiagaraNetwork",
      "niagaraDriver:NiagaraStationFolder"
    }
  )
)
public class BProvisioningManager
  extends BDeviceManager
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Return the Type of this Object.
   *
   * @return the Type of this Object
   */
  public Type getType() { return TYPE; }

  /**
   * Static Type Literal
   */
  public static final Type TYPE = Sys.loadType(BProvisioningManager.class);

  /**
   * Create default model and controller
   */
  protected MgrModel makeModel() { return new Model(this); }
  protected MgrController makeController() { return new Controller(this); }

  @Override
  public void doLoadValue(BObject obj, Context cx)
  {
    // The superclass loads first, then obj is cast, so a value that is not a BIDeviceFolder fails
    // here with a ClassCastException.
    super.doLoadValue(obj, cx);
    folder = (BIDeviceFolder)obj;
    try
    {
      // Any exception from getNetwork or from the cast is swallowed, and network keeps its earlier
      // value, which is null on the first load.
      network = (BNiagaraNetwork)folder.getNetwork();
    }
    catch(Exception ignore) { }

    // Without a network, or on a network lacking a provisioning extension child, the table is
    // replaced by a label, so the columns below are never shown.
    if( network == null || network.getChildren(BProvisioningNiagaraNetworkExt.class).length == 0 )
      setContent(new BLabel(LEX_NOT_PROVISIONING));
  }

  ///////////////////////////////////////////////////////////////////////////
  // Model
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Model.
   */
  protected class Model
    extends StationModel
  {
    public Model(BProvisioningManager mgr) { super(mgr); }
    protected String makeTableTitle() { return BProvisioningManager.this.getType().getDisplayName(null); }
    protected MgrColumn[] makeColumns() { return cols; }
    /**
     * Only BPlatformConnection children are subscribed, so changes to connection status or health
     * reach the rows and their colors.
     */
    protected boolean subscribeToChild(BComponent parent, BComponent child) { return child instanceof BPlatformConnection; }

    private MgrColumn nameCol     = new Name();
    private MgrColumn extsCol     = new Exts();
    private MgrColumn addrCol     = new Addr();
    private MgrColumn statusCol   = new Mixin(BPlatformConnection.TYPE, LEX_STATUS,   new Property[] { BPlatformConnection.status },   4);
    private MgrColumn healthCol   = new Mixin(BPlatformConnection.TYPE, LEX_HEALTH,   new Property[] { BPlatformConnection.health },   4);
    private MgrColumn userCol     = new Mixin(BPlatformConnection.TYPE, LEX_USER,     new Property[] { BPlatformConnection.credentials, BUsernameAndPassword.username }, 3);
    private MgrColumn passCol     = new Mixin(BPlatformConnection.TYPE, LEX_PASSWORD, new Property[] { BPlatformConnection.credentials, BUsernameAndPassword.password }, 3);
    private MgrColumn portCol     = new Mixin(BPlatformConnection.TYPE, LEX_PORT,     new Property[] { BPlatformConnection.port },     3);
    private MgrColumn secureCol   = new Mixin(BPlatformConnection.TYPE, LEX_SECURE,   new Property[] { BPlatformConnection.secure },   3);

    /**
     * Array order fixes column order, so nameCol is column 0, the only column where
     * PlatformCellRenderer draws the row icon and widens the cell for it.
     */
    private MgrColumn[] cols = { nameCol, extsCol, addrCol, statusCol, healthCol, userCol, passCol, portCol, secureCol };
  }

  /**
   * Column for rendering a station's display name
   */
  protected class Name
    extends MgrColumn.Name
  {
    public Name() { super(4); }
    /**
     * Uses the platform renderer so the name cell gets the row icon and the status colors.
     */
    public TableCellRenderer getCellRenderer() { return renderer; }
  }

  /**
   * Mixin prop column where the cell renderer is the platform cell renderer
   */
  protected class Mixin
    extends MgrColumn.MixinProp
  {
    /**
     * Both constructors pass straight through to MgrColumn.MixinProp, and the only change is the
     * cell renderer.
     */
    public Mixin(javax.baja.sys.Type type, String label, Property[] path, int flags) { super(type, label, path, flags); }
    public Mixin(javax.baja.sys.Type type, Property[] path, int flags) { super(type, path, flags); }
    public TableCellRenderer getCellRenderer() { return renderer; }
  }

  /**
   * Column for rendering a station's address
   */
  protected class Addr
    extends MgrColumn.Prop
  {
    public Addr() { super(BNiagaraStation.address, 4); }
    public TableCellRenderer getCellRenderer() { return renderer; }
  }

  /**
   * Column for rendering extension icons
   */
  protected class Exts
    extends MgrColumn
  {
    public Exts()
    {
      // The header text comes from the lexicon, and the flags are 0, unlike the other columns.
      super(LEX.getText("ProvisioningManager.extsColumn"), 0);
    }

    /**
     * Returns the row object itself, so ExtCellRenderer receives it as cell.value and can test it
     * for BDeviceFolder.
     */
    public Object get(Object row) { return row; }
    public TableCellRenderer getCellRenderer() { return extRenderer; }

    /**
     * Package-private and reached only through Controller.cellDoubleClicked when the clicked
     * column is an Exts instance.
     */
    void cellDoubleClicked(BMgrTable table,
                           BMouseEvent event,
                           int row,
                           int col)
    {
      RectGeom rect = table.getCellBounds(row, col);
      BComponent comp = table.getComponentAt(row);
      // Folder rows draw no extension icons, so clicks on them are ignored.
      if (comp instanceof BDeviceFolder) return;

      // determine which extension is being hyperlinked
      int x = (int)(event.getX() - rect.x);
      // Inverts the drawing formula x = 4 + i*20. For example, x = 30 gives 26/20 = 1, the second
      // extension, and x = 50 gives index 2, which the range check rejects. Java division
      // truncates toward zero, so x from 0 to 3 also yields 0.
      int index = (x-4)/20;
      if ((0<=index) && (index<extNames.length))
      {
        // post hyperlink event
        BWbShell shell = table.getManager().getWbShell();
        if (shell != null)
        {
          // The ord is the station's nav ord text plus "/" and the extension's slot name.
          BOrd ord = BOrd.make(comp.getNavOrd().toString() + "/" + extNames[index]);
          shell.hyperlink(new HyperlinkInfo(ord, event));
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // PlatformCellRenderer
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Table cell renderer for platform driver
   */
  protected class PlatformCellRenderer
    extends TableCellRenderer
  {
    /**
     * A station row that is pending a move is drawn in CUT_FG gray before any status color is
     * checked. Other rows use the connection status color, or the default when that color is null.
     */
    public BBrush getForeground(Cell cell)
    {
      // check if platform is out of date/disconnected
      BComponent comp = getComponentTable().getComponentModel().getComponentAt(cell.row);
      if (comp instanceof BNiagaraStation)
      {
        try
        {
          BNiagaraStation station = (BNiagaraStation)comp;
          if (station.isPendingMove()) return CUT_FG;

          BPlatformConnection conn = ((BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE));
          BColor c = (BColor)conn.getStatus().getForegroundColor(null);
          if (c != null) return c.toBrush();
        }
        catch (IndexOutOfBoundsException ignore)
        {
          // the row index may be stale for the current model
        }
      }

      return super.getForeground(cell);
    }

    public BBrush getBackground(Cell cell)
    {
      BComponent comp = getComponentTable().getComponentModel().getComponentAt(cell.row);
      // Folder rows take the theme's grid brush, and only station rows reach the status lookup
      // below.
      if(comp instanceof BDeviceFolder) return Theme.table().getGridBrush();
      try
      {
        BNiagaraStation station = (BNiagaraStation)comp;
        BPlatformConnection conn = ((BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE));
        // The background comes from the connection status, the same source getForeground uses.
        BColor c = (BColor)conn.getStatus().getBackgroundColor(null);
        if (c != null) return c.toBrush();
      }
      catch (IndexOutOfBoundsException ignore)
      {
        // the row index may be stale for the current model
      }

      return super.getBackground(cell);
    }

    protected BComponentTable getComponentTable()
    {
      // Resolves the table through the manager's current model on each call, so a renderer created
      // at field initialization still finds the table later.
      return BProvisioningManager.this.getModel().getTable();
    }

    public double getPreferredCellWidth(Cell cell)
    {
      String s = getCellText(cell);
      BFont font = getFont(cell);
      // Adds 12 px of padding, plus 20 px for the icon in column 0, matching the advance in
      // paintCell. For example, 50 px of text gives 62, or 82 with an icon.
      double w = font.width(s) + 12f;
      if (cell.column==0 && getComponentTable().getModel().getRowIcon(cell.row)!=null)
        w += 20f;
      return w;
    }

    public void paintCell(Graphics g, Cell cell)
    {
      TableModel model = getComponentTable().getModel();
      paintCellBackground(g, cell);

      double x = 2f;
      // Centers a 16 px icon vertically. For example, a 24 px cell gives y = 4.
      double y = (cell.height-16f)/2f;

      // icon column
      if (cell.column == 0)
      {
        BImage icon = model.getRowIcon(cell.row);
        if (icon != null)
        {
          g.drawImage(icon, x, y);
          x += 20f;
        }
      }

      // text
      String s = getCellText(cell);
      BFont font = getFont(cell);

      // alignment: 1 is center, 2 is right
      switch(model.getColumnAlignment(cell.column).getOrdinal())
      {
        // For centered or right-aligned columns these cases replace x, which discards the icon
        // offset. For example, a 100 px cell with 40 px of text gives x = 30 centered or 58
        // right-aligned.
        case 1: x = (cell.width - font.width(s))/2f; break;
        case 2: x = cell.width - 2 - font.width(s); break;
      }

      g.setFont(font);
      // Centers the text baseline. For example, height 24, ascent 12 and descent 4 give
      // (24+12-4)/2 = 16.
      g.drawString(s, x, (cell.height + font.getAscent()-font.getDescent())/2f);
    }

    @Override
    public String getCellText(Cell cell)
    {
      String text;
      // A BObject is formatted with toString(null). Any other value goes through String.valueOf,
      // so a null value shows as "null".
      if(cell.value instanceof BObject)
        text = ((BObject)cell.value).toString(null);
      else
        text = String.valueOf(cell.value);
      return text;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // ExtCellRenderer
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Extension cell renderer.
   */
  protected class ExtCellRenderer
    extends PlatformCellRenderer
  {
    /**
     * Fixed width taken from extsWidth, which is 48 px for two extensions.
     */
    public double getPreferredCellWidth(Cell cell) { return extsWidth; }

    public void paintCell(Graphics g, Cell cell)
    {
      paintCellBackground(g, cell);

      // Folder rows get their background but no icons.
      if(cell.value instanceof BDeviceFolder) return;

      for(int i=0; i < extIcons.length; i++)
      {
        // Icon i starts at 4 + i*20, the same layout that Exts.cellDoubleClicked inverts to find
        // the clicked extension.
        g.drawImage(extIcons[i], 4 + i*20, (cell.height-16f)/2f);
      }
    }

    public BBrush getBackground(Cell cell)
    {
      // Tests cell.value, which Exts.get sets to the row object, instead of looking up the
      // component by row as the parent class does.
      if(cell.value instanceof BDeviceFolder) return Theme.table().getGridBrush();
      return super.getBackground(cell);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Controller
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Controller.
   */
  protected class Controller
    extends DeviceController
  {
    public Controller(BProvisioningManager mgr) { super(mgr); }

    protected IMgrCommand[] makeCommands()
    {
      // Only these two commands are offered, so this manager shows no other device commands.
      return new IMgrCommand[] { allDescendants, edit };
    }

    public void cellDoubleClicked(BMgrTable table,
                                  BMouseEvent event,
                                  int row,
                                  int col)
    {
      MgrColumn mgrCol = table.columnIndexToMgrColumn(col);
      // Clicks in the extension column go to the icon hit test, while all other columns share the
      // folder check below.
      if (mgrCol instanceof Exts)
      {
        ((Exts)mgrCol).cellDoubleClicked(table, event, row, col);
      }
      else
      {
        Model model = (Model)getManager().getModel();
        Type folderType = model.getFolderType();
        BComponent comp = getTable().getComponentAt(row);
        BWbShell shell = getManager().getWbShell();
        // A folder row reopens in this same manager view through a ViewQuery built from this
        // type's name. Other rows, and all clicks when no shell is available, fall back to the
        // default handling.
        if (comp != null && comp.getType().is(folderType) && shell != null)
        {
          shell.hyperlink(
            new HyperlinkInfo(
              BOrd.make(
                comp.getNavOrd(),
                new ViewQuery(BProvisioningManager.this.getType().toString())),
              event));
        }
        else super.cellDoubleClicked(table, event, row, col);
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  protected static final Lexicon LEX = Lexicon.make(BProvisioningManager.class);
  // The gray foreground used for rows whose station is pending a move.
  protected static final BBrush CUT_FG = BColor.make(100, 100, 100).toBrush();
  private static final String LEX_USER = LEX.getText("platformConnection.username");
  private static final String LEX_PASSWORD = LEX.getText("platformConnection.password");
  private static final String LEX_PORT = LEX.getText("platformConnection.port");
  private static final String LEX_SECURE = LEX.getText("platformConnection.secure");
  private static final String LEX_STATUS = LEX.getText("platformConnection.status");
  private static final String LEX_HEALTH = LEX.getText("platformConnection.health");
  private static final String LEX_NOT_PROVISIONING = LEX.getText("ProvisioningManager.notProvisioning");

  // Both fields are set by doLoadValue, and network may remain null when it cannot be resolved.
  protected BIDeviceFolder folder;
  protected BNiagaraNetwork network;

  protected TableCellRenderer extRenderer = new ExtCellRenderer();
  protected TableCellRenderer renderer = new PlatformCellRenderer();

  // Index-matched with extNames: icon i is drawn for the extension whose slot name is extNames[i].
  protected BImage[] extIcons = {
    BImage.make(BIcon.std("computer.png")), BImage.make("module://provisioningNiagara/icons/software.png")
  };

  protected String[] extNames = {
    "provisioningNiagara_StationProxy", "provisioningNiagara_SoftwareStationExt"
  };

  // A 4 px margin on each side plus 20 px per extension, giving 4 + 2*20 + 4 = 48 for the two
  // extensions listed.
  protected double extsWidth = 4 + extNames.length*20 + 4;
}
