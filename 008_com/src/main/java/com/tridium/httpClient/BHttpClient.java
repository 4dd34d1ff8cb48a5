package com.tridium.httpClient;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.transport.BHttpTransport;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpResponseHealth;
import com.tridium.httpClient.datatypes.BHttpStandaloneTuningPolicy;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.options.BMultiAddOptions;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.MultiAddUtil;
import com.tridium.util.PrefixLogUtil;

import java.util.Random;
import java.util.logging.Level;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BHttpClient is an HTTP client that can send a stored request on startup and manually
 * when the action "send" is invoked.
 */
@NiagaraType

/*
enabled:
An enable field that defaults to true and can be set to
false to disable the send to the URL.
 */
@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "true",
  flags = 8
)

/*
out:
The latest response from the defined address.
 */
@NiagaraProperty(
  name = "out",
  type = "BString",
  defaultValue = "BString.DEFAULT",
  flags = 65547,
  facets = {
    @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
  }
)

/*
proxy:
Zero-capacity proxy extension, required for the extension
to be linkable from Numeric Writables and Commands.
 */
@NiagaraProperty(
  name = "proxy",
  type = "BHttpClientGlobalCapacityExt",
  defaultValue = "new BHttpClientGlobalCapacityExt()",
  flags = 4
)

/*
health:
Richer status of request/response history
 */
@NiagaraProperty(
  name = "health",
  type = "BHttpResponseHealth",
  defaultValue = "new BHttpResponseHealth()"
)

/*
address:
Address and credentials to the remote HTTP server
 */
@NiagaraProperty(
  name = "address",
  type = "BHttpAddress",
  defaultValue = "new BHttpAddress()"
)

/*
method:
The http request method.
 */
@NiagaraProperty(
  name = "method",
  type = "BHttpRequestMethod",
  defaultValue = "BHttpRequestMethod.DEFAULT"
)

/*
headers:
Case-insensitive Key-value repeating pairs for request headers.
 */
@NiagaraProperty(
  name = "headers",
  type = "BHttpHeaders",
  defaultValue = "new BHttpHeaders()"
)

/*
parameters:
Url query key-value repeating pairs.
 */
@NiagaraProperty(
  name = "parameters",
  type = "BHttpParameters",
  defaultValue = "new BHttpParameters()"
)

/*
httpTuningPolicy:
Holds the tuning policy parameters that governs the behaviour of the HTTP client.
This is strictly for internal tuning of the HTTP client only.
See the bog.
 */
@NiagaraProperty(
  name = "httpTuningPolicy",
  type = "BHttpTuningPolicy",
  defaultValue = "new BHttpStandaloneTuningPolicy()"
)

/*
Authenticator:
Supports multiple authentication schemes use over the HTTP protocol. Currently the following
authentication schemes are supported HTTP Basic, HTTP Digest.
 */
@NiagaraProperty(
        name = "authenticator",
        type = "BHttpAuthenticator",
        defaultValue = "new BHttpAuthenticator()"
)

/*
transport:
This property provides SSL media type (Content-Type) for request and response handling
 */
@NiagaraProperty(
  name = "transport",
  type = "BHttpTransport",
  defaultValue = "new BHttpTransport()"
)

/*
requestBody:
HTTP Request body
 */
@NiagaraProperty(
  name = "requestBody",
  type = "BRequestBody",
  defaultValue = "new BRequestBody()"
)

/*
send:
Sends the request defined by HttpClient to the remote host.
 */
@NiagaraAction(
  name = "send",
  flags = 16
)

/*
clearLastResult:
Clears the last result and resets the health.
 */
@NiagaraAction(
  name = "clearLastResult"
)

/*
addMore:
Adds numbered HttpClients to parent HttpClient
 */
@NiagaraAction(
  name = "addMore",
  parameterType = "BMultiAddOptions",
  defaultValue = "new BMultiAddOptions(\"httpClient:HttpClient\")"
)
@SuppressWarnings("IncorrectParentClass")
public class BHttpClient
  extends BComponent
  implements BIHttpCommClient, BIHttpCommClientTransport, BIHttpCommClientWrite
{
  ////////////////////////////////////////////////////////////////
  // Property "enabled"
  ////////////////////////////////////////////////////////////////

  /**
   * This property is used to turn on or off a particular http client.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(8, true, null);

  /**
   * This property is used to turn on or off a particular http client.
   * @see #getEnabled
   * @see #setEnabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * This property is used to turn on or off a particular http client.
   * @see #getEnabled
   * @see #setEnabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "out"
  ////////////////////////////////////////////////////////////////

  /**
   * The out property holds the value that was last returned based on requests to
   * the remote server.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(65547, BString.DEFAULT, BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

  /**
   * The out property holds the value that was last returned based on requests to
   * the remote server.
   * @see #getOut
   * @see #setOut
   */
  public String getOut() { return getString(out); }

  /**
   * The out property holds the value that was last returned based on requests to
   * the remote server.
   * @see #getOut
   * @see #setOut
   */
  public void setOut(String v) { setString(out, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "proxy"
  ////////////////////////////////////////////////////////////////

  /**
   * Zero-capacity proxy extension, required for the extension
   * to be linkable from Numeric Writables and Commands.
   * @see #getProxy
   * @see #setProxy
   */
  public static final Property proxy = newProperty(4, new BHttpClientGlobalCapacityExt(), null);

  /**
   * Zero-capacity proxy extension, required for the extension
   * to be linkable from Numeric Writables and Commands.
   * @see #getProxy
   * @see #setProxy
   */
  public BHttpClientGlobalCapacityExt getProxy() { return (BHttpClientGlobalCapacityExt)get(proxy); }

  /**
   * Zero-capacity proxy extension, required for the extension
   * to be linkable from Numeric Writables and Commands.
   * @see #getProxy
   * @see #setProxy
   */
  public void setProxy(BHttpClientGlobalCapacityExt v) { set(proxy, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "health"
  ////////////////////////////////////////////////////////////////

  /**
   * Richer status of request/response history
   * @see #getHealth
   * @see #setHealth
   */
  public static final Property health = newProperty(0, new BHttpResponseHealth(), null);

  /**
   * Richer status of request/response history
   * @see #getHealth
   * @see #setHealth
   */
  @Override
  public BHttpResponseHealth getHealth() { return (BHttpResponseHealth)get(health); }

  /**
   * Richer status of request/response history
   * @see #getHealth
   * @see #setHealth
   */
  @Override
  public void setHealth(BHttpResponseHealth v) { set(health, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "address"
  ////////////////////////////////////////////////////////////////

  /**
   * Address and credentials to the remote HTTP server
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(0, new BHttpAddress(), null);

  /**
   * Address and credentials to the remote HTTP server
   * @see #getAddress
   * @see #setAddress
   */
  @Override
  public BHttpAddress getAddress() { return (BHttpAddress)get(address); }

  /**
   * Address and credentials to the remote HTTP server
   * @see #getAddress
   * @see #setAddress
   */
  @Override
  public void setAddress(BHttpAddress v) { set(address, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "method"
  ////////////////////////////////////////////////////////////////

  /**
   * The http request method.
   * @see #getMethod
   * @see #setMethod
   */
  public static final Property method = newProperty(0, BHttpRequestMethod.DEFAULT, null);

  /**
   * The http request method.
   * @see #getMethod
   * @see #setMethod
   */
  @Override
  public BHttpRequestMethod getMethod() { return (BHttpRequestMethod)get(method); }

  /**
   * The http request method.
   * @see #getMethod
   * @see #setMethod
   */
  @Override
  public void setMethod(BHttpRequestMethod v) { set(method, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "headers"
  ////////////////////////////////////////////////////////////////

  /**
   * Case-insensitive Key-value repeating pairs for request headers.
   * @see #getHeaders
   * @see #setHeaders
   */
  public static final Property headers = newProperty(0, new BHttpHeaders(), null);

  /**
   * Case-insensitive Key-value repeating pairs for request headers.
   * @see #getHeaders
   * @see #setHeaders
   */
  @Override
  public BHttpHeaders getHeaders() { return (BHttpHeaders)get(headers); }

  /**
   * Case-insensitive Key-value repeating pairs for request headers.
   * @see #getHeaders
   * @see #setHeaders
   */
  @Override
  public void setHeaders(BHttpHeaders v) { set(headers, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "parameters"
  ////////////////////////////////////////////////////////////////

  /**
   * Url query key-value repeating pairs.
   * @see #getParameters
   * @see #setParameters
   */
  public static final Property parameters = newProperty(0, new BHttpParameters(), null);

  /**
   * Url query key-value repeating pairs.
   * @see #getParameters
   * @see #setParameters
   */
  @Override
  public BHttpParameters getParameters() { return (BHttpParameters)get(parameters); }

  /**
   * Url query key-value repeating pairs.
   * @see #getParameters
   * @see #setParameters
   */
  @Override
  public void setParameters(BHttpParameters v) { set(parameters, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "httpTuningPolicy"
  ////////////////////////////////////////////////////////////////

  /**
   * Holds the tuning policy parameters that governs the behaviour of the HTTP client.
   * This is strictly for internal tuning of the HTTP client only.
   * See the bog.
   * @see #getHttpTuningPolicy
   * @see #setHttpTuningPolicy
   */
  public static final Property httpTuningPolicy = newProperty(0, new BHttpStandaloneTuningPolicy(), null);

  /**
   * Holds the tuning policy parameters that governs the behaviour of the HTTP client.
   * This is strictly for internal tuning of the HTTP client only.
   * See the bog.
   * @see #getHttpTuningPolicy
   * @see #setHttpTuningPolicy
   */
  @Override
  public BHttpTuningPolicy getHttpTuningPolicy() { return (BHttpTuningPolicy)get(httpTuningPolicy); }

  /**
   * Holds the tuning policy parameters that governs the behaviour of the HTTP client.
   * This is strictly for internal tuning of the HTTP client only.
   * See the bog.
   * @see #getHttpTuningPolicy
   * @see #setHttpTuningPolicy
   */
  public void setHttpTuningPolicy(BHttpTuningPolicy v) { set(httpTuningPolicy, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "authenticator"
  ////////////////////////////////////////////////////////////////

  /**
   * Supports multiple authentication schemes use over the HTTP protocol. Currently the following
   * authentication schemes are supported HTTP Basic, HTTP Digest.
   * @see #getAuthenticator
   * @see #setAuthenticator
   */
  public static final Property authenticator = newProperty(0, new BHttpAuthenticator(), null);

  /**
   * Supports multiple authentication schemes use over the HTTP protocol. Currently the following
   * authentication schemes are supported HTTP Basic, HTTP Digest.
   * @see #getAuthenticator
   * @see #setAuthenticator
   */
  @Override
  public BHttpAuthenticator getAuthenticator() { return (BHttpAuthenticator)get(authenticator); }

  /**
   * Supports multiple authentication schemes use over the HTTP protocol. Currently the following
   * authentication schemes are supported HTTP Basic, HTTP Digest.
   * @see #getAuthenticator
   * @see #setAuthenticator
   */
  @Override
  public void setAuthenticator(BHttpAuthenticator v) { set(authenticator, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "transport"
  ////////////////////////////////////////////////////////////////

  /**
   * This property provides SSL media type (Content-Type) for request and response handling
   * @see #getTransport
   * @see #setTransport
   */
  public static final Property transport = newProperty(0, new BHttpTransport(), null);

  /**
   * This property provides SSL media type (Content-Type) for request and response handling
   * @see #getTransport
   * @see #setTransport
   */
  @Override
  public BHttpTransport getTransport() { return (BHttpTransport)get(transport); }

  /**
   * This property provides SSL media type (Content-Type) for request and response handling
   * @see #getTransport
   * @see #setTransport
   */
  @Override
  public void setTransport(BHttpTransport v) { set(transport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "requestBody"
  ////////////////////////////////////////////////////////////////

  /**
   * HTTP Request body
   * @see #getRequestBody
   * @see #setRequestBody
   */
  public static final Property requestBody = newProperty(0, new BRequestBody(), null);

  /**
   * HTTP Request body
   * @see #getRequestBody
   * @see #setRequestBody
   */
  @Override
  public BRequestBody getRequestBody() { return (BRequestBody)get(requestBody); }

  /**
   * HTTP Request body
   * @see #getRequestBody
   * @see #setRequestBody
   */
  public void setRequestBody(BRequestBody v) { set(requestBody, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "send"
  ////////////////////////////////////////////////////////////////

  /**
   * Sends the request defined by HttpClient to the remote host.
   * @see #send
   */
  public static final Action send = newAction(16, null);

  /**
   * Sends the request defined by HttpClient to the remote host.
   * @see #send
   */
  @Override
  public void send() { invoke(send, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "clearLastResult"
  ////////////////////////////////////////////////////////////////

  /**
   * Clears the last result and resets the health.
   * @see #clearLastResult
   */
  public static final Action clearLastResult = newAction(0, null);

  /**
   * Clears the last result and resets the health.
   * @see #clearLastResult
   */
  public void clearLastResult() { invoke(clearLastResult, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "addMore"
  ////////////////////////////////////////////////////////////////

  /**
   * Adds numbered HttpClients to parent HttpClient
   * @see #addMore
   */
  public static final Action addMore = newAction(0, new BMultiAddOptions("httpClient:HttpClient"), null);

  /**
   * Adds numbered HttpClients to parent HttpClient
   * @see #addMore
   */
  public void addMore(BMultiAddOptions parameter) {
    // Routes through invoke so the action goes via post, which hands it to the module thread pool
    // rather than running on the caller's thread.
    invoke(addMore, parameter, null);
  }

  //region Type

  @Override
  public Type getType() {return TYPE;}
  // Type registration must stay a static field of this class so Sys can resolve the slots declared
  // above.
  public static final Type TYPE = Sys.loadType(BHttpClient.class);

  //endregion Type

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public final void doSend(Context cx)
  {
    // Send and sendSync share commonPoll, so enablement, service permission and throttling are
    // checked the same way for both.
    commonPoll(cx);
  }
  public void doAddMore(BMultiAddOptions parameter)
  {
    // The parent for the added copies is this client, as given to MultiAddUtil.
    MultiAddUtil.addMulti(this, parameter);
  }
  @Override
  public BValue getActionParameterDefault(Action action)
  {
    // The addMore default is built per instance from this client, instead of the static default
    // tied to the type name.
    if (action.equals(addMore))
    {
      return new BMultiAddOptions(this, false);
    }
    return super.getActionParameterDefault(action);
  }
  /*
    Common Execution of client comm, if the client is enabled
    and permitted by the HttpClientService.
   */
  private String commonPoll(Context cx)
  {
    // Returns an empty string without touching out when disabled or refused, so the previous
    // response stays visible. A refusal by the service records its cause in health instead.
    if (!getEnabled() || !BHttpClientService.permittedByService(this, cx))
    {
      return "";
    }
    // A manual or linked send supersedes any pending randomized startup send, so the request is
    // not sent twice.
    cancelSendOnStartTicket();
    PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "client poll", this);
    // This client is passed both as the client and as its own transport source.
    HttpCommResponse response = send(this, this);
    // Out always holds the body of the latest permitted request, even when that body is empty.
    setOut(response.getBody());
    return response.getBody();
  }


  /**
   * Sets the Http health property to its initial value and clears out.
   */
  public void doClearLastResult()
  {
    // Clears out before resetting health, so both go back to their initial values together.
    setOut("");
    getHealth().reset();
  }

  /**
   * Posts to the client executor for possible prioritization.
   *
   */
  @Override
  public void writeRequested()
  {
    // Goes through the send action rather than commonPoll directly, so the request is queued on
    // the client thread pool.
    send();
  }

  /**
   * Synchronous method for executing the send operation. For a BHttpClient,
   * this implementation is the same as the Send action.
   * @return http response out String
   */
  @Override
  public final String sendSync()
  {
    // A null context makes the audit entry fall back to the system username.
    return commonPoll(null);
  }

  /**
   * Indicates HTTP request initiated by BHttpClient.
   * @return false
   */
  @Override
  public final boolean isDriverBasedClient()
  {
    // A false here means the service refuses this client unless enableNonDriverClients is set.
    return false;
  }

  /**
   * Handles manual enabled: calls updates health status.
   * Handles write on enabled: sends this client's State requested.
   * Audits address changes.
   *
   * @param property
   * @param context
   */
  @Override
  public void changed(Property property, Context context)
  {
    // Don't do anything when in the process of stopping/starting
    if (isRunning())
    {
      // Health status carries the disabled bit in step with the enabled property, and keeps its
      // other status bits.
      if (property.equals(enabled)) {
        BStatus update = BStatus.makeDisabled(getHealth().getStatus(), !getEnabled());
        getHealth().setStatus(update);
      }

      // This fires only on a change to enabled. shouldSend also requires a configured address, so
      // disabling never sends.
      if (getHttpTuningPolicy().getWriteOnEnabled() && property.equals(enabled) && shouldSend())
      {
        send();
      }

      // Address changes are audited only while running, so loading or stopping the station does
      // not create audit entries.
      if (property.equals(address))
      {
        // The context is passed through so the audit can attribute the change to the user who made
        // it.
        HttpClientUtils.auditAddressChange(getAddress(), context);
      }

    }
  }

  /**
   * If the station is running writeOnStart is configured and state objects are good then
   * send all.
   */
  @Override
  public void started() {
    // Registration and startup sends happen only in a station. Other hosts never register the
    // client with HttpClientRegister.
    if (Sys.isStation())
    {
      // Registering makes the client reachable by the service's enableAll and disableAll actions.
      HttpClientRegister.registerClient(this);
      if (getHttpTuningPolicy().getWriteOnStart() && shouldSend())
      {
        sendOnStart();
      }
    }
  }

  // Unregisters the client and drops any pending startup send, so a stopped client is never sent
  // by a scheduled ticket.
  @Override
  public void stopped() {
    if (Sys.isStation()) {
      HttpClientRegister.unregisterClient(this);
      cancelSendOnStartTicket();
    }
  }

  /**
   * Returns true if the client is running, is enabled and has a configured address.
   * Otherwise false.
   * @return boolean
   */
  private boolean shouldSend()
  {
    // isConfigured guards against sending to an empty address on start or on enable.
    return isRunning() && getEnabled() && getAddress().isConfigured();
  }

  // Every action on this client, including clearLastResult and addMore, runs on the shared module
  // thread pool.
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    return BHttpClientService.post(this, action, argument, cx);
  }

  // Spreads startup sends over a random delay so many clients starting together do not hit remote
  // hosts at once. For example, a randomization of 30s gives a delay anywhere from 0 to 29999 ms.
  private void sendOnStart() {
    cancelSendOnStartTicket();
    // The cast to BHttpStandaloneTuningPolicy assumes the tuning policy is of that type.
    long randMillis = getHttpTuningPolicy().as(BHttpStandaloneTuningPolicy.class)
      .getWriteOnStartRandomization().getMillis();
    // Zero or negative randomization means send at once.
    if (randMillis > 0)
    {
      // because of int size limit on bound.
      randMillis = random.nextInt((int) randMillis);
      // A random draw of 0 yields a time that is not after now, and that case sends immediately
      // below.
      BAbsTime randTime = BAbsTime.now().add(BRelTime.make(randMillis));
      if (randTime.isAfter(BAbsTime.now())) {
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINEST, "Scheduled send for " + randTime, this);
        // The ticket is kept so that a manual send, a stop or a restart can cancel it.
        sendOnStartTicket = Clock.schedule(this, randTime, send, null);
      }
      else {
        // Covers a zero random delay.
        send();
      }
    }
    else {
      send();
    }
  }

  /**
   * Cancels client scheduled writeOnStartTicket.
   */
  private void cancelSendOnStartTicket()
  {
    // Resetting the field to the expired ticket makes repeated calls harmless.
    if (!sendOnStartTicket.isExpired()) {
      sendOnStartTicket.cancel();
      sendOnStartTicket = Clock.expiredTicket;
    }
  }

  /**
   * Used for log prefix.
   * @return String
   */
  @Override
  public String identifierForLogs()
  {
    // The component name is used as the prefix in log lines.
    return getName();
  }

  @Override
  public BIcon getIcon() {
    // The client shares its icon with the service.
    return HttpClientUtils.HTTP_EXPORT_ICON;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private Clock.Ticket sendOnStartTicket = Clock.expiredTicket;
  private static final Random random = new Random();
}
