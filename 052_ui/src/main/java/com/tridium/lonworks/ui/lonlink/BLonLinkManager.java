/*
 * Shows the link tables of a LonWorks network's netmgmt component in a Workbench view and sends
 * bind and service-type jobs back to that component. doLoadValue builds the widgets, registers for
 * the netmgmt component's events and asks it to refresh. The linksUpdated and tagLinksUpdated
 * topics then arrive through handleComponentEvent and refill the network-variable and message-tag
 * tables. Each tab's controller widens a click into a group of related rows and sets which buttons
 * are enabled. The button commands read the selection, turn it into a selector string or tag
 * entries, and pass the returned job ord to setJob, which shows the job in the job bar.
 */
package com.tridium.lonworks.ui.lonlink;

import com.tridium.lonworks.datatypes.BLinkEntry;
import com.tridium.lonworks.datatypes.BLinkEntryTable;
import com.tridium.lonworks.datatypes.BSetServiceTypeParameter;
import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.datatypes.BTagLinkEntryTable;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.job.BJobBar;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.job.BJob;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.enums.BLonLinkType;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * LonLinkManager is the WbView to handle the relationship between the 
 * netmgmt component and the LinkEntryTable of links for the select device.
 *
 */

@NiagaraType(agent = @AgentOn(types = "lonworks:LonNetwork", requiredPermissions = "r")

)

@NiagaraActions(
{
    @NiagaraAction( 
        name = "tabChanged"
    ),

    @NiagaraAction( 
        name = "filterChanged"
    ),
})

public class BLonLinkManager extends BWbComponentView
{
  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////  

  /**
   * Slot for the <code>tabChanged</code> action. Invoked when the selected tab changes.
   */
  public void tabChanged() { invoke(tabChanged, null, null); }

  public static final Action tabChanged = newAction(0, null);

  /**
   * Slot for the <code>filterChanged</code> action. Invoked when a link filter check box is toggled.
   */
  public void filterChanged() { invoke(filterChanged, null, null); }

  public static final Action filterChanged = newAction(0, null);

////////////////////////////////////////////////////////////////
//Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonLinkManager.class);

  // Netmgmt child of the loaded network, set in doLoadValue. The commands and controllers use it
  // without a null check, so they depend on a value having been loaded first.
  private BLonNetmgmt netMgmt;

  public BLonLinkManager()
  {  
    nvTable.setController(new Controller());
    mtTable.setController(new MtagController());
    // Automatic registration is off. doLoadValue registers only for the netmgmt component, and
    // setJob adds each job it starts, so handleComponentEvent sees events from those sources only.
    autoRegisterForComponentEvents = false;
  } 

  // Builds the whole content on each load: four command buttons, two filter check boxes, the job
  // bar and two tabbed tables. The job bar goes on top, the tabs in the middle, and the filters
  // and buttons at the bottom.
  public void doLoadValue(BObject value, Context c)
  {
    netMgmt = ((BLonNetwork)value).getLonNetmgmt();

    // A tab switch fires the tabChanged action, which the framework dispatches to doTabChanged.
    linkTo(tabbedPane, BTabbedPane.selectionModified, tabChanged);

    registerForComponentEvents(netMgmt);

    Command c1 = new Command(getWbShell(), lexicon.module,"lonlink.refresh")
    {
      public CommandArtifact doInvoke()
      {
        refresh();
        return null;
      }
    };
    BButton refreshBtn = new BButton(c1, true, true);

    Command c2 = new Command(getWbShell(), lexicon.module,"lonlink.bind")
    {
      public CommandArtifact doInvoke()
      {
        bind();
        return null;
      }
    };

    bindBtn = new BButton(c2, true, true);
    // Binding the whole table needs no selection, so this button starts enabled whenever netmgmt
    // is enabled. The selection-based buttons start disabled until a controller sees selected
    // rows.
    bindBtn.setEnabled(netMgmt.getEnabled());

    Command c3 = new Command(getWbShell(), lexicon.module,"lonlink.selectiveBind")
    {
      public CommandArtifact doInvoke()
      {
        selectiveBind();
        return null;
      }
    };

    selBindBtn = new BButton(c3, true, true);
    selBindBtn.setEnabled(false);

    Command c4 = new Command(getWbShell(), lexicon.module,"lonlink.setServiceType")
    {
      public CommandArtifact doInvoke()
      {
        setServiceType();
        return null;
      }
    };
    svcTypeBtn = new BButton(c4, true, true);
    svcTypeBtn.setEnabled(false);

    nvTableModel = new LinkTableModel();
    nvTable.setModel(nvTableModel);
    // Multiple selection is required because both controllers replace a single click with a whole
    // group of rows.
    nvTable.setMultipleSelection(true);

    mtTableModel = new TagLinkTableModel();
    mtTable.setModel(mtTableModel);
    mtTable.setMultipleSelection(true);

    BFlowPane p = new BFlowPane(BHalign.center);
    p.add("refresh", refreshBtn);
    p.add("bind", bindBtn);
    p.add("selectiveBind", selBindBtn);
    p.add("setServiceType", svcTypeBtn);

    proxyLinkFilter = new BCheckBox(new ToggleCommand(getWbShell(), lexicon.module,"lonlink.proxyLinkFilter"));
    netLinkFilter = new BCheckBox(new ToggleCommand(getWbShell(), lexicon.module,"lonlink.netLinkFilter"));

    BGridPane fp = new BGridPane(1);
    fp.add("proxyLink", proxyLinkFilter);
    fp.add("netLink", netLinkFilter);
    // Toggling either box fires filterChanged, which re-filters the cached entries instead of
    // asking netmgmt for data again.
    linkTo(proxyLinkFilter, BCheckBox.actionPerformed, filterChanged);
    linkTo(netLinkFilter, BCheckBox.actionPerformed, filterChanged);

    jobBar = new BJobBar();
    attach(jobBar);
    BBorderPane h = new BBorderPane(jobBar, BBorder.solid, BInsets.make(0, 5, 0, 5));
    h.setFill(Theme.widget().getWindowBackground());
    h = new BBorderPane(h, BBorder.inset, BInsets.DEFAULT);

    BEdgePane p2 = new BEdgePane();
    p2.setLeft(new BBorderPane(fp));
    p2.setCenter(new BBorderPane(p));
    tabbedPane.addPane("NetworkVariableLinks",  nvTable);
    tabbedPane.addPane("MessageTagLinks",  mtTable);

    BEdgePane p3 = new BEdgePane();
    p3.setTop(h);
    p3.setCenter(tabbedPane);
    p3.setBottom(p2);
    setContent(p3);

    // kick the table loading
    netMgmt.refreshLinkTable();
  }  

  // A topic event from netmgmt carries the new table as its value: a BLinkEntryTable for
  // linksUpdated and a BTagLinkEntryTable for tagLinksUpdated. Other netmgmt topics are dropped.
  // All other events, including those from registered jobs, go to the superclass.
  public void handleComponentEvent(BComponentEvent event)
  {
    // event id 5: topic fired
    if (event.getId() == 5 && event.getSourceComponent() == netMgmt)
    {
      if (event.getSlot() == BLonNetmgmt.linksUpdated)
        updateLinks((BLinkEntryTable)event.getValue());
      else if (event.getSlot() == BLonNetmgmt.tagLinksUpdated)
        updateTagLinks((BTagLinkEntryTable)event.getValue());
    }
    else
      super.handleComponentEvent(event);
  }

  public void updateLinks(BLinkEntryTable table)
  {
    // Keeps the full list so that a later filter change can rebuild the table without new data.
    entries = table.getLinkEntries();
    doUpdateLinks();
  }

  // Rebuilds the network-variable table from the cached entries, and a checked filter box hides
  // that kind of link. Example: with the proxy box checked and the net box clear, proxy is false
  // and net is true, so only entries whose isProxy is false are added. With both boxes checked the
  // table stays empty.
  private synchronized void doUpdateLinks()
  {
    nvTableModel.removeAllRows();

    boolean proxy = !proxyLinkFilter.getSelected();
    boolean net = !netLinkFilter.getSelected();
    for (int i=0; i<entries.length; i++)
    {          
      BLinkEntry e = entries[i];
      boolean isProxy = e.isProxy();
      if ((proxy && isProxy) || (net && !isProxy))
      {
        nvTableModel.addRow(e);
      }
    }
  }

  // Message-tag links are neither filtered nor cached. The table is cleared and refilled in the
  // order the entries arrive.
  public void updateTagLinks(BTagLinkEntryTable table)
  {
    BTagLinkEntry[] entries = table.getLinkEntries();
    mtTableModel.removeAllRows();
    for (int i=0; i<entries.length; i++)
      mtTableModel.addRow(entries[i]);
  }

  // Leaving the network-variable tab puts the buttons back in their no-selection state. Returning
  // to that tab leaves the button states unchanged. The filter boxes apply only to
  // network-variable links, so they are hidden on the other tab.
  public void doTabChanged()
  {
    boolean nvSelected = tabbedPane.getSelectedPane().equals(nvTable);
    if (!nvSelected)
    {
      bindBtn.setEnabled(netMgmt.getEnabled());
      selBindBtn.setEnabled(false);
      svcTypeBtn.setEnabled(false);
    }
    proxyLinkFilter.setVisible(nvSelected);
    netLinkFilter.setVisible(nvSelected);
  }

  public void doFilterChanged()
  {
    // entries stays null until the first linksUpdated event, so a filter toggle before then does
    // nothing.
    if (entries != null)
      doUpdateLinks();
  }

  // On the network-variable tab, all selected rows go out as one job keyed by their selector list.
  // On the message-tag tab, one job is started per entry, and an entry is skipped when its output
  // matches the entry before it.
  private void selectiveBind()
  {
    if (tabbedPane.getSelectedPane().equals(nvTable))
    {
      TableSelection sel = nvTable.getSelection();
      if (sel.getRows().length < 1)
        return;
      BString str = BString.make(getSelectors(sel.getRows()));
      setJob(netMgmt.bindLinkEntry(str));
    }
    else
    {
      TableSelection sel = mtTable.getSelection();
      // An empty selection on this tab starts no job.
      int [] rows = sel.getRows();
      BTagLinkEntry lastEntry = null;
      for (int i = 0; i < rows.length; i++)
      {
        // Do not send out the same entry twice.   Entries are adjacent to each other
        BTagLinkEntry entry = ((TagLinkTableModel)mtTable.getModel()).getEntry(rows[i]); 
        if (lastEntry == null || !entry.sameOutput(lastEntry))
        {
          setJob(netMgmt.bindTagLinkEntry(entry));
          lastEntry = entry;
        }
      }
    }
  }

  // Passes BString.DEFAULT where selectiveBind passes the selector list built from the selected
  // rows.
  private void bind()
  {
    setJob(netMgmt.bindLinkEntry(BString.DEFAULT));
  }

  // Asks for a link type and a priority in a modal dialog, then sends them with the selected rows'
  // selectors as one setServiceType job. It always reads nvTable, whichever tab is active. It
  // returns early when nothing is selected, when the dialog is cancelled, or when a critical
  // request fails checkCritical.
  private void setServiceType()
  {
    TableSelection sel = nvTable.getSelection();

    if (sel.getRows().length < 1)
      return;

    // display a dialog box to choose the link type
    BGridPane p = new BGridPane(2);
    p.add("label", new BLabel(lexicon.getText("lonlink.serviceTypeText")));

    BListDropDown linkType = new BListDropDown();
    BList list = linkType.getList();
    list.addItem(BLonLinkType.standard);
    list.addItem(BLonLinkType.reliable);
    list.addItem(BLonLinkType.critical);
    list.addItem(BLonLinkType.authenticated);
    list.addItem(BLonLinkType.pollOnly);
    linkType.setSelectedIndex(0);

    p.add("comboBox", linkType);


    BCheckBox priority = new BCheckBox(lexicon.getText("lonlink.priority"));
    p.add("priority", priority);

    p.add(null, new BWidget());
    
    // 3: ok and cancel buttons; 2: cancel pressed
    int retVal = BDialog.open(this, lexicon.getText("lonlink.serviceTypeText"), p, 3);

    if (retVal == 2)
      return;

    // determine the link type selected
    int index = list.getSelectedIndex();

    // The zero-based list index is shifted by one before make. For example, the third item (index
    // 2) becomes make(3). The check below compares the result with BLonLinkType.critical, so the
    // list order and this offset must stay in step.
    BLonLinkType lnkType = BLonLinkType.make(index+1);

    // critical links allow only a limited number of links with the same selector
    if ((lnkType == BLonLinkType.critical) && checkCritical(sel.getRows()))
    {
      BDialog.error(this, lexicon.getText("lonlink.setServiceType.critical.error"));
      return;
    }

    // send the job
    BSetServiceTypeParameter param = new BSetServiceTypeParameter();
    // Built from the same rows that checkCritical examined above.
    param.setSelector(getSelectors(sel.getRows()));
    param.setLinkType(lnkType);
    param.setPriority(priority.getSelected());
    setJob(netMgmt.setServiceType(param));
  }

  // Joins the selectors of the given rows with commas and drops a selector only when it repeats
  // the one just before it. Example: rows with selectors 4, 4, 7, 4 give "4,7,4". An empty array
  // gives an empty string.
  private String getSelectors(int[] rows)
  {
    StringBuilder selectors = new StringBuilder();
    int lastSel = -1;
    for (int i=0; i<rows.length; i++)
    {
      int sel = nvTableModel.getEntry(rows[i]).getSelector();
      if (i==0)
      {
        selectors.append(sel);
        lastSel = sel;
      }
      else
      {
        if (lastSel != sel)
        {
          selectors.append(',').append(sel);
          lastSel = sel;
        }
      }
    }
    return selectors.toString();
  }

  // Returns true once more than six consecutive non-proxy rows share one selector. selCnt restarts
  // at 0 on a new selector and counts the repeats, so a seventh row with selector 3 raises it to 6
  // and the check fails. Proxy rows are skipped without resetting the count.
  private boolean checkCritical(int [] rows)
  {
    int currSel = -1;
    int selCnt = 0;
    for (int i=0; i<rows.length; i++)
    {
      BLinkEntry e = nvTableModel.getEntry(rows[i]);
      if (!e.isProxy())
      {
        int sel = e.getSelector();
        if (sel != currSel)
        {
          selCnt = 0;
          currSel = sel;
        }
        else
        {
          selCnt++;
          if (selCnt > 5)
            return true;
        }
      }
    }
    return false;
  }

  private void refresh()
  {
    netMgmt.refreshLinkTable();
  }

  // Syncs the component space of the viewed value before resolving the ord against it, then
  // registers for the job's events and loads the job into the job bar. Any exception is printed to
  // standard output and not rethrown.
  private void setJob(BOrd jobOrd)
  {
    try
    {
      BComponent base = (BComponent) getCurrentValue();
      base.getComponentSpace().sync();
      BJob job = (BJob) jobOrd.get(base);
      registerForComponentEvents(job);          
      jobBar.load(job);
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  // Selection handler for the network-variable table. Besides setting button states, it extends
  // the selection to rows that share a selector or a source (hub) device and variable. It reads
  // these by LinkTableModel's column positions: 0 for selector, 2 for source device and 3 for
  // source variable.
  class Controller extends TableController
  {
    public void focusGained(BFocusEvent event)
    {
      BTable table = getTable();
      TableSelection sel = table.getSelection();
      boolean btnsEnabled = sel.getRows().length > 0;
      // Binding the whole table is offered only when nothing is selected, and the selection-based
      // buttons only when something is. All three also require netmgmt to be enabled.
      bindBtn.setEnabled(!btnsEnabled && netMgmt.getEnabled());
      selBindBtn.setEnabled(btnsEnabled && netMgmt.getEnabled());
      svcTypeBtn.setEnabled(btnsEnabled && netMgmt.getEnabled());
      getTable().repaint();
    }

    protected void cellReleased(BMouseEvent event, int row, int column)
    {
      super.cellReleased(event, row, column);

      TableSelection sel = getTable().getSelection();
      int rows[] = sel.getRows();

      boolean btnsEnabled = sel.getRows().length > 0;
      bindBtn.setEnabled(!btnsEnabled && netMgmt.getEnabled());
      selBindBtn.setEnabled(btnsEnabled && netMgmt.getEnabled());
      svcTypeBtn.setEnabled(btnsEnabled && netMgmt.getEnabled());

      if (!btnsEnabled)
        return;

      ArrayList<Integer> selectedRows = new ArrayList<Integer>();
      for (int i=0; i<rows.length; i++)
        selectedRows.add(Integer.valueOf(rows[i]));

      // add/deselect rows based on selector and net hub info
      TableModel tm = getTable().getModel();
      // If the clicked row is no longer selected, the click was a deselect. In that case every row
      // linked to it by selector or hub, directly or through a chain, is removed from the list
      // before the remaining rows are widened.
      boolean deselect = !sel.isSelected(row);
      if (deselect)
      {
        deselectSel((Integer)tm.getValueAt(row, 0), selectedRows);
        deselectHub((String)tm.getValueAt(row, 2), (String)tm.getValueAt(row, 3), selectedRows);
      }
      rows = getSelectArray(selectedRows);

      // Each remaining row pulls in rows with its selector or its hub. Example: A (selector 1, hub
      // D/x), B (selector 1, hub E/y) and C (selector 2, hub E/y). Clicking A adds B by selector,
      // then C through B's hub.
      for (int i=0; i<rows.length; i++)
      {
        selectSel((Integer)tm.getValueAt(rows[i], 0), selectedRows);
        selectHub((String)tm.getValueAt(rows[i], 2), (String)tm.getValueAt(rows[i], 3), selectedRows);
      }
      // Replaces the table's selection with the computed set of rows.
      sel.deselectAll();
      sel.select(getSelectArray(selectedRows));
    }

    /**
     * Clicking empty table area puts all three buttons back in their no-selection state.
     */
    protected void backgroundReleased(BMouseEvent event)
    {
      super.backgroundReleased(event);

      bindBtn.setEnabled(netMgmt.getEnabled());
      selBindBtn.setEnabled(false);
      svcTypeBtn.setEnabled(false);
    }

    /**
     * selectSel and selectHub call each other to follow chains of linked rows. The indexOf check
     * adds each row at most once, and that is what ends the recursion.
     */
    private void selectSel(Integer selector, ArrayList<Integer> selectedRows)
    {
      TableModel tm = getTable().getModel();
      for (int r=0; r<tm.getRowCount(); r++)
      {
        Integer sr = (Integer)tm.getValueAt(r, 0);
        if (sr.equals(selector))
        {
          Integer i = r;
          if (selectedRows.indexOf(i) < 0)
          {
            selectedRows.add(i);
            selectHub((String)tm.getValueAt(r, 2), (String)tm.getValueAt(r, 3), selectedRows);
          }
        }
      }
    }

    private void selectHub(String hubDevice, String hubNv, ArrayList<Integer> selectedRows)
    {
      // Rows whose hub device is LocalDev are not grouped by hub, so only their selector links
      // them to other rows.
      if (hubDevice.equals("LocalDev"))
        return;

      TableModel tm = getTable().getModel();
      for (int r=0; r<tm.getRowCount(); r++)
      {
        String hd = (String)tm.getValueAt(r, 2);
        String hv = (String)tm.getValueAt(r, 3);
        if (hd.equals(hubDevice) && hv.equals(hubNv))
        {
          Integer i = r;
          if (selectedRows.indexOf(i) < 0)
          {
            selectedRows.add(i);
            selectSel((Integer)tm.getValueAt(r, 0), selectedRows);
          }
        }
      }
    }

    /**
     * Mirror of selectSel: the recursion continues only when remove actually took a row out, which
     * limits it to one visit per row. deselectHub has no LocalDev test, so a deselect also follows
     * hubs on that device.
     */
    private void deselectSel(Integer selector, ArrayList<Integer> selectedRows)
    {
      TableModel tm = getTable().getModel();
      for (int r=0; r<tm.getRowCount(); r++)
      {
        Integer sr = (Integer)tm.getValueAt(r, 0);
        if (sr.equals(selector))
        {
          if (selectedRows.remove((Integer)r))
          deselectHub((String)tm.getValueAt(r, 2), (String)tm.getValueAt(r, 3), selectedRows);
        }
      }
    }

    private void deselectHub(String hubDevice, String hubNv, ArrayList<Integer> selectedRows)
    {
      TableModel tm = getTable().getModel();
      for (int r=0; r<tm.getRowCount(); r++)
      {
        String hd = (String)tm.getValueAt(r, 2);
        String hv = (String)tm.getValueAt(r, 3);
        if (hd.equals(hubDevice) && hv.equals(hubNv))
        {
          if (selectedRows.remove((Integer)r))
            deselectSel((Integer)tm.getValueAt(r, 0), selectedRows);
        }
      }
    }

    private int[] getSelectArray(ArrayList<Integer> selectedRows)
    {
      int [] newSelRows = new int[selectedRows.size()];
      for (int i=0; i<selectedRows.size(); i++)
        newSelRows[i] = selectedRows.get(i).intValue();
      return newSelRows;
    }
  }

  // Selection handler for the message-tag table. A click widens the selection to every row with
  // the same values in columns 1 and 2, and a deselect clears every row matching the clicked one.
  // Unlike Controller, this grouping goes only one level deep, with no recursion. This handler
  // never enables svcTypeBtn.
  class MtagController extends TableController
  {
    public void focusGained(BFocusEvent event)
    {
      BTable table = getTable();
      TableSelection sel = table.getSelection();
      boolean btnsEnabled = sel.getRows().length > 0;
      bindBtn.setEnabled(!btnsEnabled && netMgmt.getEnabled());
      selBindBtn.setEnabled(btnsEnabled && netMgmt.getEnabled());
      getTable().repaint();
    }

    protected void cellReleased(BMouseEvent event, int row, int column)
    {
      super.cellReleased(event, row, column);

      TableSelection sel = getTable().getSelection();
      int rows[] = sel.getRows();

      boolean btnsEnabled = sel.getRows().length > 0;
      bindBtn.setEnabled(!btnsEnabled && netMgmt.getEnabled());
      selBindBtn.setEnabled(btnsEnabled && netMgmt.getEnabled());

      if (!btnsEnabled)
        return;

      ArrayList<Integer> selectedRows = new ArrayList<Integer>();
      for (int i=0; i<rows.length; i++)
        selectedRows.add(Integer.valueOf(rows[i]));

      TableModel tm = getTable().getModel();
      boolean deselect = !sel.isSelected(row);
      if (deselect)
      {
        deselect((String)tm.getValueAt(row, 1), (String)tm.getValueAt(row, 2), selectedRows);
      }
      rows = getSelectArray(selectedRows);

      for (int i=0; i<rows.length; i++)
        select((String)tm.getValueAt(rows[i], 1), (String)tm.getValueAt(rows[i], 2), selectedRows);
      sel.deselectAll();
      sel.select(getSelectArray(selectedRows));
    }

    protected void backgroundReleased(BMouseEvent event)
    {
      super.backgroundReleased(event);

      bindBtn.setEnabled(netMgmt.getEnabled());
      selBindBtn.setEnabled(false);
      svcTypeBtn.setEnabled(false);

    }
    private void select(String outputDevice, String outputTag, ArrayList<Integer> selectedRows)
    {
      TableModel tm = getTable().getModel();
      for (int r=0; r<tm.getRowCount(); r++)
      {
        String sd = (String)tm.getValueAt(r, 1);
        String st = (String)tm.getValueAt(r, 2);
        if (sd.equals(outputDevice) && st.equals(outputTag))
        {
          Integer i = r;
          if (selectedRows.indexOf(i) < 0)
            selectedRows.add(i);
        }
      }
    }

    private void deselect(String outputDevice, String outputTag, ArrayList<Integer> selectedRows)
    {
      TableModel tm = getTable().getModel();
      for (int r=0; r<tm.getRowCount(); r++)
      {
        String sd = (String)tm.getValueAt(r, 1);
        String st = (String)tm.getValueAt(r, 2);
        if (sd.equals(outputDevice) && st.equals(outputTag))
        {
          selectedRows.remove((Integer)r);
        }
      }
    }

    private int[] getSelectArray(ArrayList<Integer> selectedRows)
    {
      int [] newSelRows = new int[selectedRows.size()];
      for (int i=0; i<selectedRows.size(); i++)
        newSelRows[i] = selectedRows.get(i).intValue();
      return newSelRows;
    }
  }

  // Last unfiltered link list received from netmgmt; null until the first linksUpdated event.
  private BLinkEntry[] entries = null;

  private BTabbedPane tabbedPane = new BTabbedPane();
  private BJobBar jobBar;

  private BTable nvTable = new BTable();
  private BTable mtTable = new BTable();
  private LinkTableModel nvTableModel;
  private TagLinkTableModel mtTableModel;

  private BButton bindBtn;
  private BButton selBindBtn;  
  private BButton svcTypeBtn;

  private BCheckBox proxyLinkFilter;
  private BCheckBox netLinkFilter;

  // Supplies the lonlink.* command labels and dialog texts used throughout the view.
  public static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLonLinkManager.class);
}
