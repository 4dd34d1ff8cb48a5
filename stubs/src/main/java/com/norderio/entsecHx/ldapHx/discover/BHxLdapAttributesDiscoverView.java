// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxLdapAttributesDiscoverView, only the members the web UI parts call.
package com.norderio.entsecHx.ldapHx.discover;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxLdapAttributesDiscoverView extends com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractDiscoverView
{
  public static final Type TYPE = Sys.loadType(BHxLdapAttributesDiscoverView.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxLdapAttributesDiscoverView INSTANCE = new BHxLdapAttributesDiscoverView();
}
