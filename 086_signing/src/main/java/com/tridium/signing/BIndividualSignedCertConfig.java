/*
 * Drives certificate signing for the certificate property of its parent container, which must be a
 * certificate alias-and-password container. On start it records which parent property will receive
 * the signed certificate as a one-entry dynamic enum, copies the parent's purposeId alias facet,
 * and may fill in a recommended alias. Once its children have started it can fire a single onboard
 * request. The onboard, renew and autoOnboard actions forward to a replaceable signing requester
 * child, which calls back through the requester methods for the alias, the password and the
 * parameter templates. The last of those calls, certificateSigned, writes the alias and password
 * into the parent's property and then passes the certificate chain to the container.
 */
package com.tridium.signing;

import com.tridium.nre.security.SigningPasswordPermission;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.platcrypto.signing.IRequesterComponent;
import com.tridium.signing.fox.BFoxSigningRequester;
import com.tridium.sys.schema.NProperty;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BICertificateAliasAndPasswordContainer;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.util.BFormat;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * BIndividualSignedCertConfig represents the configuration on a single BICertificateAliasAndPasswordContainer for
 * requesting signed certificates.
 * It also serves as an {@link IRequesterComponent} to allow a different implementation of a signing service to be
 * registered in place of the BFoxSigningRequester.
 */
@NiagaraType
@NiagaraProperties({
  // This enum starts with a single placeholder tag; started() replaces it with the parent
  // property's slot index and display name.
  @NiagaraProperty(
    name = "parentPropertyToApplySignedCert",
    type = "BDynamicEnum",
    defaultValue = "BDynamicEnum.make(BEnumRange.make(new String[] { \"$20\" }))",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "certToSignAndApply",
    type = "BCertificateAliasAndPassword",
    defaultValue = "BCertificateAliasAndPassword.DEFAULT",
    facets = {@Facet( name = "BFacets.SECURITY", value = "true")}
  ),
  @NiagaraProperty( name = "signingRequesterType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"signingService:FoxSigningRequester\")",
    facets = {
      @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"platCrypto:AbstractSigningRequester\")"),
      @Facet(name = "BFacets.ALLOW_NULL", value = "false"),
      @Facet("BFacets.make(\"showAbstract\", false)"),
      @Facet("BFacets.make(\"showInterface\", false)")
    }
  ),
  @NiagaraProperty( name = "signingRequester",
    type = "BAbstractSigningRequester",
    defaultValue = "new BFoxSigningRequester()"
  ),
  @NiagaraProperty(
    name = "onboardOnStarted",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "autoOnboardComment",
    type = "String",
    defaultValue = "BString.make(DEFAULT_COMMENT)",
    flags = Flags.HIDDEN
  )
})
@NiagaraActions({
  // Both onboard and renew simply forward to the actions of the same names on the current
  // signingRequester child; see doOnboard and doRenew.
  @NiagaraAction(
    name = "onboard",
    parameterType = "BString",
    defaultValue = "BString.make(\"\")",
    flags = 2048
  ),
  @NiagaraAction(
    name = "renew",
    flags = 2048
  ),
  @NiagaraAction(
    name = "autoOnboard",
    parameterType = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    flags = Flags.HIDDEN
  )
})
public final class BIndividualSignedCertConfig
  extends BComponent
  implements IRequesterComponent, BIRestrictedComponent, IPropertyValidator, ISwitchableSigningRequester
{
  // Serves as a sentinel: when autoOnboardComment is empty or still equals this text, a message
  // naming the parent path, the station and the current time is generated instead.
  private static final String DEFAULT_COMMENT = Lexicon.make("platCrypto").getText("signingRequester.defaultOnboardingComment");

  /*@ BIndividualSignedCertConfig.parentPropertyToApplySignedCert(): Read only property containing the dynamic enum to define the
        property name of the Public or Signed Certificate of the parent BICertificateAliasAndPasswordContainer
        to apply the signed certificate */
  public static final Property parentPropertyToApplySignedCert = newProperty(Flags.READONLY, BDynamicEnum.make(BEnumRange.make(new String[] { "$20" })), null);
  public BDynamicEnum getParentPropertyToApplySignedCert() { return (BDynamicEnum)get(parentPropertyToApplySignedCert); }
  public void setParentPropertyToApplySignedCert(BDynamicEnum v) { set(parentPropertyToApplySignedCert, v, null); }

  /*@ BIndividualSignedCertConfig.certToSignAndApply(): Certificate Alias And Password of the certificate to be signed,
        under which the signed certificate is applied */
  public static final Property certToSignAndApply = newProperty(0, BCertificateAliasAndPassword.DEFAULT, BFacets.make("security", true));
  public BCertificateAliasAndPassword getCertToSignAndApply() { return (BCertificateAliasAndPassword)get(certToSignAndApply); }
  public void setCertToSignAndApply(BCertificateAliasAndPassword v) { set(certToSignAndApply, v, null); }

  /*- BIndividualSignedCertConfig.signingRequesterType(): Type of the component to use to implement the signing service. -*/
  public static final Property signingRequesterType = newProperty(0, BTypeSpec.make("signingService:FoxSigningRequester"), BFacets.make(BFacets.make(BFacets.make(BFacets.make("targetType", BString.make("platCrypto:AbstractSigningRequester")), BFacets.make("allowNull", false)), BFacets.make("showAbstract", false)), BFacets.make("showInterface", false)));
  public BTypeSpec getSigningRequesterType() { return (BTypeSpec)get(signingRequesterType); }
  public void setSigningRequesterType(BTypeSpec v) { set(signingRequesterType, v, null); }

  /*@ BIndividualSignedCertConfig.signingRequester(): Implementation of the signing service to be used. */
  public static final Property signingRequester = newProperty(0, new BFoxSigningRequester(), null);
  public BAbstractSigningRequester getSigningRequester() { return (BAbstractSigningRequester)get(signingRequester); }
  public void setSigningRequester(BAbstractSigningRequester v) { set(signingRequester, v, null); }

  /*@ BIndividualSignedCertConfig.onboardOnStarted(): Flag that indicates if certificate signing should be requested
        on station initialization.  Default auto onboard comment will be combined with a time stamp to indicate the parent component
        and containing property being onboarded.*/
  public static final Property onboardOnStarted = newProperty(Flags.HIDDEN, false, null);
  public boolean getOnboardOnStarted() { return getBoolean(onboardOnStarted); }
  public void setOnboardOnStarted(boolean v) { setBoolean(onboardOnStarted, v, null); }

  /*@ BIndividualSignedCertConfig.autoOnboardComment(): the comment that is sent with the signing request if onboardOnStarted is set to true */
  public static final Property autoOnboardComment =
    newProperty(Flags.HIDDEN, BString.make(DEFAULT_COMMENT), null);
  public String getAutoOnboardComment() { return getString(autoOnboardComment); }
  public void setAutoOnboardComment(String v) { setString(autoOnboardComment, v, null); }

  /* BIndividualSignedCertConfig.onboard(): Delegates to BAbstractSigningRequester.onboard on the signing requester. */
  public static final Action onboard = newAction(2048, BString.make(""), null);
  public void onboard(BString parameter) { invoke(onboard, parameter, null); }

  /* BIndividualSignedCertConfig.renew(): Delegates to BAbstractSigningRequester.renew on the signing requester. */
  public static final Action renew = newAction(2048, null);
  public void renew() { invoke(renew, null, null); }

  /*@ BIndividualSignedCertConfig.autoOnboard(BFormat):
      Performs the onboard action if the component is running, otherwise returns without performing the specified action.
      <p><b>Parameter</b>
      <table>
        <tr><td>autoCertAliasFormat</td><td>the format for the alias to be applied on the certificate to sign</td></tr>
      </table> */
  public static final Action autoOnboard = newAction(Flags.HIDDEN, BFormat.DEFAULT, null);
  public void autoOnboard(BFormat parameter) { invoke(autoOnboard, parameter, null); }

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIndividualSignedCertConfig.class);
//endregion Type

//region Lifecycle
  @Override
  public void started()
  {
    // The parent's certificate property, as reported by the container, is looked up as an
    // NProperty so that its slot index can serve as the enum ordinal.
    NProperty prop = ((NProperty) getContainer().getCertificateAliasAndPasswordProperty(null));
    int ordinal = prop.index;
    // The range holds exactly one entry: the slot index, tagged with the slot-escaped display name
    // of that property in the parent. For example, a property at index 5 gives a range whose only
    // ordinal is 5.
    BEnumRange range = BEnumRange.make(new int[] { ordinal }, new String[] { SlotPath.escape(getParent().getDisplayName(prop, null)) });
    // This write passes a null context, so doValidateReadonlyPropertySet lets it through even
    // though the property is read-only to users.
    setParentPropertyToApplySignedCert(BDynamicEnum.make(ordinal, range));

    // Runs before the alias is filled in, so that the alias slot already carries the parent's
    // purposeId facet, or has it removed.
    updatePurposeIdFacets();
    // Runs on every start; changed() runs it again only when shouldCheckRequesterType accepts the
    // property and context.
    checkRequesterType();

    // the flag marks that the initial alias has already been applied once
    if (!Flags.has(this, certToSignAndApply, 268435456))
    {
      Flags.add(this, certToSignAndApply, null, 268435456);
      // Only a default or empty alias is replaced, and only once per component because of the flag
      // above; a null recommendation from the container leaves the alias as it is.
      if (SigningServiceUtils.isDefaultOrEmptyAlias(getCertToSignAndApply().getAlias()))
      {
        String recommendedAlias = getContainer().getRecommendedCertificateAlias(null);
        if (recommendedAlias != null)
        {
          getCertToSignAndApply().setAlias(recommendedAlias);
        }
      }
    }

    // Called on every start, outside the one-time block, so it also covers aliases that the block
    // above left unchanged.
    BCombinedSignedCertConfig.updateCertAliasIfDefault(getCertToSignAndApply());
  }

  @Override
  public void descendantsStarted() throws Exception
  {
    // Runs after the children have started because the action flags and facets depend on the
    // signingRequester child.
    BCombinedSignedCertConfig.updateOnboardAndRenewFlagsAndFacets(this, onboard, renew, getSigningRequester());
    if (getOnboardOnStarted())
    {
      //auto onboard signedCert
      setOnboardOnStarted(false);
      String comment = getAutoOnboardComment();
      // An empty or default comment is replaced by a generated one. Its first argument is the
      // parent's display path joined with '/' to the display name of the certificate property.
      if (comment.isEmpty() || comment.equals(DEFAULT_COMMENT))
      {
        BComponent parent = getParent().asComponent();
        comment = LEX.getText("signedCertConfig.auto.onboard.message",
          new Object[]{
            parent.toDisplayPathString(null) + '/' + parent.getDisplayName(getContainer().getCertificateAliasAndPasswordProperty(null), null),
            Sys.getStation().getStationName(),
            BAbsTime.now()
          });
      }
      onboard(BString.make(comment));
    }
  }

  @Override
  public void changed(Property property, Context cx)
  {
    // Both of the special cases apply only while the component is running, and each returns early,
    // so the requester-type check is skipped for those changes.
    if (isRunning())
    {
      // A replaced requester brings its own onboard and renew actions, so the flags and facets of
      // this component's mirrored actions are refreshed.
      if (signingRequester.equals(property))
      {
        BCombinedSignedCertConfig.updateOnboardAndRenewFlagsAndFacets(this, onboard, renew, getSigningRequester());
        return;
      }
      else if (certToSignAndApply.equals(property) && !BCombinedSignedCertConfig.SKIP_UPDATE_CX.equals(cx))
      {
        // Changes made under BCombinedSignedCertConfig.SKIP_UPDATE_CX do not enter this branch and
        // fall through to the requester-type check.
        BCombinedSignedCertConfig.updateCertAliasIfDefault(getCertToSignAndApply());
        return;
      }
    }
    // Reached when the component is not running, or when the property is neither the requester nor
    // an alias change handled above.
    if (shouldCheckRequesterType(property, cx))
    {
      checkRequesterType();
    }
  }
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BICertificateAliasAndPasswordContainer;
  }

  @Override
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // Because && binds tighter than ||, id 9901 always matches, while id 9900 matches only when b
    // is the requester's onboard or renew action. In either case the mirrored action flags are
    // refreshed before the call is always passed to super.
    if (id == 9901 ||
        id == 9900 &&
        (BAbstractSigningRequester.onboard.equals(b) ||
          BAbstractSigningRequester.renew.equals(b)))
    {
      BCombinedSignedCertConfig.updateOnboardAndRenewFlagsAndFacets(this, onboard, renew, getSigningRequester());
    }
    return super.fw(id, a, b, c, d);
  }
//endregion Lifecycle

//region Icon
  private static final BIcon ICON = BIcon.std("shield.png");
  @Override
  public BIcon getIcon() { return ICON; }
//endregion Icon

//region Interface Methods
//region BIRestrictedComponent
  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // Only parents of the certificate alias-and-password container type are accepted; otherwise an
    // illegal-parent error is thrown.
    if (!parent.getType().is(BICertificateAliasAndPasswordContainer.TYPE))
    {
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[] { parent.getType(), getType() });
    }

    SlotCursor<Property> slots = parent.getProperties();
    // The cursor visits only parent properties whose values are BIndividualSignedCertConfig. Any
    // such value other than this one throws, which keeps at most one per parent.
    while(slots.next(BIndividualSignedCertConfig.class))
    {
      if (slots.get() != this)
      {
        throw new IllegalChildException( "baja", "DuplicateRestrictedComponentInParent", new Object[] { parent.getType(), getType() });
      }
    }
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property[] properties, Context context)
  {
    // This component is the validator for every property set, whether the properties are passed as
    // an array or singly.
    return this;
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    return this;
  }
//endregion BIRestrictedComponent

//region IPropertyValidator methods
  @Override
  @SuppressWarnings( { "unchecked", "rawtypes" } )
  public void validateSet(Validatable validatable, Context context)
  {
    // Batch edits are rejected only when they include the read-only parent-property enum; other
    // modified properties pass.
    if (Arrays.asList(validatable.getModifiedProperties()).contains(parentPropertyToApplySignedCert))
    {
      doValidateReadonlyPropertySet(context);
    }
  }

  @Override
  public void validateSet(BComplex instance, Property property, BValue value, Context context)
  {
    if (parentPropertyToApplySignedCert.equals(property))
    {
      doValidateReadonlyPropertySet(context);
    }
  }

  private static void doValidateReadonlyPropertySet(Context context)
  {
    // Only writes whose context carries a user are refused. Calls with a null context or without a
    // user, such as the one in started(), are allowed.
    if (null != context && null != context.getUser())
    {
      throw new LocalizableRuntimeException("signingService", "signing.service.illegalManualPropertyChange");
    }
  }

//endregion IPropertyValidator methods

//region ISigningRequester wrapper methods
  @Override
  public String getCertAlias()
  {
    // The requester's placeholder alias is reported as the literal "default". Any other stored
    // alias, including an empty one, is returned unchanged.
    String alias = getCertToSignAndApply().getAlias();
    if (SigningServiceUtils.DEFAULT_REQUESTER_CERT_ALIAS.equals(alias))
    {
      return "default";
    }
    return alias;
  }

  @Override
  public BCertificateAliasAndPassword getCertificateAliasAndPassword()
  {
    BCertificateAliasAndPassword certAliasAndPassword = getCertToSignAndApply();
    // A default or empty alias cannot be signed, so a localized invalid-alias error is thrown
    // instead of returning it.
    if (!SigningServiceUtils.isDefaultOrEmptyAlias(certAliasAndPassword.getAlias()))
    {
      return certAliasAndPassword;
    }
    else
    {
      throw new LocalizableRuntimeException("signingService", "signedCertConfig.invalid.alias");
    }
  }

  @Override
  public BPassword supplyCertificatePassword()
  {
    // The permission named after this type's module gates the caller. The password itself is then
    // read inside doPrivileged, so the read runs with this code's own permissions.
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(new SigningPasswordPermission(TYPE.getTypeSpec().getModuleName()));
    }
    BCertificateAliasAndPassword certAliasAndPassword = getCertToSignAndApply();
    if (!SigningServiceUtils.isDefaultOrEmptyAlias(certAliasAndPassword.getAlias()))
    {
      return BPassword.make(AccessController.doPrivileged(
              (PrivilegedAction<String>) () -> certAliasAndPassword.getPassword().getValue()));
    }
    else
    {
      throw new LocalizableRuntimeException("signingService", "signedCertConfig.invalid.alias");
    }
  }

  @Override
  public boolean requiresCertificateParameterTemplates()
  {
    // Always true, so requesters are told to use the BCertificateParameter templates that
    // getCertificateParameters returns.
    return true;
  }

  @Override
  public BCertificateParameter[] getCertificateParameters()
  {
    // The templates are this component's child BCertificateParameter components, in child order;
    // with no such children the array is empty.
    return (BCertificateParameter[]) getChildren(BCertificateParameter.class);
  }

  @Override
  public void certificateSigned(X509Certificate[] certificateChain)
  {
    BCertificateAliasAndPassword signedCertAliasAndPassword = getCertToSignAndApply();

    String alias = signedCertAliasAndPassword.getAlias();

    // The alias is validated before the permission check and before any password is read, so an
    // invalid alias fails without touching the password.
    if (SigningServiceUtils.isDefaultOrEmptyAlias(alias))
    {
      throw new LocalizableRuntimeException("signingService", "signedCertConfig.invalid.alias");
    }

    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(new SigningPasswordPermission(TYPE.getTypeSpec().getModuleName()));
    }
    BPassword password;
    // A password that was never set becomes BPassword.DEFAULT; otherwise its value is read under
    // the same permission and doPrivileged pattern as supplyCertificatePassword.
    if (!signedCertAliasAndPassword.isPasswordSet())
    {
      password = BPassword.DEFAULT;
    }
    else
    {
      password = BPassword.make(AccessController.doPrivileged(
        (PrivilegedAction<String>) () -> signedCertAliasAndPassword.getPassword().getValue()));
    }
    BICertificateAliasAndPasswordContainer container = getContainer();

    BCertificateAliasAndPassword certAliasAndPassword = getCertificateAliasAndPasswordFromContainer();
    // The parent's own certificate property value is overwritten in place with the alias and
    // password of certToSignAndApply. This happens before the container is told about the new
    // chain.
    certAliasAndPassword.copyFrom(new BCertificateAliasAndPassword(alias, password));

    container.certificateSigned(container.getCertificateAliasAndPasswordProperty(null), certificateChain, null);
  }

  @Override
  public boolean allowExistingCertReplacement()
  {
    // Always true, so an existing certificate under the alias may be replaced.
    return true;
  }
//endregion ISigningRequester wrapper methods

//region ISwitchableSigningRequester methods
  @Override
  public Property getRequesterTypeProperty()
  {
    // The slots returned here and by getRequesterProperty tell the switchable-requester logic
    // which property holds the type and which holds the instance.
    return signingRequesterType;
  }

  @Override
  public Property getRequesterProperty()
  {
    return signingRequester;
  }

  @Override
  public BValue getActionParameterDefault(Action action)
  {
    // Onboard and renew show the default parameter of the corresponding action on the current
    // requester. Every other action, autoOnboard included, falls back to the declared default.
    if (action.equals(onboard))
    {
      return getSigningRequester().getActionParameterDefault(BAbstractSigningRequester.onboard);
    }
    else if (action.equals(renew))
    {
      return getSigningRequester().getActionParameterDefault(BAbstractSigningRequester.renew);
    }
    return super.getActionParameterDefault(action);
  }
//endregion ISwitchableSigningRequester methods
//endregion Interface Methods

//region BIndividualSignedCertConfig Action Implementations
  public void doOnboard(BString comment, Context cx)
  {
    // The caller's context is passed on unchanged to the requester's action.
    getSigningRequester().invoke(BAbstractSigningRequester.onboard, comment, cx);
  }

  public void doRenew(Context cx)
  {
    getSigningRequester().invoke(BAbstractSigningRequester.renew, null, cx);
  }

  public void doAutoOnboard(BFormat autoCertAliasFormat, Context cx)
  {
    // Not running means a silent return; unlike the other actions, nothing is forwarded.
    if (!isRunning())
    {
      return;
    }
    // A null format keeps the current alias. The sentinel asks the container for its
    // recommendation, and a null answer keeps the alias too. BFormat.DEFAULT also keeps it, and
    // any other format is evaluated against this component.
    if (autoCertAliasFormat != null)
    {
      if (USE_RECOMMENDED_AUTO_ALIAS.equals(autoCertAliasFormat))
      {
        String recommendedAlias = getContainer().getRecommendedCertificateAlias(null);
        if (recommendedAlias != null)
        {
          getCertToSignAndApply().set(BCertificateAliasAndPassword.alias, BString.make(recommendedAlias), cx);
        }
      }
      else if (!autoCertAliasFormat.equals(BFormat.DEFAULT))
      {
        // Formats that evaluate with errors throw before the alias is touched, so a bad format
        // never changes the stored alias.
        if (BFormat.evaluatingFormatContainsErrors(autoCertAliasFormat, this, cx))
        {
          throw new LocalizableRuntimeException("signingService", "signedCertConfig.invalid.auto.alias.format");
        }

        getCertToSignAndApply().set(BCertificateAliasAndPassword.alias, BString.make(autoCertAliasFormat.format(this, cx)), cx);
      }
    }

    if (LOG.isLoggable(Level.FINE))
    {
      BComponent parent = getParent().asComponent();
      LOG.fine(parent.toDisplayPathString(null) + '/'
              + parent.getDisplayName(getContainer().getCertificateAliasAndPasswordProperty(null), null)
              + " performing auto onboard");
    }
    // This uses the same rule as descendantsStarted: an empty or default comment is replaced by
    // the generated path, station and time message.
    String comment = getAutoOnboardComment();
    if (comment.isEmpty() || comment.equals(DEFAULT_COMMENT))
    {
      BComponent parent = getParent().asComponent();
      comment = LEX.getText("signedCertConfig.auto.onboard.message",
        new Object[]{
          parent.toDisplayPathString(null) + '/'
          + parent.getDisplayName(getContainer().getCertificateAliasAndPasswordProperty(null), null),
          Sys.getStation().getStationName(),
          BAbsTime.now()
        });
    }
    // The requester's onboard is invoked directly with the caller's context, rather than through
    // this component's own onboard action.
    getSigningRequester().invoke(BAbstractSigningRequester.onboard, BString.make(comment), cx);
  }
//endregion BIndividualSignedCertConfig Action Implementations

//region Private Methods
  private BCertificateAliasAndPassword getCertificateAliasAndPasswordFromContainer()
  {
    // Reads the value of the parent property that the container reports; certificateSigned and
    // updatePurposeIdFacets both edit this value.
    return (BCertificateAliasAndPassword) getParent().get(getContainer().getCertificateAliasAndPasswordProperty(null));
  }

  private BICertificateAliasAndPasswordContainer getContainer()
  {
    return (BICertificateAliasAndPasswordContainer) getParent().as(BICertificateAliasAndPasswordContainer.class);
  }

  private void updatePurposeIdFacets()
  {
    // A purposeId facet on the parent's alias slot is copied onto this component's alias slot; if
    // the parent has none, it is removed here as well.
    BCertificateAliasAndPassword certAliasAndPasswordOnContainer = getCertificateAliasAndPasswordFromContainer();

    BFacets aliasFacetsOnContainer = certAliasAndPasswordOnContainer.getSlotFacets(BCertificateAliasAndPassword.alias);
    BIDataValue purposeIdVal = (BIDataValue) aliasFacetsOnContainer.getFacet("purposeId");

    BFacets aliasFacets = getCertToSignAndApply().getSlotFacets(BCertificateAliasAndPassword.alias);
    if (purposeIdVal != null)
    {
      aliasFacets = BFacets.make(aliasFacets, "purposeId", purposeIdVal);
    }
    else
    {
      aliasFacets = BFacets.makeRemove(aliasFacets, "purposeId");
    }
    getCertToSignAndApply().setFacets(BCertificateAliasAndPassword.alias, aliasFacets);
  }
//endregion Private Methods

//region Constants
  public static final BFormat USE_RECOMMENDED_AUTO_ALIAS = BFormat.make("<Use Recommended Auto Alias>");

  private static final Logger LOG = Logger.getLogger("signingService.requester");
  // This class's lexicon supplies the generated auto-onboard message, while DEFAULT_COMMENT comes
  // from the platCrypto lexicon.
  private static final Lexicon LEX = Lexicon.make(BIndividualSignedCertConfig.class);
//endregion Constants
}
