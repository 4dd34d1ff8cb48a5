package com.tridium.nd.discover;

import javax.baja.naming.BOrd;
import javax.baja.nav.BNavContainer;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Base nav container for point learn nodes with a given display name, ord and icon.
 */
@NiagaraType
public class BNiagaraPointLearnBase
  extends BNavContainer
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraPointLearnBase.class);

  //endregion Type

//@formatter:on
//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  BNiagaraPointLearnBase(String name, String navDisplayName, BOrd navOrd, BIcon icon) {
    // The name given here is the slot name; the display name is kept separately.
    super(name);
    this.navDisplayName = navDisplayName;
    this.navOrd = navOrd;
    this.icon = icon;
  }

  @Override
  public String getNavDisplayName(Context cx)
  {
    // A null display name falls back to the container's default display name.
    return navDisplayName != null ? navDisplayName : super.getNavDisplayName(cx);
  }

  @Override
  public BOrd getNavOrd()
  {
    // This may return null when no ord was given; callers then have no ord to navigate to.
    return navOrd;
  }

  public BIcon getNavIcon()
  {
    // Null when constructed without an icon.
    return icon;
  }

  String navDisplayName;
  BIcon icon;
  BOrd navOrd;
}
