/*
 * Performs HTTP Digest authentication through an HttpDigestHelper built from the server's
 * challenge. When no helper exists, the first header request sends an unauthenticated request to a
 * copy of the client's address and reads WWW-Authenticate. The helper is built from that challenge
 * plus the host, port, path and method, and later requests reuse it. A good response fed back
 * through consume updates the helper from Authentication-Info. Any other input drops the helper,
 * so the next request starts over.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.HttpConsumable;
import com.tridium.util.PrefixLogUtil;

import java.util.Optional;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Performs HTTP Digest Auth.
 */
@SuppressWarnings("unused")
@NiagaraType
@NiagaraProperty(
  name = "credentials",
  type = "BUsernameAndPassword",
  defaultValue = "new BUsernameAndPassword()",
  flags = 64
)
@NiagaraAction(
  name = "clearSession"
)
public class BHttpDigestAuth
  extends BAuthorizationHeaderScheme
{
  //region Properties
  public static final Property credentials = newProperty(64, new BUsernameAndPassword(), null);

  public BUsernameAndPassword getCredentials() {
    return(BUsernameAndPassword)get(credentials);
  }

  public void setCredentials(BUsernameAndPassword v) {
    set(credentials, v, null);
  }

  public static final Action clearSession = newAction(0, null);

  public void clearSession() {
    invoke(clearSession, null, null);
  }

  //endregion Properties

  //region Type
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHttpDigestAuth.class);
  //endregion Type

  //region Actions
  public void doClearSession() {
    // Dropping the helper under mutex forces getAuthHeaderValue to repeat the challenge request
    // the next time it runs.
    synchronized (mutex)
    {
      digestHelper = null;
    }
  }

  //endregion Actions

  //region Consumer
  @Override
  public void consume(HttpConsumable consumable)
  {
    // The parent handles 401 and 403 first, ending the session only for session-based subclasses.
    super.consume(consumable);

    if(consumable instanceof HttpCommResponse && ((HttpCommResponse)consumable).isGood())
    {
      Optional<String> authInfo = ((HttpCommResponse)consumable).getHeaders().getHeader("Authentication-Info");
      // Only a present Authentication-Info header updates the helper; a good response without it
      // leaves the helper as it was.
      authInfo.ifPresent(s -> digestHelper.update(s));
    }
    else
    {
      doClearSession();
    }
  }
  //endregion Consumer

  //region Auth
  @Override
  public String getAuthHeaderValue(BIHttpCommClient client)
  {
    // A null helper means no challenge has been made yet, or the session was cleared. A failure at
    // this step is logged and yields null rather than an exception, as does a failure while
    // building the header below.
    if(digestHelper == null)
    {
      try
      {
        digestInitialRequest(client);
      }
      catch (Exception e)
      {
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.SEVERE, "Digest initial request failed", e, this);
        return null;
      }
    }

    try
    {
      return digestHelper.createAuthString(getCredentials());
    }
    catch (Exception e)
    {
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.SEVERE, "Digest auth failed to create auth header", e, this);
      return null;
    }
  }

  public void digestInitialRequest(BIHttpCommClient client)
    throws Exception
  {
    String challenge = getInitialRequestChallenge(client);

    // The helper uses the address and method saved by sendInitialRequest, which runs inside
    // getInitialRequestChallenge, so the fields are set before this constructor reads them.
    digestHelper = new HttpDigestHelper(challenge, address.getHostAddress(), address.getPort(), address.getPath(), method);
  }

  private String getInitialRequestChallenge(BIHttpCommClient client)
    throws Exception
  {
    HttpCommResponse response = sendInitialRequest(client);
    Optional<String> headerVal = response.getHeaders().getHeader("WWW-Authenticate");

    // A response without WWW-Authenticate throws a BajaRuntimeException, which getAuthHeaderValue
    // logs.
    return headerVal.orElseThrow(() -> new BajaRuntimeException("Missing header: WWW-Authenticate"));
  }

  protected HttpCommResponse sendInitialRequest(BIHttpCommClient client)
    throws Exception
  {
    //Copy so auth address does not mutate main address
    address = client.getAddress().newCopy().as(BHttpAddress.class);
    // Upper-cases the method tag, so the tag get is stored for the helper as GET.
    method = client.getMethod().getTag().toUpperCase();
    PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "Sending Initial Digest Request", this);
    // Sent with empty headers through sendAuthRequest, so no credentials go with this first
    // request.
    HttpCommResponse response = sendAuthRequest(client, address, new BHttpHeaders());
    PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Digest Auth Response: " + response.getResponseCode(), this);
    return response;
  }

  public static BHttpAuthenticator createHttpDigestAuthenticator(String username, String password)
  {
    // checkAuthenticator is called directly because the new authenticator is not running. After
    // that call, config is a fresh BHttpDigestAuth ready to receive the credentials.
    BHttpAuthenticator authenticator = new BHttpAuthenticator();
    authenticator.setAuthType(TYPE.getTypeSpec());
    authenticator.checkAuthenticator();
    BHttpDigestAuth auth = authenticator.getConfig().as(BHttpDigestAuth.class);
    auth.setCredentials(new BUsernameAndPassword(username, password));
    return authenticator;
  }
  //endregion Auth

  //region Members
  private final Object mutex = new Object();
  /**
   * Null until the first challenge succeeds, and null again after doClearSession. The address and
   * method fields hold the values from the latest initial request.
   */
  private HttpDigestHelper digestHelper;
  private BHttpAddress address;
  private String method;
  //endregion Members
}
