// Stand-in for the security application's core module (absent): BLdapAttributeProperties, an LDAP attribute and the property of the access records it maps to.
package com.norderio.entsec.ldap;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapAttributeProperties extends com.norderio.ldapDriver.attributes.BLdapAttribute
{
  public static final Type TYPE = Sys.loadType(BLdapAttributeProperties.class);
  @Override public Type getType() { return TYPE; }
  public static final Property attrName = newProperty(0, "", null);
  public static final Property isMandatory = newProperty(0, "", null);
  public static final Property parentClass = newProperty(0, "", null);
  public static final Property dataType = newProperty(0, "", null);
  public static final Property description = newProperty(0, "", null);
  /** The ord of the record property the attribute's value goes to. */
  public static final Property MappedORD = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public static final Property isRDN = newProperty(0, false, null);
}
