/*
 * Shows a modal dialog that lets the user pick one certificate alias from a table built on the
 * supplied crypto manager's user trust store, choose an install policy with three radio buttons,
 * and returns the result as a new BInstallCertificateJobStep. The static show methods build the
 * dialog, optionally preload it from an existing step, open it and hand back whatever
 * doOkButtonPressed stored in result. The OK, Cancel and table-selection events are linked to the
 * three declared actions, whose do methods turn the widget state into the result or close the
 * dialog. Cancelling leaves result unset, so show then returns null.
 */
package com.tridium.provisioningNiagara.ui.program;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.provisioningNiagara.program.BInstallCertificateJobStep;
import com.tridium.provisioningNiagara.program.BInstallCertificatePolicyEnum;
import com.tridium.ui.util.LabelUtil;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;

@NiagaraType

@NiagaraActions({
  @NiagaraAction(
    name = "okButtonPressed",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  ),
  @NiagaraAction(
    name = "cancelButtonPressed",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  ),
  @NiagaraAction(
    name = "selectionModified",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
  )
})
public class BInstallCertificateStepDialog extends BDialog
{
////////////////////////////////////////////////////////////////
// BDialog
////////////////////////////////////////////////////////////////

  /**
   * Callback handler when <code>okButton</code> is clicked.
   *
   * @throws Exception if any error occurs
   * @see #okButtonPressed
   */
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // policy ordinals: 0 = install unique, 1 = replace, 2 = don't install
    int policy;
    // The radio buttons share one toggle group, so normally exactly one is selected; the final
    // else only covers none being selected and falls back to install unique.
    if (installUnique.getSelected())
    {
      policy = 0;
    }
    else if (replace.getSelected())
    {
      policy = 1;
    }
    else if (dontInstall.getSelected())
    {
      policy = 2;
    }
    else
    {
      policy = 0;
    }

    // OK is enabled only while a table row is selected, so getSelectedAlias reads the row the user
    // chose.
    result = new BInstallCertificateJobStep(
      table.getSelectedAlias(),
      BInstallCertificatePolicyEnum.make(policy)
    );

    // Closing ends the modal open() call in show, which then reads result.
    close();
  }

  // Invoking this action runs doOkButtonPressed; linkTo in buildButtonPane wires the OK button's
  // actionPerformed topic to it.
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

  /**
   * Callback handler when <code>cancelButton</code> is clicked.
   *
   * @throws Exception if any error occurs
   * @see #cancelButtonPressed
   */
  public void doCancelButtonPressed(BWidgetEvent event) throws Exception
  {
    close();
  }

  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

  /**
   * Callback handler when the certificate table selection changes
   */
  public void doSelectionModified(BWidgetEvent event) throws Exception
  {
    // Keeps OK usable only while at least one certificate row is selected; multiple selection is
    // turned off, so the count is 0 or 1.
    okButton.setEnabled(table.getSelection().getRows().length > 0);
  }

  public static final Action selectionModified = newAction(0, new BWidgetEvent(), null);

  public void selectionModified(BWidgetEvent parameter) { invoke(selectionModified, parameter, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCertificateStepDialog.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BInstallCertificateStepDialog(BWidget owner, ICoreCryptoManager ccm) throws Exception
  {
    // The final true makes the dialog modal, which lets show block until the user closes it.
    super(owner,
      lex.getText("InstallCertificateStepDialog.title"),
      true);

    this.ccm = ccm;

    // okButton exists only after buildDialog has run buildButtonPane, so the default button must
    // be set afterwards.
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

////////////////////////////////////////////////////////////////
// Show
////////////////////////////////////////////////////////////////

  public static BInstallCertificateJobStep show(BWidget owner, ICoreCryptoManager ccm, BObject step) throws Exception
  {
    BInstallCertificateStepDialog dialog = new BInstallCertificateStepDialog(owner, ccm);

    if (step != null)
    {
      BInstallCertificateJobStep installCertificateStep = (BInstallCertificateJobStep)step;
      BInstallCertificatePolicyEnum installPolicy = installCertificateStep.getInstallPolicy();
      // installUnique is already selected when it is built, so only the other two policies need
      // selecting here.
      if (installPolicy == BInstallCertificatePolicyEnum.replace)
      {
        dialog.replace.setSelected(true);
      }
      else if (installPolicy == BInstallCertificatePolicyEnum.dontInstall)
      {
        dialog.dontInstall.setSelected(true);
      }

      // Looks for the step's stored alias in column 0 of each row and selects the first match; if
      // none matches, no row is selected and OK stays disabled.
      for (int row = 0; row < dialog.table.getModel().getRowCount(); ++row)
      {
        String alias = installCertificateStep.getAlias();

        if (alias.equals(dialog.table.getModel().getValueAt(row, 0)))
        {
          dialog.table.getSelection().select(row);
          break;
        }
      }
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();

    // Returns null when the dialog was cancelled or closed without pressing OK.
    return dialog.getResult();
  }

  public static BInstallCertificateJobStep show(BWidget owner, ICoreCryptoManager ccm) throws Exception
  {
    return show(owner, ccm, null);
  }

////////////////////////////////////////////////////////////////
// Build UI
////////////////////////////////////////////////////////////////
  /**
   * Build the dialog's content panel
   */
  private BWidget buildDialog() throws Exception
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    // buildContent must run before buildButtonPane because the button pane reads the table's
    // selection and links to the table.
    pane.setCenter(buildContent());
    pane.setBottom(buildButtonPane());

    return pane;
  }

  /**
   * Build the dialog's header
   */
  private BWidget buildHeader()
  {
    try
    {
      return new BWizardHeader(null,
        lex.getText("InstallCertificateStepDialog.title"),
        lex.get("InstallCertificateStepDialog.description"));
    }
    catch (Exception e)
    {
      System.out.println("[SEVERE] Exception occurred while building dialog header");
      e.printStackTrace();

      // Logs the failure to standard output, then rethrows so construction of the dialog fails
      // instead of showing it without a header.
      throw e;
    }
  }

  /**
   * Build the dialog's content form
   */
  private BWidget buildContent() throws Exception
  {
    // load fills the table with entries from the user trust store held by the crypto manager.
    table = new BInstallCertTable(ccm, ccm.getUserTrustStore());
    table.load();
    table.setMultipleSelection(false);

    BGridPane usageGrid = new BGridPane(3);
    ToggleCommandGroup<ToggleCommand> group = new ToggleCommandGroup<>();
    // The third argument marks the initial selection: install unique is the default for a new
    // step.
    installUnique = new BRadioButton(group, lex.getText("InstallCertificateStepDialog.installUnique"), true);
    replace = new BRadioButton(group, lex.getText("InstallCertificateStepDialog.replace"), false);
    dontInstall = new BRadioButton(group, lex.getText("InstallCertificateStepDialog.dontInstall"), false);
    usageGrid.add(null, installUnique);
    usageGrid.add(null, replace);
    usageGrid.add(null, dontInstall);

    BFlowPane header = new BFlowPane(BHalign.left);
    header.add(null, LabelUtil.makeLabel(LexiconText.make(TYPE, "InstallCertificateStepDialog.label.certificates"), true));

    // Pads the certificates label and places the table inside an inset border with 4-pixel
    // horizontal margins.
    BEdgePane layoutPane = new BEdgePane(
      new BBorderPane(
        header,
        6.0, 0.0, 0.0, 4.0
      ),
      null,
      null,
      null,
      new BBorderPane(
        new BBorderPane(table, BBorder.inset, BInsets.DEFAULT),
        BInsets.make(0.0, 4.0, 0.0, 4.0)
      )
    );

    // The radio-button grid and the label explaining what happens when the alias already exists
    // are added below the table.
    return new BEdgePane(
      layoutPane, 
      usageGrid,
      null,
      null,
      new BLabel(lex.getText("InstallCertificateStepDialog.ifAliasExists"))
    );
  }

  /**
   * Build the dialog's OK and Cancel buttons
   */
  private BWidget buildButtonPane() throws Exception
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));

    // Sets the starting state from the selection at build time; after that doSelectionModified
    // updates it whenever the table fires selectionModified.
    okButton.setEnabled(table.getSelection().getRows().length > 0);

    // These links route widget topics to the dialog's actions, so clicks and selection changes run
    // the matching do methods.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);
    linkTo("linkC", table, BTable.selectionModified, selectionModified);

    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    // Equal-width columns make OK and Cancel the same size.
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, 7.0, 7.0, 7.0, 7.0);
  }

  // Stays null until OK is pressed.
  public BInstallCertificateJobStep getResult()
  {
    return result;
  }

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BInstallCertTable table;
  private BButton okButton;
  private BButton cancelButton;
  // Supplies both the trust store listed in the table and the manager the table is built with.
  private final ICoreCryptoManager ccm;

  private BInstallCertificateJobStep result;

  private BRadioButton installUnique;
  private BRadioButton replace;
  private BRadioButton dontInstall;

}
