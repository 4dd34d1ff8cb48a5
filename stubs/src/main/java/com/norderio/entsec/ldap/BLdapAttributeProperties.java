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

  /**
   * The mapped ord is edited with the LDAP ref editor, with the attribute's data type; the group attribute
   * that its server's import configuration names maps to an access right, with the LDAP group ref editor.
   */
  public javax.baja.sys.BFacets getSlotFacets(javax.baja.sys.Slot slot)
  {
    if (slot != MappedORD) return super.getSlotFacets(slot);
    javax.baja.sys.BComponent server = getParentComponent();
    while (server != null && !(server instanceof com.norderio.ldapDriver.BLdapServer)) server = server.getParentComponent();
    javax.baja.sys.BValue config = server == null ? null : server.getMixIn(com.norderio.entsec.ldap.importconfig.BLdapImportConfig.TYPE);
    boolean group = config != null && ((com.norderio.entsec.ldap.importconfig.BLdapImportConfig)config).getGroupAttribute().equals(getString(attrName));
    return javax.baja.sys.BFacets.make(javax.baja.sys.BFacets.FIELD_EDITOR, javax.baja.sys.BString.make(group ? "entsec:LdapGroupRefFE" : "entsec:LdapRefFE"),
                                      "dataType", javax.baja.sys.BString.make(getString(dataType)));
  }
}
