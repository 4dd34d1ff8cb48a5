package com.tridium.lonworks.ui.changeable;

import com.tridium.lonworks.datatypes.BChangeNvTypeParameter;
import com.tridium.lonworks.util.LonStringUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import javax.baja.control.BControlPoint;
import javax.baja.gx.BInsets;
import javax.baja.job.BJob;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BNcProps;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonSnvtType;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.ScptUtil;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BChangeableNvManager is a WbView on a LonDevice. <p>
 * 
 * It is the user interface for managing changable-type network variables. <p>
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "lonworks:LonDevice" },
    requiredPermissions = "r"
  )
)
public class BChangeableNvManager
  extends BWbComponentView
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChangeableNvManager.class);

//@formatter:on
//endregion /*+ ------------- END BAJA AUTO GENERATED CODE ------------- +*/

  ///////////////////////////////////////////////////////////////////////////
  // Constuctor
  ///////////////////////////////////////////////////////////////////////////

  public BChangeableNvManager()
  {
    nvTable.setController(new Controller());
    // Automatic registration is turned off; doLoadValue registers the device at depth 4 and setJob
    // adds the job, so events are limited to these.
    autoRegisterForComponentEvents = false;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private BLonDevice dev;

  private BTable      nvTable = new BTable();
  private NvTableModel  nvTableModel;

  private BButton     updateBtn;
  private BButton     editBtn;
  private BJobBar     jobBar;// the job bar responsible for showing change type job status

  ///////////////////////////////////////////////////////////////////////////
  // Wb view lifecycle
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Called by the workbench framework to load this view
   * with whatever is being presented.
   */
  @Override
  public void doLoadValue(BObject value, Context context)
  {
    // The agent is declared only on LonDevice, so the value cast is expected to succeed.
    dev = (BLonDevice)value;

    // register to listen to changes on the device and its nvs (depth 4)
    registerForComponentEvents(dev, 4);

    // create command for edit changeable type, then use that command to create a button
    Command editCommand = new Command(getWbShell(), lexicon.module, "change.editType")
          {
            public CommandArtifact doInvoke() { editType(); return null; }
          };

    editBtn = new BButton(editCommand, true, true);
    // Edit is enabled by the Controller once rows are selected; a click on the table background
    // disables it again.
    editBtn.setEnabled(false); //editBtn is not enabled by default because no item in the table is selected by default

    // create command for update changeable types, then use that command to create a button
    Command updateCommand = new Command(getWbShell(), lexicon.module, "change.updateType")
          {
            public CommandArtifact doInvoke() { updateType(); return null; }
          };

    updateBtn = new BButton(updateCommand, true, true);
    updateBtn.setEnabled(true); //updateBtn is enabled by default

    // create table model for network variables
    nvTableModel = new NvTableModel();
    nvTable.setModel(nvTableModel);
    nvTable.setMultipleSelection(true);

    // add buttons to a pane
    BFlowPane buttonPane = new BFlowPane(BHalign.center);
    buttonPane.add("editType",   editBtn);
    buttonPane.add("updateType", updateBtn);

    // create and attach a job bar.
    jobBar = new BJobBar();
    // The job bar must be attached to this view to receive the status of a change-type job.
    attach(jobBar);  //the job bar has to be attached to get status info
    BBorderPane jobPane = new BBorderPane(jobBar, BBorder.solid, BInsets.make(0,5,0,5));
    jobPane.setFill(Theme.widget().getWindowBackground());
    jobPane = new BBorderPane(jobPane, BBorder.inset, BInsets.DEFAULT);

    // pane for buttons, centered
    BEdgePane bottomPane = new BEdgePane();
    bottomPane.setCenter(buttonPane);

    // layout the pane
    // the main pane
    BEdgePane mainPane = new BEdgePane();
    // table is centered in the pane
    mainPane.setCenter(BTitlePane.makePane(lexicon.getText("changeableNv"), nvTable));
    // the buttons are placed on bottom of main pane
    mainPane.setBottom(new BBorderPane(bottomPane));
    // the job bar is on top of the main pane
    mainPane.setTop(jobPane);

    // add the main pane to the content of this window
    setContent(mainPane);

    // populate the table
    refreshTable();
  }

  /**
   * Reload the table with data.
   */
  private void refreshTable()
  {
    nvTableModel.removeAllRows();

    // NV names may have changed after a type change, so the list is refreshed before reading it.
    dev.refreshNvList();  // refresh the nv names, since they may have changed
    BINetworkVariable[] nvs = dev.getNetworkVariables();

    for (int i = 0; i < nvs.length; i++)
      if (nvs[i] != null && nvs[i].isNetworkVariable())
      {
        BNetworkVariable nv = (BNetworkVariable)nvs[i];
        if (nv.getNvProps().getChangeableType())
        {
          nvTableModel.addRow(nv.getDisplayName(null), i, BLonSnvtType.make(nv.getNvProps().getSnvtType()));
        }
      }
  }

  /**
   * Refresh the table when the props of a changeable-type nv change
   * or when the device reports a completed dynamic operation.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    super.handleComponentEvent(event);
    // Id 0 is a property change and id 5 is the firing of dynamicOpComplete; either one rebuilds
    // the whole table.
    if ((event.getId() == 0 &&
         event.getSlot() == BNetworkVariable.nvProps &&
         ((BNvProps)event.getValue()).getChangeableType())  // if the nv is changed-type
      || (event.getId() == 5 &&
         event.getSlot() == BDynamicDevice.dynamicOpComplete)) // or the event is fired by dynamicOpComplete
    {
      refreshTable();
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Commands
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Starts a type update for the selected nvs, or for all nvs in the
   * table if none are selected.
   */
  private void updateType()
  {
    int[] nvs;
    
    TableSelection sel = nvTable.getSelection();
    // With no selection, every row in the table is updated.
    if (sel.getRows().length > 0)
    {
      int[] rows = sel.getRows();
      nvs = new int[rows.length];
      for (int i = 0; i < rows.length; i++) nvs[i] = nvTableModel.getEntry(rows[i]).nvIndex;
    }
    else
    {
      int cnt = nvTableModel.getRowCount();
      nvs = new int[cnt];
      for (int i = 0; i < cnt; i++) nvs[i] = nvTableModel.getEntry(i).nvIndex;
    }
    
    // In update mode, no data and a zero scope and index are passed, because changeNvType sets
    // those fields only when update is false.
    changeNvType(dev, nvs, null, 0, 0, true);
  }

  /**
   * Prompts Nv type through pop-up window and calls nv to start
   * changing type.
   */
  private void editType()
  {
    TableSelection sel = nvTable.getSelection();
    // The editBtn state follows the selection, but this check still guards against an empty
    // selection.
    if (sel.getRows().length < 1) return;
    int[] rows = sel.getRows();

    // create panel to prompt for SNVT selection
    BGridPane panel = new BGridPane(2);

    panel.add("label", new BLabel(lexicon.getText("change.editTypeText")));

    BListDropDown nvType = new BListDropDown();
    BList blist = nvType.getList();

    // The dropdown is preset from the first selected row only, even when several rows are
    // selected.
    BLonSnvtType snvt = nvTableModel.getEntry(rows[0]).nvType;

    Object selSnvt = fillNvTypeList(blist, snvt);
    nvType.setSelectedItem(selSnvt);
    panel.add("comboBox", nvType);

    // Add a filler widget to make sure everything gets to the top of
    // the BGridPane no matter how large it grows with buttons, etc.
    panel.add(null, new BWidget());

    // open the SNVT selection dialog
    int retVal = BDialog.open(this, lexicon.getText("change.editType.description"), panel, BDialog.OK_CANCEL);
    if (retVal == BDialog.CANCEL) return;

    int[] nvs = new int[rows.length];
    for (int i = 0; i < rows.length; i++) nvs[i] = nvTableModel.getEntry(rows[i]).nvIndex;

    // The item string is "tag ordinal", so the text after the first space gives the SNVT number;
    // for example "SNVT_temp 39" gives 39.
    int snvtType = getSnvtTypeFromDisplayString((String)blist.getSelectedItem());

    // Check the length of the new type against the MaxNVLength specified
    // in any matching SCPTMaxNVLength parameter
    BLonData ld = SnvtUtil.getLonData(snvtType);
    int newLen = ld.getByteLength();
    for (int n = 0; n < nvs.length; ++n)
    {
      // The loop passes an NV when it has no max-length SCPT or its maxNVLength is at least
      // newLen; the first NV that fails shows an error and stops the edit.
      BLonComponent lc = ScptUtil.findScptForNv(dev, nvs[n], 0xFF);
      // This 10 appears in the message only if lc is non-null, and then the assignment in the
      // condition has already replaced it.
      int maxLen = 10; // replaced by the scpt value when one is found
      if ((lc == null) ||
          ((maxLen = lc.getLonInt("maxNVLength")) >= newLen))
      {
        continue;
      }

      BDialog.error(this, "Max Length Error", "Length of selected type exceeds max.",
                    "Selected type has length of " + newLen +
                    ".\nMaximum length specified in " + lc.getDisplayName(null) +
                    " = " + maxLen + ".");

      return;
    }

    for (int n = 0; n < nvs.length; n++)
    {
      BNetworkVariable nv = (BNetworkVariable)dev.getNetworkVariable(nvs[n]);
      
      // Any NV whose user declines to remove its links or proxies aborts the whole change, yet
      // removals already accepted for earlier NVs stay in effect.
      if (checkLinks(nv)) return;  //prompt if there is any link to the changeable nv
      if (checkProxyPoints(nv)) return;

      // Config parameters that the NV inherits are also checked for proxies, since their shape can
      // follow the NV type.
      BLonComponent[] lcs = ScptUtil.findInheritedConfigsForNv(dev, nvs[n]);
      for (int i = 0; i < lcs.length; i++)
        if (checkProxyPoints(lcs[i])) return;
    }
    
    changeNvType(dev, nvs, ld, 0, snvtType, false);
  }

  //prompts to remove links to a changeable nv before its type is modified
  private boolean checkLinks(BNetworkVariable nv)
  {
  	BLink[] lks = dev.getLinks(nv.getPropertyInParent());
  	if (lks.length > 0)
  	{
  		int resp = BDialog.open(this, "Linked Nv", nv.getDisplayName(null) +" is linked.\n \nPress OK to delete links.\n", BDialog.OK_CANCEL, BDialog.WARNING_ICON);
			// Cancel returns true, which tells the caller to stop the type change.
			if (resp != BDialog.OK) return true; //return true if user doesn't want to update
			for (int j = 0; j < lks.length; j++)
				dev.remove(lks[j]);  //remove user selected links from nv
  	}
  	return false;  //should do nothing if component don't have links
  }

  //prompts to remove proxy points before the nv type is changed
  private boolean checkProxyPoints(BLonComponent lc)
  {
  	BControlPoint[] pxs = dev.getLonProxies(lc);
		if (pxs.length > 0)
		{
			String title = lc.isNetworkVariable() ? "Nv has proxies " : "Inherited cp has proxies";
			int resp = BDialog.open(this, title ,lc.getDisplayName(null) +" has proxies.\n \nPress OK to delete proxies.\n", BDialog.OK_CANCEL, BDialog.WARNING_ICON);
			// Cancel returns true and stops the type change; on OK each proxy is removed from its
			// own parent.
			if (resp != BDialog.OK) return true; //return true if user doesn't want to update
			for (int j = 0; j < pxs.length; j++)
				((BComponent)pxs[j].getParent()).remove(pxs[j]);  //remove user selected proxies from nv
		}
		return false;  //should do nothing if component don't have proxy
  }

  /**
   * Invoke action on the BLonDevice to change nv type
   *
   * @param dev  the BLonDevice to receive the action
   */
  private void changeNvType(BLonDevice dev, int[] nvs, BLonData data, int typeScope, int typeIndex, boolean update)
  {
    // get the action
    Action act = dev.getAction("ChangeNvTypeAction");
    if (act == null)
    {
      // The type change depends on this action; a device without it is treated as an error instead
      // of a silent no-op.
      throw new RuntimeException("No ChangeNvType action on dev " + dev.getDisplayName(null));
    }

    String[] cnfs = new String[nvs.length];
    BNetworkConfig[] ncis = dev.getNetworkConfigs();
    BConfigParameter[] cps = dev.getConfigParameters();
    for(int n = 0; n < nvs.length; n++)
    {
      int nvIndex = nvs[n];
      Object o = null;

      //search for network configs first
      for (int i = 0; i < ncis.length; i++)
      {
        BNetworkConfig nci = ncis[i];
        BNcProps p = nci.getNcProps();
        // Each NV needs a config with NV scope whose select covers its index and whose config
        // index is 254; network configs are searched before config parameters, and the first match
        // wins.
        if (p.getScope().equals(BLonConfigScope.nv) &&
            ScptUtil.doesSelectContain(nvIndex, p.getSelect()) &&
            p.getConfigIndex() == 254)
        {
          o = nci;
          break;
        }
      }

      //then search for config parameters
      if (o == null)
      {
        for (int i = 0; i < cps.length; i++)
        {
          BConfigParameter cp = cps[i];
          BConfigProps p = cp.getConfigProps();
          if (p.getScope().equals(BLonConfigScope.nv) &&
              ScptUtil.doesSelectContain(nvIndex, p.getSelect()) &&
              p.getConfigIndex() == 254)
          {
            o = cp;
            break;
          }
        }
      }

      if (o == null)
      {
        // Every NV in the request must have such a config, or the whole request fails before any
        // action is invoked.
        throw new RuntimeException("No NvType Scpt for nv" + nvIndex);
      }

      cnfs[n] = ((BLonComponent)o).getName();
    }

    BChangeNvTypeParameter chngParm = new BChangeNvTypeParameter();

    // NV indexes and config names are encoded as parallel string lists, so position n in each
    // refers to the same NV.
    chngParm.setNvIndex(LonStringUtil.toString(nvs));
    chngParm.setNvTypeScpt(LonStringUtil.toString(cnfs));
    chngParm.setUpdate(update);
    
    if (!update)
    {
      chngParm.setTypeScope(typeScope);
      chngParm.setTypeIndex(typeIndex);
      // Type scope, index and data are set only for an edit; an update sends just the indexes, the
      // config names and the flag.
      chngParm.updateNvTypePara(data);
    }
    // invoke the action, which returns the ord to the job
	  BOrd ord = (BOrd)dev.invoke(act, chngParm);
      
    setJob(ord);
  }

	/**
	 * Set the job
   * @param jobOrd
   */
  private void setJob(BOrd jobOrd)
  {
  	try
    {
      BComponent base = (BComponent)getCurrentValue(); 
      // The component space is synced first so that the job component named by the returned ord
      // can be resolved on the client.
      base.getComponentSpace().sync();

      BJob job = (BJob)jobOrd.get(base);                                       
      registerForComponentEvents(job);
      jobBar.load(job);

    }
    catch (Exception e)
    {
		  // Failures are only printed; the type change may still run but the job bar will not show
		  // it.
		  System.out.println(e);
    }
  }
  
  /**
	 * Fill the list with the nv type 
   * @param blist the list to fill
   * @param selNv the selected type
   */
  private String fillNvTypeList(BList blist, BLonSnvtType selNv)
  {
    BEnumRange range = BLonSnvtType.SnvtXxx.getRange();
    int[] ords = range.getOrdinals();

    Array<String> items = new Array<String>(String.class, ords.length);
    String selNvObj = null;
    for (int i = 0; i < ords.length; i++)
    {
      // The display form "tag ordinal" is what getSnvtTypeFromDisplayString parses back, so the
      // two must stay in step.
      String item = range.getTag(ords[i]) + ' ' +ords[i];
      items.add(item);

      // Identity comparison is used, so the preselected item is found only when the range returns
      // the same instance as the table entry.
      if (range.get(ords[i], false) == selNv)
      {
        selNvObj = item;
      }
    }

    // Items are sorted as strings, so the order is by tag and not by ordinal.
    items = items.sort();
    String[] itemArray = items.array();
    for (int i = 0; i < itemArray.length; i++)
    {
      blist.addItem(itemArray[i]);
    }

    return selNvObj;
  }

  
	/**
	 * Return the snvt type from the string display of snvtType. 
   * @param s
   */
  private int getSnvtTypeFromDisplayString(String s)
  {
    return Integer.parseInt(s.substring(s.indexOf(' ')+1));
  }


  /**
   * The BTableController for the NV table.
   */
  class Controller
    extends TableController
  {

    /**
     * Handle focus being gained.
     */
    public void focusGained(BFocusEvent event)
    {
      checkEdit();
      getTable().repaint();
    }

    /**
     * Mouse release in a cell.
     */
    protected void cellReleased(BMouseEvent event, int row, int column)
    {
      super.cellReleased(event, row, column);

      checkEdit();
      getTable().repaint();
    }

    /**
     * Mouse release in the background.
     */
    protected void backgroundReleased(BMouseEvent event)
    {
      super.backgroundReleased(event);

      // A background click clears the selection, so edit is disabled without checking the
      // selection again.
      editBtn.setEnabled(false);
    }

    /**
     * Check the row selection and set the enable state of the edit button.
     */
    private void checkEdit()
    {
      BTable table = getTable();
      TableSelection sel = table.getSelection();

      boolean edit = sel.getRows().length > 0;
      editBtn.setEnabled(edit);
    }

  }

  /**
   * A table model for network variable information.
   */
  static class NvTableModel
    extends DefaultTableModel
  {
    public NvTableModel()
    {
      this(new String[]{"nvName", "nvIndex", "type"});
    }

    private NvTableModel(String[] colNames)
    {
      super(colNames);
    }

    public void addRow(String nvName, int nvIndex, BLonSnvtType nvType)
    {
      Object[] obj = {nvName, new Integer(nvIndex), nvType};
      this.addRow(obj);
    }

    public NvType getEntry(int row)
    {
      NvType entry = new NvType();

      entry.nvName  = (String)this.getValueAt(row, 0);
      // Columns are 0 name, 1 index as Integer, and 2 SNVT type; addRow and setEntry must keep
      // this order.
      entry.nvIndex   = ((Integer)this.getValueAt(row, 1)).intValue();
      entry.nvType   = (BLonSnvtType)this.getValueAt(row, 2);

      return entry;
    }

    public void setEntry(int row, NvType entry)
    {
      this.set(row, 0, entry.nvName);
      this.set(row, 1, ((Integer)entry.nvIndex));
      this.set(row, 2, entry.nvType);
    }
  }

  /**
   * A row entry structure for the nv table.
   */
  static class NvType
  {
    public  String nvName;
    public int nvIndex;
    public  BLonSnvtType nvType;
  }

  public static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BChangeableNvManager.class);
}
