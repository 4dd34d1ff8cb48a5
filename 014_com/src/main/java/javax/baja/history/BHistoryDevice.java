package javax.baja.history;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryDevice is the nav node of one device in a history space: the histories that device made.
 */
@NiagaraType
public class BHistoryDevice
  extends BObject
  implements BINavNode, BIProtected
{
  public BHistoryDevice(String deviceName, BIHistory[] histories)
  {
    this.deviceName = deviceName;
    // Copied so that later changes to the caller's array do not change the nav children.
    this.histories = histories.clone();
  }

  public String getDeviceName() { return deviceName; }

  public BIcon getIcon() { return ICON; }

  /** What the user of the context may do with the device's histories; everything without a user. */
  public BPermissions getPermissions(Context cx)
  {
    return cx == null || cx.getUser() == null ? BPermissions.all : cx.getUser().getPermissionsFor(this);
  }

  public String getNavName() { return deviceName; }
  public String getNavDisplayName(Context cx) { return javax.baja.naming.SlotPath.unescape(deviceName); }
  public BINavNode getNavParent() { return null; }
  public boolean hasNavChildren() { return histories.length > 0; }
  public BINavNode getNavChild(String navName)
  {
    // Matches the escaped history name, not the display name; when names repeat, the first match
    // wins.
    for (BIHistory h : histories) if (h.getId().getHistoryName().equals(navName)) return h;
    return null;
  }
  /**
   * A copy, so callers cannot reorder or replace the device's histories.
   */
  public BINavNode[] getNavChildren() { return histories.clone(); }
  /**
   * The device name goes into the ord as it stands, in its escaped form.
   */
  public BOrd getNavOrd() { return BOrd.make("history:/" + deviceName); }
  public BIcon getNavIcon() { return ICON; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDevice.class);

  private static final BIcon ICON = BIcon.make("module://icons/x16/device.png");
  private final String deviceName;
  private final BIHistory[] histories;
}
