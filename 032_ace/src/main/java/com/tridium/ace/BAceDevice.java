package com.tridium.ace;

import com.tridium.ace.app.AceComponent;
import com.tridium.ace.app.App;
import com.tridium.ace.datatypes.BWriteWorker;
import com.tridium.ace.enums.BAceSlotTypeEnum;
import com.tridium.ace.json.JAppReader;
import com.tridium.ace.kit.AceSlot;
import com.tridium.ace.kit.AceType;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.kit.CatalogKit;
import com.tridium.ace.message.AceFile;
import com.tridium.ace.message.AceMessage;
import com.tridium.ace.message.AceRead;
import com.tridium.ace.point.BAcePointDeviceExt;
import com.tridium.ace.point.PointDescriptions;
import com.tridium.ace.point.PointDescriptor;
import com.tridium.ace.util.CovReg;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.ByteArrayInputStream;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An ACE controller: reached at its address through the network's comm, with its points, write worker and COV registrations.
 */
@NiagaraType
public class BAceDevice
  extends BNDevice
{
  /**
   * BAceIpNetwork casts this to BIpAddress when matching change-of-value reports, so devices on
   * that network need an IP address here.
   */
  public static final Property address = newProperty(0, new BIpAddress(), null);
  public BAddress getAddress() { return (BAddress)get(address); }
  public void setAddress(BAddress v) { set(address, v, null); }

  public static final Property points = newProperty(0, new BAcePointDeviceExt(), null);
  public BAcePointDeviceExt getPoints() { return (BAcePointDeviceExt)get(points); }

  public static final Property writeWorker = newProperty(0, new BWriteWorker(), null);
  public BWriteWorker getWriteWorker() { return (BWriteWorker)get(writeWorker); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceDevice.class);

  public Type getNetworkType() { return BAceNetwork.TYPE; }

  public BAceNetwork getAceNetwork() { return (BAceNetwork)getNetwork(); }

  public NComm comm() { return getAceNetwork().ncomm(); }

  /**
   * Synchronized so that concurrent first callers share one CovReg rather than each creating their
   * own.
   */
  public synchronized CovReg getCovReg()
  {
    if (covReg == null) covReg = new CovReg(this);
    return covReg;
  }

  /** Running, enabled and answering. */
  public boolean isOperational() { return isRunning() && !isDisabled() && !isDown() && !isFault(); }

  /** Any answer, an error included, shows the controller is there. */
  public void doPing() throws Exception
  {
    try
    {
      AceRead req = AceRead.make(0, 0xFF);
      req.setAddress(getAddress());
      comm().sendRequest(req);
      pingOk();
    }
    catch (Exception e)
    {
      // The exception's message is dropped, so every failure reports the same text.
      pingFail("no response");
    }
  }

  /** The bytes of a file in the controller, or null when it cannot be read. */
  public byte[] implReadFile(String name)
  {
    try
    {
      AceFile req = AceFile.read(name);
      req.setAddress(getAddress());
      AceMessage resp = (AceMessage)comm().sendRequest(req);
      // An error reply and a thrown exception both give null, so a caller cannot tell a missing
      // file from a comm failure.
      return resp.isError() ? null : ((AceFile)resp).getData();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** Writes a file into the controller; the error text, or null when it was written. */
  public String implWriteFile(String name, byte[] data)
  {
    try
    {
      AceFile req = AceFile.write(name, data);
      req.setAddress(getAddress());
      AceMessage resp = (AceMessage)comm().sendRequest(req);
      // Null means written. An error reply gives its trace text, and an exception gives "comm
      // error: " followed by its message.
      return resp.isError() ? resp.toTraceString() : null;
    }
    catch (Exception e)
    {
      return "comm error: " + e.getMessage();
    }
  }

  /** The point descriptors of the app running in the controller. */
  public PointDescriptions loadPointDescriptionsOnline() throws Exception
  {
    PointDescriptions list = new PointDescriptions();
    byte[] appFile = implReadFile(APP_FILE);
    // An unreadable app file gives an empty list rather than an exception.
    if (appFile == null) return list;
    // True marks the reader as online, as reported by isOnline.
    JAppReader reader = new JAppReader(true);
    Catalog catalog = getAceNetwork().getNetworkKitRegistry();
    App app = reader.decode(new ByteArrayInputStream(appFile), catalog);
    for (com.tridium.ace.app.Component c : app.getComponents()) describe((AceComponent)c, "", catalog, list);
    return list;
  }

  private static void describe(AceComponent c, String path, Catalog catalog, PointDescriptions list)
  {
    // Paths build from the top down. For example, a top-level "Ctl" gives "/Ctl", and its child
    // "Sp" gives "/Ctl/Sp".
    String full = path + "/" + c.getName();
    CatalogKit kit = catalog.get(c.getKitName());
    // An unknown kit or type adds no descriptors for this component, but its children are still
    // walked below.
    AceType type = kit == null ? null : kit.type(c.getType());
    if (type != null)
    {
      for (AceSlot s : type.getSlots())
      {
        // A slot counts as an action only when its "action" facet is true. A missing facet makes
        // it a config slot.
        BAceSlotTypeEnum st = s.getFacets().toFacets().getb("action", false) ? BAceSlotTypeEnum.action : BAceSlotTypeEnum.config;
        // The last argument is true only when the type has exactly one slot.
        list.add(new PointDescriptor(full, s.getName(), c.getId(), s.getSlotId(), s.getPrimType(), st, type.getSlots().size() == 1));
      }
    }
    for (AceComponent k : c.getChildren()) describe(k, full, catalog, list);
  }

  public static final java.util.logging.Logger ACE_LOG = java.util.logging.Logger.getLogger("AceNetwork");

  public static final String APP_FILE = "app.ace";

  /**
   * Null until the first getCovReg call.
   */
  private CovReg covReg;
}
