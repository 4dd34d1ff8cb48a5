package com.tridium.provisioningNiagara.ui;

import java.util.logging.Logger;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

/**
 * Base dialog for editing a provisioning job step.
 *
 */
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
public abstract class BProvisioningStepDialog
  extends BDialog
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// okButtonPressed
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code okButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.BProvisioningStepDialog#okButtonPressed(BWidgetEvent parameter)
   */
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**
   * Invoke the {@code okButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.BProvisioningStepDialog#okButtonPressed
   */
  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

////////////////////////////////////////////////////////////////
// cancelButtonPressed
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cancelButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.BProvisioningStepDialog#cancelButtonPressed(BWidgetEvent parameter)
   */
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

  /**
   * Invoke the {@code cancelButtonPressed} action.
   * @see com.tridium.provisioningNiagara.ui.BProvisioningStepDialog#cancelButtonPressed
   */
  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Return the Type of this Object.
   *
   * @return the Type of this Object
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Static Type Literal
   */
  public static final Type TYPE = Sys.loadType(BProvisioningStepDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Default constructor (required for serialization).
   */
  protected BProvisioningStepDialog()
  {
    BEdgePane contentPane = new BEdgePane();
    contentPane.setTop(buildHeader());
    contentPane.setBottom(buildButtonPane());
    contentPane.setCenter(buildBody());
    setContent(contentPane);
    setDefaultButton(okButton);
    // A dialog built through the serialization constructor never shows error popups.
    disableDialogs = true;
  };

  /**
   * Constructor
   */
  protected BProvisioningStepDialog(BWidget owner)
  {
    // This supplies an empty argument array so that both constructors take the same build path.
    this(owner, new BObject[0]);
  }

  /**
   * Constructor
   */
  protected BProvisioningStepDialog(BWidget owner, BObject... optionalArgs)
  {
    // The dialog is modal and has no title until setTitle runs.
    super(owner, null, true);

    // The title and description come from lexicon keys prefixed with the concrete subclass's type
    // name, for example "<TypeName>.title".
    setTitle(lexValue("title"));

    BEdgePane contentPane = new BEdgePane();
    contentPane.setTop(buildHeader());
    // The button pane has to be built before the default button is set, because buildButtonPane is
    // what assigns okButton.
    contentPane.setBottom(buildButtonPane());
    contentPane.setCenter(buildBody(optionalArgs));
    this.setContent(contentPane);

    this.setDefaultButton(okButton);
  }

  /**
   * Build the top edge-pane of the dialog
   */
  protected BWidget buildHeader()
  {
    return new BWizardHeader(null, lexValue("description"), null);
  }

  /**
   * Build the center edge-pane of the dialog
   */
  protected BWidget buildBody()
  {
    return new BNullWidget();
  }

  // Subclasses that need the constructor arguments override this method; by default they are
  // ignored.
  protected BWidget buildBody(BObject... optionalArgs)
  {
    return buildBody();
  }

  /**
   * Build the bottom button pane of the edge-pane
   */
  private BWidget buildButtonPane()
  {
    this.okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    BButton cancelButton  = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    this.okButton.setEnabled(true);

    // The buttons are linked to this dialog's actions, so a button press runs doOkButtonPressed or
    // doCancelButtonPressed.
    this.linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    this.linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);

    BGridPane bp = new BGridPane(2);
    bp.setColumnAlign(BHalign.fill);
    bp.setUniformColumnWidth(true);
    bp.add(null, okButton);
    bp.add(null, cancelButton);

    return new BBorderPane(bp, INSETS);
  }

  /**
   * Update the frame size
   */
  protected void updateSize()
  {
    // The preferred size has to be recomputed before it is read, otherwise a changed body keeps
    // its old size.
    this.computePreferredSize();

    this.setSize(this.getPreferredWidth(), this.getPreferredHeight());
    this.setBoundsCenteredOnOwner();
  }

  /**
   * Callback for the "okButtonPressed"
   */
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // The base OK handler only closes the dialog, so subclasses set result before calling it.
    this.close();
  }

  public void setOkEnabled(boolean enabled)
  {
    this.okButton.setEnabled(enabled);
  }

  /**
   * Callback for the "cancelButtonPressed"
   */
  public void doCancelButtonPressed(BWidgetEvent event)
  {
    this.close();
  }

  /**
   * Return the key of a resource string by the type name + lexicon key suffix
   */
  protected String lexKey(String keySuffix)
  {
    // For example, a type named "Foo" with the suffix "title" gives the key "Foo.title".
    return getType().getTypeName() + '.' + keySuffix;
  }

  /**
   * Return the value of a lexicon key given by the type name + lexicon key suffix
   */
  protected String lexValue(String keySuffix, Object... parameters)
  {
    return getLexicon().getText(lexKey(keySuffix), parameters);
  }

  protected void showErrorDialog(String lexKey)
  {
    if (!disableDialogs)
      BDialog.error(this, lexValue(lexKey));
  }

  // The result is whatever a subclass has stored; otherwise it stays null.
  public BDeviceJobStep getResult()
  {
    return result;
  }

/*+ ***** FIELDS ***** +*/

  protected static final Lexicon LEX = Lexicon.make("provisioningNiagara");
  private static final Logger LOG = Logger.getLogger("provisioningNiagara");
  protected BDeviceJobStep result;
  private BButton okButton;
  protected static final BInsets INSETS = BInsets.make(7f);

  protected boolean disableDialogs = false;
}
