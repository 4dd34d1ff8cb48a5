/*
 * Holds the signing profiles under the signing service. It accepts only BAbstractSigningProfile
 * children and may only sit under a BSigningService, which matches the parent check each profile
 * makes.
 */
package com.tridium.signing.profile;

import com.tridium.signing.BSigningService;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Container to hold all Signing Profiles that are available for use.
 *
 */
@NiagaraType
public final class BProfilesFolder extends BFolder
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BProfilesFolder.class);

  /**
   * Type.is also matches subtypes, so any concrete profile subclass is accepted.
   */
  @Override
  public boolean isChildLegal(BComponent child) { return child.getType().is(BAbstractSigningProfile.TYPE); }

  @Override
  public boolean isParentLegal(BComponent parent) { return parent.getType().is(BSigningService.TYPE); }
}
