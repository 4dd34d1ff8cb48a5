package com.tridium.nc.security;

import com.tridium.nc.LruLinkedHashMap;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.authn.AuthenticationUtil;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.jose4j.jwa.AlgorithmConstraints;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.MalformedClaimException;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.keys.resolvers.VerificationKeyResolver;

/**
 * A {@link javax.security.auth.spi.LoginModule} implementation that encapsulates
 * the logic for authenticating and introspection of JWT machine credentials.
 * <p>
 * The authentication module expects the cloud authentication scheme to be
 * passed in the login options under the "scheme" key.
 *
 * @see javax.security.auth.spi.LoginModule
 */
public class CloudLoginModule
  implements LoginModule
{
  /////////////////////////////////////////////////////////////////
  // LoginModule
  /////////////////////////////////////////////////////////////////


  @Override
  public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String,?> sharedState, Map<String,?> options)
  {
    this.subject = subject;
    this.callbackHandler = callbackHandler;
    // The scheme is expected in the options under "scheme"; if it is missing, login() fails later
    // with a NullPointerException rather than a login exception.
    this.scheme = (BCloudAuthenticationScheme)options.get("scheme");
  }

  @Override
  public boolean login()
    throws LoginException
  {
    if( callbackHandler == null )
    {
      throw new FailedLoginException("CallbackHandler cannot be null");
    }

    // The handler fills this one CloudCallback, and its fields then drive the rest of the login.
    Callback[] callbacks = new Callback[1];
    callbacks[0] = new CloudCallback();

    String appId;
    String jwt;
    String deviceId;
    String messageId;
    try
    {
      callbackHandler.handle(callbacks);
      appId = ((CloudCallback) callbacks[0]).getAppId();
      jwt = ((CloudCallback) callbacks[0]).getJwt();
      deviceId = ((CloudCallback) callbacks[0]).getDeviceId();
      messageId = ((CloudCallback) callbacks[0]).getMessageId();
    }
    catch( UnsupportedCallbackException e )
    {
      String msg = "Provided callback handler could not handle: " + e.getCallback().toString();
      AuthenticationUtil.debug(Level.SEVERE, msg, e);

      throw new FailedLoginException(msg);
    }
    catch( Exception e )
    {
      String msg = "Error handling callbacks:" + e.toString();
      AuthenticationUtil.debug(Level.SEVERE, msg, e);
      throw new FailedLoginException(msg);
    }

    // A JWT selects token verification; without one, login falls back to appId user mappings,
    // which must be enabled.
    if (jwt != null)
    {
      AuthenticationUtil.debug(Level.FINE, "Attempting ncloud authentication with JWT " + messageId, null);

      // get the verification key resolver, which supplies the key material needed to verify the JWT signature
      VerificationKeyResolver resolver = scheme.getTrustManager().getKeyResolver(appId);

      if (resolver == null)
      {
        AuthenticationUtil.debug(Level.WARNING, String.format("No key resolver found for appId: %s %s", appId, messageId), null);
        throw new FailedLoginException("Cloud user authentication failed");
      }

      // build a consumer to stand ready for the jwt
      JwtConsumer jwtConsumer = new JwtConsumerBuilder().setRequireExpirationTime()
        .setAllowedClockSkewInSeconds(30)
        .setExpectedAudience(scheme.getTrustManager().getExpectedAudience(appId))
        .setExpectedIssuer(scheme.getTrustManager().getExpectedIssuer(appId))
        .setVerificationKeyResolver(resolver)
        .setJwsAlgorithmConstraints(new AlgorithmConstraints(AlgorithmConstraints.ConstraintType.PERMIT, "RS256", "ES256"))
        .build();

      try
      {
        // process the jwt, retrieving the claims, having already retrieved the public key to perform the signature check
        JwtClaims claims = jwtConsumer.processToClaims(jwt);

        // we'll make sure the claimed DeviceId in the JWT matches the DeviceId received
        String claimedDevice = claims.getClaimValue("deviceid", String.class);
        // A token with no deviceid claim passes this check.
        if( claimedDevice != null && !claimedDevice.equals(deviceId) )
        {
          AuthenticationUtil.debug(Level.WARNING, String.format("Requested DeviceId %s does not match %s %s", claimedDevice, deviceId, messageId), null);
          throw new FailedLoginException("DeviceId does not match");
        }

        // we can get the roles either directly from the cloudroles claim or from the custom_attributes object
        String cloudRoles = claims.getClaimValue("cloudroles", String.class);
        // A top-level cloudroles claim takes priority; custom_attributes.cloudroles is used only
        // when that claim is missing or empty.
        if (cloudRoles == null || cloudRoles.isEmpty())
        {
          @SuppressWarnings("unchecked")
          Map<String, String> customAttributes = ( Map<String, String> )claims.getClaimValue("custom_attributes", Map.class);
          cloudRoles = customAttributes != null ? customAttributes.get("cloudroles") : null;
          if (cloudRoles == null || cloudRoles.isEmpty())
          {
            AuthenticationUtil.debug(Level.WARNING, "JWT missing or empty roles claim " + messageId, null);
            throw new FailedLoginException(lexicon.getText("niagaraCloudService.noRoleClaimsError"));
          }
        }

        // get the subject from the claims - which is generally a cloud username
        String cloudUser = claims.getSubject();
        if (cloudUser == null)
        {
          AuthenticationUtil.debug(Level.WARNING, "JWT missing subject claim " + messageId, null);
          throw new FailedLoginException("JWT missing subject claim");
        }

        // verify that we have a role mapping
        BCloudRoleMappings roleMappings = scheme.getRoleMappings();
        BRoleMapping[] mappings = roleMappings.getChildren(BRoleMapping.class);
        // With no role mappings configured, every JWT login fails here, before the roles are
        // mapped.
        if (mappings.length == 0)
        {
          AuthenticationUtil.debug(Level.WARNING, "No role mappings found " + messageId, null);
          throw new FailedLoginException(lexicon.getText("niagaraCloudService.noRoleMappingsError"));
        }

        // apply the role mappings, getting the resulting roles back that will apply to the virtual user
        String roles = roleMappings.mapCloudRoles(cloudRoles);
        if (roles == null || roles.isEmpty())
        {
          AuthenticationUtil.debug(Level.WARNING, "JWT roles claim does not match any mapped roles " + messageId, null);
          throw new FailedLoginException(lexicon.getText("niagaraCloudService.noRoleMatchError"));
        }

        // optional: pick up the fullName (nicename) of the user from the JWT payload to display
        String fullName = claims.getClaimValue("username", String.class);

        AuthenticationUtil.debug(Level.FINE, "JWT verification succeeded " + messageId, null);

        // create the virtual user based on the cloud username and cloud roles.  This allows us
        // to have different virtual users when the users have the same login name but their cloud authentication results in a difference set of roles
        String userGuid = SlotPath.escape("ncloud:" + cloudUser + ":" + roles);

        BComponent userWrapper = users.get(userGuid);
        BUser virtualUser;
        if (userWrapper == null)
        {
          AuthenticationUtil.debug(Level.FINE, String.format("Cached user not found, creating new user %s %s", userGuid, messageId), null);

          // create the new virtual user, then save the new user in the cache so it can be
          // be reused in the future if the user authenticates with the same roles
          virtualUser = new BUser();
          virtualUser.setRoles(roles);

          // The user is added to a wrapper component, and the cache stores that wrapper.
          userWrapper = new BComponent();
          userWrapper.add(userGuid, virtualUser);
          users.put(userGuid, userWrapper);
        }
        else
        {
          virtualUser = ( BUser )userWrapper.get(userGuid);
          AuthenticationUtil.debug(Level.FINE, String.format("Authenticating as cached user %s %s", userGuid, messageId), null);
        }

        // set the nice name for the virtual based on the fullname in the claims
        virtualUser.setFullName(fullName != null ? fullName : "");
        virtualUser.setPermissions(virtualUser.getRoleBasedPermissions());

        // assign the return user to the landing member then continue on if successful
        user = virtualUser;
      }
      catch( InvalidJwtException | MalformedClaimException e )
      {
        AuthenticationUtil.debug(Level.WARNING, "JWT verification failed " + messageId, e);
        throw new FailedLoginException("Cloud user authentication failed: JWT verification failed");
      }
    }
    else
    {
      AuthenticationUtil.debug(Level.FINE, "Attempting cloud authentication with AppId " + messageId, null);

      // The user mappings must be enabled here and in getUser(); both checks fail closed.
      if (!scheme.getUserMappings().getEnabled())
      {
        AuthenticationUtil.debug(Level.WARNING, "Cloud User mappings are disabled " + messageId, null);
        throw new FailedLoginException("Cloud user mappings disabled");
      }

      BUser mappedUser = scheme.getUserMappings().getUser(appId);
      if (mappedUser == null)
      {
        AuthenticationUtil.debug(Level.WARNING, String.format("No user mapping found for appId: %s %s", appId, messageId), null);
        throw new FailedLoginException("Cloud user authentication failed");
      }

      AuthenticationUtil.debug(Level.FINE, String.format("Found user mapping to user %s %s", mappedUser.getName(), messageId), null);

      // A mapped user must be assigned to this cloud scheme. This stops an appId mapping from
      // logging in as a user set up for another scheme.
      if (!mappedUser.getAuthenticationSchemeName().equals(scheme.getName()))
      {
        AuthenticationUtil.debug(Level.WARNING,
                                 String.format("Wrong authentication for user %s. Expected %s but found %s %s", mappedUser.getName(), scheme.getName(), mappedUser.getAuthenticationSchemeName(), messageId), null);
        throw new FailedLoginException("Cloud user authentication failed");
      }

      BUserService service = BUserService.getService();
      if (!service.canLogin(mappedUser))
      {
        AuthenticationUtil.debug(Level.WARNING, String.format("User cannot login: %s. User is disabled, locked out, or expired %s", mappedUser.getName(), messageId), null);
        throw new FailedLoginException("Cloud user authentication failed");
      }

      user = mappedUser;
    }

    succeeded = true;
    return true;
  }

  @Override
  public boolean commit()
    throws LoginException
  {
    if (!succeeded) return false;

    // Adds the principal at most once, so a repeated commit does not duplicate it.
    return AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> {
      if (!subject.getPrincipals().contains(user)) subject.getPrincipals().add(user);
      commitSucceeded = true;
      return true;
    });
  }

  @Override
  public boolean abort()
    throws LoginException
  {
    if( !succeeded ) return false;
    // Login succeeded but commit did not happen, so only the login state is reset. After a commit,
    // logout() also removes the principal.
    if( !commitSucceeded )
    {
      succeeded = false;
    }
    else logout();

    return true;
  }

  @Override
  public boolean logout()
    throws LoginException
  {
    return AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> {
      if( user != null ) subject.getPrincipals().remove(user);
      succeeded = false;
      commitSucceeded = false;
      user = null;
      return true;
    });
  }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  private boolean succeeded = false;
  private boolean commitSucceeded = false;

  private BCloudAuthenticationScheme scheme;
  private Subject subject;
  private CallbackHandler callbackHandler;

  private BUser user = null;

  /**
   * The cache is static, so it is shared by every module instance and scheme. It holds 100
   * entries, and the least recently used one is evicted.
   */
  private static final LruLinkedHashMap<String, BComponent> users = new LruLinkedHashMap<>(100);
  private final Lexicon lexicon = Lexicon.make("nCloudDriver");
}
