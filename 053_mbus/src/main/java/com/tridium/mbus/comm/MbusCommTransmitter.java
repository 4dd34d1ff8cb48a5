package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.messages.MbusMessage;
import com.tridium.mbus.utils.MbusLogInputOutput;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.Clock;

/**
 * Writes request frames to the line: it keeps the inter-message delay of the active timings after
 * the previous frame, and tells the receiver which request the next input answers.
 */
public final class MbusCommTransmitter
  extends CommTransmitter
{
  public void transmit(Message msg)
    throws Exception
  {
    MBusTxTimings timings = getComm().getNetwork() instanceof BAbstractMbusNetwork ?
      ((BAbstractMbusNetwork)getComm().getNetwork()).getActiveTxTimings() : null;
    // Sleeps only for what is left of intermessageDelay since the last frame ended; no timings
    // means no wait.
    long wait = timings == null ? 0 : lastTx + timings.intermessageDelay - Clock.ticks();
    if (wait > 0) Thread.sleep(wait);

    CommReceiver r = getComm().getCommReceiver();
    // The receiver is told before the write, so a quick response is matched to this request.
    if (r instanceof MbusCommReceiver && msg instanceof MbusMessage)
    {
      if (((MbusMessage)msg).getHandleCorruptBuffers()) ((MbusCommReceiver)r).messagePendingTx();
      ((MbusCommReceiver)r).messageSent((MbusMessage)msg);
    }
    if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("TX: " + ByteArrayUtil.toHexString(msg.getBytes()));
    super.transmit(msg);
    // Timed after the write returns, so the next delay counts from when this frame left.
    lastTx = Clock.ticks();
  }

  private volatile long lastTx;
}
