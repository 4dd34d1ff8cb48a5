package com.tridium.signing;

import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.platcrypto.signing.IRequesterComponent;
import com.tridium.signing.fox.BFoxSigningRequester;

import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BICertificateAliasAndPasswordContainer;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * One certificate, signed through the signing requester, applied to the station's fox service,
 * web service and platform at once (each where its flag is set). The helpers that keep the
 * alias and the onboard and renew actions in step are shared with BIndividualSignedCertConfig.
 */
@NiagaraType
@NiagaraProperty(name = "certToSignAndApply", type = "BCertificateAliasAndPassword", defaultValue = "BCertificateAliasAndPassword.DEFAULT",
  facets = @Facet(name = "BFacets.SECURITY", value = "true"))
@NiagaraProperty(name = "applyToFoxService", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "applyToWebService", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "applyToPlatform", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "signingRequesterType", type = "BTypeSpec", defaultValue = "BTypeSpec.make(\"signingService:FoxSigningRequester\")")
@NiagaraProperty(name = "signingRequester", type = "BAbstractSigningRequester", defaultValue = "new BFoxSigningRequester()")
@NiagaraProperty(name = "autoOnboardComment", type = "String", defaultValue = "", flags = Flags.HIDDEN)
@NiagaraAction(name = "onboard", parameterType = "BString", defaultValue = "BString.make(\"\")", flags = 2048)
@NiagaraAction(name = "renew", flags = 2048)
@NiagaraAction(name = "autoOnboard", parameterType = "BFormat", defaultValue = "BFormat.DEFAULT", flags = Flags.HIDDEN)
public final class BCombinedSignedCertConfig
  extends BComponent
  implements IRequesterComponent, ISwitchableSigningRequester
{
  public static final Property certToSignAndApply = newProperty(0, BCertificateAliasAndPassword.DEFAULT, javax.baja.sys.BFacets.make("security", true));
  public BCertificateAliasAndPassword getCertToSignAndApply() { return (BCertificateAliasAndPassword)get(certToSignAndApply); }
  public void setCertToSignAndApply(BCertificateAliasAndPassword v) { set(certToSignAndApply, v, null); }

  public static final Property applyToFoxService = newProperty(0, true, null);
  public boolean getApplyToFoxService() { return getBoolean(applyToFoxService); }
  public void setApplyToFoxService(boolean v) { setBoolean(applyToFoxService, v, null); }

  public static final Property applyToWebService = newProperty(0, true, null);
  public boolean getApplyToWebService() { return getBoolean(applyToWebService); }
  public void setApplyToWebService(boolean v) { setBoolean(applyToWebService, v, null); }

  public static final Property applyToPlatform = newProperty(0, false, null);
  public boolean getApplyToPlatform() { return getBoolean(applyToPlatform); }
  public void setApplyToPlatform(boolean v) { setBoolean(applyToPlatform, v, null); }

  public static final Property signingRequesterType = newProperty(0, BTypeSpec.make("signingService:FoxSigningRequester"), null);
  public BTypeSpec getSigningRequesterType() { return (BTypeSpec)get(signingRequesterType); }
  public void setSigningRequesterType(BTypeSpec v) { set(signingRequesterType, v, null); }

  public static final Property signingRequester = newProperty(0, new BFoxSigningRequester(), null);
  public BAbstractSigningRequester getSigningRequester() { return (BAbstractSigningRequester)get(signingRequester); }
  public void setSigningRequester(BAbstractSigningRequester v) { set(signingRequester, v, null); }

  public static final Property autoOnboardComment = newProperty(Flags.HIDDEN, "", null);
  public String getAutoOnboardComment() { return getString(autoOnboardComment); }
  public void setAutoOnboardComment(String v) { setString(autoOnboardComment, v, null); }

  public static final Action onboard = newAction(2048, BString.make(""), null);
  public void onboard(BString parameter) { invoke(onboard, parameter, null); }

  public static final Action renew = newAction(2048, null);
  public void renew() { invoke(renew, null, null); }

  public static final Action autoOnboard = newAction(Flags.HIDDEN, BFormat.DEFAULT, null);
  public void autoOnboard(BFormat parameter) { invoke(autoOnboard, parameter, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCombinedSignedCertConfig.class);

////////////////////////////////////////////////////////////////
// Shared helpers
////////////////////////////////////////////////////////////////

  /** Marks a change made by these helpers, which the configs' changed() lets pass. */
  public static final Context SKIP_UPDATE_CX = new BasicContext()
  {
    // changed() compares contexts with equals, so only this one instance marks a helper's write.
    @Override
    public String toString() { return "SignedCertConfig.skipUpdate"; }
  };

  /** An empty or "default" alias is shown as the instructions to choose one. */
  public static void updateCertAliasIfDefault(BCertificateAliasAndPassword certAliasAndPassword)
  {
    String alias = certAliasAndPassword.getAlias();
    // The check on "empty" trims, but the check on "default" does not, so " default " is kept as
    // is. An alias that is already the placeholder is not set again.
    if ((alias.trim().isEmpty() || "default".equals(alias)) && !SigningServiceUtils.DEFAULT_REQUESTER_CERT_ALIAS.equals(alias))
    {
      // Written with SKIP_UPDATE_CX so that changed() does not run this update again for its own
      // write.
      certAliasAndPassword.set(BCertificateAliasAndPassword.alias, BString.make(SigningServiceUtils.DEFAULT_REQUESTER_CERT_ALIAS), SKIP_UPDATE_CX);
    }
  }

  /** The config's onboard and renew actions take the facets and hidden flag of the requester's. */
  public static void updateOnboardAndRenewFlagsAndFacets(BComponent config, Action onboardAction, Action renewAction, BAbstractSigningRequester requester)
  {
    follow(config, onboardAction, requester, requester.getSlot(BAbstractSigningRequester.onboard.getName()));
    follow(config, renewAction, requester, requester.getSlot(BAbstractSigningRequester.renew.getName()));
  }

  private static void follow(BComponent config, Action action, BAbstractSigningRequester requester, javax.baja.sys.Slot requesterAction)
  {
    // Only the HIDDEN bit follows the requester. The config action's other flags are kept: for
    // example, flags 2048|HIDDEN on a requester action that is not hidden become 2048.
    int hidden = requester.getFlags(requesterAction) & Flags.HIDDEN;
    config.setFlags(action, (config.getFlags(action) & ~Flags.HIDDEN) | hidden);
    // The requester action's facets replace the config action's facets entirely; they are not
    // merged.
    config.setFacets(action, requester.getSlotFacets(requesterAction));
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
    // The requester type is checked before the alias is touched.
    checkRequesterType();
    updateCertAliasIfDefault(getCertToSignAndApply());
  }

  @Override
  public void descendantsStarted()
  {
    // Runs once the children, the requester among them, have started, so its action slots are in
    // place.
    updateOnboardAndRenewFlagsAndFacets(this, onboard, renew, getSigningRequester());
  }

  @Override
  public void changed(Property property, Context cx)
  {
    // Each branch returns, so one change runs at most one update. The isRunning() checks keep sets
    // made before the component runs from triggering them.
    if (isRunning() && signingRequester.equals(property))
    {
      updateOnboardAndRenewFlagsAndFacets(this, onboard, renew, getSigningRequester());
      return;
    }
    if (isRunning() && certToSignAndApply.equals(property) && !SKIP_UPDATE_CX.equals(cx))
    {
      updateCertAliasIfDefault(getCertToSignAndApply());
      return;
    }
    if (shouldCheckRequesterType(property, cx))
    {
      checkRequesterType();
    }
  }

  @Override
  public BIcon getIcon() { return ICON; }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public void doOnboard(BString comment, Context cx)
  {
    // Forwarded with the caller's context to the requester, which does the onboarding.
    getSigningRequester().invoke(BAbstractSigningRequester.onboard, comment, cx);
  }

  public void doRenew(Context cx)
  {
    getSigningRequester().invoke(BAbstractSigningRequester.renew, null, cx);
  }

  /** Names the certificate by the format (when one is given) and onboards with the auto onboard comment. */
  public void doAutoOnboard(BFormat autoCertAliasFormat, Context cx)
  {
    // Not running means nothing happens, so neither the alias nor the requester is touched.
    if (!isRunning())
    {
      return;
    }
    // A null or DEFAULT format leaves the alias as it is.
    if (autoCertAliasFormat != null && !autoCertAliasFormat.equals(BFormat.DEFAULT))
    {
      if (BFormat.evaluatingFormatContainsErrors(autoCertAliasFormat, this, cx))
      {
        // Thrown before the alias is set or onboarding starts, so a bad format changes nothing.
        throw new LocalizableRuntimeException("signingService", "signedCertConfig.invalid.auto.alias.format");
      }
      getCertToSignAndApply().set(BCertificateAliasAndPassword.alias, BString.make(autoCertAliasFormat.format(this, cx)), cx);
    }
    // When no comment is set, the lexicon message is filled with the display path, the station
    // name and the current time.
    String comment = getAutoOnboardComment().isEmpty()
      ? LEX.getText("signedCertConfig.auto.onboard.message", new Object[] { toDisplayPathString(cx), Sys.getStation().getStationName(), javax.baja.sys.BAbsTime.now() })
      : getAutoOnboardComment();
    getSigningRequester().invoke(BAbstractSigningRequester.onboard, BString.make(comment), cx);
  }

////////////////////////////////////////////////////////////////
// IRequesterComponent
////////////////////////////////////////////////////////////////

  @Override
  public String getCertAlias()
  {
    String alias = getCertToSignAndApply().getAlias();
    // The placeholder alias set by updateCertAliasIfDefault is reported as "default".
    return SigningServiceUtils.DEFAULT_REQUESTER_CERT_ALIAS.equals(alias) ? "default" : alias;
  }

  @Override
  public BCertificateAliasAndPassword getCertificateAliasAndPassword()
  {
    // Throws on a default or empty alias, so supplyCertificatePassword and certificateSigned fail
    // before anything is applied.
    if (SigningServiceUtils.isDefaultOrEmptyAlias(getCertToSignAndApply().getAlias()))
    {
      throw new LocalizableRuntimeException("signingService", "signedCertConfig.invalid.alias");
    }
    return getCertToSignAndApply();
  }

  @Override
  public BPassword supplyCertificatePassword()
  {
    return getCertificateAliasAndPassword().getPassword();
  }

  @Override
  public boolean requiresCertificateParameterTemplates()
  {
    return true;
  }

  @Override
  public BCertificateParameter[] getCertificateParameters()
  {
    return getChildren(BCertificateParameter.class);
  }

  /** The signed certificate goes to each target whose flag is set and that holds a certificate alias. */
  @Override
  public void certificateSigned(X509Certificate[] certificateChain)
  {
    // Targets are applied in the order fox, web, platform. A missing service is only logged, but
    // an exception from one target stops the ones after it.
    BCertificateAliasAndPassword signed = getCertificateAliasAndPassword();
    apply(getApplyToFoxService(), "fox:FoxService", signed, certificateChain);
    apply(getApplyToWebService(), "web:WebService", signed, certificateChain);
    apply(getApplyToPlatform(), "platform:SystemPlatformService", signed, certificateChain);
  }

  @Override
  public boolean allowExistingCertReplacement()
  {
    return true;
  }

  @Override
  public Property getRequesterTypeProperty() { return signingRequesterType; }

  @Override
  public Property getRequesterProperty() { return signingRequester; }

  private static void apply(boolean on, String serviceType, BCertificateAliasAndPassword signed, X509Certificate[] chain)
  {
    if (!on)
    {
      return;
    }
    BIService service;
    try
    {
      // A type that cannot be loaded, or a lookup that throws, is treated the same as a missing
      // service.
      service = Sys.findService(Sys.getType(serviceType)).orElse(null);
    }
    catch (RuntimeException e)
    {
      service = null;
    }
    if (!(service instanceof BICertificateAliasAndPasswordContainer))
    {
      LOG.log(Level.WARNING, "No " + serviceType + " with a certificate to apply " + signed.getAlias() + " to");
      return;
    }
    BICertificateAliasAndPasswordContainer container = (BICertificateAliasAndPasswordContainer)service;
    Property p = container.getCertificateAliasAndPasswordProperty(null);
    ((BCertificateAliasAndPassword)((BComponent)service).get(p)).copyFrom(new BCertificateAliasAndPassword(signed.getAlias(), signed.getPassword()));
    // The container is told only after its property holds the new alias.
    container.certificateSigned(p, chain, null);
  }

  private static final BIcon ICON = BIcon.std("shield.png");
  private static final Logger LOG = Logger.getLogger("signingService.requester");
  private static final Lexicon LEX = Lexicon.make(BCombinedSignedCertConfig.class);
}
