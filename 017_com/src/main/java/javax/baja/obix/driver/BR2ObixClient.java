package javax.baja.obix.driver;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.alarm.BR2AlarmDeviceExt;
import javax.baja.obix.driver.point.BR2PointDeviceExt;
import javax.baja.obix.driver.schedule.BR2ScheduleDeviceExt;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import obix.Obj;
import obix.Uri;

/**
 * Swaps in the R2 alarm, point and schedule device extensions by overriding the inherited property
 * defaults.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "alarms",
    type = "BObixAlarmDeviceExt",
    defaultValue = "new BR2AlarmDeviceExt()",
    override = true
  ),
  @NiagaraProperty(
    name = "points",
    type = "BObixPointDeviceExt",
    defaultValue = "new BR2PointDeviceExt()",
    override = true
  ),
  @NiagaraProperty(
  name = "schedules",
  type = "BObixScheduleDeviceExt",
  defaultValue = "new BR2ScheduleDeviceExt()",
  override = true
  )
})
public class BR2ObixClient extends BObixClient
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "alarms"
////////////////////////////////////////////////////////////////
  
    /**
     * Slot for the {@code alarms} property.
     */
  public static final Property alarms = newProperty(0, new BR2AlarmDeviceExt(), null);

////////////////////////////////////////////////////////////////
// Property "points"
////////////////////////////////////////////////////////////////
  
    /**
     * Slot for the {@code points} property.
     */
  public static final Property points = newProperty(0, new BR2PointDeviceExt(), null);

////////////////////////////////////////////////////////////////
// Property "schedules"
////////////////////////////////////////////////////////////////
  /**
  * Slot for the {@code schedules} property.
  */
  public static final Property schedules = newProperty(0, new BR2ScheduleDeviceExt(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2ObixClient.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // short display name for the client
  @Override
  public String toString(Context c)
  {
    return "R2ObixClient:"+getName();
  }

  /*
  Prefixes a relative uri with the href of the given object, unless the uri
  is an obix: contract uri or already starts with that href.
  */
  @Override
  protected Uri getFullRelativeUri(Obj obj, Uri uri)
  {
    // A null obj, href or uri returns the given uri unchanged, which may itself be null.
    if (obj == null) return uri;
    // Grab the href of the object
    Uri href = obj.getHref();
    if (href == null) return uri;
    if (uri == null) return uri;
    // Grab the string representation of the Uri
    String u = uri.get();
    // Example: href "/obix/dev/" with uri "points/a" gives "/obix/dev/points/a", and
    // "/obix/dev/points/a" is returned as is. The strings are joined directly, so no slash is
    // added between them.
    if (u.startsWith("obix:")) return uri;
    // Check to see if the url given starts with the href from the object
    if (u.startsWith(href.get())) return uri;
    // Return the new string Uri
    return new Uri(href.get()+u);
  }

}
