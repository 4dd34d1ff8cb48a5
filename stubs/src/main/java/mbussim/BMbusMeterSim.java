// Stand-in for M-Bus meters on a bus (field devices absent): answers the driver's frames on a loopback serial line and/or a TCP gateway port on 127.0.0.1 from each meter's own readings.
package mbussim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.serial.SerialPort;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMbusMeterSim
  extends BComponent
  implements SerialPort.Device
{
  /** The serial line the meters hang on; empty for none. */
  public static final Property portName = newProperty(0, "", null);
  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }

  /** The port of a TCP/IP gateway to the meters on 127.0.0.1; 0 for none. */
  public static final Property tcpPort = newProperty(0, 0, null);
  public int getTcpPort() { return getInt(tcpPort); }
  public void setTcpPort(int v) { setInt(tcpPort, v, null); }

  /** Meters as primaryAddress:identNumber:manufacturer:version:medium, comma separated. */
  public static final Property meters = newProperty(0, "", null);
  public String getMeters() { return getString(meters); }
  public void setMeters(String v) { setString(meters, v, null); }

  /** The number of frames (1 or 2) a meter's data takes; with 2 the first tells that more follows. */
  public static final Property telegrams = newProperty(0, 1, null);
  public int getTelegrams() { return getInt(telegrams); }
  public void setTelegrams(int v) { setInt(telegrams, v, null); }

  /** The byte the bus shows when several meters answer at once. */
  public static final Property collisionByte = newProperty(0, 0xA2, null);
  public int getCollisionByte() { return getInt(collisionByte); }
  public void setCollisionByte(int v) { setInt(collisionByte, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusMeterSim.class);

  /** One meter: its identity, link state and readings. */
  public static final class Meter
  {
    public volatile int primaryAddress;
    public volatile String identNumber;
    public volatile String manufacturer;
    public volatile int version;
    public volatile int medium;
    public volatile int baudRate = 2400;
    public volatile int status;
    /** kWh, a BCD register. */
    public volatile long energy = 12345;
    /** Hundredths of a m3. */
    public volatile long volume = 6789;
    /** Tenths of a degree Celsius. */
    public volatile int flowTemperature = 654;
    public volatile int returnTemperature = 321;
    /** W, a 32-bit integer. */
    public volatile int power = 1500;
    /** kWh at the last due date (storage 1), and that date. */
    public volatile long dueDateEnergy = 12000;
    public volatile LocalDate dueDate = LocalDate.of(2024, 1, 1);
    public volatile long fabricationNumber = 87654321;
    public volatile byte[] manufacturerData = { 0x34, 0x12, 0x01, 0x00 };
    /** The data records last sent to the meter (CI 0x51), other than an address change. */
    public volatile byte[] lastWritten = new byte[0];
    volatile boolean selected;
    int nextTelegram;
    int lastFcb = -1;
    byte[] lastAnswer;
  }

  public List<Meter> getMeterList() { return bus; }

  public Meter meter(String identNumber)
  {
    for (Meter m : bus) if (m.identNumber.equals(identNumber)) return m;
    return null;
  }

  public void started() throws Exception
  {
    bus.clear();
    for (String s : getMeters().split(","))
    {
      String[] f = s.trim().split(":");
      if (f.length < 5) continue;
      Meter m = new Meter();
      m.primaryAddress = Integer.parseInt(f[0].trim());
      m.identNumber = f[1].trim();
      m.manufacturer = f[2].trim();
      m.version = Integer.parseInt(f[3].trim());
      m.medium = Integer.parseInt(f[4].trim());
      bus.add(m);
    }
    if (!getPortName().isEmpty()) SerialPort.attach(getPortName(), this);
    if (getTcpPort() > 0)
    {
      ServerSocket ss = new ServerSocket(getTcpPort(), 4, InetAddress.getLoopbackAddress());
      server = ss;
      Thread t = new Thread(() -> accept(ss), "MbusGateway:" + getTcpPort());
      t.setDaemon(true);
      t.start();
    }
  }

  public void stopped() throws Exception
  {
    if (!getPortName().isEmpty()) SerialPort.detach(getPortName());
    ServerSocket ss = server;
    server = null;
    if (ss != null) ss.close();
    for (Socket s : clients) s.close();
    clients.clear();
  }

  private void accept(ServerSocket ss)
  {
    while (!ss.isClosed())
    {
      try
      {
        Socket s = ss.accept();
        clients.add(s);
        Thread t = new Thread(() -> {
          try
          {
            serve(s.getInputStream(), s.getOutputStream());
          }
          catch (IOException e)
          {
            // the driver closed the link
          }
          finally
          {
            clients.remove(s);
          }
        }, "MbusGatewayClient");
        t.setDaemon(true);
        t.start();
      }
      catch (IOException e)
      {
        return;
      }
    }
  }

////////////////////////////////////////////////////////////////
// The bus
////////////////////////////////////////////////////////////////

  /** Reads short and long frames; frames with a bad checksum are ignored, as meters do. */
  public void serve(InputStream in, OutputStream out) throws IOException
  {
    while (true)
    {
      int start = in.read();
      if (start < 0) return;
      int c;
      int a;
      int ci = -1;
      byte[] data = new byte[0];
      int sum;
      if (start == 0x10)
      {
        c = read(in);
        a = read(in);
        sum = c + a;
        if (read(in) != (sum & 0xFF) || read(in) != 0x16) continue;
      }
      else if (start == 0x68)
      {
        int l = read(in);
        if (read(in) != l || read(in) != 0x68 || l < 3) continue;
        c = read(in);
        a = read(in);
        ci = read(in);
        data = new byte[l - 3];
        sum = c + a + ci;
        for (int i = 0; i < data.length; ++i)
        {
          data[i] = (byte)read(in);
          sum += data[i] & 0xFF;
        }
        if (read(in) != (sum & 0xFF) || read(in) != 0x16) continue;
      }
      else continue;
      byte[] answer = answer(c, a, ci, data);
      if (answer != null)
      {
        out.write(answer);
        out.flush();
      }
    }
  }

  private static int read(InputStream in) throws IOException
  {
    int b = in.read();
    if (b < 0) throw new IOException("line closed");
    return b;
  }

  /** The bytes the meters put on the bus for the request, or null when none answers. */
  synchronized byte[] answer(int c, int a, int ci, byte[] data)
  {
    int function = c & 0x4F;
    if (function == 0x43 && ci == 0x52 && a == 0xFD)
    {
      int n = 0;
      for (Meter m : bus)
      {
        m.selected = matches(m, data);
        if (m.selected) ++n;
      }
      return ack(n);
    }
    List<Meter> to = new ArrayList<>();
    for (Meter m : bus)
      if (a == 0xFE || a == 0xFF || (a == 0xFD ? m.selected : m.primaryAddress == a)) to.add(m);
    if (to.isEmpty()) return null;
    int n = a == 0xFF ? 0 : to.size();
    if (function == 0x40)
    {
      for (Meter m : to)
      {
        m.nextTelegram = 0;
        m.lastFcb = -1;
        if (a == 0xFD || a == 0xFF) m.selected = false;
      }
      return ack(n);
    }
    if (function == 0x43)
    {
      for (Meter m : to) write(m, ci, data);
      return ack(n);
    }
    if (function == 0x4B)
    {
      byte[] f = null;
      for (Meter m : to) f = userData(m, c);
      // Several meters answering a REQ_UD2 at once would garble the bus; here the caller gets the
      // last meter's frame with its checksum byte flipped, so the frame fails the check.
      if (n > 1) f[f.length - 2] ^= 0x5A;
      return n == 0 ? null : f;
    }
    if (function == 0x49) return n == 1 ? frame(0x0B, to.get(0).primaryAddress) : null;
    if (function == 0x4A) return ack(n);
    return null;
  }

  private byte[] ack(int n)
  {
    return n == 0 ? null : new byte[] { (byte)(n == 1 ? 0xE5 : getCollisionByte()) };
  }

  /** SND_UD to a meter: an address change (01 7A), an application reset, a baud rate switch, or data kept. */
  private static void write(Meter m, int ci, byte[] data)
  {
    // A real meter acknowledges a baud rate switch at the old speed and then changes its line
    // speed; here only the field changes and the line keeps its speed.
    if (ci >= 0xB8 && ci <= 0xBF) m.baudRate = 300 << (ci - 0xB8);
    else if (ci == 0x50) m.nextTelegram = 0;
    else if (ci == 0x51 && data.length == 3 && data[0] == 0x01 && data[1] == 0x7A) m.primaryAddress = data[2] & 0xFF;
    else m.lastWritten = data.clone();
  }

  /** True when the selection mask (wildcard nibbles and bytes F) fits the meter. */
  private static boolean matches(Meter m, byte[] mask)
  {
    byte[] id = identity(m);
    for (int i = 0; i < Math.min(8, mask.length); ++i)
    {
      int k = mask[i] & 0xFF;
      int v = id[i] & 0xFF;
      if (i < 4)
      {
        if ((k & 0x0F) != 0x0F && (k & 0x0F) != (v & 0x0F)) return false;
        if ((k & 0xF0) != 0xF0 && (k & 0xF0) != (v & 0xF0)) return false;
      }
      else if (k != 0xFF && k != v) return false;
    }
    if (mask.length >= 14 && mask[8] == 0x0C && mask[9] == 0x78)
      return java.util.Arrays.equals(java.util.Arrays.copyOfRange(mask, 10, 14), bcd(m.fabricationNumber, 4));
    return true;
  }

  /** Ident number (BCD), manufacturer code, version and medium, low byte first. */
  private static byte[] identity(Meter m)
  {
    byte[] b = new byte[8];
    System.arraycopy(bcd(Long.parseLong(m.identNumber), 4), 0, b, 0, 4);
    int code = ((m.manufacturer.charAt(0) - 64) << 10) | ((m.manufacturer.charAt(1) - 64) << 5) | (m.manufacturer.charAt(2) - 64);
    b[4] = (byte)code;
    b[5] = (byte)(code >> 8);
    b[6] = (byte)m.version;
    b[7] = (byte)m.medium;
    return b;
  }

  /** RSP_UD: the next telegram, or the last one again when the frame count bit did not toggle. */
  private byte[] userData(Meter m, int c)
  {
    int fcb = (c & 0x20) != 0 ? 1 : 0;
    if ((c & 0x10) != 0 && fcb == m.lastFcb && m.lastAnswer != null) return m.lastAnswer.clone();
    int count = Math.max(1, Math.min(2, getTelegrams()));
    int t = m.nextTelegram % count;
    m.nextTelegram = t + 1;
    m.lastFcb = (c & 0x10) != 0 ? fcb : -1;
    m.lastAnswer = longFrame(0x08, m.primaryAddress, 0x72, telegram(m, t, count));
    return m.lastAnswer.clone();
  }

  private static byte[] telegram(Meter m, int t, int count)
  {
    ByteArrayOutputStream r = new ByteArrayOutputStream();
    r.write(identity(m), 0, 8);
    // Real meters count the access number up with each response; here it is only the telegram
    // index, 0 or 1.
    r.write(t);                                   // access number
    r.write(m.status);
    r.write(0);
    r.write(0);
    if (t == 0)
    {
      record(r, 0x0C, 0x06, bcd(m.energy, 4));              // energy, kWh
      record(r, 0x0C, 0x14, bcd(m.volume, 4));              // volume, 0.01 m3
      record(r, 0x0A, 0x5A, bcd(m.flowTemperature, 2));     // flow temperature, 0.1 C
      record(r, 0x0A, 0x5E, bcd(m.returnTemperature, 2));   // return temperature, 0.1 C
      record(r, 0x04, 0x2B, le(m.power, 4));                // power, W
      record(r, 0x04, 0x6D, dateTime(LocalDateTime.now())); // date and time, type F
      record(r, 0x4C, 0x06, bcd(m.dueDateEnergy, 4));       // energy at the due date (storage 1)
      record(r, 0x42, 0x6C, date(m.dueDate));               // the due date (storage 1), type G
    }
    if (t == count - 1)
    {
      record(r, 0x0C, 0x78, bcd(m.fabricationNumber, 4));   // fabrication number
      r.write(0x0F);
      r.write(m.manufacturerData, 0, m.manufacturerData.length);
    }
    else r.write(0x1F);
    return r.toByteArray();
  }

  private static void record(ByteArrayOutputStream r, int dif, int vif, byte[] value)
  {
    r.write(dif);
    r.write(vif);
    r.write(value, 0, value.length);
  }

  static byte[] bcd(long v, int bytes)
  {
    byte[] b = new byte[bytes];
    for (int i = 0; i < bytes; ++i)
    {
      b[i] = (byte)((v % 10) | ((v / 10 % 10) << 4));
      v /= 100;
    }
    return b;
  }

  private static byte[] le(long v, int bytes)
  {
    byte[] b = new byte[bytes];
    for (int i = 0; i < bytes; ++i) b[i] = (byte)(v >> (8 * i));
    return b;
  }

  private static byte[] date(LocalDate d)
  {
    int y = d.getYear() % 100;
    return new byte[] { (byte)(d.getDayOfMonth() | ((y & 0x07) << 5)), (byte)(d.getMonthValue() | ((y & 0x78) << 1)) };
  }

  private static byte[] dateTime(LocalDateTime t)
  {
    byte[] d = date(t.toLocalDate());
    return new byte[] { (byte)t.getMinute(), (byte)t.getHour(), d[0], d[1] };
  }

  private static byte[] frame(int c, int a)
  {
    return new byte[] { 0x10, (byte)c, (byte)a, (byte)(c + a), 0x16 };
  }

  private static byte[] longFrame(int c, int a, int ci, byte[] data)
  {
    ByteArrayOutputStream f = new ByteArrayOutputStream();
    int l = data.length + 3;
    f.write(0x68);
    f.write(l);
    f.write(l);
    f.write(0x68);
    f.write(c);
    f.write(a);
    f.write(ci);
    f.write(data, 0, data.length);
    int sum = c + a + ci;
    for (byte b : data) sum += b & 0xFF;
    f.write(sum);
    f.write(0x16);
    return f.toByteArray();
  }

  private final List<Meter> bus = new CopyOnWriteArrayList<>();
  private final List<Socket> clients = new CopyOnWriteArrayList<>();
  private volatile ServerSocket server;
}
