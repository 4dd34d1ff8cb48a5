/*
 * Container component for BUsmUser children that may only sit under a BSnmpAgent. Each user added
 * to it gets this host's engine ID, built from a fixed enterprise number and the first usable IPv4
 * address and stored as hex text. It also keeps two static references shared across the whole
 * program. One is a single table instance set through setUsmUserTable. The other is a Hashtable
 * mapping IP address text to a user, filled by BUsmUser.changed and read by getUserforTrap.
 */
package com.tridium.nSnmp.version3.securityModel.usmUser;

import com.tridium.nSnmp.BSnmpAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BUsmUserTable extends BComponent
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsmUserTable.class);


  public void checkAdd(String name, BValue child, int flags, BFacets facets, Context cx)
  {
    // Any engine ID the new user already carries is overwritten, and the ID is set before
    // super.checkAdd is called.
    if (child instanceof BUsmUser )
    {
      // setting engine ID for localized
      ((BUsmUser)child).setEngineID(engineIdDisplay(createLocalEngineID()));
    }

    super.checkAdd(name, child, flags, facets, cx);
  }

  public  void added(Property p, Context cx)
  {
    super.added(p, cx);

  }

public void renamed(Property p, String oldName, Context cx) {
    super.renamed(p, oldName, cx);
  }

  public void removed(Property property, BValue value, Context context) {
    super.removed(property, value, context);
  }

  public BUsmUser getUser(String name)
  {
    BUsmUser user=null;
    BComponent[] cc=this.getChildComponents();
    for(int j=0;j<cc.length;j++)
    {
      if(cc[j] instanceof BUsmUser)
      {
        BUsmUser rs=(BUsmUser)cc[j];
        // Matching ignores case, so names that differ only in case both match; null is returned
        // when none match.
        if(rs.getName().equalsIgnoreCase(name))
        {
          user=rs;// if more than one user matches, the last one wins
        }
      }
    }
    return user;
  }

  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BSnmpAgent;
  }

  public static BUsmUser getUserforTrap(String ipAdress)
  {
    // Needs an exact string match on the address text, and returns null when no user registered
    // that address.
    return usmUsersTablewithIpAddress.get(ipAdress);
  }

  public static Map<String, BUsmUser> getUsmUserForTrapTable(){
    return usmUsersTablewithIpAddress;

  }
  public static BUsmUserTable getUsmUserTable()
  {
    return usmUsersTable;
  }

  public static void setUsmUserTable(BUsmUserTable usmUserTable)
  {
    usmUsersTable = usmUserTable;
  }

  private static BUsmUserTable usmUsersTable;

  //  Hashtable in which key is IpAddress and value is the BUsmuser
  private static Map<String, BUsmUser> usmUsersTablewithIpAddress =new Hashtable<>();

/*
Creates the 12 octet local engine ID:
  Byte 1-4: enterprise ID 4131 with the first bit set
  Byte 5: enterprise specific format
  Byte 6-9: IPv4 address of this host, the remaining bytes stay zero
 */

  public byte[]  createLocalEngineID()
  {
      byte[] engineID =new byte[12];
    int enterpriseID=4131;
    // With 4131 (hex 00001023) this yields 0x80, 0x00, 0x10, 0x23; only the top byte gets the 0x80
    // bit.
    engineID[0]    = (byte)(0x80 | (byte)((enterpriseID >> 24) & 0xff));
    engineID[1]    = (byte)((enterpriseID >> 16) & 0xff);
    engineID[2]    = (byte)((enterpriseID >>  8) & 0xff);
    engineID[3]    = (byte)(enterpriseID & 0xff);
    engineID[4]    = (byte)0x80;  // enterprise specific format octet
    byte[] address = null;
    InetAddress currentIp = getCurrentIp();
    // Without a usable address, the five header bytes are followed by seven zero bytes.
    address = (currentIp == null) ? new byte[4] : currentIp.getAddress();
    // j stops the copy after four bytes, so indices 5 to 8 get the IPv4 octets and 9 to 11 stay
    // zero.
    for (int i = 5, j = 0; i < 12 && j < 4 ; i++, j++)
    {
      engineID[i] = address[j];
    }
    return engineID;

  }

  private static String engineIdDisplay(byte[] args ) {

    StringBuilder sb;
    sb= new StringBuilder("");
    for(int i=0;i< args.length;i++) {

      // Masking with 0xFF keeps negative bytes from sign-extending, so 0x80 prints as 80, not
      // FFFFFF80; 12 bytes give 24 characters.
      sb.append(String.format("%02X", 0xFF & args[i])  );

    }
    return sb.toString().trim();

  }

  private InetAddress getCurrentIp()
  {
    try
    {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements())
      {
        NetworkInterface current = interfaces.nextElement();
        Enumeration<InetAddress> addresses = current.getInetAddresses();
        while (addresses.hasMoreElements())
        {
          InetAddress current_addr = addresses.nextElement();
          // Loopback and link-local addresses are skipped. The first remaining IPv4 address in
          // interface enumeration order wins, and IPv6 addresses are passed over.
          if (current_addr.isLinkLocalAddress()
             || current_addr.isLoopbackAddress())
          {
            continue;
          }
          if (current_addr instanceof Inet4Address)
          {
            return current_addr;
          }
        }
      }
      // Returning null lets createLocalEngineID fall back to zero address bytes.
      return null;
    }
    catch (SocketException ex)
    {
      throw new RuntimeException("unable to get current IP " + ex.getMessage());
    }
  }
}
