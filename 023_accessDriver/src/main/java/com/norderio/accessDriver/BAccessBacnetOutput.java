package com.norderio.accessDriver;

import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Boolean output that triggers a timed manual override on its parent door
 * when it goes active and BACnet door control is enabled.
 */
@NiagaraType
public class BAccessBacnetOutput extends BBooleanWritable 
{
/*+ ----------------------------------------------------------------- +*/
/*+    ------------ BEGIN BAJA AUTO GENERATED CODE ------------    +*/
/*+ ----------------------------------------------------------------- +*/

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * The default {@link Type} instance for this class,
   * equivalent to {@code Sys.loadType(BAccessBacnetOutput.class)}.
   */
  public static final Type TYPE = Sys.loadType(BAccessBacnetOutput.class);

/*+ ------------------------------------------------------------------ +*/
/*+  ------------ END BAJA AUTO GENERATED CODE ----------------    +*/
/*+ ------------------------------------------------------------------ +*/

  private boolean active; 
  /**
   * The override has no arguments, so one shared instance serves every output.
   */
  private static final BTimedOverride timedOverride = new BTimedOverride();//since no args. we can have only one
          
  /**
   * Constructor needed by Baja framework.
   */
  public BAccessBacnetOutput(){}

  @Override
  public void started() throws Exception  
  {
    super.started();
    
    // Caching the current out value means only a real edge, not the first change event, triggers
    // an override.
    active = getOut().getValue();

    // A null fallback is replaced with false, so the output settles inactive when no input is
    // active.
    if(getFallback().getStatus().isNull())
    {
      getFallback().setValue(false);
      getFallback().setStatusNull(false);
    }
    
    //set the highest flag bit on out
    setFlags(out, getFlags(out) | 0x80000000);
  }//end of started
      
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if(!isRunning())
    {
      return;
    }
    else if(p.equals(out))
    {
      boolean newActive = getOut().getValue(); 
      
      if(newActive!=active)
      {
        active = newActive;
        // Only a false-to-true edge acts, and only when the network service enables BACnet door
        // control and the parent is a door. The override is invoked under the BACnet context.
        if(active && ((BAccessNetwork)Sys.getService(BAccessNetwork.TYPE)).getBacnetDoorControl() && (getParent() instanceof BAccessDoor))
        {
          Context cx2 = BLocalBacnetDevice.getBacnetContext();      
          BAccessDoor door = (BAccessDoor)getParent();
          door.invoke(BAccessDoor.manualOverride, timedOverride, cx2);
          
        }//end of active  
      }//end of newActive    
    }//end of out
  }//end of changed

}//end of class
