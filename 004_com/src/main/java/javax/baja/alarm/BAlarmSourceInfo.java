package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmSourceInfo describes the alarms a source raises: their class and source name.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "alarmClass", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "sourceName", type = "String", defaultValue = "")
})
public class BAlarmSourceInfo
  extends BStruct
{
  public static final Property alarmClass = newProperty(0, "", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property sourceName = newProperty(0, "", null);
  public String getSourceName() { return getString(sourceName); }
  public void setSourceName(String v) { setString(sourceName, v, null); }

  public static final Property toFaultText = newProperty(0, javax.baja.util.BFormat.DEFAULT, null);
  public void setToFaultText(javax.baja.util.BFormat v) { set(toFaultText, v, null); }

  public static final Property toOffnormalText = newProperty(0, javax.baja.util.BFormat.DEFAULT, null);
  public void setToOffnormalText(javax.baja.util.BFormat v) { set(toOffnormalText, v, null); }

  public static final Property toNormalText = newProperty(0, javax.baja.util.BFormat.DEFAULT, null);
  public void setToNormalText(javax.baja.util.BFormat v) { set(toNormalText, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
