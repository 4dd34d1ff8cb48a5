package com.tridium.httpClient.comm.transport.okHttp;

import com.tridium.httpClient.BHttpClientService;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.client.ResponseHeaders;
import com.tridium.httpClient.comm.transport.BAbstractHttpTransport;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.exception.HttpClientException;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

@NiagaraType

  /*=- OkHttpTransport Properties -=*/

@NiagaraProperties(
{
    @NiagaraProperty(
        name = "http2Enabled",
        type = "boolean",
        defaultValue = "false"
    ),
    @NiagaraProperty(
        name = "tlsConnectionSpec",
        type = "BOkHttpConnectionsSpec",
        defaultValue = "BOkHttpConnectionsSpec.DEFAULT",
        facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
    ),
})
public class BOkHttpTransport extends BAbstractHttpTransport<OkHttpRequest>
{

////////////////////////////////////////////////////////////////
// Property "http2Enabled"
////////////////////////////////////////////////////////////////

 /**
 * Slot for the {@code http2Enabled} property.
 * @see #getHttp2Enabled
 * @see #setHttp2Enabled
 */
public static final Property http2Enabled = newProperty(0, false, null);

/**
 * Get the {@code http2Enabled} property.
 * @see #http2Enabled
 */
public boolean getHttp2Enabled() { return getBoolean(http2Enabled); }

/**
 * Set the {@code http2Enabled} property.
 * @see #http2Enabled
 */
public void setHttp2Enabled(boolean v) { setBoolean(http2Enabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "tlsConnectionSpec"
////////////////////////////////////////////////////////////////
 
 /**
 * Slot for the {@code tlsConnectionSpec} property.
 * @see #getTlsConnectionSpec
 * @see #setTlsConnectionSpec
 */
public static final Property tlsConnectionSpec = newProperty(0, BOkHttpConnectionsSpec.DEFAULT, BFacets.make("security", BBoolean.TRUE));

/**
 * Get the {@code tlsConnectionSpec} property.
 * @see #tlsConnectionSpec
 */
public BOkHttpConnectionsSpec getTlsConnectionSpec() { return (BOkHttpConnectionsSpec)get(tlsConnectionSpec); }

/**
 * Set the {@code tlsConnectionSpec} property.
 * @see #tlsConnectionSpec
 */
public void setTlsConnectionSpec(BOkHttpConnectionsSpec v) { set(tlsConnectionSpec, v, null); }

//endregion Property "tlsConnectionSpec"

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BOkHttpTransport.class);

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  private OkHttpClient okHttpClient;

//////////////////////////////////////////////////////////////////////////
// Lifecycle
//////////////////////////////////////////////////////////////////////////

public void started()
  throws Exception
{
  if (Sys.isStation())
  {
    initClient();
  }
}

public void stopped()
  throws Exception
{
  // Shutting down the dispatcher executor stops new asynchronous calls; the client field is kept,
  // not cleared.
  synchronized (MUTEX)
  {
    if (okHttpClient != null)
    {
      okHttpClient.dispatcher().executorService().shutdown();
    }
  }
}

//region Send

/**
 * Create a new OkHttpRequest for the given HttpCommClient
 *
 * @param client the BIHttpCommClient make a new transport request for
 * @return new OkHttpRequest instance
 */
@Override
public OkHttpRequest createNewRequest(BIHttpCommClient client)
{
  return new OkHttpRequest(client);
}

/**
 * See {@link com.tridium.httpClient.comm.transport.BAbstractHttpTransport}
 *
 * @param client the BIHttpCommClient sending this request
 * @param requestInstance the prepared okhttp request instance
 * @param authenticator the authenticator used for the request
 * @return HttpCommResponse of response data for success/failure and returned data
 */
@Override
protected HttpCommResponse sendInternal(BIHttpCommClient client, OkHttpRequest requestInstance, BAbstractHttpAuth authenticator)
{
  try
  {
    Request request = requestInstance.getRequest();
    BHttpTuningPolicy tuningPolicy = client.getHttpTuningPolicy();
 
    // The client exists only after started ran in a station; outside a station, or after a failed
    // init, every send fails here.
    if (okHttpClient == null)
    {
      throw new HttpCommException("Internal error - no okHttpClient instance found");
    }

    // Derive a request-specific client from the shared one via newBuilder so the same connection pool is reused
    OkHttpClient.Builder builder =
      okHttpClient
      .newBuilder()
        .connectTimeout(tuningPolicy.getConnectTimeout().getMillis(), TimeUnit.MILLISECONDS)
        .readTimeout(tuningPolicy.getReadTimeout().getMillis(), TimeUnit.MILLISECONDS)
        .followRedirects(tuningPolicy.getFollowRedirects())
        .retryOnConnectionFailure(tuningPolicy.getRetryOnConnectionFailure());

    //Add authenticator on client-level
    Authenticator okHttpAuthenticator = getOkHttpAuthenticator(authenticator);
    if (okHttpAuthenticator != null)
    {
      builder.authenticator(okHttpAuthenticator);
    }

    // Protocols and specs are read from the properties on every send, so changes apply to the next
    // request without restarting.
    OkHttpClient requestSpecificClient = builder
          .protocols(getHttp2Enabled() ? ALL_PROTOCOLS : LEGACY_PROTOCOLS)
          .connectionSpecs(getConnectionSpecs())
        .build();

    printReqDebug(request, client);

    // Try-with-resources closes the response so its connection goes back to the pool.
    try (Response response = requestSpecificClient.newCall(request).execute())
    {
      // The whole body is read into memory before the response closes; a missing body becomes an
      // empty string.
      String body = response.body() != null ? response.body().string() : "";
      ResponseHeaders headersMap = new ResponseHeaders(response.headers().toMultimap());

      return HttpCommResponse.isSuccessResponse(response.code()) ?
          HttpCommResponse.makeGood(body, response.code(), headersMap) :
          HttpCommResponse.makeFailed(body, response.code(), headersMap, response.message(), null);
    }
  }
  catch (IOException | HttpCommException | HttpClientException ioe)
  {
    // Transport and client errors become a failed response instead of propagating to the caller.
    return HttpCommResponse.makeFailed(ioe);
  }
}
//endregion Send


//////////////////////////////////////////////////////////////////////////
// Private
//////////////////////////////////////////////////////////////////////////

public static void printReqDebug(Request request, BIHttpCommClient client)
{
  // The string is built only at FINEST, and headers pass through the logging filter first.
  if (TRANSPORT_LOG.isLoggable(Level.FINEST))
  {
    try
    {
      StringBuilder debug = new StringBuilder()
        .append("Configured OkHttp Request: [").append('\n')
        .append(request.url()).append('\n')
        .append(request.method()).append('\n')
        .append(HttpClientUtils.safeHeadersForLogging(request.headers().toMultimap()))
        .append(']');


      PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.FINEST, debug.toString(), client);
    }
    catch (Exception e)
    {
      PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.WARNING, "Could not build conn debug string", e, client);
    }
  }
}

public boolean isCompatibleTls()
{
  // True only at the loosest level, since COMPATIBLE_TLS is the highest ordinal.
  return getTlsConnectionSpec().getOrdinal() >= BOkHttpConnectionsSpec.COMPATIBLE_TLS;
}

/**
 * Builds the shared client on {@code started}, using the crypto service's SSL socket factory
 * and okhttp's default hostname verifier.
 */
private void initClient()
{
  // Runs privileged so reaching the crypto service and building sockets does not depend on the
  // caller's permissions.
  AccessController.doPrivileged((PrivilegedAction<Void>)() -> {
    try
    {
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      try
      {
        clientBuilder
            .sslSocketFactory(getSocketFactory(), HttpClientUtils.getTrustManager());
      }
      catch (IOException e)
      {
        // A socket factory failure is only logged; the client is still built with okhttp's default
        // TLS setup.
        PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.SEVERE,
            "Failed to initialize socket factory for okhttp transport - https connections may fail: ",
            e, this);
      }

      // Any other failure leaves okHttpClient null, so later sends return an internal error.
      okHttpClient = clientBuilder.build();
    }
    catch(Exception e)
    {
      PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.WARNING, "Starting okHttp", e, this);
    }

    return null;
  });
}

/**
 * Note: order of these are important - multiple ConnectionSpec objects will be evaluated in order.
 *
 * @return the connection specs allowed by the configured TLS level
 * @throws HttpClientException
 */
private List<ConnectionSpec> getConnectionSpecs()
  throws HttpClientException
{
  // RESTRICTED_TLS is always first, so the strictest spec is tried before any looser one.
  List<ConnectionSpec> connectionSpecs = new ArrayList<>();
  connectionSpecs.add(ConnectionSpec.RESTRICTED_TLS);

  // Each level includes every stricter spec, so modern_tls yields RESTRICTED_TLS then MODERN_TLS,
  // and compatible_tls yields all three.
  if (getTlsConnectionSpec().getOrdinal() >= BOkHttpConnectionsSpec.MODERN_TLS)
  {
    connectionSpecs.add(ConnectionSpec.MODERN_TLS);
  }
  if (getTlsConnectionSpec().getOrdinal() >= BOkHttpConnectionsSpec.COMPATIBLE_TLS)
  {
    connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
  }
  // Plain http is allowed only when the service enables insecure HTTP; without CLEARTEXT, okhttp
  // refuses http URLs.
  if (BHttpClientService.service().getEnableInsecureHttp())
  {
    connectionSpecs.add(ConnectionSpec.CLEARTEXT);
  }

  return connectionSpecs;
}

private static SSLSocketFactory getSocketFactory()
  throws IOException
{
  ICryptoManager cryptoService;
  try
  {
    cryptoService = (ICryptoManager)Sys.getService(Sys.getType("platCrypto:CertManagerService"));

    return (SSLSocketFactory)cryptoService.getClientSocketFactory(ClientTlsParameters.DEFAULT);
  }
  catch (Exception e)
  {
    // Only the message is kept; the original exception is not attached as the cause.
    throw new IOException("Unable to get cryptoService instance: " + e.getMessage());
  }
}

// No client-level okhttp authenticator is used; authentication is applied to each request
private static Authenticator getOkHttpAuthenticator(BAbstractHttpAuth authenticator)
{
  return null;
}



private static final Object MUTEX = new Object();
// HTTP_1_1 must be in the list; okhttp rejects a protocol list that offers HTTP_2 without it.
private static final List<Protocol> ALL_PROTOCOLS =
    Arrays.asList(Protocol.HTTP_1_1,
                  Protocol.HTTP_2);

private static final List<Protocol> LEGACY_PROTOCOLS =
                                    Collections.singletonList(Protocol.HTTP_1_1);

}
