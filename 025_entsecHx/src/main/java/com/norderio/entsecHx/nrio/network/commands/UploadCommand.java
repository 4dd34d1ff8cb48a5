package com.norderio.entsecHx.nrio.network.commands;

import com.tridium.nrio.BNrioNetwork;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;

/**
 * Toolbar command that asks for upload parameters in a dialog, then starts an upload on the
 * network.
 */
public class UploadCommand
  extends SmartCommand
{
  
//  Constructor
  
  public UploadCommand(BHxView view)
  {
    super(view);
  }
    
//  Command Overrides
  
  @Override
  public String getName(HxOp op)
  {
    return LOCALIZATION_KEY;
  }
  
  @Override
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }
  
  @Override
  public void handle(HxOp op) throws Exception
  {
    // The same handle serves both opening the dialog and its submit; isSubmit tells the two apart.
    super.handle(op);
    
    // handle a request to open the dialog
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
    
    // Saving the tab returns the edited parameters object, which is then passed to the network.
    BUploadParameters params =
      (BUploadParameters)getUploadParamsTab(op).save();
    
    BNrioNetwork network = (BNrioNetwork)op.get();
    network.upload(params);
  }
    
//  Private methods
  
  private Tab getUploadParamsTab(HxOp op)
  {
    // A new BUploadParameters is built on every call, so the form always starts from its defaults
    // and keeps no state between requests.
    HxOp uploadParamsOp = op.make("uploadParams",
      new OrdTarget(op, new BUploadParameters(true)));
    
    Tab tab = new Tab(
      BHxFieldSheet.INSTANCE, "Upload Parameters", uploadParamsOp);
    
    return tab;
  }
    
//  Private classes
  
  /**
   * The UploadDialog class defines a dialog used to handle
   * the {@link UploadCommand}.
   * 
   * @see UploadCommand
   */
  private class UploadDialog extends Dialog
  {
    public UploadDialog(String title, Command handler)
    {
      super(title, handler);
    }
    
    protected void writeContent(HxOp op) throws Exception
    {
      super.writeContent(op);
      // write the upload parameters tab out to a dialog
      getUploadParamsTab(op).write();
    }
  }
  
//  Private constants
  
  private static final String LOCALIZATION_KEY =
    "nrioNetwork.upload";
  
//  Private variables
  
  private Dialog dlg = new UploadDialog("Upload", this);
  
}
