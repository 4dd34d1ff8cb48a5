/*
 * Modal dialog that collects the settings for an export-CSR job step: a file naming format and a
 * certificate alias, plus a private key password asked for when OK is pressed. The static show
 * methods build the dialog, prefill it from an existing BExportCsrJobStep when editing, open it
 * and return the step held in result. show writes to fileNaming and certAlias straight after
 * construction, so it relies on buildBody having created those fields by the time the constructor
 * returns. doOkButtonPressed checks the alias, prompts for the password, builds the new step and
 * closes the dialog.
 */
package com.tridium.provisioningNiagara.ui.certificate;

import com.tridium.platcrypto.ui.BPrivateKeyPasswordDialog;
import com.tridium.provisioningNiagara.certificate.BExportCsrJobStep;
import com.tridium.provisioningNiagara.ui.BProvisioningStepDialog;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;

@NiagaraType
  public class BExportCsrDialog extends BProvisioningStepDialog
  {

  /*+ ------------ BEGIN BCODEGEN ------------ +*/
  
  public Type getType() { return TYPE; }
  
  public static final Type TYPE= Sys.loadType(BExportCsrDialog.class);
  
  /*+ ------------ END BCODEGEN ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  private BExportCsrDialog() {}
  public BExportCsrDialog(BWidget owner)
  {
    super(owner);
  }
  
  public static BExportCsrJobStep show(BWidget owner, Context context)
  {
    // Create path: a null step leaves the editors at the defaults set in buildBody.
    return show(owner, null, context);
  }
  
  public static BExportCsrJobStep show(BWidget owner, BObject step, Context context)
  {
    BExportCsrDialog dialog = new BExportCsrDialog(owner);

    // Only edit calls pass a step, and the cast assumes it is a BExportCsrJobStep, so any other
    // type throws ClassCastException here.
    if (step != null)
    {
      BExportCsrJobStep jobStep = (BExportCsrJobStep)step;
      dialog.fileNaming.loadValue(jobStep.getFileNaming(), context);
      // Only the alias is restored from the old step, and the password is not put back, so
      // pressing OK prompts for it again.
      dialog.certAlias.setText(jobStep.getCertAliasAndPassword().getAlias());
    }
    
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();

    // In this class, result is assigned only in doOkButtonPressed. Leaving the dialog any other
    // way returns whatever value result held before.
    return (BExportCsrJobStep)dialog.getResult();
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Build body
  //////////////////////////////////////////////////////////////////////////

  @Override
  protected BWidget buildBody()
  {
    // The one-column outer grid centres the two-column label and editor grid inside the bordered
    // pane.
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);
    
    // File naming
    fileNaming = new BFrozenEnumFE();
    // New steps start with the DEFAULT file name format. When editing, show then replaces it with
    // the saved format.
    fileNaming.loadValue(BFileNameFormat.DEFAULT);
    
    // Certificate alias
    certAlias = new BTextField("", 40, true); 
    
    // Two columns pair each label with its editor. Column 1, the editor column, is the stretch
    // column.
    BGridPane contentGrid = new BGridPane(2);
    contentGrid.setRowGap(5);
    contentGrid.setColumnGap(5);
    contentGrid.setColumnAlign(BHalign.left);
    contentGrid.setStretchColumn(1);
    
    contentGrid.add(null, new BLabel(LEX.getText("ExportCsrDialog.fileNaming")));
    contentGrid.add(null, fileNaming);

    contentGrid.add(null, new BLabel(LEX.getText("Provisioning.certificateAlias")));
    contentGrid.add(null, certAlias);

    contentPane.add(null, contentGrid);
    
    return new BBorderPane(contentPane, INSETS);
  }

  /////////////////////////////////////////////////////////////////
  // Events
  /////////////////////////////////////////////////////////////////

  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // An empty alias shows an error and returns without closing the dialog, so no step is built
    // and the user can correct the field.
    if (certAlias.getText().length() == 0)
    {
      showErrorDialog("Provisioning.missingAlias");
      return;
    }
    
    // The password is prompted for only after the alias check passes. The value returned is stored
    // in the new step exactly as given.
    BPassword certPassword = BPrivateKeyPasswordDialog.open(this,
        LEX.get("ExportCsrDialog.privateKey.prompt.title"),
        LEX.get("ExportCsrDialog.privateKey.prompt.info"), false, false);

    // saveValue is cast to BFileNameFormat, matching the value type loaded into the editor in
    // buildBody and show.
    result = new BExportCsrJobStep((BFileNameFormat)fileNaming.saveValue(), certAlias.getText(), certPassword);
    close();
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////
  
  private BFrozenEnumFE fileNaming;
  private BTextField certAlias;
  
}
