package com.tridium.jetty;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJettyInetAccessHandler provides a means to limit connections based on the IP address
 */
@NiagaraType
/*
 Whether to enable the Inet Access Handler
 */
@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "false"
)
/*
 When enabled, allow connections from loopback addresses
 */
@NiagaraProperty(
  name = "allowLoopback",
  type = "boolean",
  defaultValue = "true"
)
/*
 When enabled, allow connections from any local adapters
 */
@NiagaraProperty(
  name = "allowLocalAdapters",
  type = "boolean",
  defaultValue = "true"
)
/*
 If non-empty, only allow connections from the hosts specified in the list
 */
@NiagaraProperty(
  name = "allowedList",
  type = "String",
  defaultValue = ""
)
/*
 Prevent connections from the hosts specified in the list
 */
@NiagaraProperty(
  name = "blockedList",
  type = "String",
  defaultValue = ""
)
public class BJettyInetAccessHandler
  extends BStruct
{

/*
 Whether to enable the Inet Access Handler
*/
public boolean getEnabled() { return getBoolean(enabled); }
/**
 * Setters pass a null context, so the change is made without any caller context attached.
 */
public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
/**
 * Defaults to false. The annotation above the class declares the same default, and the two must
 * stay in step.
 */
public static final Property enabled = newProperty(0, false,null);

/*
 When enabled, allow connections from loopback addresses
*/
public boolean getAllowLoopback() { return getBoolean(allowLoopback); }
public void setAllowLoopback(boolean v) { setBoolean(allowLoopback, v, null); }
/**
 * Defaults to true, as does allowLocalAdapters below. Both only take part once enabled is true.
 */
public static final Property allowLoopback = newProperty(0, true,null);

/*
 When enabled, allow connections from any local adapters
*/
public boolean getAllowLocalAdapters() { return getBoolean(allowLocalAdapters); }
public void setAllowLocalAdapters(boolean v) { setBoolean(allowLocalAdapters, v, null); }
public static final Property allowLocalAdapters = newProperty(0, true,null);

/*
 If non-empty, only allow connections from the hosts specified in the list
*/
public String getAllowedList() { return getString(allowedList); }
public void setAllowedList(String v) { setString(allowedList, v, null); }
/**
 * The list is held as one string. This class does no parsing or checking of its contents, and an
 * empty string is the default.
 */
public static final Property allowedList = newProperty(0, "",null);

/*
 Prevent connections from the hosts specified in the list
*/
public String getBlockedList() { return getString(blockedList); }
public void setBlockedList(String v) { setString(blockedList, v, null); }
public static final Property blockedList = newProperty(0, "",null);

//region Type
@Override
public Type getType() { return TYPE; }
/**
 * getType returns this instance, so every BJettyInetAccessHandler reports this same registered
 * type.
 */
public static final Type TYPE = Sys.loadType(BJettyInetAccessHandler.class);
//endregion Type

}
