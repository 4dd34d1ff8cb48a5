/*
 * Pairs a cloud role name with a station role name as a child of BCloudRoleMappings. Any edit to
 * either property is reported to the parent as a change of this mapping's own slot.
 */
package com.tridium.nc.security;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties ( {
  @NiagaraProperty(name = "cloudRole", type = "String", flags=64, defaultValue = ""),
  @NiagaraProperty(name = "stationRole", type = "String", defaultValue = "")
})
public class BRoleMapping extends BComponent
{
  public static final Property cloudRole = newProperty(64, "", null);

  public String getCloudRole() { return getString(cloudRole); }

  public void setCloudRole(String v) { setString(cloudRole, v, null); }

  public static final Property stationRole = newProperty(0, "", null);

  public String getStationRole() { return getString(stationRole); }

  public void setStationRole(String v) { setString(stationRole, v, null); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRoleMapping.class);

  public BRoleMapping() { }

  // Sets the two properties through their setters, so each is written with a null context.
  public BRoleMapping(String cloudRole, String stationRole)
  {
    setCloudRole(cloudRole);
    setStationRole(stationRole);
  }

  // call up the line so that changes can percolate up the component tree
  public void changed(Property prop, Context cx)
  {
    BComplex parent = getParent();
    // The parent is notified with this mapping's slot in the parent rather than the inner
    // property, so it learns which mapping changed. With no component parent, the change goes no
    // further.
    if (parent instanceof BComponent) ((BComponent) parent).changed(getPropertyInParent(), cx);
  }

  public boolean isParentLegal(BComponent c)
  {
    // The mapping can only be placed under a BCloudRoleMappings.
    return c instanceof BCloudRoleMappings;
  }
}
