/*
 * Pairs a cloud application id with a station user name as a child of BCloudUserMappings. Edits
 * are reported upward so the parent can re-index the mapping under its new appId.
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

/**
 * BUserMapping models a mapping of a Cloud application id to a user name
 */
@NiagaraType
@NiagaraProperties ( {
  @NiagaraProperty(name = "appId", type = "String", flags=64, defaultValue = ""),
  @NiagaraProperty(name = "userName", type = "String", defaultValue = "")
})
public class BUserMapping extends BComponent
{
  public static final Property appId = newProperty(64, "", null);

  public String getAppId() { return getString(appId); }

  public void setAppId(String v) { setString(appId, v, null); }

  public static final Property userName = newProperty(0, "", null);

  public String getUserName() { return getString(userName); }

  public void setUserName(String v) { setString(userName, v, null); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUserMapping.class);

  @Override
  public boolean isParentLegal(BComponent c)
  {
    // The mapping can only be placed under BCloudUserMappings, the component that indexes it.
    return c instanceof BCloudUserMappings;
  }

  // call up the line so that changes can percolate up the component tree
  public void changed(Property prop, Context cx)
  {
    BComplex parent = getParent();
    // Forwarding the slot in the parent lets BCloudUserMappings.changed unmap the old appId and
    // map the new one. The original context is passed on, so a reset made under fallbackContext is
    // recognised there.
    if (parent instanceof BComponent) ((BComponent) parent).changed(getPropertyInParent(), cx);
  }


}
