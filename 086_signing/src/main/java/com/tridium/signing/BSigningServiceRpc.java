package com.tridium.signing;

import com.tridium.signing.profile.BAbstractSigningProfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * <p>Various RPCs to be called on client side when interacting with {@code SigningService}.</p>
 */
@NiagaraType
public final class BSigningServiceRpc
  extends BObject
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSigningServiceRpc.class);

  public static final String SIGNING_PROFILE_MAP = "getSigningProfileMap";

  /**
   * Retrieve a mapping of profile display names to profile names on the SigningService.
   * @param cx context used for permissions and lex resolution.
   * @return A map of profile display names and their unescaped names
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
      @Transport(type = TransportType.box),
      @Transport(type = TransportType.fox),
    }
  )
  public static Map<String, String> getSigningProfileMap(Context cx)
  {
    try
    {
      BSigningService signingService = (BSigningService)Sys.getService(BSigningService.TYPE).as(BSigningService.class);
      BUser contextUser = cx != null ? cx.getUser() : null;

      // With no user, or without admin read on the service, the result is an empty map instead of
      // an error.
      if(contextUser == null || !contextUser.getPermissionsFor(signingService).hasAdminRead())
      {
        SigningServiceUtils.LOG.warning("User does not have read permissions on the Signing Service");
        return Collections.emptyMap();
      }

      // Only profiles the user may admin-read are listed. toMap throws IllegalStateException if
      // two visible profiles have the same display name.
      return Arrays.stream(signingService.getProfiles().getChildren(BAbstractSigningProfile.class))
        .filter(profile -> contextUser.getPermissionsFor(profile).hasAdminRead())
        .collect(Collectors.toMap(
          profile -> profile.getDisplayName(cx),
          profile -> SlotPath.unescape(profile.getName())
        ));
    }
    catch(ServiceNotFoundException e)
    {
      // A missing service is reported to the RPC caller as an illegal argument.
      throw new IllegalArgumentException("No SigningService found on station", e);
    }
  }

}
