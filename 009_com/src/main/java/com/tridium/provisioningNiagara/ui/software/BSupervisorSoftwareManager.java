package com.tridium.provisioningNiagara.ui.software;

import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.platDaemon.ui.DaemonSessionTaskHandler;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.software.BSoftwareContainer;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * The software view of a supervisor's software container: the installables it offers, by name
 * and version, beside the details of the one chosen.
 */
@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:SoftwareContainer" })
)
public class BSupervisorSoftwareManager
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSupervisorSoftwareManager.class);

  public BSupervisorSoftwareManager()
  {
    // The details editor is already built, as field initialisers run before this body.
    tree = new BSoftwareContainerTree(this);
    BSplitPane split = new BSplitPane(
      new BBorderPane(new BScrollPane(tree), BBorder.inset, BInsets.DEFAULT),
      new BBorderPane(new BScrollPane(details), BBorder.inset, BInsets.DEFAULT));
    // Sets the split pane's divider position to 40.
    split.setDividerPosition(40);
    setContent(new BEdgePane(tree.getButtons(), null, null, null, split));
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    container = (BSoftwareContainer)value;
    // The tree is loaded first, then told to redraw.
    tree.load(container);
    tree.getModel().updateTree();
  }

  public BSoftwareContainer getSoftwareContainer() { return container; }

  /** Follows the daemon tasks the view starts. */
  public DaemonSessionTaskListener getTaskListener() { return taskListener; }

  /** Shows the spec's name, type, version and dependency; nothing for null. */
  public void showSpec(BInstallableSpec spec)
  {
    if (spec == null)
    {
      // Null clears the details.
      details.setText("");
      return;
    }
    details.setText(spec.getInstallableName() + "\n" + spec.getInstallableType() + "\n"
      + spec.getVersion().getVendorVersionString() + "\n" + spec.asDependency());
  }

  /** Tells which installable the stations would be checked for; there is none to check when it is not found. */
  public void checkStations(BInstallable installable)
  {
    // A missing installable gets a warning and nothing more.
    if (installable == null)
    {
      BDialog.warning(this, lex.getText("SupervisorSoftwareManager.checkStations"), lex.getText("SupervisorSoftwareManager.notFound"));
      return;
    }
    BDialog.message(this, lex.getText("SupervisorSoftwareManager.checkStations"),
      installable.getInstallableName() + " " + installable.getVersion().getVendorVersionString());
  }

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");

  private final BSoftwareContainerTree tree;
  private final BTextEditor details = new BTextEditor("", false);
  // The listener is tied to this view.
  private final DaemonSessionTaskListener taskListener = new DaemonSessionTaskHandler(this);
  private BSoftwareContainer container;
}
