package com.tridium.signing.transport;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BApprovalState;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.signing.BSigningService;
import com.tridium.signing.SigningServiceException;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;

/**
 * BLocalSigningRequester initiates signing requests and/or onboarding procedures through the
 * local signing transport of this requester's parent station.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "localOnboardingProfile",
  type = "String",
  defaultValue = "BString.DEFAULT",
  flags = 69
)
@NiagaraAction(
  name = "onboard",
  parameterType = "BString",
  defaultValue = "BString.make(\"\")",
  flags = 16,
  facets = {
    @Facet(name = "BFacets.SECURITY", value = "true"),
    @Facet(name = "BFacets.FIELD_EDITOR", value = "\"signingService:ProfilePickerFE\""),
    @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "\"signingService:ProfilePicker\"")
  },
  override = true
)
public final class BLocalSigningRequester
  extends BAbstractSigningRequester
  implements IPropertyValidator
{

//region Property "localOnboardingProfile"

  public static final Property localOnboardingProfile = newProperty(69, BString.DEFAULT, null);

  public String getLocalOnboardingProfile() { return getString(localOnboardingProfile); }
  public void setLocalOnboardingProfile(String v) { setString(localOnboardingProfile, v, null); }

//endregion Property "localOnboardingProfile"

//region Action "onboard"

  public static final Action onboard = newAction(16,
    BString.make(""),
    BFacets.make(
      BFacets.make(
        BFacets.make("security", true),
        BFacets.make("fieldEditor", "signingService:ProfilePickerFE")
      ),
      BFacets.make("uxFieldEditor", "signingService:ProfilePicker")
    ));

//endregion Action "onboard"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalSigningRequester.class);

//endregion Type

//region Component overrides

  @Override
  public void started()
    throws Exception
  {
    // Every transport call below is keyed on getRequesterId(), so the ID is generated as soon as
    // the component starts.
    generateRequesterId(false);
  }

//endregion Component overrides

//region BComponent overrides

  @Override
  public BValue getActionParameterDefault(Action action)
  {
    if (action.equals(onboard))
    {
      // Ensure that we can only initiate a new onboarding over a Fox session.
      return getSession() instanceof BFoxSession ? this : BString.DEFAULT;
    }
    return super.getActionParameterDefault(action);
  }

//endregion BComponent overrides

//region IPropertyValidator implementation

  @Override
  public IPropertyValidator getPropertyValidator(Property[] properties, Context context)
  {
    return this;
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    return this;
  }

  @Override
  public void validateSet(Validatable instance, Context context)
  {
    // A multi-property set that includes localOnboardingProfile fails as a whole when a user makes
    // it, even if other properties are also changed.
    if (Arrays.asList(instance.getModifiedProperties()).contains(localOnboardingProfile))
    {
      doValidateReadonlyPropertySet(context);
    }
  }

  @Override
  public void validateSet(BComplex instance, Property property, BValue newValue, Context context)
  {
    // This is the single-property path for the same rule as the bulk overload above.
    if (localOnboardingProfile.equals(property))
    {
      doValidateReadonlyPropertySet(context);
    }
  }

//endregion IPropertyValidator implementation

//region Private class implementation

  private static void doValidateReadonlyPropertySet(Context context)
  {
    // If there is no context, then the set is coming from the station's persistent storage and we should allow the set.
    // However, if the context is present AND the context includes a user object, then the set is coming from the view.
    if ((context == null) || (context.getUser() == null))
    {
      // The setters in this class pass a null context, so the requester can always change its own
      // profile even though users cannot.
      return;
    }
    throw new LocalizableRuntimeException("signingService", "signing.service.illegalManualPropertyChange");
  }

  // Onboards this requester through the local transport and remembers the chosen profile.
  public void initiateOnboarding(String onboardingProfile, Context cx)
    throws IOException
  {
    try
    {
      // The profile is stored only after the transport accepts the onboarding, so a failed onboard
      // leaves the previous value in place.
      getTransport().onboard(getRequesterId(), getRequesterComponent(), onboardingProfile, cx);
      setLocalOnboardingProfile(onboardingProfile);
    }
    catch (SigningServiceException e)
    {
      // Callers see only IOException, and the signing exception stays attached as the cause.
      throw new IOException(e);
    }
  }

  @Override
  public boolean supportsApprovalCheck()
  {
    // Local onboarding has no approval step to poll, so approval checks are reported as
    // unsupported.
    return false;
  }

  @Override
  public BApprovalState checkOnboardingApproval()
    throws IOException
  {
    return BApprovalState.unapproved;
  }

  @Override
  public BCertificateParameter[] getCertificateParameterTemplates()
    throws IOException
  {
    try
    {
      // An empty stored profile makes the transport fall back to the profile already registered
      // for this requester.
      return getTransport().getCertificateParameterTemplates(getRequesterId(), getLocalOnboardingProfile());
    }
    catch (SigningServiceException e)
    {
      // Any failure clears the stored profile, so the next attempt does not reuse a profile that
      // just failed.
      setLocalOnboardingProfile(BString.DEFAULT.getString());
      throw new IOException(e);
    }
    catch (IOException | RuntimeException e)
    {
      setLocalOnboardingProfile(BString.DEFAULT.getString());
      throw e;
    }
  }

  @Override
  public void submitCertificateSigningRequest(NPKCS10CertificationRequest csr, boolean renewal, Context cx)
    throws IOException
  {
    try
    {
      // No onboarding profile is sent for a certificate renewal request.
      String localOnboardingProfile = renewal ? null : getLocalOnboardingProfile();
      getTransport().submitCertificateSigningRequest(getRequesterId(), localOnboardingProfile, getRequesterComponent(), csr, renewal, cx);
    }
    catch (SigningServiceException e)
    {
      throw new IOException(e);
    }
    finally
    {
      // Whether or not the submission succeeds, clear the onboarding profile.
      setLocalOnboardingProfile("");
    }
  }

  @Override
  public X509Certificate[] getCertificateSigningResult(boolean renewal)
    throws IOException
  {
    try
    {
      // This returns null until the signing record is complete; a rejected request arrives here as
      // a SigningServiceException.
      return getTransport().getCertificateSigningResult(getRequesterId());
    }
    catch (SigningServiceException e)
    {
      throw new IOException(e);
    }
  }

  private static BLocalSigningTransport getTransport()
    throws IOException
  {
    try
    {
      // There should not be more than one local transport present in the tree, so the first one
      // found is used.
      BSigningService signingService = getSigningService();
      BLocalSigningTransport[] transports = (BLocalSigningTransport[]) signingService.getTransports().getChildren(BLocalSigningTransport.class);
      // An empty transport folder gives the same no-transport error as a missing signing service.
      return Arrays.stream(transports)
        .findFirst()
        .orElseThrow(() -> new IOException(new SigningServiceException("signingService", "requester.local.no.transport")));
    }
    catch (ServiceNotFoundException e)
    {
      // No signing service is installed in the station.
      throw new IOException(new SigningServiceException("signingService", "requester.local.no.transport"));
    }
  }

  private static BSigningService getSigningService()
  {
    // This throws ServiceNotFoundException when the station has no signing service; getTransport
    // turns that into an IOException.
    return (BSigningService) Sys.getService(BSigningService.TYPE).as(BSigningService.class);
  }

//endregion Private class implementation
}
