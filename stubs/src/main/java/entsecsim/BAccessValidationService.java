// Stand-in for the security application's access and intrusion validation service (entsec module absent): checks badges and PINs against its own credential list.
package entsecsim;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.norderio.accessDriver.BAccessElevator;
import com.norderio.accessDriver.BAccessFloor;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.BIAccessDriverService;
import com.norderio.accessDriver.BIIntrusionValidationService;
import com.norderio.accessDriver.BValidationInfo;
import com.norderio.accessDriver.enums.BReaderTypeEnum;
import com.norderio.accessDriver.enums.BValidationResult;
import com.norderio.accessDriver.enums.activity.BBadgeActivity;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessValidationService
  extends BAbstractService
  implements BIAccessDriverService, BIIntrusionValidationService
{
  /** Known badges as badge=pin, separated by ';' (the pin may be empty). */
  public static final Property credentials = newProperty(0, "", null);
  public String getCredentials() { return getString(credentials); }
  public void setCredentials(String v) { setString(credentials, v, null); }

  /** A badge is refused at the reader it last entered through until it is used at another one. */
  public static final Property antiPassback = newProperty(0, true, null);
  public boolean getAntiPassback() { return getBoolean(antiPassback); }
  public void setAntiPassback(boolean v) { setBoolean(antiPassback, v, null); }

  /** PINs that disarm intrusion zones, separated by ';'. */
  public static final Property intrusionPins = newProperty(0, "", null);
  public String getIntrusionPins() { return getString(intrusionPins); }
  public void setIntrusionPins(String v) { setString(intrusionPins, v, null); }

  /** The floors a badge may reach at an elevator, as badge=floor|floor, separated by ';'. */
  public static final Property floorAccess = newProperty(0, "", null);
  public String getFloorAccess() { return getString(floorAccess); }
  public void setFloorAccess(String v) { setString(floorAccess, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessValidationService.class);

  public Type[] getServiceTypes() { return new Type[] { BIAccessDriverService.TYPE, BIIntrusionValidationService.TYPE }; }

  public BValidationResult validateBadge(BValidationInfo info)
  {
    BAccessReader reader = info.getAccessReader();
    String badge = info.getCredential();
    if (badge.isEmpty() && info.getReaderType() == BReaderTypeEnum.readerOrKeypad) badge = badgeOfPin(info.getPin());
    String pin = pins().get(badge);
    BBadgeActivity denied = null;
    if (pin == null) denied = BBadgeActivity.badgeDoesNotExist;
    else if (info.getReaderType() == BReaderTypeEnum.readerPlusKeypad && !pin.equals(info.getPin())) denied = BBadgeActivity.invalidPinNumber;
    else if (getAntiPassback() && reader != null && reader.getHandle().equals(lastReader.get(badge))) denied = BBadgeActivity.antiPassbackViolation;
    if (denied != null)
    {
      if (reader != null) reader.makeAlarm(denied, "", info.getCredential(), "", null);
      audit(reader, denied, info.getCredential());
      return BValidationResult.invalid;
    }
    if (reader != null)
    {
      lastReader.put(badge, reader.getHandle());
      if (reader.getParent() instanceof BAccessElevator) info.add("floors", floors((BAccessElevator)reader.getParent(), badge));
      reader.badgeValidated(info);
    }
    audit(reader, BBadgeActivity.granted, badge);
    return BValidationResult.valid;
  }

  public boolean validatePin(BValidationInfo info)
  {
    for (String p : getIntrusionPins().split(";"))
      if (!p.isEmpty() && p.equals(info.getPin())) return true;
    return false;
  }

  public void badgeHolderDidNotEnter(BValidationInfo info) { audit(info.getAccessReader(), BBadgeActivity.grantedButNotUsed, info.getCredential()); }

  public void badgeHolderEntered(BValidationInfo info) { audit(info.getAccessReader(), BBadgeActivity.granted, info.getCredential()); }

  public void accessAudit(BComponent c, BBadgeActivity activity, String badge, String owner, boolean ackable) { audit(c, activity, badge); }

  public void validateBadgeTimeout(BValidationInfo info)
  {
    if (info.getAccessReader() != null) info.getAccessReader().makeAlarm(BBadgeActivity.validationTimeoutExpired, "", info.getCredential(), "", null);
    audit(info.getAccessReader(), BBadgeActivity.validationTimeoutExpired, info.getCredential());
  }

  /** The audit trail: activity, badge and component name of each entry. */
  public List<String> getAudit() { return audit; }

  private void audit(BComponent c, BBadgeActivity activity, String badge)
  {
    audit.add(activity.getTag() + " " + badge + " " + (c == null ? "" : c.getName()));
  }

  private Map<String, String> pins()
  {
    Map<String, String> m = new ConcurrentHashMap<>();
    for (String e : getCredentials().split(";"))
    {
      int i = e.indexOf('=');
      if (!e.isEmpty()) m.put(i < 0 ? e : e.substring(0, i), i < 0 ? "" : e.substring(i + 1));
    }
    return m;
  }

  /** The display paths of the badge's floors of the elevator. */
  private BVector floors(BAccessElevator elevator, String badge)
  {
    BVector v = new BVector();
    for (String e : getFloorAccess().split(";"))
    {
      if (!e.startsWith(badge + "=")) continue;
      for (String name : e.substring(badge.length() + 1).split("\\|"))
        for (BAccessFloor f : elevator.getChildren(BAccessFloor.class))
          if (f.getName().equals(name)) v.add(null, BString.make(BAccessElevator.slotOrdToDisplayPath(f.getSlotPath().toString())));
    }
    return v;
  }

  private String badgeOfPin(String pin)
  {
    for (Map.Entry<String, String> e : pins().entrySet())
      if (!pin.isEmpty() && pin.equals(e.getValue())) return e.getKey();
    return "";
  }

  private final Map<String, Object> lastReader = new ConcurrentHashMap<>();
  private final List<String> audit = new CopyOnWriteArrayList<>();
}
