/*
 * Backs the LonWorks router manager with its commands: discover, commission, replace, quick learn,
 * temporary bridge, clear discover table, update routers, and a pair of address-matching toggles.
 * Each command's doInvoke hands off to a public do* method, and most of those ask the network's
 * netmgmt for a job ord and pass it to setJob, which resolves it, registers for its events and
 * shows it in the manager's job bar. updateCommands enables the commands from the current
 * selection, the fault status of the selected routers, and whether netmgmt and the network are
 * enabled. The net-address and db-address toggles are kept opposite one another through
 * setUseNetAddress, which also stores the choice on the manager.
 */
package com.tridium.lonworks.ui.router;

import com.tridium.lonworks.BLonRouter;
import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.datatypes.BLearnParameter;
import com.tridium.lonworks.datatypes.BRouterEntry;
import com.tridium.lonworks.datatypes.BRouterEntryTable;
import com.tridium.lonworks.netmgmt.BLonCommissionRouterJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.ui.BCommReplDialog;
import com.tridium.lonworks.ui.ServicePinMonitor;

import java.util.ArrayList;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.job.BJob;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrController;

/**
 * RouterController is the controller for the router manager on the LonNetwork.
 * Using this manager, the user can commission and replace routers, quick
 * learn, choose between network and database addresses for matching,
 * toggle the temporary bridge, clear the discover table, update the
 * routers on the network, and discover routers on the network.
 */
public class RouterController
  extends DeviceController
{
  /**
   * All commands are built with the manager as their owner widget, so netmgmt() and getManager()
   * can already be used in this constructor.
   */
  RouterController(BLonRouterManager mgr)
  {
    super(mgr);

    commission     = new Commission(mgr);
    replace        = new Replace(mgr);
    quikLearn      = new QuikLearn(mgr);
    useNetAddrToggle = new UseNetAddressToggle(mgr);
    useDbAddrToggle  = new UseDbAddressToggle(mgr);
    clearTable     = new ClearTable(mgr);
    tempBridge     = new TempBridge(mgr);
    updateRouters  = new UpdateRouters(mgr);
    lonDiscover    = new LonDiscover(mgr);

    lonDiscover.setFlags(7);
    commission.setFlags(7);
    replace.setFlags(7);
    quikLearn.setFlags(7);
    useNetAddrToggle.setFlags(1);
    useDbAddrToggle.setFlags(1);
    clearTable.setFlags(16);
    tempBridge.setFlags(7);
    updateRouters.setFlags(7);

    // Calls setUseNetAddress rather than setting one toggle, so both toggles and the manager start
    // from the manager's stored setting.
    setUseNetAddress(mgr.isUseNetAddress());

    // Uses doSetSelected rather than setSelected, so showing the current bridge state does not
    // call tempBridgeOn or tempBridgeOff.
    tempBridge.doSetSelected(netmgmt().getTempBridge());
  }

  ////////////////////////////////////////////////////////////////
  // Controller
  ////////////////////////////////////////////////////////////////

  /**
   * Return all commands of this controller.
   */
  protected MgrController.IMgrCommand[] makeCommands()
  {
    // The two address toggles and clearTable are listed here but not in makeActionBar; the toggles
    // are reached through the drop-down of match.
    return new MgrController.IMgrCommand[]
    {
      allDescendants,
      newCommand, edit, learnMode, lonDiscover, cancel, add, match, quickMatch, quickAdd,
      commission, replace, quikLearn, useNetAddrToggle, useDbAddrToggle, tempBridge, clearTable, updateRouters
    };
  }


  /**
   * Enable the commission and replace buttons if at least one router is
   * selected and no selected router is in fault, the quikLearn button if
   * nothing is selected, and all of them only while the netmgmt and the
   * network are enabled.
   */
  @Override
  public void updateCommands()
  {
    super.updateCommands();


    int[] s = getSelectedRows();
    boolean sels = s.length > 0;

    // The disabled state of netmgmt or of the network overrides every selection test below.
    boolean disable = !netmgmt().getEnabled() || !getNetwork().getEnabled();

    // A single faulted router in the selection is enough: with three routers selected and one of
    // them in fault, commission and replace are both disabled.
    boolean inFault = false;
    if (getTable() != null)
    {
      BLonRouter[] routers = getSelectedRouters();

      for (int i = 0; i < routers.length; i++)
      {
        if (routers[i].getStatus().isFault()) inFault = true;
      }
    }

    commission.setEnabled(!disable && sels && !inFault);
    replace.setEnabled(!disable && sels && !inFault);
    // Quick learn is the reverse case and is enabled only when no row is selected.
    quikLearn.setEnabled(!disable && !sels);
    lonDiscover.setEnabled(!disable);
    updateRouters.setEnabled(!disable);
  }

  /**
   * Called by super to create the upper action bar
   * for this controller.
   */
  public BWidget makeActionBar()
  {
    MgrController.IMgrCommand[] cmds =
    {
      newCommand, edit, learnMode, lonDiscover, cancel, add, match
    };

    MgrController.IMgrCommand[] cmds2 =
    {
      commission, replace, quikLearn, tempBridge, updateRouters
    };

    BEdgePane pane = new BEdgePane();
    pane.setTop(makeActionPane(cmds));
    pane.setCenter(new BBorderPane(makeActionPane(cmds2)));
    return pane;
  }

  /**
    * Return the set of drop-down item subcommands for specified command.
    */
  public MgrController.IMgrCommand[] getDropDownCommands(MgrController.IMgrCommand command)
  {
    // Only match has a drop-down; every other command gets null.
    if (command == match)
    {
      return new MgrController.IMgrCommand[]
      {
        useNetAddrToggle, useDbAddrToggle
      };
    }
    else
      return null;
  }

  @Override
  public CommandArtifact doMatch(Object discovery, BComponent database, Context cx) throws Exception
  {
    // After the base match, the matched entry is removed from the netmgmt discover table and the
    // discovery rows are rebuilt, so that router is no longer offered for matching.
    CommandArtifact ca = super.doMatch(discovery, database, cx);

    BRouterEntryTable entryTab = netmgmt().getRouterDiscoverTable();
    entryTab.removeEntry((BRouterEntry)discovery);
    ((BLonRouterManager)getManager()).updateDiscoveryRows(entryTab);
    return ca;
  }

  public void doAllDescendants(boolean selected)
  {
    // Descendants are loaded only when the toggle is turned on, but the table is reloaded in both
    // cases.
    if (selected)
       ((BLonRouterManager)getManager()).loadDescendants();

    ((BLonRouterManager)getManager()).getModel().getTable().reload();
  }

  ////////////////////////////////////////////////////////////////
  // Commands
  ////////////////////////////////////////////////////////////////

  /**
   * Discover command.
   */
  class LonDiscover extends MgrCommand
  {
    LonDiscover(BWidget owner)
    {
      super(owner, lex(), "commands.discover");
    }
    public CommandArtifact doInvoke() throws Exception
    {
      // Turns learn mode on before the discover job starts.
      learnMode.setSelected(true);
      setJob(netmgmt().discover());
      return null;
    }
  }

  /**
   * Clear Discover command.
   */
  class ClearTable extends MgrCommand
  {
    ClearTable(BWidget owner)
    {
      super(owner, lex(), "commands.clearDiscoverTable");
    }
    public CommandArtifact doInvoke() throws Exception
    {
      return doClearDiscover();
    }
  }

  public CommandArtifact doClearDiscover()
  {
    // Empties the netmgmt discover table and then rebuilds the discovery rows from that same
    // table.
    netmgmt().getRouterDiscoverTable().clearEntries();
    ((BLonRouterManager)getManager()).updateDiscoveryRows(netmgmt().getRouterDiscoverTable());
    return null;
  }

  /**
   * Update Routers Table command.
   */
  class UpdateRouters extends MgrCommand
  {
    UpdateRouters(BWidget owner)
    {
      super(owner, lex(), "commands.updateRouters");
    }
    public CommandArtifact doInvoke() throws Exception
    {
      return doUpdate();
    }
  }

  public CommandArtifact doUpdate()
  {
    setJob(netmgmt().updateRouters());
    return null;
  }

  /**
   * Commission command.
   */
  class Commission extends MgrCommand
  {
    Commission(BWidget owner)
    {
      super(owner, lex(), "commands.commission");
    }
    public CommandArtifact doInvoke() throws Exception
    {
      return doCommission();
    }
  }

  /**
    * Perform command on Network.
    */
  public CommandArtifact doCommission()
  {
    BLonNetmgmt net = netmgmt();

    int[] s = getSelectedRows();
    // Returns early when no row is selected; the routers are then read from the selected
    // components, which skips any selected component that is not a BLonRouter.
    if (s.length == 0) return null;

    BLonRouter[] routers = getSelectedRouters();
    // A single router opens the neuron-id dialog, using the router's near device data.
    if (routers.length == 1)
    {
      BLonRouter router = routers[0];
      BDeviceData dd = router.getNearDeviceData();

      BCommReplDialog commReplPane = routerPopup("Commission", dd);
      int retVal = commReplPane.getResult();
      BNeuronId nId = commReplPane.getSelectedNeuronId();

      // The first branch commissions with the neuron id picked in the dialog; the service-pin
      // branch sends the near subnet/node id with the flag set to true. Any other result starts no
      // job.
      if (retVal == 1)
        setJob(net.commissionRouter(new BCommissionParameter(dd.getSubnetNodeId(), nId, false)));
      else if (retVal == BCommReplDialog.SERVICE_PIN)
      {
        // The job returned by setJob is handed to a ServicePinMonitor that is attached to the
        // manager.
        BLonCommissionRouterJob job =
          (BLonCommissionRouterJob)setJob(net.commissionRouter(new BCommissionParameter(dd.getSubnetNodeId(), true)));
        getManager().attach(new ServicePinMonitor(getManager(), job));
      }
    }
    else
    {
      // Several routers are commissioned together without a dialog, using one near subnet/node id
      // per router in selection order.
      BSubnetNode[] sns = new BSubnetNode[routers.length];
      for (int i = 0; i < routers.length; i++)
        sns[i] = routers[i].getNearDeviceData().getSubnetNodeId();

      setJob(net.commissionRouter(new BCommissionParameter(sns)));
    }
    return null;
  }

  /**
   * Replace command.
   */
  class Replace extends MgrCommand
  {
    Replace(BWidget owner)
    {
      super(owner, lex(), "commands.replace");
    }
    public CommandArtifact doInvoke() throws Exception
    {
      return doReplace();
    }
  }

  /**
    * Perform command on Network.
    */
  public CommandArtifact doReplace()
  {
    // Follows the same steps as doCommission but calls replaceRouter, and attaches no
    // ServicePinMonitor in the service-pin case.
    BLonNetmgmt net = netmgmt();

    int[] s = getSelectedRows();
    if (s.length == 0) return null;

    BLonRouter[] routers = getSelectedRouters();
    if (routers.length == 1)
    {
      BLonRouter router = routers[0];
      BDeviceData dd = router.getNearDeviceData();

      BCommReplDialog commReplPane = routerPopup("Commission", dd);
      int retVal = commReplPane.getResult();
      BNeuronId nId = commReplPane.getSelectedNeuronId();

      if (retVal == 1)
        setJob(net.replaceRouter(new BCommissionParameter(dd.getSubnetNodeId(), nId, false)));
      else if (retVal == BCommReplDialog.SERVICE_PIN)
        setJob(net.replaceRouter(new BCommissionParameter(dd.getSubnetNodeId(), true)));
    }
    else
    {
      BSubnetNode[] sns = new BSubnetNode[routers.length];
      for (int i = 0; i < routers.length; i++)
        sns[i] = routers[i].getNearDeviceData().getSubnetNodeId();

      setJob(net.replaceRouter(new BCommissionParameter(sns)));
    }
    return null;
  }

  /**
   * Quick learn command.
   */
  class QuikLearn extends MgrCommand
  {
    QuikLearn(BWidget owner)
    {
      super(owner, lex(), "commands.quikLearn");
    }
    public CommandArtifact doInvoke() throws Exception
    {
      return doQuikLearn();
    }
  }

  public CommandArtifact doQuikLearn()
  {
    BLonNetmgmt net = netmgmt();

    // Builds a single-column pane holding one check box for an unmanaged network, and shows it in
    // a dialog.
    BGridPane pane = new BGridPane(1);
    BCheckBox unmanaged = new BCheckBox(lex().getText("learnPopup.unmanaged"));
    pane.add(null, unmanaged);

    int retVal = BDialog.open(getManager(), "Learn", pane, 3);
    // A dialog result of 2 ends here and starts no learn job; any other result goes on to learn.
    if (retVal == 2) return null;

    BLearnParameter learnParam = new BLearnParameter();
    learnParam.setUnmanagedNetwork(unmanaged.isSelected());

    setJob(net.learn(learnParam));
    return null;
  }

  /**
   * Network address command.
   */
  class UseNetAddressToggle extends MgrToggleCommand
  {
    UseNetAddressToggle(BWidget owner)
    {
      super(owner, lex(), "commands.useNetAddress");
    }
    @Override
    public void setSelected(boolean sel)
    {
      // Sends every selection through setUseNetAddress, so selecting this toggle also clears the
      // db-address toggle.
      setUseNetAddress(sel);
    }
    private void doSetSelected(boolean sel)
    {
      // Sets the toggle's own state through the superclass; calling setSelected here would loop
      // back into setUseNetAddress.
      super.setSelected(sel);
    }
  }

  /**
   * Database address command.
   */
  class UseDbAddressToggle extends MgrToggleCommand
  {
    UseDbAddressToggle(BWidget owner)
    {
      super(owner, lex(), "commands.useDbAddress");
    }
    @Override
    public void setSelected(boolean sel)
    {
      // Negated, so selecting "use database address" means not using the network address.
      setUseNetAddress(!sel);
    }
    private void doSetSelected(boolean sel)
    {
      super.setSelected(sel);
    }
  }

  private void setUseNetAddress(boolean selected)
  {
    ((BLonRouterManager)getManager()).setUseNetAddress(selected);
    // Updates both toggles through doSetSelected to keep them opposite without running their
    // setSelected overrides again.
    useNetAddrToggle.doSetSelected(selected);
    useDbAddrToggle.doSetSelected(!selected);
  }

  /**
   * TempBridge command.
   */
  class TempBridge extends MgrToggleCommand
  {
    TempBridge(BWidget owner)
    {
      super(owner, lex(), "commands.tempBridge");
    }
    @Override
    public void setSelected(boolean sel)
    {
      // Turns the bridge on or off in netmgmt instead of only changing the toggle's state.
      doTempBridge(sel);
    }
    private void doSetSelected(boolean sel)
    {
      super.setSelected(sel);
    }
  }

  public void doTempBridge(boolean sel)
  {
    if (sel)
      netmgmt().tempBridgeOn();
    else
      netmgmt().tempBridgeOff();
  }

  ////////////////////////////////////////////////////////////////
  // Utility
  ////////////////////////////////////////////////////////////////

  /**
    * Return the netmgmt associated the LonNetwork.
    */
  private BLonNetmgmt netmgmt()
  {
    return ((BLonRouterManager)getManager()).getNetwork().netmgmt();
  }

  /**
   * Return the network.
   */
  private BLonNetwork getNetwork()
  {
    return ((BLonRouterManager)getManager()).getNetwork();
  }

  /**
    * Return the lexicon.
    */
  private UiLexicon lex() { return BLonRouterManager.lexicon; }

  /**
   * Return the resulting dialog for the router popup.
   */
  private BCommReplDialog routerPopup(String label, BDeviceData dd)
  {
    BNeuronId nid = dd.getNeuronId();
    BNeuronId[] nids;
    // A router that has a non-default neuron id is offered that single id in the dialog.
    if (!nid.equals(BNeuronId.DEFAULT))
    {
      nids = new BNeuronId[1];
      nids[0] = nid;
    }
    else
    {
      // Otherwise the choices are the neuron ids of all discover-table entries whose device name
      // is null or empty; this list may be empty.
      ArrayList<BNeuronId> unnamedEntries = new ArrayList<BNeuronId>();
      BRouterEntry[] a = netmgmt().getRouterDiscoverTable().getRouterEntries();
      for (int i = 0; i < a.length; i++)
      {
        BRouterEntry entry = a[i];
        if (entry.getDevName() == null || entry.getDevName().equals(""))
          unnamedEntries.add(entry.getNeuronId());
      }
      BNeuronId[] unnamed = new BNeuronId[unnamedEntries.size()];
      nids = unnamedEntries.toArray(unnamed);
    }
    BCommReplDialog commReplPane = new BCommReplDialog(getManager(), "Commission", nids);
    commReplPane.setBoundsCenteredOnOwner();
    commReplPane.open();
    return commReplPane;
  }

  /**
   * Show and register for events from the specified job.
   */
  private BJob setJob(BOrd jobOrd)
  {
    try
    {
      BComponent base = (BComponent) getManager().getCurrentValue();
      // The component space is synced before the ord is resolved against the manager's current
      // value.
      base.getComponentSpace().sync();
      BJob job = (BJob) jobOrd.get(base);
      getManager().registerForComponentEvents(job);
      ((BLonRouterManager)getManager()).jobBar.load(job);
      return job;
    }
    catch(Exception e)
    {
      // On any failure the exception is printed and null is returned, so callers may get null
      // instead of a job.
      System.out.println(e);
    }
    return null;
  }

  /**
   * Get the selected routers from the table.
   */
  private BLonRouter[] getSelectedRouters()
  {
    if (getTable() == null) return new BLonRouter[0];
    // Keeps only selected components whose type is BLonRouter, in table order; with no table the
    // result is an empty array.
    BComponent[] a = getTable().getSelectedComponents();
    Array<BLonRouter> al = new Array<BLonRouter>(BLonRouter.class);
    for (int i = 0; i < a.length; i++)
      if (a[i].getType().is(BLonRouter.TYPE))
        al.add((BLonRouter)a[i]);
    return (BLonRouter[])al.trim();
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  public final MgrCommand lonDiscover;
  public final MgrCommand commission;
  public final MgrCommand replace;
  public final MgrCommand quikLearn;
  public final MgrCommand clearTable;
  /**
   * Declared as TempBridge rather than MgrCommand so the constructor can call its doSetSelected.
   */
  public final TempBridge tempBridge;
  public final MgrCommand updateRouters;

  /**
   * Both toggles keep their concrete types so setUseNetAddress can reach their doSetSelected
   * methods.
   */
  public final UseNetAddressToggle useNetAddrToggle;
  public final UseDbAddressToggle useDbAddrToggle;
}
