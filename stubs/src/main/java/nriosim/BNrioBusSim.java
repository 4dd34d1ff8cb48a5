// Stand-in for NRIO I/O modules on a serial bus (field devices absent): answers the driver's frames on a loopback serial port from each module's own state.
package nriosim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.serial.SerialPort;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNrioBusSim
  extends BComponent
  implements SerialPort.Device
{
  public static final Property portName = newProperty(0, "COM1", null);
  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }

  /** Modules with no address yet, by kind (reader, io16), comma separated: the learn job finds them. */
  public static final Property unconfigured = newProperty(0, "", null);
  public String getUnconfigured() { return getString(unconfigured); }
  public void setUnconfigured(String v) { setString(unconfigured, v, null); }

  /** Modules as address=kind, comma separated; kind dual answers the dual-node layout, reader the two-reader one, any other the IO-16 one. */
  public static final Property modules = newProperty(0, "", null);
  public String getModules() { return getString(modules); }
  public void setModules(String v) { setString(modules, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioBusSim.class);

  /** The state of one module: inputs, counters, relays and the last output defaults written. */
  public static final class Module
  {
    Module(boolean dual) { this(dual ? "dual" : "io16"); }
    Module(String kind)
    {
      this.kind = kind;
      this.dual = "dual".equals(kind);
      uid[0] = (byte)kind.charAt(0);
      uid[5] = (byte)++uids;
      // a reader module's supervised inputs are wired through their end-of-line resistors: at rest they read closed
      if ("reader".equals(kind)) Arrays.fill(ai, 1000);
    }
    final boolean dual;
    final String kind;
    public final byte[] uid = new byte[6];
    /** The outputs last written as a mask, and the configuration word. */
    public volatile int doMask;
    public volatile int config;
    /** Badge data of a swipe at reader 1 or 2, reported once by the next status read. */
    public volatile byte[] badge1;
    public volatile byte[] badge2;
    public final boolean[] di = new boolean[8];
    public final int[] ai = new int[8];
    public final long[] counts = new long[8];
    public final boolean[] ro = new boolean[16];
    public volatile byte[] defaults;
    /** The firmware version it reports, and the time its wink ends (0: none). */
    public volatile String version = "4.1";
    public volatile long winkEnd;
  }

  public Module module(int address) { return bus.get(address); }
  public Module unconfigured(int i) { return loose.get(i); }

  public void started()
  {
    bus.clear();
    for (String m : getModules().split(","))
    {
      String[] kv = m.trim().split("=");
      if (kv.length == 2) bus.put(Integer.parseInt(kv[0].trim()), new Module(kv[1].trim()));
    }
    loose.clear();
    for (String k : getUnconfigured().split(","))
      if (!k.trim().isEmpty()) loose.add(new Module(k.trim()));
    SerialPort.attach(getPortName(), this);
  }

  public void stopped()
  {
    SerialPort.detach(getPortName());
  }

  /** Reads request frames (start byte, length, xid, address, command, parameters) and answers those for its modules. */
  public void serve(InputStream in, OutputStream out) throws IOException
  {
    while (true)
    {
      if (in.read() != SOH) continue;
      byte[] f = new byte[in.read()];
      for (int i = 0; i < f.length; ++i) f[i] = (byte)in.read();
      if (f.length < 3) continue;
      byte[] values = (f[1] & 0xff) == 0 ? broadcast(f[2], Arrays.copyOfRange(f, 3, f.length)) : null;
      Module m = bus.get(f[1] & 0xff);
      if (m == null && values == null) continue;
      if (values == null) values = answer(m, f[2], Arrays.copyOfRange(f, 3, f.length));
      if (m != null && f[2] == RESET)
      {
        bus.remove(f[1] & 0xff);
        loose.add(m);
      }
      ByteArrayOutputStream r = new ByteArrayOutputStream();
      r.write(SOH);
      r.write(values.length + 5);
      r.write(f[0]);
      r.write(f[1]);
      r.write(values.length + 4);
      r.write(f[2]);
      r.write(0);
      r.write(values);
      out.write(r.toByteArray());
    }
  }

  /** Requests to address 0: the first module with no address answers a discover; a set address moves the module of the uid, a wink winks it. */
  private byte[] broadcast(int cmd, byte[] p)
  {
    ByteArrayOutputStream v = new ByteArrayOutputStream();
    if (cmd == DISCOVER && !loose.isEmpty())
    {
      Module m = loose.get(0);
      v.write(m.uid, 0, 6);
      v.write("reader".equals(m.kind) ? 5 : 1);
      return v.toByteArray();
    }
    if (cmd == SET_ADDRESS)
    {
      byte[] uid = Arrays.copyOf(p, 6);
      for (Module m : loose)
        if (Arrays.equals(m.uid, uid))
        {
          loose.remove(m);
          bus.put(p[6] & 0xff, m);
          return v.toByteArray();
        }
      for (Map.Entry<Integer, Module> e : bus.entrySet())
        if (Arrays.equals(e.getValue().uid, uid))
        {
          bus.remove(e.getKey());
          bus.put(p[6] & 0xff, e.getValue());
          return v.toByteArray();
        }
    }
    if (cmd == WINK)
      for (Module m : java.util.stream.Stream.concat(loose.stream(), bus.values().stream()).toArray(Module[]::new))
        if (Arrays.equals(m.uid, Arrays.copyOf(p, 6)))
        {
          m.winkEnd = p[6] == 0 ? 0 : System.currentTimeMillis() + 1000L * p[6];
          return v.toByteArray();
        }
    return null;
  }

  private static byte[] answer(Module m, int cmd, byte[] p)
  {
    ByteArrayOutputStream v = new ByteArrayOutputStream();
    if (cmd == READ_IO_STATUS && "reader".equals(m.kind))
    {
      int ci = 0;
      for (int i = 0; i < 8; ++i) word(v, m.ai[i]);
      for (int i = 0; i < 3; ++i) if (!m.di[i]) ci |= 0x100 << i;
      word(v, ci);
      word(v, 0);
      for (byte[] b : new byte[][] { m.badge1, m.badge2 })
      {
        v.write(b == null ? 0 : b.length);
        if (b != null) v.write(b, 0, b.length);
      }
      m.badge1 = m.badge2 = null;
    }
    else if (cmd == WRITE_DO_MASK)
    {
      m.doMask = ((p[0] & 0xff) << 8) | (p[1] & 0xff);
    }
    else if (cmd == WRITE_CONFIG)
    {
      m.config = ((p[0] & 0xff) << 8) | (p[1] & 0xff);
    }
    else if (cmd == READ_BUILD_INFO)
    {
      byte[] b = m.version.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
      v.write(b, 0, b.length);
    }
    else if (cmd == WRITE_FIRMWARE)
    {
      m.version = new String(p, java.nio.charset.StandardCharsets.US_ASCII);
    }
    else if (cmd == READ_IO_STATUS && m.dual)
    {
      int ci = 0;
      for (int i = 0; i < 8; ++i) word(v, m.ai[i]);
      for (int i = 0; i < 3; ++i) if (!m.di[i]) ci |= 1 << i;
      word(v, ci);
    }
    else if (cmd == READ_IO_STATUS)
    {
      int dis = 0;
      word(v, 0xff);
      for (int i = 0; i < 8; ++i) word(v, m.ai[i]);
      for (int i = 0; i < 8; ++i) if (!m.di[i]) dis |= 1 << i;
      v.write(0xff);
      v.write(dis);
      for (int i = 0; i < 8; ++i)
      {
        word(v, (int)(m.counts[i] >> 16));
        word(v, (int)m.counts[i]);
      }
      v.write(0xff);
      v.write(0xff);
    }
    else if (cmd == WRITE_DO)
    {
      m.ro[p[0] - 1] = p[1] != 0;
    }
    else if (cmd == WRITE_OUTPUT_DEFAULTS)
    {
      m.defaults = p;
    }
    return v.toByteArray();
  }

  private static void word(ByteArrayOutputStream v, int w)
  {
    v.write(w >> 8);
    v.write(w);
  }

  private static final int SOH = 0x02;
  private static final int READ_IO_STATUS = 1;
  private static final int WRITE_DO = 2;
  private static final int WRITE_OUTPUT_DEFAULTS = 3;
  private static final int WRITE_DO_MASK = 4;
  private static final int WRITE_CONFIG = 5;
  private static final int DISCOVER = 6;
  private static final int SET_ADDRESS = 7;
  private static final int READ_BUILD_INFO = 8;
  private static final int RESET = 9;
  private static final int WINK = 10;
  private static final int WRITE_FIRMWARE = 11;
  private static int uids;

  private final java.util.List<Module> loose = new java.util.concurrent.CopyOnWriteArrayList<>();

  private final Map<Integer, Module> bus = new ConcurrentHashMap<>();
}
