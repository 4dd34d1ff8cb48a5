/*
 * Builds a dialog that collects a certificate alias, then on OK asks for the private key password
 * in a second dialog and packs both into a BSetCertificateAliasJobStep. show constructs the
 * dialog, fills in the alias from an existing step when editing, opens it and returns whatever
 * result holds once it closes. The OK and Cancel buttons are linked to the okButtonPressed and
 * cancelButtonPressed actions, which the framework dispatches to doOkButtonPressed and
 * doCancelButtonPressed. result is only assigned on the OK path, so cancelling yields null.
 */
package com.tridium.provisioningNiagara.ui.tls;

import com.tridium.platcrypto.ui.BPrivateKeyPasswordDialog;
import com.tridium.provisioningNiagara.tls.BSetCertificateAliasJobStep;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraActions(
  {
    @NiagaraAction(
      name = "okButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    ),
    @NiagaraAction(
      name = "cancelButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    )
  }
)
public class BSetCertificateAliasDialog
  extends BDialog
{
/*-
class BSetCertificateAliasDialog
{
  action void okButtonPressed(BWidgetEvent event)
  action void cancelButtonPressed(BWidgetEvent event)
}
-*/

////////////////////////////////////////////////////////
// BSetCertificateAliasDialog actions
////////////////////////////////////////////////////////

/*-
  action void okButtonPressed(BWidgetEvent event)
-*/

  public void okButtonPressed(BWidgetEvent parameter)
  {
    // Going through invoke lets the action framework run doOkButtonPressed, the same path the OK
    // button's link fires.
    invoke(okButtonPressed, parameter, null);
  }

  // Action with no flags whose default argument is an empty BWidgetEvent, matching the annotation
  // above.
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

/*-
  action void cancelButtonPressed(BWidgetEvent event)
-*/

  public void cancelButtonPressed(BWidgetEvent parameter)
  {
    invoke(cancelButtonPressed, parameter, null);
  }

  // Action for Cancel; it ends in doCancelButtonPressed, which closes without setting result.
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

////////////////////////////////////////////////////////////////
// BSetCertificateAliasDialog
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //region Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSetCertificateAliasDialog.class);

  // endregion Type

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BSetCertificateAliasDialog()
  {
    // Builds the same content as the owner constructor, but with no owner or title.
    setContent(buildDialog());
    // Must come after buildDialog, because okButton is only created inside buildButtonPane; called
    // earlier it would receive null.
    setDefaultButton(okButton);
  }

  private BSetCertificateAliasDialog(BWidget owner)
  {
    // The title comes from the provisioningNiagara lexicon and is also used by the header.
    super(owner, LEX.getText("SetCertificateAliasDialog.title"), true);
    // Content is built before the default button is set, for the same reason as in the no-argument
    // constructor.
    setContent(buildDialog());
    setDefaultButton(okButton);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetCertificateAliasDialog, blocking
   * until completed and result accepted or canceled.
   * Result is the SetCertificateAliasJobStep created or null if canceled.
   */
  public static BSetCertificateAliasJobStep show(BWidget owner)
  {
    // A new step starts with an empty alias field.
    return show(owner, null);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetCertificateAliasDialog for editing, blocking
   * until completed and result accepted or canceled.
   * Result is the SetCertificateAliasJobStep created or null if canceled.
   */
  public static BSetCertificateAliasJobStep show(BWidget owner, BObject step)
  {
    BSetCertificateAliasDialog dialog = new BSetCertificateAliasDialog(owner);

    // When editing, only the alias is copied back into the field; the stored password is not
    // restored, so OK always prompts for it again.
    if (step != null)
    {
      // The step must be a BSetCertificateAliasJobStep; any other BObject makes this cast throw
      // ClassCastException.
      BSetCertificateAliasJobStep jobStep = (BSetCertificateAliasJobStep) step;
      dialog.alias.setText(jobStep.getCertAliasAndPassword().getAlias());
    }

    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    // Once open returns, the dialog has been closed by one of the button handlers, so result is
    // final.
    dialog.open();
    // Null when Cancel was pressed, because only doOkButtonPressed assigns result.
    return dialog.getResult();
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build the overall dialog content pane.
   */
  private BWidget buildDialog()
  {
    // Header on top, body in the centre, buttons at the bottom; building the body and button pane
    // also assigns the alias, okButton and cancelButton fields.
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildBody());
    pane.setBottom(buildButtonPane());
    return pane;
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build the top header.
   */
  private static BWidget buildHeader()
  {
    BWizardHeader header = new BWizardHeader(
      null,
      LEX.getText("SetCertificateAliasDialog.title"),
      LEX.get("SetCertificateAliasDialog.description"));

    return header;
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build dialog body.
   */
  private BWidget buildBody()
  {
    // A one-column outer grid centres the inner two-column label and field grid.
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);

    alias = new BTextField();

    BGridPane contentGrid = new BGridPane(2);
    contentGrid.setRowGap(5);
    contentGrid.setColumnGap(5);
    contentGrid.setColumnAlign(BHalign.left);
    // Column 1 holds the text field, so it takes any extra width.
    contentGrid.setStretchColumn(1);
    contentGrid.add(null, new BLabel(LEX.getText("SetCertificateAliasDialog.certificateAlias")));
    contentGrid.add(null, alias);

    contentPane.add(null, contentGrid);
    return new BBorderPane(contentPane, insets);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build the button box.
   */
  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    okButton.setEnabled(true);
    // Links each button's actionPerformed to this dialog's action, so a press reaches
    // doOkButtonPressed or doCancelButtonPressed.
    this.linkTo("linkA", okButton, BAbstractButton.actionPerformed, okButtonPressed);
    this.linkTo("linkB", cancelButton, BAbstractButton.actionPerformed, cancelButtonPressed);
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, insets);
  }

/*---------------------------------------------------------------------------------------------*/

  private static final String SECURITY_MODULE = "platCrypto";

  /**
   * Prompts for the private key password and sets the result to a new
   * BSetCertificateAliasJobStep with the entered alias and that password.
   * @param event The widget event
   * @throws Exception
   */
  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // The title and info text come from the platCrypto lexicon rather than this module's.
    BPassword certPassword = BPrivateKeyPasswordDialog.open(this,
          Lexicon.make(SECURITY_MODULE).get("cert.pkey.dialog.title"),
          Lexicon.make(SECURITY_MODULE).get("cert.pkey.dialog.info"), false, false);
    // The alias text is used as typed, with no trimming or empty check, so an empty alias is
    // accepted.
    result = new BSetCertificateAliasJobStep(alias.getText(), certPassword);
    // Closing lets open return in show, which then reads this result.
    close();
  }

/*---------------------------------------------------------------------------------------------*/

  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    close();
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Get the result of the dialog.
   */
  private BSetCertificateAliasJobStep getResult()
  {
    return result;
  }

/////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////

  private static final Lexicon LEX = Lexicon.make("provisioningNiagara");

  // Null until OK completes; show returns it as is.
  private BSetCertificateAliasJobStep result;

  private BTextField alias;

  private BButton okButton;

  private BButton cancelButton;

  // One insets value shared by the body and button pane borders.
  private final BInsets insets = BInsets.make(7);
}
