package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BAlarmSourceInfo describes the alarms a source raises: their class and source name.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "alarmClass", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "sourceName", type = "BFormat", defaultValue = "BFormat.DEFAULT")
})
public class BAlarmSourceInfo
  extends BStruct
{
  // An empty or unknown class name resolves to the service's default class, since lookupAlarmClass
  // falls back to it.
  public static final Property alarmClass = newProperty(0, "", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property sourceName = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  public static final Property toFaultText = newProperty(0, BFormat.DEFAULT, null);
  public void setToFaultText(BFormat v) { set(toFaultText, v, null); }

  public static final Property toOffnormalText = newProperty(0, BFormat.DEFAULT, null);
  public void setToOffnormalText(BFormat v) { set(toOffnormalText, v, null); }

  public static final Property alarmIcon = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public void setAlarmIcon(javax.baja.naming.BOrd v) { set(alarmIcon, v, null); }

  public static final Property toNormalText = newProperty(0, BFormat.DEFAULT, null);
  public void setToNormalText(BFormat v) { set(toNormalText, v, null); }

  /**
   * The data of a new alarm in the state: the source name, formatted against this info.
   */
  public BFacets makeAlarmData(BSourceState state)
  {
    // The data holds only the sourceName key. Its format is evaluated against this info, so it can
    // refer to its properties.
    return BFacets.make("sourceName", BString.make(getSourceName().format(this)));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
