/*
 * Shows the software installables registered to a supervisor's software container as a two-level
 * tree: one root per installable name, with its registered versions as leaves. The tree gets its
 * container and task listener from the owning manager and fills itself from the container's
 * summary properties and later component events. New installables can be registered by dropping
 * workbench objects or files onto the tree, by picking a file, or by a sync that offers every
 * local workbench installable the tree does not yet show. The selection decides which spec the
 * manager shows and whether the check-stations command is enabled.
 */
package com.tridium.provisioningNiagara.ui.software;

import com.tridium.install.BDependency;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.BIndentPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.software.BInstallableSummary;
import com.tridium.provisioningNiagara.software.BSoftwareContainer;
import com.tridium.provisioningNiagara.software.ProvisioningRegistry;
import com.tridium.sys.Nre;
import com.tridium.ui.theme.Theme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.baja.file.BIFile;
import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

/**
 * A tree view of the installables registered to a software container.
 */
@NiagaraType
public class BSoftwareContainerTree extends BTree
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSoftwareContainerTree.class);
  
  /**
   * Not supported, a manager is required.
   */
  public BSoftwareContainerTree()
  {
    // The tree needs a manager for its container, task listener and detail view, so this
    // no-argument form always throws.
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Create a new tree.
   */
  public BSoftwareContainerTree(BSupervisorSoftwareManager manager)
  {
    this.manager = manager;
    // The model and selection are installed before the buttons are built because the commands and
    // the selection handler call back into them.
    setModel(new Model());
    setSelection(new Selection());
    // checkCommand is kept in a field as it is built so that Selection can enable it only when
    // exactly one node is selected.
    buttons = new BButtonPane(new Command[]
      {
        new SyncCommand(manager),
        new RegisterCommand(manager),
        checkCommand = new CheckStationsCommand(manager),
      });
  }

////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////

  BButtonPane getButtons() { return buttons; }
  
  /**
   * Fills the model from the container's installable summaries; later additions arrive through
   * handleComponentEvent.
   */
  void load(BSoftwareContainer container)
    throws Exception
  {
    ((Model)getModel()).load(container);
  }
  
  BSoftwareContainer getSoftwareContainer()
  {
    // May be null when the manager has no container yet; the drag and drop handlers return early
    // in that case.
    return manager.getSoftwareContainer();
  }
  
//////////////////////////////////////////////////////////////////////////
// Drag and Drop
//////////////////////////////////////////////////////////////////////////

  /**
   * Verify that we're hovering it over a valid object.
   */
  public int dragOver(TransferContext cx)
  {
    // With no container there is no registry to register into, so nothing is accepted.
    if (getSoftwareContainer() == null) return 0;

    if (cx.isCopy() && cx.getEnvelope().supports(TransferFormat.mark))
    {
      Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
      BObject[] obs = mark.getValues();
      if (obs.length > 0)
      {
        // Returns 16 as soon as one carried value is, or can be made into, an installable whose
        // vendor version is not Version.ZERO; otherwise 0. Files are turned into installables
        // through BInstallable.make, which may give null.
        for (BObject ob : obs)
        {
          BInstallable inst = null;
          if (ob instanceof BInstallable)
          {
            inst = (BInstallable)ob;
          }
          else if (ob instanceof BIFile)
          {
            inst = BInstallable.make((BIFile)ob);
          }
          if (inst != null && !inst.getVersion().getVendorVersion().equals(Version.ZERO))
          {
            return 16; 
          }
        }
      }
    }
    return 0;
  }

  /**
   * Do the drop.
   */
  public CommandArtifact drop(TransferContext cx)
    throws Exception
  {
    // Always returns null, so the drop leaves no undoable artifact. Each value is handled on its
    // own, and a warning for one value does not stop the rest.
    if (getSoftwareContainer() == null) return null;

    ProvisioningRegistry registry = null;
    if (cx.isCopy() && cx.getEnvelope().supports(TransferFormat.mark))
    {
      Mark mark = (Mark)cx.getEnvelope().getData(TransferFormat.mark);
      BObject[] obs = mark.getValues();
      if (obs.length > 0)
      {
        for (BObject ob : obs)
        {
          BInstallable inst = null;
          if (ob instanceof BInstallable)
          {
            inst = (BInstallable)ob;
          }
          else if (ob instanceof BIFile)
          {
            inst = BInstallable.make((BIFile)ob);
          }

          if (inst != null)
          {
            // dragOver tests the vendor version against Version.ZERO, but here only a null version
            // is rejected, with a warning naming the item.
            if (inst.getVersion().isNull())
            {
              BDialog.warning(this, 
                lex.getText("SoftwareContainerTree.wrongType.dlgTitle"), 
                lex.getText("SoftwareContainerTree.wrongType.dlgMessage", new Object[] { inst }));
            }
            else
            {
              // The registry is looked up once, on the first valid installable, and reused for the
              // rest of the dropped values.
              if (registry == null) registry = getSoftwareContainer().getNetworkExt().getInstallableRegistry();
              
              BInstallableSpec spec = BInstallableSpec.make(inst);
              // The same spec, as a dependency, is looked up first so that a version already in
              // the registry produces a warning instead of a second registration.
              BInstallable existing = registry.findInstallable(spec.asDependency(), manager.getTaskListener());
              if (existing == null)
              {
                DaemonSessionTask task = new DaemonSessionTask(lex, 
                  "SoftwareContainerTree.registering.title",  
                  "SoftwareContainerTree.registering.message", new Object[] { spec });
                // The finally block reports taskFinished even when register throws, so the
                // listener never keeps a started task open.
                try
                {
                  manager.getTaskListener().taskStarted(task);
                  registry.register(inst, null);
                }
                finally
                {
                  manager.getTaskListener().taskFinished(task);
                }
              }
              else
              {
                BDialog.warning(this, 
                  lex.getText("SoftwareContainerTree.alreadyRegistered.dlgTitle"),
                  lex.getText("SoftwareContainerTree.alreadyRegistered.dlgMessage", new Object[] { spec }));
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Called when a new installable gets registered to the container.
   */
  public void handleComponentEvent(BComponentEvent evt)
  {
    // Only events with id 1 are handled. A single new spec adds a version leaf under its summary,
    // which is expanded to show it; a whole new summary adds or reloads its node with all its
    // versions.
    if (evt.getId() == 1)
    {
      if (evt.getValue() instanceof BInstallableSpec)
      {
        VersionNode node = ((Model)getModel()).addVersionNode((BInstallableSpec)evt.getValue());
        node.getParent().setExpanded(true);
      }
      else if (evt.getValue() instanceof BInstallableSummary)
      {
        SummaryNode node = ((Model)getModel()).addSummaryNode((BInstallableSummary)evt.getValue());
        node.setExpanded(true);
      }
    }
  }
  
//////////////////////////////////////////////////////////////////////////
// Inner Classes
//////////////////////////////////////////////////////////////////////////

  private class Model extends TreeModel
  {
    public Model()
    {
    }
    
    public int getRootCount()  
    { 
      // summaryByName is a sorted map, so roots appear in ascending order of installable name.
      return summaryByName.size(); 
    }
    
    public TreeNode getRoot(int i)
    {
      // Takes a fresh snapshot of the map values on each call and indexes into it, so index i
      // matches the current sorted order.
      Object[] roots = summaryByName.values().toArray();
      return (TreeNode)roots[i];
    }
    
    public void load(BSoftwareContainer container)
    {
      SlotCursor<Property> c = container.getProperties();
      // Only properties whose values are BInstallableSummary are visited; other container slots
      // are skipped.
      while (c.next(BInstallableSummary.class))
      {
        addSummaryNode((BInstallableSummary)c.get());
      }
    }
    
    public synchronized VersionNode addVersionNode(BInstallableSpec spec)
    {
      // When the spec's installable has no summary node yet, one is created from the spec's own
      // name and type before the version is added.
      SummaryNode kid = getSummaryNode(spec.getInstallableName());
      if (kid == null) 
      {
        kid = new SummaryNode(this, spec.getInstallableName(), spec.getInstallableType());
        summaryByName.put(spec.getInstallableName(), kid);
      }
      return kid.addVersionNode(spec);
    }
    
    public VersionNode getVersionNode(BInstallableSpec spec)
    {
      SummaryNode kid = getSummaryNode(spec.getInstallableName());
      // Versions are keyed by vendor version string, so the spec's version is reduced to that form
      // for the lookup. Returns null when either the name or the version is absent.
      return kid == null ? null : kid.getVersionNode(spec.getVersion().getVendorVersionString());
    }
    
    public synchronized SummaryNode addSummaryNode(BInstallableSummary summary)
    {
      // An existing summary node is kept and reloaded, so a repeated summary only adds versions
      // that are not present yet.
      SummaryNode kid = getSummaryNode(summary.getInstallableName());
      if (kid == null) 
      {
        kid = new SummaryNode(this, summary);
        summaryByName.put(summary.getInstallableName(), kid);
      }
      kid.load(summary);
      return kid;
    }
    
    public SummaryNode getSummaryNode(String installableName)
    {
      return summaryByName.get(installableName);
    }
    
    /**
     * A concurrent sorted map lets getRoot and getRootCount read while the synchronized add
     * methods insert.
     */
    private final Map<String, SummaryNode> summaryByName = new ConcurrentSkipListMap<>();  
  }

  private class SummaryNode extends TreeNode implements Comparable<SummaryNode>
  {
    public SummaryNode(Model model, BInstallableSummary summary)
    {
      this(model, summary.getInstallableName(), summary.getInstallableType());
    }
    
    private SummaryNode(Model model, String installableName, BTypeSpec installableType)
    {
      super(model);
      this.installableName = installableName;
      this.installableType = installableType;
    }
    
    /**
     * Re-sorts the version leaves into ascending Version order before refreshing the whole model,
     * so the leaves stay ordered however specs arrive.
     */
    public void updateTree() 
    { 
      kids.sort(Comparator.naturalOrder());
      getModel().updateTree(); 
    }


    public int getChildCount()         { return kids.size(); }
    public TreeNode getChild(int i)    { return kids.get(i); }
    
    public String getText()            { return installableName; }
    /**
     * The icon comes from the installable type's registered type info.
     */
    public BImage getIcon()            { return BImage.make(installableType.getTypeInfo().getIcon(null)); }
    
    @Override
    public int compareTo(SummaryNode o1)
    {
      // Orders summaries by installable name with plain string comparison.
      return getInstallableName().compareTo(o1.getInstallableName());
    }
    
    public void load(BInstallableSummary summary)
    {
      SlotCursor<Property> c = summary.getProperties();
      // Only BInstallableSpec properties of the summary become version leaves.
      while (c.next(BInstallableSpec.class))
      {
        addVersionNode((BInstallableSpec)c.get());
      }
    }
    
    public synchronized VersionNode addVersionNode(BInstallableSpec spec)
    {
      // A version already present is returned unchanged and causes no re-sort or refresh. kids and
      // leafByVersion are updated together, so both always hold the same nodes.
      VersionNode kid = getVersionNode(spec.getVersion().getVendorVersionString());
      if (kid == null) 
      {
        kid = new VersionNode(this, spec);
        leafByVersion.put(spec.getVersion().getVendorVersionString(), kid);
        kids.add(kid);
        updateTree();
      }
      return kid;
    }

    public VersionNode getVersionNode(String vendorVersionString)
    {
      return leafByVersion.get(vendorVersionString);
    }
    
    /**
     * Parses each vendor version key and keeps the node whose Version compares greatest, so the
     * order comes from Version and not from the strings. Returns null when the summary has no
     * versions.
     */
    public VersionNode getLatestVersionNode()
    {
      VersionNode result = null;
      Version resultVersion = null;
      for (String checkVersionString : leafByVersion.keySet())
      {
        Version checkVersion = new Version(checkVersionString);
        if (result == null || checkVersion.compareTo(resultVersion) > 0)
        {
          resultVersion = checkVersion;
          result = leafByVersion.get(checkVersionString);
        }
      }
      return result;
    }
    
    public String getInstallableName() { return installableName; }

    private final String installableName;
    private final BTypeSpec installableType;
    /**
     * kids gives the display order for child indexes; leafByVersion gives lookup by vendor version
     * string.
     */
    private final List<VersionNode> kids = new ArrayList<>();
    private final Map<String, VersionNode> leafByVersion = new HashMap<>();
  }
  
  private class VersionNode extends TreeNode implements Comparable<VersionNode>
  {
    public VersionNode(SummaryNode parent, BInstallableSpec spec)
    {
      super(parent);
      this.spec = spec;
    }
    
    @Override
    public int compareTo(VersionNode o1)
    {
      // Compares full spec versions; SummaryNode.updateTree uses this to sort the leaves in
      // ascending order.
      return getInstallableSpec().getVersion().compareTo(o1.getInstallableSpec().getVersion());
    }
    
    public int getChildCount()         { return 0; }
    /**
     * Version nodes are leaves with a child count of zero, so any child request is an error.
     */
    public TreeNode getChild(int i)    { throw new IllegalStateException(); }
    
    /**
     * Shows the full version text, while the parent keys the node by vendor version string only.
     */
    public String getText()            { return spec.getVersion().toString(); }
    public BImage getIcon()            { return BImage.make(spec.getInstallableType().getTypeInfo().getIcon(null)); }
    
    public BInstallableSpec getInstallableSpec() { return spec; }
    
    public BInstallable getInstallable()
      throws Exception
    {
      // The lookup runs on the first call and its result is cached. If the registry finds nothing,
      // the field stays null and the next call searches again.
      if (installable == null)
      {
        // The provisioning network extension is resolved through a service ord relative to the
        // container, not through the container's getNetworkExt as elsewhere in this tree.
        BProvisioningNiagaraNetworkExt prov = 
          (BProvisioningNiagaraNetworkExt)BOrd.make("service:provisioningNiagara:ProvisioningNiagaraNetworkExt").get(getSoftwareContainer());
        ProvisioningRegistry registry = prov.getInstallableRegistry();
        installable = registry.findInstallable(spec.asDependency(), manager.getTaskListener());
      }
      return installable;
    }
    
    public void showDetails() { manager.showSpec(spec); }
    
    /**
     * The owner argument is not used; the check runs through the manager on this node's
     * installable.
     */
    public void checkStations(BWidget owner)
      throws Exception
    {
      manager.checkStations(getInstallable());
    }
    
    private final BInstallableSpec spec;
    private BInstallable installable = null;
  }
  
  private class Selection
    extends TreeSelection
  {
    public Selection()
    {
    }    

    @Override
    public void updateTree()
    {
      // The base class refreshes first so that getNodes reflects the new selection.
      super.updateTree();

      TreeNode[] s = getNodes();
      // No selection and a multiple selection are treated the same: details are cleared and the
      // check command is disabled.
      if (s.length == 0) 
      {
        manager.showSpec(null);
        checkCommand.setEnabled(false);
      }
      else if (s.length > 1) 
      {
        manager.showSpec(null);
        checkCommand.setEnabled(false);
      }
      else
      {
        // A single selection always enables the check command; a summary node clears the detail
        // view because only version leaves carry a spec.
        checkCommand.setEnabled(true);
        if (s[0] instanceof VersionNode)
          ((VersionNode)s[0]).showDetails();
        else 
          manager.showSpec(null);
      }
    }
  }
  
  private class SyncCommand extends AsyncCommand
  {
    public SyncCommand(BWidget owner) 
    { 
      super(owner, BSoftwareContainerTree.this.getLexicon(), "SoftwareContainerTree.syncCommand"); 
    }
    
    public void doInvokeAsync() 
    {
      Model model = (Model)getModel();
      try
      {
        ProvisioningRegistry registry = getSoftwareContainer().getNetworkExt().getInstallableRegistry();
        registry.findInstallable(BDependency.forModule("baja"), manager.getTaskListener());

        // check that we're not already synced
        BSystemPlatformService platSvc = (BSystemPlatformService)BOrd.make("service:platform:SystemPlatformService").get(manager.getSoftwareContainer());
        // The platform service is leased before its host id and home are read.
        platSvc.lease(4, 500L);
        // If the container's platform has the same host id and Niagara home as the local runtime,
        // the container is this same installation, so there is nothing to sync.
        if (platSvc.getHostId().equals(Nre.getHostId()) && platSvc.getBajaHome().equals(Nre.getNiagaraHome().getAbsolutePath()))
        {
          BDialog.message(getOwner(), 
            lex.getText("SoftwareContainerTree.syncCommand.upToDate.dlgTitle"),
            lex.getText("SoftwareContainerTree.syncCommand.upToDate.dlgMessage"));
          return;
        }
        
        // walk the workbench installables
        Map<BInstallableSpec, BInstallable> toSync = new HashMap<>();
        CancelableDaemonSessionTask task = new CancelableDaemonSessionTask(lex, "SoftwareContainerTree.checking.title", "");
        // The checking task is marked immediate and reports each spec it examines through
        // taskUpdated.
        task.setImmediate(true);
        manager.getTaskListener().taskStarted(task);
        try
        {
          try (IterableCursor<BInstallable> installables = LocalInstallableRegistry.getInstance().getInstallables(false, manager.getTaskListener()))
          {
            // The walk stops early when the user cancels, and the finally block still reports the
            // task as finished.
            while (installables.next() && !task.isCanceled())
            {
              BInstallable inst = installables.get();
              BInstallableSpec spec = BInstallableSpec.make(inst);
              task.setMessage(lex.getText("SoftwareContainerTree.checking.message", new Object[] { spec }));
              manager.getTaskListener().taskUpdated(task);
              
              // The tree model decides what is missing: any local installable whose name and
              // vendor version has no leaf is queued for registration.
              if (model.getVersionNode(spec) == null)
                toSync.put(spec, inst);
            }
          }
        }
        finally
        {
          manager.getTaskListener().taskFinished(task);
        }
        // A cancelled walk ends the command with no dialog, even when some specs were already
        // collected.
        if (task.isCanceled()) return;
        if (toSync.size() == 0)
        {
          BDialog.message(getOwner(),
            lex.getText("SoftwareContainerTree.syncCommand.upToDate.dlgTitle"),
            lex.getText("SoftwareContainerTree.syncCommand.upToDate.dlgMessage"));
          return;
        }

        // confirm sync
        BIndentPane pane = new BIndentPane();
        pane.add(lex.getText("SoftwareContainerTree.syncCommand.register.dlgHeader"));
        pane.indent();
        for (BInstallableSpec spec : toSync.keySet())
          pane.add(spec.toString());
        pane.unindent();
        pane.add(lex.getText("SoftwareContainerTree.syncCommand.register.dlgFooter"));
        BBrush backgroundColor = Theme.scrollPane().getControlBackground();
        BScrollPane scrollPane = new BScrollPane(new BBorderPane(pane, 4, 4, 4, 4));
        scrollPane.setViewportBackground(backgroundColor);
        scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
        BConstrainedPane constrained = new BConstrainedPane(scrollPane);
        constrained.setMinSize(350, 250);
        constrained.setMaxSize(350, 500);
        // Registration goes ahead only when confirm returns 4; any other result ends the command
        // with nothing registered.
        if (4 != 
          BDialog.confirm(getOwner(), 
            lex.getText("SoftwareContainerTree.syncCommand.register.dlgTitle"),
            constrained))
        {
          return;
        }
        
        // do the sync
        task = new CancelableDaemonSessionTask(lex, "SoftwareContainerTree.registering.title", "");
        manager.getTaskListener().taskStarted(task);
        try
        {
          for (BInstallableSpec spec : toSync.keySet())
          {
            // Cancellation is checked before each registration; returning here still runs the
            // finally block, and specs already registered stay registered.
            if (task.isCanceled()) return;
            BInstallable inst = toSync.get(spec);
            task.setMessage(lex.getText("SoftwareContainerTree.registering.message", new Object[] { spec }));
            manager.getTaskListener().taskUpdated(task);
            
            registry.register(inst, null);
          }
        }
        finally
        {
          manager.getTaskListener().taskFinished(task);
        }
      }
      catch (Exception e) { CommandUtil.error(this, e); }
    }
  }
  
  private class RegisterCommand extends AsyncCommand
  {
    public RegisterCommand(BWidget owner) 
    { 
      super(owner, BSoftwareContainerTree.this.getLexicon(), "SoftwareContainerTree.registerCommand"); 
    }
    
    public void doInvokeAsync() 
    {
      try
      {
        BOrd fileOrd = BFileChooser.showOpen(getOwner());
        // A null ord from the chooser ends the command with nothing done.
        if (fileOrd != null)
        {
          BInstallable inst = BInstallable.make((BIFile)fileOrd.get());
          // Files that are not installables, or whose version is null, are rejected with a warning
          // that names the chosen ord.
          if (inst == null || inst.getVersion().isNull())
          {
            BDialog.warning(getOwner(), 
              lex.getText("SoftwareContainerTree.wrongType.dlgTitle"), 
              lex.getText("SoftwareContainerTree.wrongType.dlgMessage", new Object[] { fileOrd }));
            return;
          }
            
          // Clean distribution files are refused here, although the drop path has no such check.
          if (BSoftwareContainer.isCleanDistFile(inst))
          {
            BDialog.warning(getOwner(), 
              lex.getText("SoftwareContainerTree.cleanDist.dlgTitle"), 
              lex.getText("SoftwareContainerTree.cleanDist.dlgMessage", new Object[] { fileOrd }));
            return;
          }

          ProvisioningRegistry registry = getSoftwareContainer().getNetworkExt().getInstallableRegistry();
          BInstallableSpec spec = BInstallableSpec.make(inst);
          // Same duplicate check and task reporting as drop: register only when no matching
          // installable is found, and warn otherwise.
          BInstallable existing = registry.findInstallable(spec.asDependency(), manager.getTaskListener());
          if (existing == null)
          {
            DaemonSessionTask task = new DaemonSessionTask(lex, 
              "SoftwareContainerTree.registering.title",  
              "SoftwareContainerTree.registering.message", new Object[] { spec });
            try
            {
              manager.getTaskListener().taskStarted(task);
              registry.register(inst, null);
            }
            finally
            {
              manager.getTaskListener().taskFinished(task);
            }
          }
          else
          {
            BDialog.warning(getOwner(), 
              lex.getText("SoftwareContainerTree.alreadyRegistered.dlgTitle"), 
              lex.getText("SoftwareContainerTree.alreadyRegistered.dlgMessage", new Object[] { spec }));
          }
        }
      }
      catch (Exception e) { CommandUtil.error(this, e); }
    }
  }

  private class CheckStationsCommand extends AsyncCommand
  {
    public CheckStationsCommand(BWidget owner) 
    { 
      super(owner, BSoftwareContainerTree.this.getLexicon(), "SoftwareContainerTree.checkStationsCommand"); 
      // Starts disabled; Selection enables it only when exactly one node is selected, which the
      // read of the first selected node relies on.
      setEnabled(false);
    }
    
    public void doInvokeAsync() 
    {
      try
      {
        TreeNode node = getSelection().getNodes()[0];
        // A version leaf checks that exact version; a summary node checks its highest version from
        // getLatestVersionNode.
        if (node instanceof VersionNode)
        {
          ((VersionNode)node).checkStations(getOwner());
        }
        else
        {
          ((SummaryNode)node).getLatestVersionNode().checkStations(getOwner());
        }
      }
      catch (Exception e) { CommandUtil.error(this, e); }
    }
  }


//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private final BSupervisorSoftwareManager manager;
  /**
   * Holds the sync, register and check-stations commands, shown by the manager through getButtons.
   */
  private final BButtonPane buttons;
  private final CheckStationsCommand checkCommand;
  
  /**
   * Module lexicon for dialog text and task titles; the command labels use the widget's getLexicon
   * instead.
   */
  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
}
