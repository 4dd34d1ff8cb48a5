package com.tridium.provisioningNiagara.ui.component;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.provisioningNiagara.BNiagaraNetworkBatchAgent;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.component.BSetPropertyJobStep;
import com.tridium.provisioningNiagara.ui.BProvisioningStepDialog;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.driver.BDevice;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;

/**
 * BSetPropertyStepDialog is the dialog used for adding/editing
 * a BSetPropertyJobStep into a BBatchJob during a station provisioning task.
 *
 */
@NiagaraType
public class BSetPropertyStepDialog
  extends BProvisioningStepDialog
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPropertyStepDialog.class);

  protected BSetPropertyStepDialog(BWidget owner, BVector val)
  {
    super(owner, val);
  }

  /**
   * Opens the step dialog.
   *  @param owner The parent window to this widget
   * @param jobTarget Either a folder or network.  This is used
   *               to retrieve the network target.
   * @return Used to create a new {@link javax.baja.batchJob.driver.BDeviceJobStep}
   */
  public static BDeviceJobStep show(BWidget owner,
                                    BObject jobTarget) {
    return show(owner, jobTarget, null);
  }

  public static BDeviceJobStep show(BWidget owner,
                                    BObject jobTarget,
                                    BObject step) {
    // jobTarget must resolve the provisioning network extension service; the cast fails if it
    // resolves to another type.
    BProvisioningNiagaraNetworkExt nwExt = (BProvisioningNiagaraNetworkExt)BOrd.make("service:provisioningNiagara:ProvisioningNiagaraNetworkExt").get(jobTarget);
    BNiagaraNetwork network = nwExt.getNetwork();
    // Leases the network so its device list is loaded before listing batch devices.
    network.lease(2);
    BDevice[] devices = BNiagaraNetworkBatchAgent.INSTANCE.listBatchDevices(network);
    // One entry per batch device, keyed by the device name that the step's run looks its value up
    // by, with an empty string value, handed to the editor as per-station values.
    BVector stationValueArray = new BVector();
    for (BDevice device : devices)
    {
      stationValueArray.add(device.getName(),BString.DEFAULT);
    }
    BSetPropertyStepDialog dialog = new BSetPropertyStepDialog(owner,stationValueArray);
    if (step != null) {
      // A non-null step must be a BSetPropertyJobStep, otherwise the cast throws.
      BSetPropertyJobStep jobStep = (BSetPropertyJobStep)step;
      dialog.editor.loadValue(jobStep);
    }
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(true);
    dialog.open();
    return dialog.getResult();
  }

  @Override
  protected BWidget buildBody(BObject... optionalArgs) {
    // optionalArgs[0] is the station vector passed through the constructor; other callers must
    // supply it.
    editor = new BSetPropertyStepEditor(this, (BVector)optionalArgs[0]);
    return new BBorderPane(editor,
      BInsets.make(7.0, 7.0, 7.0, 7.0));
  }

  /**
   * When the user presses the OK button,
   * the editor's value is saved as the job step and the dialog closes.
   * If saving fails, the error is shown in an error dialog.
   */
  @Override
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    try
    {
      result = (BDeviceJobStep)editor.saveValue();
      close();
    }
    catch(Exception e)
    {
      // On failure the dialog stays open and result keeps its previous value.
      BDialog.error(this, BDialog.TITLE_ERROR, e.getMessage(), e);
    }
  }

  // Attributes
  private BSetPropertyStepEditor editor;
}
