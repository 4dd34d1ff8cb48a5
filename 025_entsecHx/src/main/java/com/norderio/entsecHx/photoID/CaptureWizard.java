/*
 * Runs a multi-step dialog that captures a portrait from a photo ID device on the BPhotoIDNetwork
 * service. The wizard opens either on a device picker or, when exactly one device exists, directly
 * on a waiting step whose page load disables submit and invokes the hidden FinishCapture command.
 * FinishCapture takes the image, fills the waiting step's form and reveals a dropdown leading to
 * crop, recapture or done. Submitting the waiting step sets the captured image as BHxPortraitFE's
 * main image.
 */
package com.norderio.entsecHx.photoID;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.photoID.BIPhotoIDClientDevice;
import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;

public class CaptureWizard
  extends DialogWizardCommand
{
  /**
   * Hidden capture command, created and registered with the view in the constructor so that the
   * waiting step's onload script can invoke it.
   */
  protected SmartCommand finishCapture;

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public CaptureWizard(BHxView view)
  {
    super(view);
    
    view.registerEvent(finishCapture = new FinishCapture(view));
  }
  
////////////////////////////////////////////////////////////////
// Steps
////////////////////////////////////////////////////////////////

  public Step[] makeSteps()
  {
    // These step names are the strings that handle methods and getStep look up; the waiting step
    // class is used twice so that a recapture runs the same capture flow under its own name.
    return new Step[] 
      { 
        new DeviceStep("deviceStep", this),
        new CaptureWaitingStep("captureWaitingStep", this),
        new CaptureWaitingStep("recaptureWaitingStep", this),
        new CropStep("cropStep", this),
        new DoneStep("doneStep", this),
      };
  }

  public String getFirstStepName(HxOp op) 
  {

    BPhotoIDNetwork network = (BPhotoIDNetwork)Sys.getService(BPhotoIDNetwork.TYPE);
    // Zero devices also lands on the picker, which then shows the no-devices message and disables
    // submit; two or more devices need an explicit choice.
    if (network.getChildren(BPhotoIDDevice.class).length != 1)
      return "deviceStep";
    else
      return "captureWaitingStep";
  }
  
  public String getName(HxOp op) 
  {
    return "captureWizard";
  }
  
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }
  
////////////////////////////////////////////////////////////////
// Step Instances
////////////////////////////////////////////////////////////////

  public class DeviceStep
    extends Step
  {
    public DeviceStep(String name, Command handler) 
    {
      super(name, handler);
    }
    public String handle(HxOp op)
      throws Exception
    {
      BPhotoIDNetwork network = (BPhotoIDNetwork)Sys.getService(BPhotoIDNetwork.TYPE);
      BPhotoIDDevice device = (BPhotoIDDevice)network.get(op.getFormValue("device"));

      // Always continues to the capture step; the chosen device travels on as the device form
      // value, which the waiting step persists.
      return "captureWaitingStep";
    }
    protected void writeContent(HxOp op)
      throws Exception
    {
      op.getHtmlWriter();
      
      Array<BPhotoIDDevice> choices = new Array<>(BPhotoIDDevice.class);
      choices.addAll(BHxPortraitFE.INSTANCE.getPhotoIDDevices(op));

      // Carries the scoped imageRatio form value into this step's form so it is kept between
      // steps.
      SmartCommand.persistFormValue(op.scope("imageRatio"), op);

      if (choices.size() > 0)
      {
        DialogWizardCommand.writeChoices(choices.trim(), null, false, "device", null, op);
      }
      else
      {
        DialogWizardCommand.writeChoices(choices.trim(), lexModule.getText("noPhotoIDDevicesAvailable", op), false, "device", null, op);
        // With no devices the submit button is disabled once the page loads, so the wizard cannot
        // advance.
        op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op), true, op));
      }
    }       
  }

  public class CaptureWaitingStep
      extends Step
  {
    public CaptureWaitingStep(String name, Command handler)
    {
      super(name, handler);
    }
    public String handle(HxOp op)
            throws Exception
    {
      String ord = op.getFormValue("capturedImage" );
      // No capturedImage value means nothing was captured, and the blank image then replaces the
      // main image.
      if (ord == null) ord = BHxPortraitFE.blank.toString();
      BHxPortraitFE.setMainImage( ord, op);

      return null;
    }
    protected void writeContent(HxOp op)
            throws Exception
    {
      // create a filename for the captured portrait
      BAbsTime now = BAbsTime.now();
      // The name is made unique per millisecond: a capture at millisecond 1234 yields
      // ^portraits/portrait1234.png.
      String fileOrd = "^portraits/portrait"+(now.getMillis())+".png";
      HtmlWriter out = op.getHtmlWriter();
      SmartCommand.persistFormValue("device", op);
      BHxSmartTableView.writeFormValue("fileOrd", fileOrd, op);
      // Kept in the HTTP session as well as in the form, so it can be read from the session and
      // not only from the posted form.
      op.getRequest().getSession().setAttribute("fileOrd", fileOrd);

      // waiting text div
      out.w("<div ");
      HxTabUtil.scope("waitingText", out, op);
      out.w(">");
      out.safe(lexModule.getText("waitingPhotoCapture", op));
      out.w("</div>");

      // waiting image div
      out.w("<div ");
      HxTabUtil.scope("waitingImage", out, op);
      out.w(">");
      HxUtil.makeImageJS(BHxPortraitFE.blank , op);
      out.w("</div>");
      
      // disable submit, invoke finishCapture
      op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op), true, op));
      // Order matters: submit stays disabled until FinishCapture succeeds and enables it again,
      // and the capture starts only after the waiting page has loaded.
      op.addOnload(SmartCommand.getInvokeCode(finishCapture, HxUtil.getInnerQuote(op), op));

      // send wake up to device
      BPhotoIDNetwork network = (BPhotoIDNetwork)Sys.getService(BPhotoIDNetwork.TYPE);
      BPhotoIDDevice device = null;
      // Device resolution matches FinishCapture: a lone device is used directly, otherwise the
      // name posted by the picker is looked up.
      if (network.getChildren(BPhotoIDDevice.class).length == 1)
        device = (BPhotoIDDevice)network.getChildren(BPhotoIDDevice.class)[0];
      else
        device = (BPhotoIDDevice)network.get(op.getFormValue("device"));

      // Only client-type devices get a wake-up; other devices are left as they are.
      if(device instanceof BIPhotoIDClientDevice)
        BHxPhotoIDWakeUpView.wakeUp((BIPhotoIDClientDevice)device, op);

      out.w("<div ");
      out.attr("style", "display:none;");
      HxTabUtil.scope("waitingDiv", out, op);
      out.w(">");

      // Populate dropdown with remaining steps
      Array<Step> choices = new Array<>(Step.class);
      // The dropdown offers cropping, taking another picture or finishing, in that order.
      choices.add(getStep("cropStep", op));
      choices.add(getStep("recaptureWaitingStep", op));
      choices.add(getStep("doneStep", op));

      // draw dropdown
      DialogWizardCommand.writeChoices(choices.trim(), lexModule.getText("nextStep", op), false, "nextStep", null, op);
      out.w("</div>");
    }
  }

  public class CropStep
      extends Step
  {
    public CropStep(String name, Command handler)
    {
      super(name, handler);
    }
    public String handle(HxOp op)
            throws Exception
    {
      // open the crop wizard
      HtmlWriter out = op.getHtmlWriter();
      // Emits the script that opens BHxPortraitFE's crop wizard instead of naming another step.
      out.w(SmartCommand.getInvokeCode(BHxPortraitFE.INSTANCE.cropWizard,HxUtil.getInnerQuote(op),op));

      return null;
    }
    public boolean requiresOpen(HxOp op)
    {
      return false;
    }
  }

  public class DoneStep
      extends Step
  {
    public DoneStep(String name, Command handler)
    {
      super(name, handler);
    }
    public String handle(HxOp op)
            throws Exception
    {
      return null;
    }
    public boolean requiresOpen(HxOp op)
    {
      return false;
    }
  }

  /**
   * Hidden command that captures an image from the selected device and
   * shows it in the waiting dialog, or closes the dialog if no image was captured.
   */
  public class FinishCapture
    extends SmartCommand
  {
    public FinishCapture(BHxView view)
    {
      super(view);
    }

    public String getName(HxOp op)
    {
      return "finishCapture";
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    public void handle(HxOp op)
            throws Exception
    {
      final HtmlWriter out = op.getHtmlWriter();
      BPhotoIDNetwork network = (BPhotoIDNetwork)Sys.getService(BPhotoIDNetwork.TYPE);
      BPhotoIDDevice device = null;
      // Unlike the waiting step, a missing device form value is checked first, so with several
      // devices and no choice the command returns without writing anything.
      if (network.getChildren(BPhotoIDDevice.class).length == 1)
        device = (BPhotoIDDevice)network.getChildren(BPhotoIDDevice.class)[0];
      else if (op.getFormValue("device") != null)
        device = (BPhotoIDDevice)network.get(op.getFormValue("device"));
      if (device == null) return;

      BOrd ord = null;
      try
      {
        ord = device.doCaptureImage();
        Auditor auditor = Sys.getAuditor();
        if (auditor != null)
          auditor.audit(new AuditEvent("Invoked", device.toPathString(), BPhotoIDDevice.captureImage.getName(), "", "", op.getUser().getUsername()));
      }
      catch (Exception e)
      {
        // close the first dialog
        SmartCommand.tryException(op);
        // Closes the waiting dialog before the error dialog opens, so the error is not shown
        // behind it.
        out.w("hx.closeDialog(null, null, null);");
        SmartCommand.catchException(op);

        // open the error dialog over top
        new ErrorDialog(e.getMessage(), this, e).open(op);
        return;
      }

      // A null or default ord means the device returned no image, so the dialog simply closes
      // without an error.
      if( ord == null || ord.equals(BOrd.DEFAULT) ) {
        SmartCommand.tryException(op);
        out.w("hx.closeDialog(null, null, null);");
        SmartCommand.catchException(op);
      }
      else
      {
      // update the image
        BImage image = BImage.make(ord);
        SmartCommand.tryException(op);
        SmartCommand.disable(op.scope("submit"), false, op);
        // Shows the new image in the waiting image slot, capped to a maximum height, and stores
        // its ord in capturedImage for CaptureWaitingStep.handle to read on submit.
        CropWizard.updateImageWithMaxHeight(image, op.scope("waitingImage"), op);
        SmartCommand.setFormValue(op.scope("capturedImage"), ord, op);
        SmartCommand.show(op.scope("waitingDiv"), op);
        SmartCommand.hide(op.scope("waitingText"), op);
        // Runs last because showing the dropdown and hiding the text change the size of the
        // dialog's content.
        SmartCommand.resizeCurrentDialog(op);
        SmartCommand.catchException(op);
      }
    }
  }
}
