/*
 * Holds one SNMPv3 USM user's settings as Niagara properties: the agent IP address, user name,
 * security level, authentication and privacy protocols with their passphrases, a localized engine
 * ID and a context name. When the component is added, its own component name is copied into
 * userName. Whenever ipAddress changes to a non-empty value, the user is put into the static map
 * kept by BUsmUserTable, keyed by that address, so it can be found for incoming traps.
 * BUsmUserTable.checkAdd writes the engine ID, and isLocalized reports whether one is present.
 */
package com.tridium.nSnmp.version3.securityModel.usmUser;

import com.tridium.nSnmp.version3.securityModel.usm.BUsmSecurityLevel;
import com.tridium.nSnmp.version3.securityModel.usm.authentication.BUsmAuthenticationProtocol;
import com.tridium.nSnmp.version3.securityModel.usm.privacy.UsmPrivacyProtocol;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BUsmUser creates an USM user for SNMPv3
 *
 * This class holds the value for sending request to the agent
 *
 */
@NiagaraType
@NiagaraProperties({
  // These annotations list the same names, types, defaults and flags as the Property fields
  // declared further down.
  @NiagaraProperty( name = "ipAddress", type = "String", defaultValue = "", flags=0),
  @NiagaraProperty( name = "userName", type = "String", defaultValue = "", flags=4),
  @NiagaraProperty( name = "securityLevel", type = "BUsmSecurityLevel", defaultValue = "BUsmSecurityLevel.noAuthNoPriv", flags=0),
  @NiagaraProperty( name = "authenticationProtocol", type = "BUsmAuthenticationProtocol", defaultValue = "BUsmAuthenticationProtocol.sha", flags=0),
  @NiagaraProperty( name = "authenticationPassphrase", type = "BPassword", defaultValue = "BPassword.DEFAULT", flags=0),
  @NiagaraProperty( name = "privacyProtocol", type = "UsmPrivacyProtocol", defaultValue = "UsmPrivacyProtocol.aes128", flags=0),
  @NiagaraProperty( name = "privacyPassphrase", type = "BPassword", defaultValue = "BPassword.DEFAULT", flags=0),
  @NiagaraProperty( name = "engineID", type = "String", defaultValue = "", flags=5),
  @NiagaraProperty( name = "contextName", type = "String", defaultValue = "", flags=0),
})
public class BUsmUser
  extends BComponent
{

  public           boolean isLocalized()
  {
    String id = getEngineID();
    // Null and the empty string both count as not localized; any other text, even whitespace,
    // counts as localized.
    return (id==null || id.equals(""))?false:true;

  }

  public void changed(Property prop, Context cx) {
    super.changed(prop, cx);
    // Reference comparison works here because each Property is a single static instance.
    if(prop == ipAddress)

    {
      String IpAddr =getIpAddress();
      // A blank address is not registered. The map is keyed only by address, so a second user with
      // the same address replaces the first, and this method never removes the entry stored under
      // an earlier address.
      if (IpAddr!=null && !IpAddr.equals("")){
        // Hashtable which holds usmuser based on the IpAddress is created in BUsmUserTable, called the put method to store the user info
        BUsmUserTable.getUsmUserForTrapTable().put(IpAddr,this);
      }

    }
  }


 public void added(Property p, Context cx) {
    // Sets userName from the slot name before super.added runs, so userName follows the component
    // name at the moment it is added; a later rename does not update it here.
    setUserName(this.getName());
    super.added(p, cx);
  }

  public String getUserInfo(){

   // Uses the component name rather than the userName property, and leaves out the passphrases and
   // the IP address.
   return "BUsmUser[UserName="+getName()+", AuthProtocol="+getAuthenticationProtocol()+", PrivacyProtocol="+getPrivacyProtocol()+
    ", LocalizedEngineId="+getEngineID()+" ]";

  }
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  // Address of the agent from where the trap is come
  public static final Property ipAddress = newProperty(0, "", null);
  public String getIpAddress() { return getString(ipAddress); }
  // Setting this property goes through changed, which updates the trap lookup map.
  public void setIpAddress(String v) { setString(ipAddress, v, null); }

 // UserName of the user
  public static final Property userName = newProperty(4, "", null);
  public String getUserName() { return getString(userName); }
  public void setUserName(String v) { setString(userName, v, null); }

 // Security Level of the user
  public static final Property securityLevel = newProperty(0, BUsmSecurityLevel.noAuthNoPriv, null);
  public BUsmSecurityLevel getSecurityLevel() { return (BUsmSecurityLevel)get(securityLevel); }
  public void setSecurityLevel(BUsmSecurityLevel v) { set(securityLevel, v, null); }

  // Authentication Protocol used for user
  public static final Property authenticationProtocol = newProperty(0, BUsmAuthenticationProtocol.sha, null);
  public BUsmAuthenticationProtocol getAuthenticationProtocol() { return (BUsmAuthenticationProtocol)get(authenticationProtocol); }
  public void setAuthenticationProtocol(BUsmAuthenticationProtocol v) { set(authenticationProtocol, v, null); }

  // Authentication PassPhrase of the user
  public static final Property authenticationPassphrase = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getAuthenticationPassphrase() { return (BPassword)get(authenticationPassphrase); }
  public void setAuthenticationPassphrase(BPassword v) { set(authenticationPassphrase, v, null); }

  // Privacy Protocol used for User
  public static final Property privacyProtocol = newProperty(0, UsmPrivacyProtocol.aes128, null);
  public UsmPrivacyProtocol getPrivacyProtocol() { return (UsmPrivacyProtocol)get(privacyProtocol); }
  public void setPrivacyProtocol(UsmPrivacyProtocol v) { set(privacyProtocol, v, null); }

  // PrivacyProtocol PassPhrase of the user
  public static final Property privacyPassphrase = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPrivacyPassphrase() { return (BPassword)get(privacyPassphrase); }
  public void setPrivacyPassphrase(BPassword v) { set(privacyPassphrase, v, null); }

  // Localized engine ID of the user
  public static final Property engineID = newProperty(5, "", null);
  // Holds the uppercase hex text of the 12 bytes built by BUsmUserTable.createLocalEngineID, which
  // is 24 characters. It stays at its empty default until BUsmUserTable.checkAdd fills it.
  public String getEngineID() { return getString(engineID); }
  public void setEngineID(String v) { setString(engineID, v, null); }

  // ContextName of USM user
  public static final Property contextName = newProperty(0, "", null);
  public String getContextName() { return getString(contextName); }
  public void setContextName(String v) { setString(contextName, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsmUser.class);

}
