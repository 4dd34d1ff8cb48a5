/*
 * Frames bytes from the input stream into NrioReceivedMessage objects with a small state machine
 * kept in fields. Each receive call waits for a start byte of value 2, then takes a length byte, a
 * transaction id byte and data bytes, buffering all of them. The call returns once the length
 * count runs out. One message object, created on the first call, is refilled and returned by every
 * later call.
 */
package com.tridium.nrio.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.messages.NrioReceivedMessage;

import javax.baja.nre.util.ByteBuffer;

public class NrioCommReceiver extends CommReceiver implements NrioMessageConst
{
  private static final int IDLE = 0;
  private static final int WAIT_FOR_SOH = 1;
  private static final int READ_LENGTH  = 2;
  private static final int READ_XID     = 3;
  private static final int READ_DATA    = 4;

  //////////////////////////////////////////////////////////////////////////////
  // initReceiveState() override
  //////////////////////////////////////////////////////////////////////////////

  public void initReceiveState(Message msg)
  {
    // Drops any partly buffered frame so the next byte is matched against the start byte again.
    rcvBuffer.reset();
    state = WAIT_FOR_SOH;
  }

  //////////////////////////////////////////////////////////////////////////////
  // receive() override
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Reads one message from the input stream into rcvBuffer: a start
   * byte, a length byte, a transaction id byte and the data bytes.
   * The collected bytes are returned as an NrioReceivedMessage.
   */
  protected ReceivedMessage receive() throws Exception
  {
    state = WAIT_FOR_SOH;
    boolean stopReceive = false;
    while (!stopReceive)
    {
      int charIn = getInputStream().read();

      // A read result of -1 carries no byte and is skipped. The test comes before the 0xff mask so
      // that -1 is not taken as byte 255.
      boolean validByte = (charIn != -1);
      charIn = charIn & 0xff;   // convert to unsigned

      if (validByte)
      {
        switch (state)
        {
        case WAIT_FOR_SOH:
          // start of message byte
          if (charIn == 2)
          {
            rcvBuffer.reset();
            rcvBuffer.write((byte)charIn);
            state = READ_LENGTH;
          }
          break;

        case READ_LENGTH:
          // The length counts the transaction id plus the data bytes. For example, length 3
          // buffers the start byte, length byte, id and two data bytes, five bytes in all.
          length = charIn;
          rcvBuffer.write((byte)charIn);
          state = READ_XID;
          break;

        case READ_XID:
          rcvBuffer.write((byte)charIn);
          transactionId = charIn;
          length--;
          state = READ_DATA;
          break;

        case READ_DATA:
          // message data reading
          rcvBuffer.write((byte)charIn);
          length--;
          // The check follows the write, so at least one data byte is always read. With a length
          // of 0 or 1 the count just goes negative.
          if (length <= 0)
           stopReceive = true;
          break;
        }
      }
    }

    // Every message gets tag -1, whether the message object is new or refilled.
    Integer tag = new Integer(-1);
    if (msg == null)
      msg = new NrioReceivedMessage(rcvBuffer.getBytes(), rcvBuffer.getLength(), tag);
    else
    {
      msg.setBytes(rcvBuffer.getBytes());
      msg.setLength(rcvBuffer.getLength());
      msg.setTag(tag);
    }
    state = WAIT_FOR_SOH;
    return msg;
  }

  private int transactionId = 0;
  private int state = IDLE;
  private int length = 0;
  private ByteBuffer rcvBuffer = new ByteBuffer();
  private NrioReceivedMessage msg = null;
}
