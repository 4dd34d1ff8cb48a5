package com.tridium.nrio.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;

import java.util.Arrays;
import java.util.function.Function;

import javax.baja.serial.SerialPort;
import javax.baja.sys.BRelTime;

import org.junit.After;
import org.junit.Test;

/**
 * The receiver's framing of serial replies, tested against a scripted device on an attached port.
 */
public class NrioCommReceiverTest
  implements NrioMessageConst
{
  @Test
  public void framesReplyBytesIntoMessage() throws Exception
  {
    // The reply echoes the request's xid, which is f[0].
    start("rx1", f -> new byte[][] { frame(f[0], 7, 4, 1, 0) });
    NrioMessage req = new NrioMessage(7, READ_IO_STATUS);
    assertArrayEquals(frame(req.getXid(), 7, 4, 1, 0), bytes(net.sendSync(req)));
  }

  @Test
  public void frameEdgeCases() throws Exception
  {
    start("rx2", f -> {
      byte[] good = frame(f[0], f[1], 4, 1, 0);
      switch (f[1])
      {
        case 1: return new byte[][] { { 0x55, SOH, 5 }, Arrays.copyOfRange(good, 2, 7) };   // noise, then split reads
        case 2: return new byte[][] { frame(f[0] + 1, 2, 9), good };                        // wrong xid first
        default: return new byte[][] { Arrays.copyOf(good, 5) };                             // cut short: bad length
      }
    });
    for (int a = 1; a <= 2; ++a)
    {
      NrioMessage req = new NrioMessage(a, READ_IO_STATUS);
      assertArrayEquals(frame(req.getXid(), a, 4, 1, 0), bytes(net.sendSync(req)));
    }
    // The cut-short frame gives no reply once the 300 ms timeout passes, since there are no
    // retries.
    assertNull(net.sendSync(new NrioMessage(3, READ_IO_STATUS)));
    // The next request still gets its own reply, so the bad frame's bytes do not hold up the
    // receiver.
    NrioMessage next = new NrioMessage(1, READ_IO_STATUS);
    assertArrayEquals(frame(next.getXid(), 1, 4, 1, 0), bytes(net.sendSync(next)));
  }

  @After
  public void stop()
  {
    net.stop();
  }

  /** A network on a port whose device answers each request frame with the script's chunks, pausing between them. */
  private void start(String port, Function<byte[], byte[][]> script)
  {
    SerialPort.attach(port, (in, out) -> {
      while (true)
      {
        // Skips bytes up to SOH, then reads a length byte and that many bytes. f[0] is the xid,
        // and the script takes f[1] as the address.
        if (in.read() != SOH) continue;
        byte[] f = new byte[in.read()];
        for (int i = 0; i < f.length; ++i) f[i] = (byte)in.read();
        for (byte[] chunk : script.apply(f))
        {
          out.write(chunk);
          // The pause makes each chunk arrive as a separate read.
          try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
      }
    });
    net = new BNrioNetwork();
    net.getSerialPortConfig().setPortName(port);
    net.setResponseTimeout(BRelTime.make(300));
    net.setRetryCount(0);
    net.start();
  }

  /**
   * Builds SOH, a length covering the xid and data, the xid, then the data. For example, frame(5,
   * 7, 4, 1, 0) is {SOH, 5, 5, 7, 4, 1, 0}.
   */
  private static byte[] frame(int xid, int... data)
  {
    byte[] f = new byte[data.length + 3];
    f[0] = SOH;
    f[1] = (byte)(data.length + 1);
    f[2] = (byte)xid;
    for (int i = 0; i < data.length; ++i) f[i + 3] = (byte)data[i];
    return f;
  }

  private static byte[] bytes(ReceivedMessage r)
  {
    // Only the bytes received count; the rest of the buffer is ignored.
    return Arrays.copyOf(r.getBytes(), r.getLength());
  }

  private BNrioNetwork net;
}
