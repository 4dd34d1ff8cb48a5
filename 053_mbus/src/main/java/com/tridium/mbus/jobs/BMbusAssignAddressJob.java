package com.tridium.mbus.jobs;

import com.tridium.basicdriver.message.Message;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *   BMbusAssignAddressJob
 *
 */
@NiagaraType
@SuppressWarnings({"SBSC_USE_STRINGBUFFER_CONCATENATION", "NP_DEREFERENCE_OF_READLINE_VALUE", "FS_BAD_DATE_FORMAT_FLAG_COMBO"})
public final class BMbusAssignAddressJob extends BSimpleJob
{
  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   *  Empty  constructor for serialization purposes.
   */
  public BMbusAssignAddressJob() {}
  
  /**
   *  Constructor
   *  @param network   The MbusNetwork on which to run this job.
   *  @param address  The address to assign to the device.
   */
  public BMbusAssignAddressJob(BAbstractMbusNetwork network, int address, BMbusDevice device)
  {
    // The device may be null; commProtectedRun then broadcasts at the network's search baud rate.
    this.network = network;
    this.address = address;
    this.device = device;
  }
  
  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////

  @Override
  public void run(Context cx) throws Exception
  {
    BAbstractMbusNetwork connection = network;

    // The lock key is unique per job handle, so sends locked by this job are released only by this
    // job's key.
    Object commLock = "assignAddr" + getHandle();
    try
    {
      // Every exit path releases the send lock; any Throwable is rethrown as an Exception, keeping
      // only its message.
      commProtectedRun(commLock, cx);
      connection.unlockSends(commLock);
    }
    catch(Exception ex)
    {
      connection.unlockSends(commLock);
      throw ex;
    }
    catch(Throwable th)
    {
      connection.unlockSends(commLock);
      throw new Exception(th.getMessage());
    }
  }

  public void commProtectedRun(Object commLock, Context cx) throws Exception
  {
    BAbstractMbusNetwork connection = network;

    // Only 0 to 249 are accepted as new primary addresses; anything else fails before any frame is
    // sent.
    if (address < 0 || address >= 250)
    {
      throw new Exception("Invalid address information!");
    }

    com.tridium.mbus.enums.BMbusBaudRate baudRate = device == null ? connection.getSearchBaudRate() : device.getBaudRate();
    com.tridium.mbus.comm.MBusTxTimings timings = device == null ? connection.getTxTimingsReference() : device.getTxTimingsReference();
    MbusLongFrameMessage message = new MbusLongFrameMessage();
    message.setMessageBaudRate(baudRate);
    message.setCFieldNoFcb(0x43); // SND_UD no fcb
    
    if (device == null)
    {
      // no target device: use the broadcast address
      message.setAField(0xfe);
    }
    else
    {
      // Secondary-addressed devices are selected first with SND_UD, then the set-address frame
      // goes to 0xFD, the address of the selected unit.
      if (device.getAddressMode() != BMbusAddressing.primary)
      {
        // send command to set corresponding secondary address

        MbusSndUdMessage message2 = new MbusSndUdMessage(device, network);
        message2.setMessageBaudRate(device.getBaudRate());

        // calculate how long to wait for timeout before failing
        long minRxTxTimes = com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
        // The timeout covers a 2-byte reply plus the frame's own transmit time at the device's
        // current baud rate.
        minRxTxTimes += com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(message2, device.getBaudRate());

        MbusResponseMessage selectionRsp = (MbusResponseMessage) connection.sendMBusSync(device.getTxTimingsReference(), commLock, message2, minRxTxTimes);

        // Only a reported collision aborts; a null reply to the selection is ignored and the job
        // goes on.
        if (selectionRsp != null && selectionRsp.getCollisionDetected() == true)
        {
          log().failed(MbusToolkit.getText("BMbusGeneral.busSelectionFailure") + " " + address);
          setJobState(BJobState.failed);

          throw new Exception("Bus collision detected on secondary address selection");
        }

        // The FCB state is set to true after selection, so the next FCB-using frame starts from a
        // known state.
        device.setFcBitState(true);
        message.setAField(0xFD); // general address for selected unit
      }
      else
      {
        message.setAField(device.getPrimaryAddress());
      }

      // If the device uses the FCB, the C field switches from 0x43 to 0x53, which sets the FCB.
      if (device.getFcBitInUse() == true)
      {
        message.setCFieldNoFcb(0x53); // SND_UD fcb
      }
    }

    message.setCiField(0x51); // CI: data send

    byte[] data = new byte[3];
    data[0] = 0x01;           // DIF: 8-bit integer
    data[1] = 0x7A;           // VIF: bus address
    // The cast keeps the low 8 bits; the range check above keeps the value within one byte.
    data[2] = (byte) address; // new primary address

    message.setBytes(data);

    // calculate how long to wait for timeout before failing
    long minRxTxTimes = com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(2L, baudRate);
    minRxTxTimes += com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(message, baudRate);

    Message rsp = connection.sendMBusSync(timings, commLock, message, minRxTxTimes);

    // A missing acknowledgement is logged only as a message; the REQ_UD2 read below decides
    // success.
    if (rsp != null && rsp.getSuccessfulResponse() == true)
    {
      log().success(MbusToolkit.getText("MbusAssignAddressJob.initialSuccess"));
    }
    else
    {
      log().message(MbusToolkit.getText("MbusAssignAddressJob.noConfirmationOfSuccess")); 
    }

    // perform REQ_UD2 to verify

    MbusReqUd2Message message2 = new MbusReqUd2Message(address);
    message2.setMessageBaudRate(baudRate);

    // calculate how long to wait for timeout before failing
    minRxTxTimes = com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(261L, baudRate);
    minRxTxTimes += com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(message, baudRate);

    rsp = connection.sendMBusSync(timings, commLock, message2, minRxTxTimes);

    // Any non-null reply counts as success; its content is not checked.
    if (rsp != null)
    {
      log().success(MbusToolkit.getText("MbusAssignAddressJob.success") + " " + address);

      if (device != null)
      {
        device.setPrimaryAddress(address);
      }

      setJobState(BJobState.success);
    }
    else
    {
      log().failed(MbusToolkit.getText("MbusAssignAddressJob.failed") + " " + address);        
      setJobState(BJobState.failed);
    }
  }

  /**
   * @see javax.baja.job.BSimpleJob#success()
   */
  public void success()
  {
    // Completes with success only if commProtectedRun set that state; every other state ends as
    // failed.
    if (getJobState() == BJobState.success)
    {
      log().success("Job Success");
      complete(BJobState.success);
    }
    else
    {
      complete(BJobState.failed);
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  /** The M-Bus connection - so as to know which serial bus to use. */
  private BAbstractMbusNetwork network = null;

  /** The M-Bus device - if any. */
  private com.tridium.mbus.BMbusDevice device = null;
  
  /** The address to assign to the device. */
  private int address = 0;

  ////////////////////////////////////////////////////////////////
  // BObject
  ////////////////////////////////////////////////////////////////

  /** \cond */
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusAssignAddressJob.class);
  /** \endcond */
}
