/*
 * Workbench view on BSupervisorLicenses that shows a license tree beside a text pane of details,
 * with the tree's own commands as buttons. doLoadValue hands the licenses to the tree. A link from
 * the tree's valueUpdated event to the handleTreeValueUpdated action copies the tree's current
 * details text into the pane each time the tree reports an update. The tree is also the copy/paste
 * transfer widget.
 */
package com.tridium.provisioningNiagara.ui.license;

import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.provisioningNiagara.license.BSupervisorLicenses;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.view.BWbView;

/**
 * License Manager view for the BSupervisorLicenses.
 *
 */
@NiagaraType(
    agent = @AgentOn(types = { "provisioningNiagara:SupervisorLicenses" })
)
@NiagaraAction(name = "handleTreeValueUpdated")
public class BSupervisorLicenseManager
  extends BWbView
{

////////////////////////////////////////////////////////////////
// BSupervisorLicenseManager
////////////////////////////////////////////////////////////////

  public BSupervisorLicenseManager()
  {
    // Field initializers run before the constructor body, so tree already exists when the link is
    // made. A linkTo name of null leaves the link unnamed.
    linkTo(null, tree, BSupervisorLicenseTree.valueUpdated, handleTreeValueUpdated);

    // The details editor starts empty and is filled only by tree updates.
    details = new BTextEditor("", false);
    BScrollPane detailsScroll = new BScrollPane(details);

    BSplitPane split = new BSplitPane(
      new BBorderPane(new BScrollPane(tree), BBorder.inset, BInsets.DEFAULT),
      new BBorderPane(detailsScroll, BBorder.inset, BInsets.DEFAULT)
    );
    split.setDividerPosition(33);

    // The button pane takes its commands from the tree, so the buttons act on tree selections.
    this.setContent(new BEdgePane(null,  new BButtonPane(tree.getCommands(), true, false),
          null, null, new BBorderPane(new BBorderPane(split, 10.0, 0.0, 4.0, 0.0), 4.0, 10.0, 4.0, 10.0)));

    //For copy/paste
    setTransferWidget(tree);
  }

////////////////////////////////////////////////////////////////
// BWbView
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The cast relies on the agent registration, which attaches this view to SupervisorLicenses.
    tree.load((BSupervisorLicenses)value, cx);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action handleTreeValueUpdated = newAction(0, null);

  // Invoking the action dispatches to doHandleTreeValueUpdated through the framework's action
  // mechanism.
  public void handleTreeValueUpdated() { invoke(handleTreeValueUpdated, null, null); }
  public void doHandleTreeValueUpdated(Context cx)
    throws Exception
  {
    // The whole details text is replaced each time rather than appended to.
    details.setText(tree.getDetailsText());
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSupervisorLicenseManager.class);


  @Override
  public BIcon getIcon() { return ICON; }
  private static final BIcon ICON = BIcon.std("doc.png");

  private BTextEditor details;
  private BSupervisorLicenseTree tree = new BSupervisorLicenseTree();
}
