/*
 * Shows a modal prompt for a private-key password and returns it as a BPassword. Each static open
 * overload builds the dialog, centres it on its owner, opens it and then returns getPassword(),
 * which stays null if the dialog is cancelled or closed. Two constructor flags shape the layout:
 * confirmPasswordRequired adds a confirm field, and passwordRequired being false adds a checkbox
 * for the default password. Every field edit and checkbox toggle is linked to the setModified
 * action, whose handler enables or disables the fields and the OK button. The OK handler then
 * picks the result: the default password, the password field's text, or the confirm field's text
 * after a strength check.
 */
package com.tridium.platcrypto.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.user.BPasswordStrength;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraActions({
  // Each action takes the widget event passed through the links made in buildBody and
  // buildButtons, which route it to the matching do* handler.
  @NiagaraAction(name = "okButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction(name = "cancelButtonPressed", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()"),
  @NiagaraAction(name = "setModified", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()")
})
public class BPrivateKeyPasswordDialog
  extends BDialog
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

  ////////////////////////////////////////////////////////////////
// Action "okButtonPressed"
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>okButtonPressed</code> action.
 * @see #okButtonPressed(BWidgetEvent event)
 */
public static final Action okButtonPressed = newAction(0,new BWidgetEvent(),null);

/**
 * Invoke the <code>okButtonPressed</code> action.
 * @see #okButtonPressed
 */
public void okButtonPressed(BWidgetEvent event) { invoke(okButtonPressed,event,null); }

////////////////////////////////////////////////////////////////
// Action "cancelButtonPressed"
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>cancelButtonPressed</code> action.
 * @see #cancelButtonPressed(BWidgetEvent event)
 */
public static final Action cancelButtonPressed = newAction(0,new BWidgetEvent(),null);

/**
 * Invoke the <code>cancelButtonPressed</code> action.
 * @see #cancelButtonPressed
 */
public void cancelButtonPressed(BWidgetEvent event) { invoke(cancelButtonPressed,event,null); }

////////////////////////////////////////////////////////////////
// Action "setModified"
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>setModified</code> action.
 * @see #setModified(BWidgetEvent event)
 */
public static final Action setModified = newAction(0,new BWidgetEvent(),null);

/**
 * Invoke the <code>setModified</code> action.
 * @see #setModified
 */
public void setModified(BWidgetEvent event) { invoke(setModified,event,null); }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * @return the ObjectType for this object.
   */
  public static final Type TYPE = Sys.loadType(BPrivateKeyPasswordDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

  public static BPassword open(BWidget owner)
  {
    // Password not required, so the default-password checkbox appears; the confirm field is shown
    // as well.
    return open(owner, false);
  }

  public static BPassword open(BWidget owner, boolean passwordRequired)
  {
    // The same lexicon text serves as both the window title and the header message.
    BPrivateKeyPasswordDialog dialog = new BPrivateKeyPasswordDialog(owner,lex.get("cert.export.privatekey.title"), lex.get("cert.export.privatekey.title"), passwordRequired,true);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getPassword();
  }

  // This overload always shows the confirm field.
  public static BPassword open(BWidget owner, String title, String message, boolean passwordRequired)
  {
    BPrivateKeyPasswordDialog dialog = new BPrivateKeyPasswordDialog(owner,title,message, passwordRequired,true);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getPassword();
  }

  // Full form; the other overloads all reduce to this constructor call.
  public static BPassword open(BWidget owner, String title, String message, boolean passwordRequired, boolean confirmPasswordRequired)
  {
    BPrivateKeyPasswordDialog dialog = new BPrivateKeyPasswordDialog(owner,title,message, passwordRequired,confirmPasswordRequired);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    return dialog.getPassword();
  }

  private BPrivateKeyPasswordDialog(BWidget owner, String title, String message, boolean passwordRequired, boolean confirmPasswordRequired)
  {
    // The static helpers read getPassword() right after open(), which relies on open() returning
    // only once the dialog is closed.
    super(owner, title, true);

    // Title, message and both flags must be set before buildDialog runs, because buildHeader and
    // buildBody read them.
    this.title = title;
    this.message = message;

    this.passwordRequired = passwordRequired;
    this.confirmPasswordRequired = confirmPasswordRequired;

    setContent(buildDialog());
    // okButton exists only after buildDialog has run buildButtons. buildButtons disables it, but
    // the next line enables it again, so the dialog opens with OK active.
    setDefaultButton(okButton);
    okButton.setEnabled(true);
  }

  private BWidget buildDialog()
  {
    BEdgePane dialogPane = new BEdgePane();
    dialogPane.setTop(buildHeader());
    dialogPane.setCenter(buildContent());
    return dialogPane;
  }

  private BWidget buildHeader()
  {
    return new BWizardHeader(logo, title,message);
  }

  private BWidget buildContent()
  {
    // A single column that stacks the password body above the button row.
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);

    contentPane.add(null, buildBody());
    contentPane.add(null, buildButtons());

    return new BBorderPane(contentPane, 7, 7, 7, 7);
  }

  private BWidget buildBody()
  {
    BGridPane pane = new BGridPane(1);
    // Label and field pairs in two columns; column 1 stretches so that the fields take the spare
    // width.
    BGridPane passwordPane = new BGridPane(2);
    passwordPane.setRowGap(5);
    passwordPane.setColumnGap(5);
    passwordPane.setColumnAlign(BHalign.left);
    passwordPane.setStretchColumn(1);

    passwordPane.add(null, new BLabel(lex.get("password.field.password")));
    passwordPane.add(null, passwordField = new BPasswordField());
    // Without this row, confirmField stays null, so every later use of it is guarded by
    // confirmPasswordRequired.
    if( confirmPasswordRequired) {
      passwordPane.add(null, new BLabel(lex.get("password.field.confirm")));
      passwordPane.add(null, confirmField = new BPasswordField());
    }
    pane.add(null, passwordPane);
    // The checkbox exists only when a password is optional; otherwise defaultCheckBox stays null,
    // which both handlers test.
    if(!passwordRequired) {
      pane.add(null, defaultCheckBox = new BCheckBox(lex.get("password.global.label")));
    }
    // Any keystroke in a field, or a toggle of the checkbox, invokes setModified so the enabled
    // states are recomputed.
    linkTo(null, passwordField,BPasswordField.textModified, setModified);
    if( confirmPasswordRequired) {
      linkTo(null, confirmField,BPasswordField.textModified, setModified);
    }
    if(!passwordRequired) {
      linkTo(null, defaultCheckBox,BCheckBox.actionPerformed, setModified);
    }
    return pane;
  }

  private BWidget buildButtons()
  {
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);

    buttonPane.add(null, okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
    linkTo("linkA",okButton, BButton.actionPerformed, okButtonPressed);
    // OK starts disabled here, but the constructor re-enables it after the content is built.
    okButton.setEnabled(false);
    buttonPane.add(null, cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel")));
    linkTo("linkC",cancelButton, BButton.actionPerformed, cancelButtonPressed);  

    return new BBorderPane(buttonPane, 7, 0, 0, 0);
  }
  public void windowClosing(BWindowEvent event)
  {
    // Closing the window acts like Cancel: password keeps its current value, null unless OK has
    // already succeeded.
    close();
  }

  public BPassword getPassword()
  {
    return password;
  }

  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    try {
      // A selected checkbox takes precedence, giving BPassword.DEFAULT whatever text has been
      // typed.
      if( (defaultCheckBox != null) && defaultCheckBox.isSelected()) {
        password = BPassword.DEFAULT;
      } else {
        if( !confirmPasswordRequired) {
          // With no confirm field, the typed text is taken as it is, with no strength check.
          password = BPassword.make(passwordField.getText());
        } else {
          // If this check throws, the catch below shows the strong-password error, password is not
          // assigned, and the dialog stays open. Once a field has been edited, doSetModified
          // enables OK only while both fields match, so the confirm text is the one stored.
          BPasswordStrength.DEFAULT.isPasswordValid(confirmField.getText());
          password = BPassword.make(confirmField.getText());
        }        
      }
      close();
    } catch(Exception e) {
      // Any exception from the try block lands here, not only a strength failure, and it is
      // reported with the same message.
      Lexicon bajaLex = Lexicon.make("baja");
      BDialog.error(this, BDialog.TITLE_ERROR,
          bajaLex.get("user.strongPassword.invalid"), e);
    }
  }

  public void doCancelButtonPressed(BWidgetEvent event)
  {
    close();
  }

  public void doSetModified(BWidgetEvent event)
  {
    try {
      // Example: password "abc" and confirm "ab" leave OK disabled; typing "c" into the confirm
      // field makes the texts equal and enables OK. A selected checkbox disables both fields and
      // enables OK.
      if( (defaultCheckBox != null) && defaultCheckBox.getSelected()) {
        okButton.setEnabled(true); 
        passwordField.setEnabled(false);
        if( confirmPasswordRequired) confirmField.setEnabled(false);
      } else {
        if( !confirmPasswordRequired) {
          passwordField.setEnabled(true); 
          okButton.setEnabled(true);
        } else {
          passwordField.setEnabled(true);
          confirmField.setEnabled(true);
          okButton.setEnabled(passwordField.getText().equals(confirmField.getText()));
        }
      }
    } catch(Exception e) {
      // Failures here are only logged; the user sees no dialog.
      log.log(Level.SEVERE, "Exception occurred while setting modified state", e);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Fields 
  ////////////////////////////////////////////////////////////////
  private static final Lexicon lex  = Lexicon.make("platCrypto");
  private static final Logger log= Logger.getLogger("platCrypto");
  private static final BImage  logo = BImage.make(lex.get("cert.x32.icon", "module://icons/x32/lock.png"));
  protected BButton okButton, cancelButton;
  // Set only by a successful OK, so null is what the static open methods return on cancel or
  // close.
  private BPassword password = null;
  private BPasswordField passwordField = null;
  private BPasswordField confirmField = null;
  private BCheckBox defaultCheckBox = null;
  // Fixed at construction; they decide which widgets exist, and so which fields may be null.
  private final boolean passwordRequired;
  private final boolean confirmPasswordRequired;
  private final String title, message;

}
