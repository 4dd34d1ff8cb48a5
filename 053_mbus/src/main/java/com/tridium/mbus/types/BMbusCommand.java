package com.tridium.mbus.types;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.BMbusNetwork;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusCommandTypes;
import com.tridium.mbus.enums.BMbusModeChange;
import com.tridium.mbus.enums.BMbusVifCodes;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusDataDecoderIEC870;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusTextUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BMbusCommand is a helper class for managing the complexity of Mbus outgoing commands
 */

@NiagaraType

@NiagaraProperties({
  @NiagaraProperty(
    name = "commandType",
    type = "BMbusCommandTypes",
    defaultValue = "BMbusCommandTypes.none"
  ),
  @NiagaraProperty(
    name = "command",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "readoutModeNumber",
    type = "int",
    defaultValue = "0",
    facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))"),
    flags = 16
  ),
  @NiagaraProperty(
    name = "modeChange",
    type = "BMbusModeChange",
    defaultValue = "BMbusModeChange.incapable"
  ),
  @NiagaraProperty(
    name = "presetDateAndTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.now()"
  )

})
@NiagaraAction(
    name = "execute",
    flags = 24
)

public final class BMbusCommand extends BComponent
{
///////////////////////////////////////////////////////////////
// commandType
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code commandType} property.
   *
   * @see #getCommandType
   * @see #setCommandType
   */
  public static final Property commandType = newProperty(0, BMbusCommandTypes.none, null);

  /**
   * Get the {@code commandType} property.
   *
   * @see #commandType
   */
  public BMbusCommandTypes getCommandType()
  {
    return (BMbusCommandTypes) get(commandType);
  }

  /**
   * Set the {@code commandType} property.
   *
   * @see #commandType
   */
  public void setCommandType(BMbusCommandTypes v)
  {
    set(commandType, v, null);
  }

///////////////////////////////////////////////////////////////
// command
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code command} property.
   *
   * @see #getCommand
   * @see #setCommand
   */
  public static final Property command = newProperty( 0, "", null );

  /**
   * Get the {@code command} property.
   *
   * @see #command
   */
  public String getCommand()
  {
    return getString(command);
  }

  /**
   * Set the {@code command} property.
   *
   * @see #command
   */
  public void setCommand(String v)
  {
    setString(command, v, null);
  }

///////////////////////////////////////////////////////////////
// readoutModeNumber
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code readoutModeNumber} property.
   *
   * @see #getReadoutModeNumber
   * @see #setReadoutModeNumber
   */

  public static final Property readoutModeNumber = newProperty( 16, 0,
      BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2)));

  /**
   * Get the {@code readoutModeNumber} property.
   *
   * @see #readoutModeNumber
   */
  public int getReadoutModeNumber()
  {
    return getInt(readoutModeNumber);
  }

  /**
   * Set the {@code readoutModeNumber} property.
   *
   * @see #readoutModeNumber
   */
  public void setReadoutModeNumber(int v)
  {
    setInt(readoutModeNumber, v, null);
  }

///////////////////////////////////////////////////////////////
// modeChange
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code modeChange} property.
   *
   * @see #getModeChange
   * @see #setModeChange
   */
  public static final Property modeChange = newProperty(0, BMbusModeChange.incapable, null);

  /**
   * Get the {@code modeChange} property.
   *
   * @see #modeChange
   */
  public BMbusModeChange getModeChange()
  {
    return (BMbusModeChange) get(modeChange);
  }

  /**
   * Set the {@code modeChange} property.
   *
   * @see #modeChange
   */
  public void setModeChange(BMbusModeChange v)
  {
    set(modeChange, v, null);
  }

///////////////////////////////////////////////////////////////
// presetDateAndTime
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code presetDateAndTime} property.
   *
   * @see #getPresetDateAndTime
   * @see #setPresetDateAndTime
   */
  public static final Property presetDateAndTime = newProperty( 0, BAbsTime.now(), null );

  /**
   * Get the {@code presetDateAndTime} property.
   * Used if commandType is BMbusCommandTypes.commandWithPresetDateAndTime
   * @see #presetDateAndTime
   */
  public BAbsTime getPresetDateAndTime() { return (BAbsTime)get( presetDateAndTime ); }

  /**
   * Set the {@code presetDateAndTime} property.
   * @see #presetDateAndTime
   */
  public void setPresetDateAndTime( BAbsTime v )
  {
    set( presetDateAndTime, v, null );
  }
  ///////////////////////////////////////////////////////////////
  // Action - execute
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code execute} action.
   *
   * @see #execute
   */
  public static final Action execute = newAction(24, null);

  /**
   * Invoke the {@code execute} action.
   *
   * @see #execute
   */
  public void execute()
  {
    invoke(execute, null, null);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusCommand.class);

  // Execute is routed to the network's worker queue, so the bus I/O runs off the caller's thread.
  // It returns null, so callers get no future to wait on. Other actions take the normal path.
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    if (action == execute)
    {
      getNetwork().getWorker().post(new Invocation(this, action, argument, cx));
      return null;
    }
    return super.post(action, argument, cx);
  }

  // Commands may nest. A child BMbusCommand contributes its bytes and date to its parent's
  // outgoing frame (see getByteData).
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BMbusCommand || parent instanceof BMbusDevice;
  }

  // Sends this command, switching the device's readout mode first if needed. If the device is in a
  // different mode and this command cannot change mode itself, a sibling that is capable of
  // changing mode must be run first. This command is sent only if that succeeds. Otherwise this
  // command is sent directly, and the device is recorded as being in this command's mode. A
  // command type of none sends nothing.
  public void doExecute()
  {
    BMbusDevice device = findDevice();

    if (getCommandType().equals(BMbusCommandTypes.none))
    {
      return;
    }
    if ((device.getReadoutModeNumber() != getReadoutModeNumber()) &&  //if I am not in the mode I need to send the reset
        (!getModeChange().equals(BMbusModeChange.capable)))
    {
      if (changeMode(getReadoutModeNumber()))
      {
        doOutputCommand();
      }
    }
    else
    {
      doOutputCommand();
      device.setReadoutModeNumber(getReadoutModeNumber()); //here we must be in capable mode so we will assume we are now in the mode requested

    }

  }

  // Sends one SND_UD frame, preceded by a selection frame when the device is not
  // primary-addressed. Both sends share one lock so they stay together on the bus. Sends are
  // always unlocked on exit. The device's readout mode is then set to this command's mode even if
  // sending threw.
  private void doOutputCommand()
  {
    BMbusDevice device = findDevice();
    BAbstractMbusNetwork network = (BAbstractMbusNetwork)device.getNetwork();

    if (MbusLogInputOutput.log.isTraceOn())
    {
      MbusLogInputOutput.log.trace("COMMAND: outputting message");
    }
    // The lock key is built from the handle plus the current tick count, so each call gets its own
    // key.
    Object outputCmdLock = "outCmd"+getHandle()+Clock.ticks();

    MBusTxTimings txTimingsRef = device.getTxTimingsReference();
    try
    {
      if (device.getAddressMode() != BMbusAddressing.primary)
      {
        MbusSndUdMessage selectMessage = new MbusSndUdMessage(device, network);
        selectMessage.setMessageBaudRate(device.getBaudRate());
        // The minimum wait is the time for 2 bytes plus the time of the frame itself, both at the
        // device's baud rate.
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2, device.getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, device.getBaudRate());

        MbusResponseMessage resp = (MbusResponseMessage) network.sendMBusSync(
            device.getTxTimingsReference(), outputCmdLock, selectMessage, minRxTxTimes);
        // A collision on the selection frame aborts the command before the data frame is sent.
        if (resp != null && resp.getCollisionDetected())
        {
          network.unlockSends(outputCmdLock);
          throw new Exception("Secondary address selection collision");
        }
        // After a successful selection, the device's FC bit state is set to true before the data
        // frame is built.
        device.setFcBitState(true);
      }

      MbusSndUdMessage message = new MbusSndUdMessage(device, network, getByteData());
      message.setMessageBaudRate(device.getBaudRate());
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2, device.getBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, device.getBaudRate());

      network.sendMBusSync(txTimingsRef, outputCmdLock, message, minRxTxTimes);
      network.unlockSends(outputCmdLock);
    }
    catch (Throwable e)
    {
      network.unlockSends(outputCmdLock);
    }
    finally
    {
       network.unlockSends(outputCmdLock);
    }

    device.setReadoutModeNumber(getReadoutModeNumber());
  }

  // Builds the frame payload. The command string is hex text with two characters per byte; a
  // trailing odd character is ignored. The layout is: this command's bytes, then its encoded date,
  // then each child's bytes followed by its encoded date. For example, a four-character command
  // with a preset date and a second character of '4' gives 2 + 4 = 6 bytes.
  private byte[] getByteData()
  {
    String outputCommand = getCommand().trim();

    int length = outputCommand.length()/2;
    int outputHoldIndex = 0;
    String tempStringHold = "";
    BStatusValue timeHold = new BStatusNumeric(getPresetDateAndTime().getMillis(),BStatus.ok);
    byte[] outputHold = null;

    byte dateLength = 0;
    BMbusCommandCodes currentOutputCode = BMbusCommandCodes.cp_32date;

    //start with checking this command
    if (getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime))
    {
      // The second hex character (the low digit of the first byte) selects the date size. '2'
      // gives 2 bytes, '3' gives 3 bytes and '4' gives 4 bytes; any other value reserves no date
      // bytes.
      if (length>1)    //know there is something more than just the VIF here so can safely read the DIF
      {
        char charHold = outputCommand.charAt(1);
        if (charHold == '2')
        {
          dateLength = 2;
        }
        else if (charHold == '3')
        {
          dateLength = 3;
        }
        else if (charHold == '4')
        {
          dateLength = 4;
        }
      }
    }
    else if (getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
    {
      currentOutputCode = BMbusCommandCodes.cp_32date;
      timeHold = new BStatusNumeric(BAbsTime.now().getMillis(),BStatus.ok);
      // With an empty command, two slots are reserved for the default DIF and VIF written further
      // down.
      if (length == 0)
      {
        length = 2;                               //if we have nothing in the command then assume code 6C for type F
      }
      dateLength = 4;
    }
    else if (getCommandType().equals(BMbusCommandTypes.currentDate))
    {
      currentOutputCode = BMbusCommandCodes.cp_16date;
      timeHold = new BStatusNumeric(BAbsTime.now().getMillis(),BStatus.ok);
      if (length == 0)
      {
        length = 2;                               //if we have nothing in the command then assume code 6C for type F
      }
      dateLength = 2;
    }
    //then do the same for any subcommands checking length as we go
    length += dateLength;

    // The length of each child is summed here, using the same rules, so the array is sized once
    // before anything is written.
    BMbusCommand[] kids = (BMbusCommand[])getChildren(BMbusCommand.class);

    for (int i = 0; i < kids.length; i++)
    {
      tempStringHold = kids[i].getCommand().trim();
      length += tempStringHold.length()/2;
      if (kids[i].getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
      {
        if (tempStringHold.length() < 2)
        {
          length +=  6;                               //if we have nothing in the command then assume code 6C for type F and the VIF will be there too
        }
        else
        {
          length +=  4;

        }
      }
      else if (kids[i].getCommandType().equals(BMbusCommandTypes.currentDate))
      {
        if (tempStringHold.length() < 2)
        {
          length +=  4;                               //if we have nothing in the command then assume code 6C for type F and the VIF will be there too
        }
        else
        {
          length +=  2;
        }
      }
      else if (kids[i].getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime))
      {
        if (tempStringHold.length() > 1)  //know there is something after the code char
        {
          char charHold = tempStringHold.charAt(1);
          if (charHold == '2')
          {
            length += 2;
          }
          else if (charHold == '3')
          {
            length += 3;
          }
          else if (charHold == '4')
          {
            length += 4;
          }
        }
      }
    }

    outputHold = new byte[length];

    for (int m = 0; m < outputCommand.length()/2 ; m++)
    {
      outputHold[m] = (byte)(((MbusTextUtil.hexCharToInt(outputCommand.charAt(m*2)) * 16) + MbusTextUtil.hexCharToInt(outputCommand.charAt(m*2 + 1))) & 0xff);
      if (MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("COMMAND: output hold= "+outputHold[m]);
      }
    }
    // A first byte of 2 or 3 overrides the date encoding chosen above, replacing it with cp_16date
    // or timeOfDay.
    if (outputHold.length > 0)
    {
      if ( outputHold[0] == 2)
      {
        currentOutputCode = BMbusCommandCodes.cp_16date;
      }
      else if ( outputHold[0] == 3)
      {
        currentOutputCode = BMbusCommandCodes.timeOfDay;
      }
    }


    outputHoldIndex = outputCommand.length()/2;


    if (getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
    {
      // The default codes go into slots 0 and 1, which were reserved when the command was empty.
      if (outputCommand.length()< 2)  //no DIF/VIF given, so supply the defaults
      {
        outputHold[0] = (byte)BMbusCommandCodes.mbus_integer32bit.getOrdinal();
        outputHold[1] = (byte)BMbusVifCodes.dateAndTime.getOrdinal();
        outputHoldIndex += 2;
      }
    }
    if (getCommandType().equals(BMbusCommandTypes.currentDate))
    {
      if (outputCommand.length()< 2)  //no DIF/VIF given, so supply the defaults
      {
        outputHold[0] = (byte)BMbusCommandCodes.mbus_integer16bit.getOrdinal();
        outputHold[1] = (byte)BMbusVifCodes.date.getOrdinal();
        outputHoldIndex += 2;
      }
    }

    if (getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime) ||
        getCommandType().equals(BMbusCommandTypes.currentDate) ||
        getCommandType().equals(BMbusCommandTypes.currentDateAndTime)
       )
    {
      byte[] outputBytes = MbusDataDecoderIEC870.encode(timeHold, currentOutputCode);

      if (MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("COMMAND: outputBytesLength= "+outputBytes.length + " outputHold length = "+outputHold.length+" outputHoldIndex = "+outputHoldIndex);
      }
      // Encoded bytes that fall beyond the sized array are dropped rather than written.
      for (int k = 0; k< outputBytes.length; k++)
      {
        if (outputHoldIndex + k < outputHold.length)
         outputHold[k + outputHoldIndex] = outputBytes[k];
      }
      outputHoldIndex += outputBytes.length;
    }

    for (int i = 0; i < kids.length; i++)
    {
      String commandHold = kids[i].getCommand().trim();

      int commandLength = commandHold.length()/2;
      currentOutputCode = kids[i].getCommandType().equals(BMbusCommandTypes.currentDate) ? BMbusCommandCodes.cp_16date : BMbusCommandCodes.cp_32date;
      if (kids[i].getCommandType().equals(BMbusCommandTypes.currentDateAndTime) || (kids[i].getCommandType().equals(BMbusCommandTypes.currentDate)))
      {
        timeHold = new BStatusNumeric(BAbsTime.now().getMillis(), BStatus.ok);
      }
      else
      {
        timeHold = new BStatusNumeric(kids[i].getPresetDateAndTime().getMillis(), BStatus.ok);
      }
      for (int j = 0; j < commandLength ; j++)
      {
        outputHold[j + outputHoldIndex] = (byte)(((MbusTextUtil.hexCharToInt(commandHold.charAt(j*2)) * 16) + MbusTextUtil.hexCharToInt(commandHold.charAt(j*2 + 1))) & 0xff);
      }
      // A child with at least two bytes of its own uses its first byte to choose the date
      // encoding. With fewer bytes, the default DIF/VIF is written only for currentDateAndTime and
      // currentDate.
      if (commandLength>1)
      {
        if ( outputHold[outputHoldIndex] == 2)
        {
          currentOutputCode = BMbusCommandCodes.cp_16date;
        }
        else if ( outputHold[outputHoldIndex] == 3)
        {
          currentOutputCode = BMbusCommandCodes.timeOfDay;
        }
        outputHoldIndex += commandLength;
      }


      else if (kids[i].getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
      {

        outputHold[outputHoldIndex] = (byte)BMbusCommandCodes.mbus_integer32bit.getOrdinal();

        outputHold[outputHoldIndex + 1] = (byte)BMbusVifCodes.dateAndTime.getOrdinal();
        outputHoldIndex += 2;
      }

      else if (kids[i].getCommandType().equals(BMbusCommandTypes.currentDate))
      {
        outputHold[outputHoldIndex] = (byte)BMbusCommandCodes.mbus_integer16bit.getOrdinal();
        outputHold[outputHoldIndex + 1] = (byte)BMbusVifCodes.date.getOrdinal();
        outputHoldIndex += 2;
      }

      if (kids[i].getCommandType().equals(BMbusCommandTypes.currentDateAndTime) ||
          kids[i].getCommandType().equals(BMbusCommandTypes.currentDate) ||
          kids[i].getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime))
      {
        byte[] outputBytes = MbusDataDecoderIEC870.encode(timeHold,currentOutputCode);

        for (int k = 0; k< outputBytes.length; k++)
        {
          outputHold[k + outputHoldIndex] = outputBytes[k];
        }
        outputHoldIndex += outputBytes.length;
      }

    }

    return outputHold;
  }

  // Looks among the device's commands for one that has the target mode number and is capable of
  // changing mode. It executes the first match and returns true. It returns false if none is
  // found. It also returns true when the device is already in that mode or the command has no
  // parent.
  public boolean changeMode(int inputModeNumber)   //returns true if mode is changing to same as input else returns false
  {
    BMbusDevice device = findDevice();
    boolean validMode = true;

    if (device != null)
    {
      if (device.getReadoutModeNumber() != (inputModeNumber))
      {
        if (MbusLogInputOutput.log.isTraceOn())
        {
          MbusLogInputOutput.log.trace("COMMAND: We are trying to Change Mode, input = "+inputModeNumber);
        }
        validMode = false;

        BMbusCommand[] kids = (BMbusCommand[])device.getChildren(BMbusCommand.class);
        for (int i = 0; i < kids.length; i++)
        {
          if (kids[i].getReadoutModeNumber() == inputModeNumber)
          {
            if (kids[i].getModeChange().equals(BMbusModeChange.capable))
            {
              kids[i].doExecute();
              validMode = true;
              return validMode;
            }
          }
        }
      }
    }

    return validMode;
  }

  // Walks up the parent chain and returns null if there is no BMbusDevice ancestor.
  private BMbusDevice findDevice()
  {
    BComponent comp = (BComponent)getParent();
    while (comp != null && !(comp instanceof BMbusDevice))
    {
      comp = (BComponent)comp.getParent();
    }
    return (BMbusDevice)comp;
  }

  // Walks up the parent chain and returns null if there is no BMbusNetwork ancestor.
  private BMbusNetwork getNetwork()
  {
    return findNetwork((BComponent)getParent());
  }

  /**
   * Locate the BMbusNetwork which is ancestor of component.
   */
  private static BMbusNetwork findNetwork(BComponent comp)
  {
    if (comp == null) return null;
    if (comp instanceof BMbusNetwork) return (BMbusNetwork)comp;
    return findNetwork((BComponent)comp.getParent());
  }

}
