// Stand-in for an ACE controller (field device absent): answers the driver's UDP frames on loopback from its own property values and files.
package acesim;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAceControllerSim
  extends BComponent
{
  /** The UDP port on loopback; 0 takes a free one. */
  public static final Property port = newProperty(0, 0, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceControllerSim.class);

  /** The port the controller listens on, once started. */
  public int getLocalPort() { return socket == null ? -1 : socket.getLocalPort(); }

  /** Sets a property value: its encoded primitive (type byte, then value). */
  public void setValue(int oid, int pid, byte[] primitive) { values.put(key(oid, pid), primitive); }
  public byte[] getValue(int oid, int pid) { return values.get(key(oid, pid)); }
  public Map<String, byte[]> getFiles() { return files; }

  public void started() throws Exception
  {
    socket = new DatagramSocket(getPort(), InetAddress.getLoopbackAddress());
    Thread t = new Thread(this::serve, "AceControllerSim:" + socket.getLocalPort());
    t.setDaemon(true);
    t.start();
  }

  public void stopped() { if (socket != null) socket.close(); }

  private void serve()
  {
    byte[] buf = new byte[65535];
    while (!socket.isClosed())
    {
      try
      {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        socket.receive(p);
        byte[] r = answer(ByteBuffer.wrap(Arrays.copyOf(p.getData(), p.getLength())), p.getSocketAddress());
        socket.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
      }
      catch (Exception e)
      {
        // a closed socket ends the loop; a bad frame is dropped
      }
    }
  }

  private byte[] answer(ByteBuffer in, SocketAddress from) throws Exception
  {
    int version = in.get() & 0xff, type = in.get() & 0x3f, tag = in.get() & 0xff;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(version);
    out.write(type | 0x80);
    out.write(tag);
    switch (type)
    {
      case 1: // read
        int n = in.get() & 0xff;
        ByteArrayOutputStream vals = new ByteArrayOutputStream();
        int found = 0;
        for (int i = 0; i < n; i++)
        {
          int oid = in.getShort() & 0xffff, pid = in.get() & 0xff;
          byte[] v = values.get(key(oid, pid));
          if (v == null) continue;
          found++;
          vals.write(oid >> 8); vals.write(oid); vals.write(pid); vals.write(v);
        }
        if (found == 0) return error(version, type, tag, 1, "unknownObject");
        out.write(found);
        out.write(vals.toByteArray());
        break;
      case 2: // write
        int oid = in.getShort() & 0xffff, pid = in.get() & 0xff;
        byte[] v = new byte[in.remaining()];
        in.get(v);
        values.put(key(oid, pid), v);
        SocketAddress to = covs.containsKey(key(oid, pid)) ? covs.get(key(oid, pid)) : covs.get(key(oid, 0xff));
        if (to != null)
        {
          ByteArrayOutputStream cov = new ByteArrayOutputStream();
          cov.write(version); cov.write(4); cov.write(0); cov.write(1);
          cov.write(oid >> 8); cov.write(oid); cov.write(pid); cov.write(v);
          byte[] c = cov.toByteArray();
          socket.send(new DatagramPacket(c, c.length, to));
        }
        break;
      case 3: // COV register / unregister
        boolean reg = in.get() == 0;
        int m = in.get() & 0xff;
        for (int i = 0; i < m; i++)
        {
          int k = key(in.getShort() & 0xffff, in.get() & 0xff);
          if (reg) covs.put(k, from); else covs.remove(k);
        }
        break;
      case 5: // read file
        byte[] f = files.get(string(in));
        if (f == null) return error(version, type, tag, 5, "noFile");
        out.write(f.length >> 8); out.write(f.length); out.write(f);
        break;
      case 6: // write file
        String name = string(in);
        byte[] d = new byte[in.getShort() & 0xffff];
        in.get(d);
        files.put(name, d);
        break;
      default:
        return error(version, type, tag, 6, "badMessage");
    }
    return out.toByteArray();
  }

  private static byte[] error(int version, int type, int tag, int err, String msg)
  {
    byte[] b = msg.getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(version); out.write(type | 0xc0); out.write(tag); out.write(err); out.write(b.length);
    out.write(b, 0, b.length);
    return out.toByteArray();
  }

  private static String string(ByteBuffer in)
  {
    byte[] b = new byte[in.get() & 0xff];
    in.get(b);
    return new String(b, StandardCharsets.UTF_8);
  }

  private static int key(int oid, int pid) { return (oid << 8) | pid; }

  /** True while COV reports of the property are registered. */
  public boolean isCovRegistered(int oid, int pid) { return covs.containsKey(key(oid, pid)); }

  private volatile DatagramSocket socket;
  private final Map<Integer, byte[]> values = new ConcurrentHashMap<>();
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final Map<Integer, SocketAddress> covs = new ConcurrentHashMap<>();
}
