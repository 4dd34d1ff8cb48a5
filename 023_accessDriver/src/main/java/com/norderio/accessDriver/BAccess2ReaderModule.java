/*
 * Drives a two-reader access I/O module on the network. setDoValue and setWrDoValue keep a bitmask
 * of requested output states in wrDoValue and call the network's interruptWriteThread.
 * doWriteDoValues sends that mask to the device only when it differs from lastWriteValue, the last
 * mask the device accepted. Status bytes, whether from the stored io status or from a received
 * status message, are wrapped in a TwoReaderIOStatus and given to the points container. Startup,
 * remote detection and repair of general-use points are passed on to AccessDeviceUtil.
 */
package com.norderio.accessDriver;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.components.BIoStatus;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.WriteConfigMessage;
import com.tridium.nrio.messages.WriteDOMessage;
import com.norderio.accessDriver.enums.BDoorConfigureEnum;
import com.norderio.accessDriver.messages.TwoReaderIOStatus;
import com.norderio.accessDriver.points.BAccess2ReaderPoints;
import com.norderio.accessDriver.points.BRemote2ReaderPoints;

import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "initialDoors",
                type = "BDoorConfigureEnum",
                defaultValue = "BDoorConfigureEnum.twoDoors"
        ),
        @NiagaraProperty(
                name = "deviceType",
                type = "BNrioDeviceTypeEnum",
                defaultValue = "BNrioDeviceTypeEnum.remoteReader",
                flags = 1,
                override = true
        )
       })
@NiagaraAction(
        name = "writeConfig"
)
public abstract class BAccess2ReaderModule 
  extends BNrioDevice
  implements BIAccessDevice
{
 

//--------------------------------------------------------------------------
// Attachments
//--------------------------------------------------------------------------
  
////////////////////////////////////////////////////////////////
// initialDoors
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the initialDoors property.
   *  The initialDoors property indicates if this module starts out as one or two doors.
   */
  public static final Property initialDoors = newProperty(0, BDoorConfigureEnum.twoDoors, null);
  
  /**
   * Get the initialDoors property.
   *  The initialDoors property indicates if this module starts out as one or two doors.
   */
  @Override
  public BDoorConfigureEnum getInitialDoors() { return (BDoorConfigureEnum)get(initialDoors); }
  
  /**
   * Set the initialDoors property.
   *  The initialDoors property indicates if this module starts out as one or two doors.
   */
  @Override
  public void setInitialDoors(BDoorConfigureEnum v) { set(initialDoors, v, null); }
  
////////////////////////////////////////////////////////////////
// deviceType
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the deviceType property.
   *  The deviceType property indicates this device's sub-type, such as a local or
   *  remote input/output module.
   */
  public static final Property deviceType = newProperty(1, BNrioDeviceTypeEnum.remoteReader, null);
  
  //--------------------------------------------------------------------------
// Actions
//--------------------------------------------------------------------------
  
////////////////////////////////////////////////////////////////
// WriteConfig
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the WriteConfig action.
   * Action to send a write config packet to the Nrio device.
   */
  public static final Action writeConfig = newAction(0, null);
  
  /**
   * Invoke the WriteConfig action.
   * Action to send a write config packet to the Nrio device.
   */
  public void writeConfig() { invoke(writeConfig, null, null); }
  
  
//////////////////////////////////////////////////////////////////////
// BNrioDevice overrides
//////////////////////////////////////////////////////////////////////  
  
  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * @return the Type for instances of BAccess2ReaderModule.
   */
  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BAccess2ReaderModule.class);
 

//////////////////////////////////////////////////////////////////////
// BAccess2ReaderModule and interface class data and methods
//////////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
    // The base device startup runs first, then the access-specific startup.
    super.started();
    AccessDeviceUtil.started(this);
  }

  @Override
  public boolean getIsRemote()
  {
    return AccessDeviceUtil.getIsRemote(this);
  }

  @Override
  public void fixGeneralUsePoints()
  {
    AccessDeviceUtil.fixGeneralUsePoints(this);
  }

  // Prints each used-slot array to standard output, numbered from 1, so array entry 0 is shown as
  // di1, ro1 or sdi1. The number of entries printed depends on whether the module is remote.
  public void doDumpIoMap()
  {
    BOrd[] map = getUsedDiArray();
    System.out.println("Digital input use map:");
    for(int i = 0; i < map.length; ++i)
      System.out.println("   di" + (i + 1) + " used = " + map[i]);
    map = getUsedRelayArray();
    System.out.println("Relay output use map:");
    for(int i = 0; i < map.length; ++i)
      System.out.println("   ro" + (i + 1) + " used = " + map[i]);
    map = getUsedSdiArray();
    System.out.println("Sdi use map:");
    for(int i = 0; i < map.length; ++i)
      System.out.println("   sdi" + (i + 1) + " used = " + map[i]);
  }

  // The response status from sendWriteConfig is discarded here.
  public void doWriteConfig()
  {
    sendWriteConfig();
  }

  @Override
  public int sendWriteConfig()
  {
    BAccessNetwork network = (BAccessNetwork)getNetwork();
    // The 0x202 argument is passed to the message unchanged.
    WriteConfigMessage cReq = new WriteConfigMessage(getAddress(), 0x202);
    NrioMessage cRsp = network.sendNrioMessage(cReq);
    // Returns -1 when no response comes back, otherwise the status from the response.
    return cRsp == null ? -1 : cRsp.getStatus();
  }

  // Instances 1 to 4 map to bits 8 to 11 and instances 5 to 10 map to bits 0 to 5. For example,
  // instance 3 gives 0x400 and instance 6 gives 2. Any other instance returns 1 and leaves the
  // mask unchanged. Success returns 0.
  @Override
  public int setDoValue(boolean value, int instance)
  {
    int mask = 0;
    switch(instance)
    {
      case 1: mask = 0x100; break;
      case 2: mask = 0x200; break;
      case 3: mask = 0x400; break;
      case 4: mask = 0x800; break;
      case 5: mask = 1; break;
      case 6: mask = 2; break;
      case 7: mask = 4; break;
      case 8: mask = 8; break;
      case 9: mask = 0x10; break;
      case 10: mask = 0x20; break;
      default: return 1;
    }
    setWrDoValue(value, mask);
    return 0;
  }

  // Synchronized so that concurrent callers don't lose each other's bit changes in wrDoValue. For
  // example, clearing mask 0x100 from 0x101 leaves 0x001.
  public synchronized void setWrDoValue(boolean value, int mask)
  {
    if(value)
      wrDoValue |= mask;
    else
      wrDoValue &= ~mask;
    ((BAccessNetwork)getNetwork()).interruptWriteThread();
  }

  public int doWriteDoValues()
  {
    BAccessNetwork network = (BAccessNetwork)getNetwork();
    // Zeroing lastWriteValue while the device is down means the first write after it recovers is
    // sent, even if the mask has not changed.
    if(isDown())
      return lastWriteValue = 0;
    // The mask is read once, so the value compared, sent and recorded is the same even if
    // setWrDoValue changes wrDoValue meanwhile.
    int thisWrite = wrDoValue;
    if(thisWrite != lastWriteValue)
    {
      WriteDOMessage req = new WriteDOMessage(getAddress(), thisWrite);
      NrioMessage rsp = network.sendNrioMessage(req);
      // lastWriteValue is updated only when the device answers with status 0, so a failed or
      // unanswered write is tried again on the next call.
      if((rsp != null) && (rsp.getStatus() == 0))
      {
        pingOk();
        lastWriteValue = thisWrite;
      }
      // Returns -1 when there is no response, otherwise the device status. When nothing has
      // changed it returns 0 without sending.
      return rsp == null ? -1 : rsp.getStatus();
    }
    return 0;
  }

  @Override
  public void updateProxyValues()
  {
    // Status shorter than 12 bytes is ignored and the points keep their previous values.
    byte statusBytes[] = ((BIoStatus)getIoStatus()).copyBytes();
    if(statusBytes.length < 12)
      return;
    NrioMessage statusMsg = new NrioMessage();
    // The raw bytes are decoded as a message so that only its data payload reaches
    // TwoReaderIOStatus.
    statusMsg.decodeFromBytes(statusBytes, statusBytes.length);
    ((BAccess2ReaderPoints)getPoints()).setIoStatus(new TwoReaderIOStatus(statusMsg.getData()));
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // Changes made before the component is running are ignored entirely, including the base class
    // handling.
    if(!isRunning())
      return;
    // Forces the next doWriteDoValues to resend the output mask once the device is usable again.
    if(isDown() || isFault() || isDisabled())
      lastWriteValue = 0;
    super.changed(p, cx);
  }

  // Messages of length 16 or more are applied. Lengths 16 and 17 are logged as short but still
  // applied. Length 15 or less is dropped without logging.
  public void processIoStatusMessage(NrioMessage statusMessage)
  {
    if(statusMessage.getLength() > 15)
    {
      if(statusMessage.getLength() < 18)
        getUnsolicitedLog().severe("Received short reader status message: length = " + statusMessage.getLength());
      ((BAccess2ReaderPoints)getPoints()).setIoStatus(new TwoReaderIOStatus(statusMessage.getData()));
    }
  }
  
  @Override
  public BOrd[] getUsedRelayArray()
  {
    // A local module reports 4 relays and a remote one reports 2.
    int maxValue = 4;
    if(getIsRemote())
      maxValue = 2;
    return getUsedRelayArray(maxValue);
  }

  @Override
  public BOrd[] getUsedDiArray()
  {
    // A local module reports 3 digital inputs and a remote one reports 2.
    int maxValue = 3;
    if(getIsRemote())
      maxValue = 2;
    return getUsedDiArray(maxValue);
  }

  @Override
  public BOrd[] getUsedSdiArray()
  {
    // A local module reports 6 supervised inputs and a remote one reports 4.
    int maxValue = 6;
    if(getIsRemote())
      maxValue = 4;
    return getUsedSdiArray(maxValue);
  }

  @Override
  public BControlPoint checkForProxyExtConflicts(BControlPoint sourcePoint)
  {
    return super.checkForProxyExtConflicts(sourcePoint);
  }

  @Override
  public String toStatusString(Context cx)
  {
    // Appends the name of each input that is currently true after the status text. For example,
    // with only Di1 and Sdi3 true, the result ends in "Di1 Sdi3 " with a trailing space. The
    // points are read as BRemote2ReaderPoints, so only Di1, Di2 and Sdi1 to Sdi4 are reported.
    StringBuffer b = new StringBuffer();
    b.append(getStatus().toString()).append(" ");
    BRemote2ReaderPoints points = (BRemote2ReaderPoints)getPoints();
    if(points.getDi1().getBoolean())
      b.append("Di1 ");
    if(points.getDi2().getBoolean())
      b.append("Di2 ");
    if(points.getSdi1().getBoolean())
      b.append("Sdi1 ");
    if(points.getSdi2().getBoolean())
      b.append("Sdi2 ");
    if(points.getSdi3().getBoolean())
      b.append("Sdi3 ");
    if(points.getSdi4().getBoolean())
      b.append("Sdi4 ");
    return b.toString();
  }

  public Logger getUnsolicitedLog()
  {
    // The logger name is built from the network's name plus ".unsolicited".
    return Logger.getLogger(getNetwork().getName() + ".unsolicited");
  }
  
  @Override
  public void skipInit()
  {
    // Nothing in this class sets the flag back to false.
    skipInit = true;
  }

  @Override
  public boolean isSkipInit()
  {
    return skipInit;
  }

  private boolean skipInit;	
  // The requested output bitmask, laid out as described for setDoValue.
  private int wrDoValue;
  // The mask the device last accepted. Zero means that either nothing has been accepted yet or the
  // device was down, faulted or disabled.
  private int lastWriteValue;
  private final boolean test[] = {false, false};
  private static final byte NO_DATA[] = new byte[0];
}
