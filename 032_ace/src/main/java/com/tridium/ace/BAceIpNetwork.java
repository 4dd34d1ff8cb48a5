package com.tridium.ace;

import com.tridium.ace.kit.ACE;
import com.tridium.ace.kit.AceCatalog;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.kit.KitRegistry;
import com.tridium.ace.message.AceAck;
import com.tridium.ace.message.AceConst;
import com.tridium.ace.message.AceCov;
import com.tridium.ace.message.AceError;
import com.tridium.ace.message.AceFile;
import com.tridium.ace.message.AceObjPropValue;
import com.tridium.ace.message.AceReadResponse;
import com.tridium.ace.point.BAceProxyExt;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An ACE network over UDP: controllers at their IP addresses, kits from the catalog file the network names.
 */
@NiagaraType
public class BAceIpNetwork
  extends BAceNetwork
  implements AceConst
{
  /** The controllers' catalog file; none takes the default catalog. */
  public static final Property catalog = newProperty(0, BOrd.NULL, null);
  public BOrd getCatalog() { return (BOrd)get(catalog); }
  public void setCatalog(BOrd v) { set(catalog, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceIpNetwork.class);

  public synchronized KitRegistry getNetworkKitRegistry()
  {
    if (registry == null)
    {
      try
      {
        // A null ord uses the default catalog. A catalog that is not a KitRegistry is replaced by
        // an empty AceCatalog.
        Catalog c = getCatalog().isNull() ? ACE.getDefaultRegistryCatalog() : ACE.getKitRegistry(getCatalog());
        registry = c instanceof KitRegistry ? (KitRegistry)c : new AceCatalog();
      }
      catch (Exception e)
      {
        log().warning("cannot load catalog " + getCatalog() + ": " + e);
        // The fallback is not cached, so the next call tries to load the catalog again.
        return new AceCatalog();
      }
    }
    return registry;
  }

  public void aceNetworkStarted() throws Exception
  {
    // The factory and listener are set before start, so the first frames received are already
    // decoded and routed.
    ncomm().setMessageFactory(BAceIpNetwork::makeMessage);
    ncomm().setUnsolicitedListener(this::received);
    ncomm().start(getCommConfig().getPort());
  }

  public void stopped() throws Exception
  {
    ncomm().stop();
  }

  /** The message a frame holds, by its type byte. */
  static NMessage makeMessage(byte[] frame)
  {
    // The type byte is frame[1]. Frames shorter than three bytes yield null.
    if (frame.length < 3) return null;
    int t = frame[1] & 0xff;
    // The error bit is tested first, so any type byte with it set becomes an AceError whatever its
    // low bits say.
    if ((t & ERROR_BIT) != 0) return new AceError();
    // Only the low six bits choose the message, and unknown values fall through to AceAck.
    switch (t & 0x3f)
    {
      case MSG_READ: return new AceReadResponse();
      case MSG_COV: return new AceCov();
      case MSG_READ_FILE: return new AceFile();
      default: return new AceAck();
    }
  }

  /** Change-of-value reports go to the proxies of the device that sent them. */
  private void received(NMessage m)
  {
    // Only change-of-value reports are handled here; any other unsolicited message is dropped.
    if (!(m instanceof AceCov)) return;
    BIpAddress from = (BIpAddress)m.getAddress();
    int port = from.getPort();
    for (javax.baja.driver.BDevice d : getDevices())
    {
      // The port is compared first, so sameHost, which may do name lookups, runs only for devices
      // on the same port.
      if (!(d instanceof BAceDevice) || ((BIpAddress)((BAceDevice)d).getAddress()).getPort() != port
        || !sameHost(from.getIpAddress(), ((BIpAddress)((BAceDevice)d).getAddress()).getIpAddress())) continue;
      for (AceObjPropValue pv : ((AceCov)m).getPropVals())
      {
        BAceProxyExt ext = ((BAceDevice)d).getPoints().getProxyExt(pv.getObjectId(), pv.getPropId());
        // Values for an object and property with no proxy point are skipped.
        if (ext != null) ext.update(pv);
      }
    }
  }

  /** Whether the device's host, a name or an address, is the address a message came from. */
  private static boolean sameHost(String from, String host)
  {
    try
    {
      java.net.InetAddress a = java.net.InetAddress.getByName(from);
      // A host name may resolve to several addresses, and a match with any of them counts.
      for (java.net.InetAddress b : java.net.InetAddress.getAllByName(host)) if (a.equals(b)) return true;
      return false;
    }
    catch (java.net.UnknownHostException e)
    {
      // When either name cannot be resolved, the two are compared as text, ignoring case.
      return from.equalsIgnoreCase(host);
    }
  }

  /**
   * Cached after the first successful load and reused on later calls.
   */
  private KitRegistry registry;
}
