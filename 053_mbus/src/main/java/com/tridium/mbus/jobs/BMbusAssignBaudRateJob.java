package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusControlFrameMessage;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusToolkit;

import java.io.IOException;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BatchResolve;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusAssignBaudRateJob
 *
 */
@NiagaraType
@SuppressWarnings({"SBSC_USE_STRINGBUFFER_CONCATENATION", "NP_DEREFERENCE_OF_READLINE_VALUE"})
public final class BMbusAssignBaudRateJob extends BSimpleJob
{
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BMbusAssignBaudRateJob() {}

  public BMbusAssignBaudRateJob(BAbstractMbusNetwork network, BMbusAssignBaudRateData assignablePrototype)
  {
    this.network = network;
    this.demanded = assignablePrototype.getDemanded();

    try
    {
      // Ords are resolved against the network; on failure the error is only logged and devices may
      // stay null, so run would then throw.
      BatchResolve batch = new BatchResolve(assignablePrototype.getDeviceOrds().toArray());
      batch.resolve(network);

      BComponent[] targets = batch.getTargetComponents();
      devices = new com.tridium.mbus.BMbusDevice[targets.length];

      for (int i = 0; i < targets.length; i++)
      {
        // Each target is cast to BMbusDevice; a target of another type throws ClassCastException,
        // which the catch below logs.
        devices[i] = (com.tridium.mbus.BMbusDevice) targets[i];
      }
    }
    catch (Exception e)
    {
      MbusToolkit.error("Error resolving device ords for job", e);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////

  public void run(Context cx) throws Exception
  {
    BAbstractMbusNetwork connection = network;

    // The lock key is unique per job handle; every exit path releases it.
    Object commLock = "assignBaudRate" + getHandle();
    try
    {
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
    double progressBase = 5.0;      //used to track job progress
    double progressInc = 95.0;
    // 95% is split evenly across devices after a 5% start, e.g. 4 devices give 23.75% each, half
    // after each of the two sends.
    if (devices.length > 1)
    {
      progressInc = 95.0 / devices.length;
    }

    IOException except = null;    //used to communicate thrown exceptions to the user
    boolean failures = false;

    //do a round of device configurations for each device
    for (int i = 0; i < devices.length; i++)
    {
      //do nothing if cancelled
      if (getJobState().equals(BJobState.canceling)) return;

      //display message warning user of imminent disruption
      log().message(MbusToolkit.lex.getText("MbusAssignBaudRateJob.assigningToDevice", new Object[]{demanded.getDisplayTag(cx), devices[i].getDisplayName(null)}));

      try
      {
        progress((int) progressBase);   //track progress

        MbusControlFrameMessage message = new MbusControlFrameMessage();
        message.setMessageBaudRate(devices[i].getBaudRate());
        // The CI field carries the target baud rate code, so this control frame asks the device to
        // switch rate.
        message.setCiField(demanded.getMbusCommsBaudRate());
        message.setCFieldNoFcb(0x43);   //SND_UD no fcb
        message.setAField(devices[i].getPrimaryAddress());

        // set FCB to a consistent state in case selection is needed

        if (devices[i].getAddressMode() != BMbusAddressing.primary)
        {
          MbusSndUdMessage message2 = new MbusSndUdMessage(devices[i], network);
          message2.setMessageBaudRate(devices[i].getBaudRate());

          // calculate how long to wait for timeout before failing
          long minRxTxTimes = com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(2L, devices[i].getBaudRate());
          minRxTxTimes += com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(message2, devices[i].getBaudRate());

          MbusResponseMessage selectionRsp = (MbusResponseMessage) network.sendMBusSync(devices[i].getTxTimingsReference(), commLock, message2, minRxTxTimes);

          // Only a reported collision aborts; it is not an IOException, so it escapes the loop and
          // stops the remaining devices.
          if (selectionRsp != null && selectionRsp.getCollisionDetected() == true)
          {
            log().failed(MbusToolkit.getText("BMbusGeneral.busSelectionFailure"));
            throw new Exception("Bus collision detected on secondary address selection");
          }

          devices[i].setFcBitState(true);
          message.setAField(0xFD); // general address for selected unit
        }
        else
        {
          message.setAField(devices[i].getPrimaryAddress());
        }

        message.setFcBitInUse(devices[i].getFcBitInUse());
        message.setFcBitState(devices[i].getFcBitState());
        // The FCB is toggled before the send, so it stays toggled even if the device does not
        // answer.
        devices[i].setFcBitState(!devices[i].getFcBitState());  // flip in expectation of successful operation

        final BMbusBaudRate holdCurrentBaudRate = devices[i].getBaudRate();  //used to go back to if failure

        // send first command

        // calculate how long to wait for timeout before failing
        long minRxTxTimes = com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(2L, devices[i].getBaudRate());
        minRxTxTimes += com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(message, devices[i].getBaudRate());

        //send command at device's current (old) baud rate
        MbusResponseMessage rsp = (MbusResponseMessage) network.sendMBusSync(devices[i].getTxTimingsReference(), commLock, message, minRxTxTimes);

        progressBase += 0.5*progressInc;
        progress((int) progressBase); //track progress

        // The first acknowledgement comes at the old rate; the same frame is then resent at the
        // new rate to confirm the device switched.
        if (rsp != null && rsp.getSuccessfulResponse() == true)
        {
          message.setMessageBaudRate(demanded);   //swap the device to the new baud rate in the message

          // calculate how long to wait for timeout before failing
           minRxTxTimes = com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(261L, demanded);
          minRxTxTimes += com.tridium.mbus.comm.MBusTxTimings.calculateTxRxTime(message, demanded);

          //now send the command at the new rate
          rsp = (MbusResponseMessage) network.sendMBusSync(devices[i].getTxTimingsReference(), commLock, message, minRxTxTimes);
          progressBase += 0.5*progressInc;
          progress((int) progressBase); //track progress

          if (rsp != null && rsp.getSuccessfulResponse() == true)
          {
            log().success(MbusToolkit.getText("MbusAssignBaudRateJob.success"));
            // The stored baud rate changes only after both sends are acknowledged.
            devices[i].setBaudRate(demanded);
          }
          else
          {
            log().failed(MbusToolkit.getText("MbusAssignBaudRateJob.failed"));
            failures = true;
            // IOExceptions are caught per device so later devices are still tried; only the last
            // one is rethrown after the loop.
            throw new IOException(MbusToolkit.getText("MbusAssignBaudRateJob.failed"));   //continue on
          }
        }
        else
        {
          progressBase += 0.5*progressInc;
          progress((int) progressBase); //track progress
          devices[i].setBaudRate(holdCurrentBaudRate);  //change back
          failures = true;
          log().failed(MbusToolkit.getText("MbusAssignBaudRateJob.failedBackToOriginalValue"));
          throw new IOException(MbusToolkit.getText("MbusAssignBaudRateJob.failedBackToOriginalValue")); //continue on
        }
      }
      catch (IOException e)   //catch and store any exceptions raised
      {
        except = e;
      }
    }
    // Rethrowing skips setJobState, so any failure that raised an IOException leaves the state
    // unchanged here.
    if (except != null)
    {
      throw except;
    }
    setJobState(failures ? BJobState.failed : BJobState.success);
  }

  /**
   * @see javax.baja.job.BSimpleJob#success()
   */
  public void success()
  {
    if (getJobState() == BJobState.success)
    {
      log().success("Job Success");
      complete(BJobState.success);
    }
    else if (getJobState() == BJobState.canceling)
    {
      // A cancel seen during the loop is completed as canceled rather than failed.
      canceled();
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

  /** The M-Bus devices to reconfigure. */
  private BMbusDevice[] devices = null;

  /** The baud rate to assign to the devices. */
  private BMbusBaudRate demanded = BMbusBaudRate.baud300;

  ////////////////////////////////////////////////////////////////
  // BObject
  ////////////////////////////////////////////////////////////////

  /** \cond */
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusAssignBaudRateJob.class);
  /** \endcond */
}
