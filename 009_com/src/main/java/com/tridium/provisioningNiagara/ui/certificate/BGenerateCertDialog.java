/*
 * Reuses the fields of the platform self-signed certificate dialog to describe a
 * certificate-generation job step, not a certificate built on the spot. show builds the dialog,
 * loadStep prefills every field from an existing BGenerateCertJobStep, and after open the step
 * created in doOkButtonPressed is returned through getResult. Both constructors put a lexicon
 * placeholder in the common name field. They also link that field's focus event to the focusEvent
 * action, so doFocusEvent can warn the user once about the placeholder.
 */
package com.tridium.provisioningNiagara.ui.certificate;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.platcrypto.ui.BSelfSignedDialog;
import com.tridium.provisioningNiagara.certificate.BGenerateCertJobStep;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraAction(
              name = "focusEvent",
              parameterType = "BWidgetEvent",
              defaultValue = "new BWidgetEvent()"
              )
  public class BGenerateCertDialog extends BSelfSignedDialog
  {

  /*+ ------------ BEGIN BCODEGEN ------------ +*/
  
  public static final Action focusEvent = newAction(0, new BWidgetEvent(), null);
  
/**
   * Slot for the <code>focusEvent</code> action.
   * Catch focus event from the field under the warning
   * @see #doFocusEvent(BWidgetEvent)
   */
  public void focusEvent(BWidgetEvent parameter) { invoke(focusEvent, parameter, null); }
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE= Sys.loadType(BGenerateCertDialog.class);
  
  /*+ ------------ END BCODEGEN ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BGenerateCertDialog()
  {
    // Placeholder common name taken from the lexicon. When editing, loadStep overwrites it with
    // the saved value.
    commonName.setText(provisioningLex.getText("GenerateCertDialog.hostname"));
    // Sends focus events from the common name field to this dialog's focusEvent action, which runs
    // doFocusEvent.
    linkTo(null, commonName, BTextField.focusEvent, focusEvent);
  }

  public BGenerateCertDialog(BWidget owner)
  {
    super(owner, null);
    // Same setup as the no-argument constructor. Both constructors must do it, or the placeholder
    // and the one-time warning are missing for dialogs built the other way.
    commonName.setText(provisioningLex.getText("GenerateCertDialog.hostname"));
    linkTo(null, commonName, BTextField.focusEvent, focusEvent);
  }

  public static BGenerateCertJobStep show(BWidget owner)
  {
    // The cast selects the BObject overload, and a null step skips loadStep's prefill.
    return show(owner, (BObject)null, null);
  }
  
  public static BGenerateCertJobStep show(BWidget owner, BObject step, Context context)
  {
    BGenerateCertDialog dialog = new BGenerateCertDialog(owner);
    // Fields are filled before open so that the dialog shows the saved values from the start.
    dialog.loadStep(step, context);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);

    dialog.open();
    // Returns null when doOkButtonPressed never reached its assignment, for example after a cancel
    // or when the base OK handling throws.
    return dialog.getResult();
  }
  
  private void loadStep(BObject step, Context context)
  {
    // A step of any other type is ignored, and the dialog keeps its defaults plus the placeholder
    // common name.
    if ((step != null) && (step instanceof BGenerateCertJobStep))
    {
      BGenerateCertJobStep oldStep = (BGenerateCertJobStep)step;
      alias.setText(oldStep.getAlias());
      commonName.setText(oldStep.getCommonName());
      organizationalUnit.setText(oldStep.getOrganizationalUnit());
      organization.setText(oldStep.getOrganization());
      locality.setText(oldStep.getLocality());
      stateProvince.setText(oldStep.getStateProvince());
      countryCode.setText(oldStep.getCountryCode());
      notBefore.loadValue(oldStep.getNotBefore(), context);
      notAfter.loadValue(oldStep.getNotAfter(), context);
      
      int keySize = oldStep.getKeySize();
      // Only 1024, 2048, 3072 or 4096 select a button. For example, a saved 8192 changes nothing,
      // and the base dialog's current selection stays.
      loadKeySize(keySize);
      
      int keyPurpose = oldStep.getPurpose();
      // The stored purpose is an int that is compared against each KeyPurpose value, and an
      // unknown value leaves the current choice alone.
      loadKeyPurpose(keyPurpose);
      
      alternativeServerName.setText(oldStep.getAlternateServerName());
      alternativeUri.setText(oldStep.getAlternateServerUri());
      emailAddress.setText(oldStep.getEmailAddress());
      setKeyUsages(oldStep.getKeyUsage());
    }
  }
  
  private void loadKeySize(int keySize)
  {
    // Exact matches only: a saved 2048 selects keySize2048, and any other value falls through
    // every branch.
    if (keySize == 1024)
      keySize1024.setSelected(true);
    else if (keySize == 2048)
      keySize2048.setSelected(true);
    else if (keySize == 3072)
      keySize3072.setSelected(true);
    else if (keySize == 4096)
      keySize4096.setSelected(true);
  }
  
  private void loadKeyPurpose(int keyPurpose)
  {
    if (keyPurpose == KeyPurpose.SERVER_CERT.getValue())
      serverCert.setSelected(true);
    else if (keyPurpose == KeyPurpose.CLIENT_CERT.getValue())
      clientCert.setSelected(true);
    else if (keyPurpose == KeyPurpose.CA_CERT.getValue())
      caCert.setSelected(true);
    else if (keyPurpose == KeyPurpose.CODE_SIGNING_CERT.getValue())
      codeSigningCert.setSelected(true);
  }

  //////////////////////////////////////////////////////////////////////////
  // Build header
  //////////////////////////////////////////////////////////////////////////
  
  protected BWidget buildHeader()
  {
    // Replaces the base dialog's header with the provisioning title and description from the
    // lexicon.
    return new BWizardHeader(null, 
                             provisioningLex.getText("GenerateCertDialog.title"), 
                             provisioningLex.get("GenerateCertDialog.description"));
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Events
  //////////////////////////////////////////////////////////////////////////
  public void doOkButtonPressed(BWidgetEvent event) throws Exception 
  {
    // The base OK handling runs first. keySize, keyPurpose and pkPassword, read below, are
    // base-class state, and if this call throws, no step is built.
    super.doOkButtonPressed(event);
    
    // Key purpose is stored as its int value, which is the same form loadKeyPurpose compares
    // against when the step is edited later.
    result = new BGenerateCertJobStep(alias.getText(), 
                                 commonName.getText(), 
                                 organizationalUnit.getText(),
                                 organization.getText(), 
                                 locality.getText(), 
                                 stateProvince.getText(), 
                                 countryCode.getText(),
                                 (BAbsTime)notBefore.saveValue(), 
                                 (BAbsTime)notAfter.saveValue(), 
                                 keySize, 
                                 keyPurpose.getValue(), 
                                 alternativeServerName.getText(),
                                 alternativeUri.getText(), 
                                 emailAddress.getText(), 
                                 pkPassword,
                                 getKeyUsage());
    
  }

  public void doFocusEvent(BWidgetEvent event)
  {
    if (!youHaveBeenWarned) // Only warn the first time
    {
      // The flag is set before the warning opens, so focus returning to the field after the
      // warning closes does not show it a second time.
      youHaveBeenWarned = true;
      BDialog.open(this, provisioningLex.getText("GenerateCertDialog.warning.noMatch"), 
                  provisioningLex.getText("GenerateCertDialog.warning.noMatch.description"), 
                  1,
                  BDialog.WARNING_ICON, (String)null);
    }
  }
  
  /////////////////////////////////////////////////////////////////
  // Public methods
  /////////////////////////////////////////////////////////////////
  public BGenerateCertJobStep getResult()
  {
    return result;
  }
  
  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////
  public static Logger log = Logger.getLogger("provisioning.GenerateCertDialog");
  public static final Lexicon provisioningLex = Lexicon.make("provisioningNiagara");

  /**
   * Stays null until doOkButtonPressed builds a step, which is how show reports that nothing was
   * created.
   */
  private BGenerateCertJobStep result;
  private boolean youHaveBeenWarned = false;  // User is warned about the default common name only once
}
