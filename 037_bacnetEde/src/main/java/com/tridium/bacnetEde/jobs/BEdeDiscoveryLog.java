package com.tridium.bacnetEde.jobs;

import com.tridium.bacnet.job.BDiscoveryLog;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BEdeDiscoveryLog creates log records containing the
 * requisite information to create a history.
 */
@NiagaraType
@NiagaraProperty(
  name = "keyName",
  type = "String",
  defaultValue = ""
)
public class BEdeDiscoveryLog 
  extends BDiscoveryLog 
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "keyName"


  /**
   * Slot for the {@code keyName} property.
   * @see #getKeyName
   * @see #setKeyName
   */
  public static final Property keyName = newProperty(0, "", null);

  /**
   * Get the {@code keyName} property.
   * @see #keyName
   */
  public String getKeyName() { return getString(keyName); }

  /**
   * Set the {@code keyName} property.
   * @see #keyName
   */
  public void setKeyName(String v) { setString(keyName, v, null); }

  //endregion Property "keyName"

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdeDiscoveryLog.class);
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BEdeDiscoveryLog() {}

  /**
   * The data type is stored as a plain string, such as the lexicon text for an unknown history
   * type.
   */
  public BEdeDiscoveryLog(String objectName, String keyName, BBacnetObjectIdentifier objectId, String dataType)
  {
    setObjectName(objectName);
    // keyName holds the record's EDE key, which the base log type has no slot for.
    setKeyName(keyName);
    setObjectId(objectId);
    setDataType(dataType);
  }
}
