/*
 * Handles download for the Nrio network manager in two requests. The first opens a dialog that
 * writes a field sheet over a new BDownloadParameters. The submit request saves that sheet and
 * passes the resulting parameters to the network's download.
 */
package com.norderio.entsecHx.nrio.network.commands;

import com.tridium.nrio.BNrioNetwork;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;

public class DownloadCommand extends SmartCommand {
  
  public DownloadCommand(BHxView view) {
    super(view);
  }
  
  public String getName(HxOp op) {
    return LOCALIZATION_KEY;
  }
  
  public BCommandEnablePolicy getEnablePolicy() {
    return BCommandEnablePolicy.always;
  }
  
  @Override
  public void handle(HxOp op) throws Exception {
    // The base handling runs first on every request, before the dialog check.
    super.handle(op);
    
    // handle a request to open the dialog
    if (!dlg.isSubmit(op)) {
      dlg.open(op);
      return;
    }    
    BDownloadParameters params = 
      (BDownloadParameters)getDownloadParamsTab(op).save();
    BNrioNetwork network = (BNrioNetwork)op.get();
    network.download(params);
  }
  
//  Private methods
  
  private Tab getDownloadParamsTab(HxOp op) {
    // A new BDownloadParameters(true) is made on every call, so the tab written into the dialog
    // and the one saved on submit are separate instances.
    HxOp downloadParamsOp = op.make("uploadParams", 
      new OrdTarget(op, new BDownloadParameters(true)));
    
    Tab tab = new Tab(BHxFieldSheet.INSTANCE, "Download Parameters",
      downloadParamsOp);
    
    return tab;
    
  }
  
//  Private classes
  
  /**
   * 
   * DownloadDialog 
   * <p>Defines a dialog to handle the <b>DownloadCommand</b>.</p>
   * @see DownloadCommand
   */
  private class DownloadDialog extends Dialog {
    
    public DownloadDialog(String title, Command handler) {
      super(title, handler);
    }
    
    @Override
    protected void writeContent(HxOp op) throws Exception {
      // Writes the base dialog content before appending the parameters sheet.
      super.writeContent(op);
      // write the download parameters tab out to a dialog
      getDownloadParamsTab(op).write();
    }
    
  }
  
//  Private variables
  
  private static final String LOCALIZATION_KEY =
    "nrioNetwork.download";
  /**
   * One dialog per command instance, with a literal title, passing this command as its handler.
   */
  private Dialog dlg = new DownloadDialog("Download", this);
  
  
  
}
