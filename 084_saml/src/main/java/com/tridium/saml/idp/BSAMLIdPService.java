package com.tridium.saml.idp;

import com.tridium.saml.rp.servlet.SAMLAssertionConsumerServlet;
import com.tridium.saml.rp.servlet.SAMLRPServlet;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.web.BINiagaraWebServlet;
import javax.baja.web.BWebServer;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The station as SAML identity provider for the service providers of its circles of trust. While
 * it runs, the station's web server serves the module's servlets under /saml: the service
 * provider's /saml/samlrp and /saml/assertionConsumerService and the identity provider's /saml/idp/auth/... endpoints.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "idpBaseURL", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "timeSkew", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(3)"),
  @NiagaraProperty(name = "idpSigningCertAliasAndPassword", type = "BCertificateAliasAndPassword", defaultValue = "new BCertificateAliasAndPassword()"),
  @NiagaraProperty(name = "circleOfTrustFolder", type = "BFolder", defaultValue = "new BFolder()")
})
public class BSAMLIdPService
  extends BAbstractService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** The scheme, host and port the service providers reach this station by, e.g. "https://idp.example:443". */
  public static final Property idpBaseURL = newProperty(0, "", null);
  public String getIdpBaseURL() { return getString(idpBaseURL); }
  public void setIdpBaseURL(String v) { setString(idpBaseURL, v, null); }

  /** How far a request's issue instant may be from now, and how long an assertion is valid. */
  public static final Property timeSkew = newProperty(0, BRelTime.makeMinutes(3), null);
  public BRelTime getTimeSkew() { return (BRelTime)get(timeSkew); }
  public void setTimeSkew(BRelTime v) { set(timeSkew, v, null); }

  /** The key in the station's key store that assertions are signed with. */
  public static final Property idpSigningCertAliasAndPassword = newProperty(0, new BCertificateAliasAndPassword(), null);
  public BCertificateAliasAndPassword getIdpSigningCertAliasAndPassword() { return (BCertificateAliasAndPassword)get(idpSigningCertAliasAndPassword); }
  public void setIdpSigningCertAliasAndPassword(BCertificateAliasAndPassword v) { set(idpSigningCertAliasAndPassword, v, null); }

  /** The circles of trust (BCircleOfTrust children). */
  public static final Property circleOfTrustFolder = newProperty(0, new BFolder(), null);
  public BFolder getCircleOfTrustFolder() { return (BFolder)get(circleOfTrustFolder); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLIdPService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The assertion encrypter child, or null. */
  public BISamlXmlEncrypter getEncrypter()
  {
    // Only the first encrypter child is used; any others are ignored.
    BISamlXmlEncrypter[] e = getChildren(BISamlXmlEncrypter.class);
    return e.length == 0 ? null : e[0];
  }

  /** A new base URL moves the endpoints of the circles of trust. */
  @Override
  public void changed(Property p, Context cx)
  {
    if (p == idpBaseURL)
      for (BCircleOfTrust cot : getCircleOfTrustFolder().getChildren(BCircleOfTrust.class)) cot.updateHttpRedirectEndpoint();
  }

  @Override
  public void serviceStarted()
  {
    BWebServer server = webServer();
    // Without a web service the servlets stay unregistered and the endpoints do not answer.
    // Nothing retries until the service starts again.
    if (server == null) log.warning("No web server to serve the SAML servlets");
    else server.register(SERVLETS);
  }

  @Override
  public void serviceStopped()
  {
    BWebServer server = webServer();
    // Unregisters the same shared Registration instance that was registered.
    if (server != null) server.unregister(SERVLETS);
  }

  private static BWebServer webServer()
  {
    // orElse(null) lets both callers handle a station that has no web service.
    BWebService web = (BWebService)Sys.findService(BWebService.TYPE).orElse(null);
    return web == null ? null : web.getWebServer();
  }

  /** The "saml" web app: each servlet of the module in it under its own path. */
  private static final class SamlApp
    extends HttpServlet
  {
    @Override
    public void init()
    {
      ServletContextHandler cx = (ServletContextHandler)ContextHandler.getContextHandler(getServletContext());
      cx.addServlet(new ServletHolder(new SAMLRPServlet()), "/samlrp/*");
      cx.addServlet(new ServletHolder(new SAMLAssertionConsumerServlet()), "/assertionConsumerService");
      cx.addServlet(new ServletHolder(new SAMLIdPAuthnRequestServlet()), "/idp/auth/httpredirect/*");
      cx.addServlet(new ServletHolder(new SAMLIdPProcessLoginServlet()), "/idp/auth/processLogin/*");
    }
  }

  private static final class Registration
    implements BINiagaraWebServlet
  {
    @Override public Type getType() { return BINiagaraWebServlet.TYPE; }
    @Override public String getServletName() { return "saml"; }
    @Override public HttpServlet getHttpServlet() { return servlet; }
    /**
     * The servlet name is fixed as "saml", so the result of the name check is ignored.
     */
    @Override public void setValidServletName(boolean valid) {}

    private final HttpServlet servlet = new SamlApp();
  }

  // One static instance shared by every service object, so register and unregister always act on
  // the same servlet.
  private static final Registration SERVLETS = new Registration();
  private static final Logger log = Logger.getLogger("saml");
}
