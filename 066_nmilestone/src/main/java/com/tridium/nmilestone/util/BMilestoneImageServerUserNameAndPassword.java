/*
 * Credential value for the Milestone image server: a BUsernameAndPassword whose username and
 * password properties are overridden with the defaults "Name" and "Pass" and the
 * SfUtil.MGR_EDIT_UNSEEN facet. The static Property fields match the NiagaraProperty annotations
 * above.
 */
package com.tridium.nmilestone.util;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
     name = "username",
     type = "String",
     defaultValue = "Name",
     override = true,
     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
)
@NiagaraProperty(
     name = "password",
     type = "BPassword",
     defaultValue = "BPassword.make(\"Pass\")",
     override = true,
     facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
)
public class BMilestoneImageServerUserNameAndPassword
  extends BUsernameAndPassword
{
  /**
   * Flag 0 gives both overrides no slot flags, so only the default and the facet differ from the
   * inherited properties.
   */
  public static final Property username = newProperty(0, "Name", SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN));
  public static final Property password = newProperty(0, BPassword.make("Pass"), SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN));

  public BMilestoneImageServerUserNameAndPassword()
  {
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneImageServerUserNameAndPassword.class);

}
