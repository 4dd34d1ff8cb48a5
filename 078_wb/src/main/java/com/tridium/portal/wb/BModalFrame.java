/*
 * A Niagara frame that blocks its caller until it is dismissed. openModal sets the shared open
 * flag, shows the frame, then waits on a private lock until closeModal clears the flag and
 * notifies. The window's close button routes to cancel, an overridable hook that is empty here, so
 * subclasses decide whether it ends the modal wait.
 */
package com.tridium.portal.wb;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BFrame;
import javax.baja.ui.event.BWindowEvent;

/**
 * This is a base Class for Modal Dialogs found in Portal
 */
@NiagaraType
public class BModalFrame
  extends BFrame
{

  public BModalFrame()
  {
    setIconImage(BImage.make("module://icons/x16/workbench.png"));
  }

  /**
   * Center the frame relative to the screen
   */
  public void center()
  {
    // Sizing comes first so centering uses the final size.
    setScreenSizeToPreferredSize();
    setBoundsCenteredOnScreen();
    toFront();
  }

  @Override
  public void windowClosing(BWindowEvent we)
  {
    cancel();
  }

  public void cancel()
  {

  }
  
  public void closeModal()
  {
    close();
    // Closing happens before the flag clears, so released waiters resume only after the frame is
    // gone.
    synchronized (modalLock)
    {
      open = false;
      modalLock.notifyAll();
    }
  }
  
  public void openModal()
  {
    synchronized (modalLock)
    {
      // Setting the flag before open() means a closeModal raised during opening is not lost; the
      // loop then exits at once.
      open = true;
    }
    open();
    synchronized (modalLock)
    {
      // The loop absorbs spurious wakeups, and an interrupted wait is printed and resumed.
      while (open)
      {
        try
        {
          modalLock.wait();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  private Object modalLock = new Object();
  private boolean open;
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModalFrame.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
