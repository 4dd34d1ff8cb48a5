/*
 * Holds the session data for an XProtect connection as a Niagara struct: a token, the token's
 * expiration time, a URI and a server id. Every property is TRANSIENT and READONLY, so the values
 * are not saved with the station and cannot be edited by users; code fills them through the
 * setters. Until set, the strings are empty and the expiration is BAbsTime.NULL.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class stores different information like various IDs, the token
 * and the token expiring timestamp.
 *
 */
@NiagaraType
@NiagaraProperties({
  // The Property fields below mirror this annotation block, so a change to a name, default or flag
  // has to be made in both places.
  @NiagaraProperty(
    name = "token",
    type = "String",
    defaultValue = "",
    flags = Flags.TRANSIENT | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "tokenExpiration",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = Flags.TRANSIENT | Flags.READONLY
  ),
  @NiagaraProperty(
		    name = "uri",
		    type = "String",
		    defaultValue = "",
		    flags = Flags.TRANSIENT | Flags.READONLY
		  ),
  @NiagaraProperty(
				    name = "serverId",
				    type = "String",
				    defaultValue = "",
				    flags = Flags.TRANSIENT | Flags.READONLY
				  )
})
public class BXProtectAuthAttributes
  extends BStruct
{

///////////////////////////////////////////////////////////////////////
// Property: token
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code token} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#getToken
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#setToken
 */
public static final Property token = newProperty(Flags.TRANSIENT | Flags.READONLY, "", null);

public String getToken() {
  // Returns an empty string until setToken has stored a value.
  return getString(token); 
}
public void setToken(String current) {
  // The null context attaches no Context to the change; the value is not persisted because the
  // slot is transient.
  setString(token, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: tokenExpiration
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code tokenExpiration} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#getTokenExpiration
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#setTokenExpiration
 */
public static final Property tokenExpiration = newProperty(Flags.TRANSIENT | Flags.READONLY, BAbsTime.NULL, null);

public BAbsTime getTokenExpiration() {
  // Returns BAbsTime.NULL until an expiration has been stored, so callers can test isNull() before
  // comparing it with the current time.
  return (BAbsTime)get(tokenExpiration); 
}
public void setTokenExpiration(BAbsTime current) {
  set(tokenExpiration, current, null);
}


///////////////////////////////////////////////////////////////////////
// Property: uri
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code uri} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#getUri
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#setUri
 */
public static final Property uri = newProperty(Flags.TRANSIENT | Flags.READONLY, "", null);

public String getUri() {
  // Empty until setUri has been called.
  return getString(uri); 
}
public void setUri(String current) {
  setString(uri, current, null);
}

///////////////////////////////////////////////////////////////////////
// Property: serverId
///////////////////////////////////////////////////////////////////////
/**
 * Slot for the {@code serverId} property.
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#getServerId
 * @see com.tridium.xprotect.datatypes.BXProtectAuthAttributes#setServerId
 */
public static final Property serverId = newProperty(Flags.TRANSIENT | Flags.READONLY, "", null);

public String getServerId() {
  // Empty until setServerId has been called.
  return getString(serverId); 
}
public void setServerId(String current) {
  setString(serverId, current, null);
}

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }

// Registers the class with the Niagara type system; getType returns this single shared Type.
public static final Type TYPE = Sys.loadType(BXProtectAuthAttributes.class);

}
