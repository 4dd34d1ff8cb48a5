package com.tridium.signing.transport;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.signing.BApprovalState;
import com.tridium.signing.BSigningService;
import com.tridium.signing.SigningServiceUtils;
import com.tridium.signing.profile.BAbstractSigningProfile;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BIDeferOwnership;
import javax.baja.security.BPassword;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;

/**
 * Subordinate token required to start a remote signing session for the creating station.
 * Once a token is approved, it is tied to a specific profile and can be shared by both
 * the token creating station and the receiving station.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "temporaryCode",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "temporaryCodeExpiration",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 1,
  facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "true")
),
@NiagaraProperty(
  name = "token",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT",
  flags = 1
),
@NiagaraProperty(
  name = "tokenExpiration",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = 1,
  facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "true")
),
@NiagaraProperty(
  name = "state",
  type = "BApprovalState",
  defaultValue = "BApprovalState.unapproved",
  flags = 1
),
@NiagaraProperty(
  name = "profile",
  type = "String",
  defaultValue = "",
  flags = 1
),
@NiagaraProperty(
  name = "metadata",
  type = "String",
  defaultValue = "",
  flags = 1,
  facets = @Facet(name = "BFacets.MULTI_LINE", value = "true")
),
@NiagaraProperty(
  name = "publicCert",
  type = "BX509Certificate",
  defaultValue = "BX509Certificate.DEFAULT",
  flags = 1
)
})
@NiagaraActions({
@NiagaraAction(
  name = "approve",
  parameterType = "BValue",
  defaultValue = "BString.DEFAULT",
  flags = 128,
  facets = { @Facet(name = "BFacets.SECURITY", value = "true"),
             @Facet(name = "BFacets.FIELD_EDITOR", value = "\"signingService:ProfilePickerFE\""),
             @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "\"signingService:ProfilePicker\"") }
),
@NiagaraAction(
  name = "reject",
  flags = 128,
  facets = @Facet(name = "BFacets.SECURITY", value = "true")
)
})
public final class BSessionToken
  extends BComponent
  implements BIDeferOwnership, IPropertyValidator
{

////////////////////////////////////////////////////////////////
// Property "temporaryCode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code temporaryCode} property.
   * This is temporary code for this token. This member is available to the receiving station.
   * @see #getTemporaryCode
   * @see #setTemporaryCode
   */
  public static final Property temporaryCode = newProperty(1, BPassword.DEFAULT, null);

  /**
   * Get the {@code temporaryCode} property.
   * This is temporary code for this token. This member is available to the receiving station.
   * @see #temporaryCode
   */
  public BPassword getTemporaryCode() { return (BPassword)get(temporaryCode); }

  /**
   * Set the {@code temporaryCode} property.
   * This is temporary code for this token. This member is available to the receiving station.
   * @see #temporaryCode
   */
  public void setTemporaryCode(BPassword v) { set(temporaryCode, v, null); }

////////////////////////////////////////////////////////////////
// Property "temporaryCodeExpiration"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code temporaryCodeExpiration} property.
   * This property is the expiration of the temporary code. After this point, the code becomes extinct.
   * @see #getTemporaryCodeExpiration
   * @see #setTemporaryCodeExpiration
   */
  public static final Property temporaryCodeExpiration = newProperty(1, BAbsTime.DEFAULT, BFacets.make("showSeconds", true));

  /**
   * Get the {@code temporaryCodeExpiration} property.
   * This property is the expiration of the temporary code. After this point, the code becomes extinct.
   * @see #temporaryCodeExpiration
   */
  public BAbsTime getTemporaryCodeExpiration() { return (BAbsTime)get(temporaryCodeExpiration); }

  /**
   * Set the {@code temporaryCodeExpiration} property.
   * This property is the expiration of the temporary code. After this point, the code becomes extinct.
   * @see #temporaryCodeExpiration
   */
  public void setTemporaryCodeExpiration(BAbsTime v) { set(temporaryCodeExpiration, v, null); }

////////////////////////////////////////////////////////////////
// Property "token"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code token} property.
   * This is the token for this instance. It is created once the token is approved.
   * @see #getToken
   * @see #setToken
   */
  public static final Property token = newProperty(1, BPassword.DEFAULT, null);

  /**
   * Get the {@code token} property.
   * This is the token for this instance. It is created once the token is approved.
   * @see #token
   */
  public BPassword getToken() { return (BPassword)get(token); }

  /**
   * Set the {@code token} property.
   * This is the token for this instance. It is created once the token is approved.
   * @see #token
   */
  public void setToken(BPassword v) { set(token, v, null); }

////////////////////////////////////////////////////////////////
// Property "tokenExpiration"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code tokenExpiration} property.
   * This property is the expiration of the token. After this point, the token becomes extinct.
   * @see #getTokenExpiration
   * @see #setTokenExpiration
   */
  public static final Property tokenExpiration = newProperty(1, BAbsTime.DEFAULT, BFacets.make("showSeconds", true));

  /**
   * Get the {@code tokenExpiration} property.
   * This property is the expiration of the token. After this point, the token becomes extinct.
   * @see #tokenExpiration
   */
  public BAbsTime getTokenExpiration() { return (BAbsTime)get(tokenExpiration); }

  /**
   * Set the {@code tokenExpiration} property.
   * This property is the expiration of the token. After this point, the token becomes extinct.
   * @see #tokenExpiration
   */
  public void setTokenExpiration(BAbsTime v) { set(tokenExpiration, v, null); }

////////////////////////////////////////////////////////////////
// Property "state"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code state} property.
   * This property is the state of this instance. There are four states available. Only 'approved' instances
   * are ready for use in signing sessions.
   * @see #getState
   * @see #setState
   */
  public static final Property state = newProperty(1, BApprovalState.unapproved, null);

  /**
   * Get the {@code state} property.
   * This property is the state of this instance. There are four states available. Only 'approved' instances
   * are ready for use in signing sessions.
   * @see #state
   */
  public BApprovalState getState() { return (BApprovalState)get(state); }

  /**
   * Set the {@code state} property.
   * This property is the state of this instance. There are four states available. Only 'approved' instances
   * are ready for use in signing sessions.
   * @see #state
   */
  public void setState(BApprovalState v) { set(state, v, null); }

////////////////////////////////////////////////////////////////
// Property "profile"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code profile} property.
   * This property is the name of the profile that has been assigned to a session token following approval by
   * an administrator. It must be empty if not approved.
   * @see #getProfile
   * @see #setProfile
   */
  public static final Property profile = newProperty(1, "", null);

  /**
   * Get the {@code profile} property.
   * This property is the name of the profile that has been assigned to a session token following approval by
   * an administrator. It must be empty if not approved.
   * @see #profile
   */
  public String getProfile() { return getString(profile); }

  /**
   * Set the {@code profile} property.
   * This property is the name of the profile that has been assigned to a session token following approval by
   * an administrator. It must be empty if not approved.
   * @see #profile
   */
  public void setProfile(String v) { setString(profile, v, null); }

////////////////////////////////////////////////////////////////
// Property "metadata"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code metadata} property.
   * This property specifies comments and other metadata that is associated with the remote station.
   * @see #getMetadata
   * @see #setMetadata
   */
  public static final Property metadata = newProperty(1, "", BFacets.make("multiLine", true));

  /**
   * Get the {@code metadata} property.
   * This property specifies comments and other metadata that is associated with the remote station.
   * @see #metadata
   */
  public String getMetadata() { return getString(metadata); }

  /**
   * Set the {@code metadata} property.
   * This property specifies comments and other metadata that is associated with the remote station.
   * @see #metadata
   */
  public void setMetadata(String v) { setString(metadata, v, null); }

////////////////////////////////////////////////////////////////
// Property "publicCert"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code publicCert} property.
   * This property is shared by the session token and its linked profile in order to allow one station to
   * trust the other's session certificate.
   * @see #getPublicCert
   * @see #setPublicCert
   */
  public static final Property publicCert = newProperty(1, BX509Certificate.DEFAULT, null);

  /**
   * Get the {@code publicCert} property.
   * This property is shared by the session token and its linked profile in order to allow one station to
   * trust the other's session certificate.
   * @see #publicCert
   */
  public BX509Certificate getPublicCert() { return (BX509Certificate)get(publicCert); }

  /**
   * Set the {@code publicCert} property.
   * This property is shared by the session token and its linked profile in order to allow one station to
   * trust the other's session certificate.
   * @see #publicCert
   */
  public void setPublicCert(BX509Certificate v) { set(publicCert, v, null); }

////////////////////////////////////////////////////////////////
// Action "approve"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code approve} action.
   * @see #approve(BValue parameter)
   */
  public static final Action approve = newAction(128, BString.DEFAULT, BFacets.make(BFacets.make(BFacets.make("security", true), BFacets.make("fieldEditor", "signingService:ProfilePickerFE")), BFacets.make("uxFieldEditor", "signingService:ProfilePicker")));

  /**
   * Invoke the {@code approve} action.
   * @see #approve
   */
  public void approve(BValue parameter) { invoke(approve, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "reject"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code reject} action.
   * @see #reject()
   */
  public static final Action reject = newAction(128, BFacets.make("security", true));

  /**
   * Invoke the {@code reject} action.
   * @see #reject
   */
  public void reject() { invoke(reject, null, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionToken.class);

  //endregion Type

  //region Factory
  
  public static BSessionToken makeUnapprovedSessionToken(BRelTime tempCodeExpirationPeriod,
                                                         Map<String, String> metadata)
  {
    BSessionToken sessionToken = new BSessionToken();

    // The temporary code is set up here, but token and tokenExpiration stay at their defaults
    // until the first approve creates them.
    BPassword temporaryCode = createRandomSecret();
    sessionToken.setTemporaryCode(temporaryCode);
    sessionToken.setState(BApprovalState.unapproved);
    sessionToken.setMetadata(SigningServiceUtils.convertMetadataToString(metadata));
    // The temporary code expiration is measured from the moment of creation, for example a 10
    // minute period created at 12:00 expires at 12:10.
    sessionToken.setTemporaryCodeExpiration(BAbsTime.now().add(tempCodeExpirationPeriod));

    return sessionToken;
  }
  
  //endregion Factory

  //region Action Override

  /**
   * For the approve action invoked over a fox session, use this token as the
   * default parameter.
   */
  @Override
  public BValue getActionParameterDefault(Action action)
  {
    // Over a fox session the default parameter is this token, which lets the ProfilePicker field
    // editor read the token; doApprove still needs a BString.
    if (action.equals(approve) && (getSession() instanceof BFoxSession))
    {
      return this;
    }
    return super.getActionParameterDefault(action);
  }
  
  public void doApprove(BValue profileName, Context cx)
  {
    // Only a BString carries a profile name; the token itself, offered as the fox default
    // parameter, fails here and forces the caller to pick a profile.
    if (!(profileName instanceof BString))
    {
      throw new LocalizableRuntimeException("signingService", "session.token.approve.invalidParamType", new Object[]{profileName.getType()});
    }

    // Property writes inside this block go through validateSet, which calls
    // SigningServiceUtils.checkSecurity; the privileged block lets those system-side writes pass
    // that check.
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      Optional<BAbstractSigningProfile> profile;
      String unescapedProfileName = profileName.toString();

      // The empty check runs first so no lookup happens for an empty name; an unknown name and a
      // slot that is not a signing profile are rejected alike.
      if ((unescapedProfileName.isEmpty()) || !(profile = findMatchingProfile(unescapedProfileName)).isPresent())
      {
        throw new LocalizableRuntimeException("signingService", "session.token.approve.invalidProfileName");
      }

      // A null context or one without a user skips this check, so system code may approve without
      // admin-write on the profile; a user needs admin-write on the chosen profile itself, not on
      // this token.
      if (cx != null && (cx.getUser() != null) && !(cx.getUser().getPermissionsFor(profile.get()).hasAdminWrite()))
      {
        throw new LocalizableRuntimeException("signingService", "session.token.approve.adminWrite");
      }

      // Expired is terminal for both actions: neither approve nor reject may move a token out of
      // it.
      if (getState().equals(BApprovalState.expired))
      {
        throw new LocalizableRuntimeException("signingService", "session.token.illegalStateChange", new Object[]
          {
            BApprovalState.expired.getDisplayTag(cx),
            BApprovalState.approved.getDisplayTag(cx)
          });
      }

      // The stored profile name is slot-escaped, the same form findMatchingProfile uses as the key
      // into the service's profiles.
      setProfile(SlotPath.escape(unescapedProfileName));

      // Only a default token is replaced, so approving an already approved or rejected token keeps
      // the secret it already had and any station holding it keeps working.
      if (getToken().isDefault())
      {
        // The token has never been defined (or approved) for use. So now is the time to set up sessions.
        setToken(createRandomSecret());
      }

      // The expiration is set only once; re-approving a token never extends its lifetime, only a
      // reset through resetSessionToken does.
      if (getTokenExpiration().equals(BAbsTime.DEFAULT))
      {
        // The token expiration has never been defined (or approved) for use. So now is the time to set up sessions.
        setTokenExpiration(BAbsTime.now().add(getSessionTokenStore().getTokenExpirationPeriod()));
      }

      setState(BApprovalState.approved);

      return null;
    });
  }

  public void doReject(Context cx) throws Exception
  {
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      // This method is limited to rejecting the token and clearing the profile. All other
      // session related details are left in place.

      if (getState().equals(BApprovalState.expired))
      {
        throw new LocalizableRuntimeException("signingService", "session.token.illegalStateChange", new Object[]
          {
            BApprovalState.expired.getDisplayTag(cx),
            BApprovalState.rejected.getDisplayTag(cx)
          });
      }

      // Only profile and state change; token, expirations and publicCert stay, so a later approve
      // reuses the existing token and expiration.
      setProfile("");
      setState(BApprovalState.rejected);

      return null;
    });
  }

  //endregion

  //region BComponent Overrides

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Tokens live only under a session token store, which approve relies on to look up the token
    // expiration period.
    return parent instanceof BSessionTokenStore;
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // A token holds only its frozen properties; no child components may be added to it.
    return false;
  }

  @Override
  public String toString(Context cx)
  {
    return buildSummaryStringFromMetadata(cx);
  }

  @Override
  public BIcon getIcon()
  {
    // Override getIcon for state indicators

    switch (getState().getOrdinal())
    {
      case 1:  return REJECTED_ICON;
      case 2:  return EXPIRED_ICON;
      case 3:  return APPROVED_ICON;
      default: return UNAPPROVED_ICON;
    }
  }

  //endregion BComponent Overrides

  //region Private Helpers

  private String buildSummaryStringFromMetadata(Context cx)
  {
    String comment       = SigningServiceUtils.readUserCommentFromMetadataString(getMetadata());
    String stationName   = SigningServiceUtils.readStationNameFromMetadataString(getMetadata());

    // The comment variant of the summary is used only when the metadata holds a non-empty user
    // comment.
    if (!comment.isEmpty())
    {
      return SigningServiceUtils.LEX.getText(COMMENT_SUMMARY, new Object[] {
        stationName, getState().toString(cx), comment
      });
    }
    else
    {
      return SigningServiceUtils.LEX.getText(SUMMARY, new Object[] {
        stationName, getState().toString(cx)
      });
    }
  }

  //endregion Private Helpers

  //region Private Implementation

  private static final BIcon UNAPPROVED_ICON = BIcon.std("shapes/circleGray.png");
  // Each state icon is the unapproved circle with a colored badge laid over it.
  private static final BIcon APPROVED_ICON   = BIcon.make(UNAPPROVED_ICON, BIcon.std("badges/certificateGreen.png"));
  private static final BIcon REJECTED_ICON   = BIcon.make(UNAPPROVED_ICON, BIcon.std("badges/certificateRed.png"));
  private static final BIcon EXPIRED_ICON    = BIcon.make(UNAPPROVED_ICON, BIcon.std("badges/certificateYellow.png"));

  @Override
  public IPropertyValidator getPropertyValidator(Property[] props, Context cx)
  {
    // Returning this for every property routes all property sets through doValidateSet.
    return this;
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property prop, Context cx)
  {
    return this;
  }

  @Override
  public void validateSet(Validatable instance, Context cx)
  {
    doValidateSet(cx);
  }

  @Override
  public void validateSet(BComplex instance, Property prop, BValue newVal, Context cx)
  {
    doValidateSet(cx);
  }

  private static void doValidateSet(Context cx)
  {
    // If a context is provided, with a user, throw an exception because
    // that tells us that the caller was a user and not system code.
    if (cx != null && (cx.getUser() != null))
    {
      throw new LocalizableRuntimeException("signingService", "signing.service.illegalManualPropertyChange");
    }

    SigningServiceUtils.checkSecurity();
  }

  private BSessionTokenStore getSessionTokenStore()
  {
    return (BSessionTokenStore)getParent();
  }

  // Looks up a profile of the signing service by its unescaped name.
  private static Optional<BAbstractSigningProfile> findMatchingProfile(String unescapedProfileName)
  {
    // With no signing service installed, every name counts as not found and approval fails.
    Optional<BIService> service = Sys.findService(BSigningService.TYPE);

    if (service.isPresent())
    {
      BSigningService signingService = (BSigningService)service.get();
      BValue profile = signingService.getProfiles().get(SlotPath.escape(unescapedProfileName));

      if (profile instanceof BAbstractSigningProfile)
      {
        // The slot value is handed back through as() rather than a plain cast after the instanceof
        // check.
        return Optional.of(profile.as(BAbstractSigningProfile.class));
      }
    }

    return Optional.empty();
  }

  private static BPassword createRandomSecret()
  {
    byte[] buffer = new byte[SECRET_SIZE];

    SECURE_RANDOM.nextBytes(buffer);

    // Encodes 32 random bytes as Base64 without line breaks, so every secret is a 44-character
    // string (32 bytes -> ceil(32/3)*4 = 44, with one '=' pad).
    return BPassword.make(Base64.getEncoder().encodeToString(buffer));
  }

  /**
   * Assigns a new temporary code, metadata and temporary code expiration to the token
   * and returns all of its other properties to their defaults.
   */
  static void resetSessionToken(BSessionToken sessionToken,
                                BRelTime tempCodeExpirationPeriod,
                                Map<String, String> metadataMap)
  {
    BPassword tempCode  = createRandomSecret();

    sessionToken.setTemporaryCode(tempCode);
    sessionToken.setMetadata(SigningServiceUtils.convertMetadataToString(metadataMap));
    sessionToken.setTemporaryCodeExpiration(BAbsTime.now().add(tempCodeExpirationPeriod));

    // Reset all property values except those that have just been assigned
    for (Property prop : sessionToken.getFrozenPropertiesArray())
    {
      // Skips the three slots assigned just above; resetting them too would wipe the new temporary
      // code, its expiration and the metadata back to their defaults.
      if (!(temporaryCode.equals(prop)) &&
          !(temporaryCodeExpiration.equals(prop)) &&
          !(metadata.equals(prop)))
      {
        // Clears token, tokenExpiration, profile and publicCert to their defaults and returns
        // state to its default of unapproved, so a later approval mints a fresh token and
        // expiration.
        sessionToken.set(prop, prop.getDefaultValue());
      }
    }
  }

  // The number of random bytes in both the temporary code and the token.
  private static final int SECRET_SIZE = 32;
  private final static SecureRandom SECURE_RANDOM = new SecureRandom();

  private static final String SUMMARY = "signing.token.summary.text";
  private static final String COMMENT_SUMMARY = "signing.token.summary.comment.text";

  //endregion Private Implementation
}
