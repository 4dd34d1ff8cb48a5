package com.tridium.lonworks.ui;

import com.tridium.lonworks.enums.BServicePinState;
import com.tridium.lonworks.netmgmt.BLonCommissionJob;
import com.tridium.lonworks.netmgmt.BLonServicePinJob;
import com.tridium.ui.BOptionDialog;

import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.ui.BLabel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Pops up a dialog when the service pin state changes to waiting and closes
 * that dialog when the state changes to received or canceled.
 *
 */
public class ServicePinMonitor
  implements BWbComponentView.Attachable
{
  public ServicePinMonitor(BWbComponentView manager, BLonServicePinJob job)
  {
    this.manager  = manager;
    this.job      = job;
  }
  
  public void attached(BWbComponentView editor)
  {
    // The job may already be waiting when the monitor attaches, so the popup is opened at once
    // rather than waiting for the next state change.
    if (job.getServicePinState().equals(BServicePinState.waiting))
      createPopup();
  }
  
  public void detached(BWbComponentView editor)
  {
  }

  public void handleComponentEvent(BComponentEvent evnt)
  {
    // id 0: property changed
    if (evnt.getSourceComponent() == job &&
        evnt.getId()              == 0 &&
        evnt.getSlot()            == BLonCommissionJob.servicePinState)
    {
      BServicePinState servicePinState = (BServicePinState)evnt.getValue();
      
      // The popup check keeps a repeated waiting event from opening a second dialog.
      if (servicePinState.equals(BServicePinState.waiting) && (popup == null))
        createPopup();
      
      if ((servicePinState.equals(BServicePinState.received) ||
           servicePinState.equals(BServicePinState.canceled)) &&
          (popup != null))
      {
        // On received or canceled, the open dialog is closed and the monitor detaches; without an
        // open popup the state change is ignored and the monitor stays attached.
        popup.close();
        manager.unattach(this);
      }
    }
  }
  
  /**
   * Synchronized so that concurrent calls cannot both pass the null check; popup is only set later
   * on the new thread, so a second call made before that thread runs can still start another
   * dialog thread.
   */
  synchronized void createPopup()
  {
    // bail if we already have a dialog
    if (popup != null) return;
    
    // open the dialog on its own thread
    Runnable task = new Runnable() 
    { 
      public void run() { doCreatePopup(); }
    };
    // The dialog runs on its own thread because doCreatePopup blocks in open until the user
    // answers.
    Thread thread = new Thread(task, "lon.SrvcPinMon");
    
    // start it
    thread.start();
  }

  void doCreatePopup()
  {
    // 2: cancel button
    popup = new BOptionDialog(
        manager, 
        lexicon.getText("servicePinDialog.title"), 
        new BLabel(lexicon.getText("servicePinDialog.text")), 
        2, svcPinImage, null
    );
    
    popup.setBoundsCenteredOnOwner();
    popup.open();

    // Result 2 is the cancel button chosen in the constructor; any other result, such as a close
    // caused by the state change, leaves the job running.
    int res = popup.getResult();
    if (res == 2)
    {
      job.cancel();
      manager.unattach(this);
    }
  }
  
  BWbComponentView  manager;
  BLonServicePinJob job;
  BOptionDialog     popup               = null;

  // Static data used to format the service pin dialog.
  private static final Lexicon lexicon      = Lexicon.make(ServicePinMonitor.class);
  private static final BIcon   svcPinIcon   = BIcon.make(lexicon.getText("servicePinDialog.icon"));
  /**
   * The icon is scaled to 1.5 times its size for the dialog image.
   */
  private static final BImage  svcPinImage  = BImage.make(svcPinIcon).transform(BTransform.makeScale(1.5, 1.5));
}
