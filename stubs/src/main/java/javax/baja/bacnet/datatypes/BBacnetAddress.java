// Stand-in for the BACnet stack's address datatype (BACnet module absent): network number, address type and MAC bytes with their text forms.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAddress
  extends BStruct
{
  public static final Property addressType = newProperty(0, 0, null);
  public int getAddressType() { return getInt(addressType); }
  public void setAddressType(int v) { setInt(addressType, v, null); }

  public static final Property networkNumber = newProperty(0, 0, null);
  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

  public static final Property macAddress = newProperty(0, BBacnetOctetString.DEFAULT, null);
  public BBacnetOctetString getMacAddress() { return (BBacnetOctetString)get(macAddress); }
  public void setMac(byte[] mac, Context cx) { set(macAddress, BBacnetOctetString.make(mac), cx); }

  public static final BBacnetAddress DEFAULT = new BBacnetAddress();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAddress.class);

  /** Types: 1 Ethernet (aa:bb:..), 2 IP (a.b.c.d:port), 3 MS/TP (decimal), 4 SC (aa-bb-..), else hex. */
  public static String bytesToString(int type, byte[] mac)
  {
    if (mac == null || mac.length == 0) return "null";
    StringBuilder sb = new StringBuilder();
    switch (type)
    {
      case 2:
        for (int i = 0; i < 4 && i < mac.length; i++) sb.append(i > 0 ? "." : "").append(mac[i] & 0xFF);
        if (mac.length >= 6) sb.append(':').append(((mac[4] & 0xFF) << 8) | (mac[5] & 0xFF));
        return sb.toString();
      case 3:
        return String.valueOf(mac[0] & 0xFF);
      default:
        String sep = type == 1 ? ":" : type == 4 ? "-" : "";
        for (int i = 0; i < mac.length; i++) sb.append(i > 0 ? sep : "").append(String.format("%02X", mac[i] & 0xFF));
        return sb.toString();
    }
  }

  /** The reverse of bytesToString; an unreadable or "null" text gives no bytes. */
  public static byte[] stringToBytes(int type, int maxLength, String s)
  {
    try
    {
      if (s == null || s.equals("null") || s.isEmpty()) return new byte[0];
      if (type == 2)
      {
        String[] hostPort = s.split(":");
        String[] q = hostPort[0].split("\\.");
        int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 0xBAC0;
        return new byte[] { (byte)Integer.parseInt(q[0]), (byte)Integer.parseInt(q[1]), (byte)Integer.parseInt(q[2]),
          (byte)Integer.parseInt(q[3]), (byte)(port >> 8), (byte)port };
      }
      if (type == 3) return new byte[] { (byte)Integer.parseInt(s) };
      String hex = s.replace(":", "").replace("-", "");
      byte[] b = new byte[hex.length() / 2];
      for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      return b;
    }
    catch (RuntimeException e)
    {
      return new byte[0];
    }
  }
}
