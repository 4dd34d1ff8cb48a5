// Stand-in for the host's serial ports (no serial hardware here): named loopback lines whose far end is a device stand-in on this machine.
package javax.baja.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SerialPort
{
  /** The far end of a line: reads what the host sends and answers on out. */
  public interface Device
  {
    void serve(InputStream in, OutputStream out) throws IOException;
  }

  public static synchronized SerialPort open(String name)
  {
    Line l = line(name);
    l.toHost = new Pipe();
    return new SerialPort(l);
  }

  /** Connects a device to the far end of the named line, in place of any other. */
  public static synchronized void attach(String name, Device d)
  {
    detach(name);
    Line l = line(name);
    Pipe in = l.toDevice;
    Thread t = new Thread(() -> {
      try
      {
        d.serve(in, new PipeOut(() -> l.toHost));
      }
      catch (IOException e)
      {
        // the device was detached
      }
    }, "serial:" + name);
    t.setDaemon(true);
    t.start();
  }

  public static synchronized void detach(String name)
  {
    Line l = line(name);
    l.toDevice.close();
    l.toDevice = new Pipe();
  }

  private SerialPort(Line l)
  {
    in = l.toHost;
    out = new PipeOut(() -> l.toDevice);
  }

  public InputStream getInputStream() { return in; }
  public OutputStream getOutputStream() { return out; }
  public void close() { in.close(); }

  private static Line line(String name) { return lines.computeIfAbsent(name, n -> new Line()); }

  private static final class Line
  {
    volatile Pipe toHost = new Pipe();
    volatile Pipe toDevice = new Pipe();
  }

  /** Bytes written to a line's current pipe; nothing reads them while no one listens. */
  private static final class PipeOut
    extends OutputStream
  {
    PipeOut(java.util.function.Supplier<Pipe> target) { this.target = target; }
    public void write(int b) { target.get().put(b); }
    private final java.util.function.Supplier<Pipe> target;
  }

  /** One direction of a line: read blocks until a byte comes, and fails once closed. */
  private static final class Pipe
    extends InputStream
  {
    void put(int b) { if (!closed) q.add(b & 0xff); }

    public int read() throws IOException
    {
      try
      {
        while (true)
        {
          Integer b = q.poll(50, TimeUnit.MILLISECONDS);
          if (b != null) return b;
          if (closed) throw new IOException("port closed");
        }
      }
      catch (InterruptedException e)
      {
        throw new InterruptedIOException();
      }
    }

    public void close() { closed = true; }

    private final BlockingQueue<Integer> q = new LinkedBlockingQueue<>();
    private volatile boolean closed;
  }

  private static final Map<String, Line> lines = new HashMap<>();
  private final Pipe in;
  private final OutputStream out;
}
