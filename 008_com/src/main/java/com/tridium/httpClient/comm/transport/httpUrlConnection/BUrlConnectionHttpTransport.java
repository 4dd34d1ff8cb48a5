package com.tridium.httpClient.comm.transport.httpUrlConnection;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.client.ResponseHeaders;
import com.tridium.httpClient.comm.transport.BAbstractHttpTransport;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.exception.HttpCommRuntimeException;
import com.tridium.httpClient.datatypes.payload.BHttpStreamingConfig;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.InputStreamUtil;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Simple transport mechanism for HTTP operations using HttpURLConnection.
 * Refer to the documentation and comments for each property of this object
 * for details.
 * <p>
 * This is a very basic HTTP transport, and only supports static transport
 * properties provides by the user (e.g. this object and its children).
 * <p>
 * Passing any <code>Null</code> value for an argument required in the development
 * of a request, or passing an object that has reached the end of its used life
 * without a proper lifecycle to activate it will result in a failure to send
 * the request.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "streamingConfig",
  type = "BHttpStreamingConfig",
  defaultValue = "new BHttpStreamingConfig()"
)
public class BUrlConnectionHttpTransport
  extends BAbstractHttpTransport<HttpUrlConnectionRequest> {
/*-
 class BUrlConnectionHttpTransport
 {
   properties
   {
     streamingConfig: BHttpStreamingConfig
       -- The type of streaming configuration to use when sending requests.
       default {new BHttpStreamingConfig()}
   }
 }
 -*/

  /*
   * Generated Methods - do not edit this comment block
   */

  /**
   * Slot for the {@code streamingConfig} property.
   * @see #getStreamingConfig
   * @see #setStreamingConfig
   */
  public static final Property streamingConfig = newProperty(0, new BHttpStreamingConfig(), null);

  /**
   * Get the {@code streamingConfig} property.
   * @see #streamingConfig
   */
  public BHttpStreamingConfig getStreamingConfig() {
    return (BHttpStreamingConfig) get(streamingConfig);
  }

  /**
   * Set the {@code streamingConfig} property.
   * @see #streamingConfig
   */
  public void setStreamingConfig(BHttpStreamingConfig v) {
    set(streamingConfig, v, null);
  }

  //region Type
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUrlConnectionHttpTransport.class);
  //endregion Type

  //region Create New Request
  @Override
  public HttpUrlConnectionRequest createNewRequest(BIHttpCommClient client) {
    return new HttpUrlConnectionRequest(client);
  }
  //endregion

  //region sendInternal Implementation
  @Override
  protected HttpCommResponse sendInternal(BIHttpCommClient client,
                                          HttpUrlConnectionRequest request,
                                          BAbstractHttpAuth authenticator) {
    boolean failed = false;
    String result = "";
    String fault = "";
    Exception exception = null;
    int responseCode = -1;

    HttpURLConnection conn = request.getConnection();
    ResponseHeaders responseHeaders;

    try {
      result = sendWithRetries(conn, client, request.getRequestBody());
    } catch (Exception e) {
      exception = e;
      failed = true;
    } finally {
      responseHeaders = new ResponseHeaders(conn.getHeaderFields());
      try {
        responseCode = conn.getResponseCode();
      } catch (IOException e) {
        exception = e;
      }
      if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
        PrefixLogUtil.logWithPrefix(TRANSPORT_LOG,
          Level.WARNING,
          "HTTP Url Connection transport currently does not handle authentication challenges",
          client);
      }
      failed |= !HttpCommResponse.isSuccessResponse(responseCode);
      if (failed) {
        try {
          result = InputStreamUtil.streamToString(conn.getErrorStream());
          PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.FINE,"Error Stream:" + result, client );
        } catch (IOException e) {
          fault = e.getMessage();
        }
      }
      conn.disconnect();
    }

    return failed ?
      HttpCommResponse.makeFailed(result, responseCode, responseHeaders, fault, exception) :
      HttpCommResponse.makeGood(result, responseCode, responseHeaders);
  }

  private String sendWithRetries(HttpURLConnection conn, BIHttpCommClient client,
                                 BRequestBody requestBody) {
    boolean retryOnConnectionFailure = client.getHttpTuningPolicy().getRetryOnConnectionFailure();
    Exception lastFail = null;
    int attempts = retryOnConnectionFailure ?  2 : 1;

    for(int attempt = 1; attempt <= attempts; attempt++) {
      PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.FINE,
        "Attempting connect attempt " + attempt + " of " + attempts,
        client);
      try {
        if (requestBody != null && HttpUrlConnectionUtil.requiresRequestBody(conn)) {
          conn.setDoOutput(true);
          HttpUrlConnectionUtil.setContentLength(conn, getStreamingConfig(), requestBody.getSource().length());
        }
        HttpUrlConnectionUtil.printConnDebug(conn, client);
        conn.connect();
        if (requestBody != null) {
          HttpUrlConnectionUtil.addPostData(conn, requestBody);
        }
      } catch (IOException e) {
        PrefixLogUtil.logWithPrefix(TRANSPORT_LOG,
          Level.FINE,
          "Could not connect to " + conn.getURL(), e,
          client);
        lastFail = e;
        continue;
      }
      return getResponseFromConnection(conn);
    }
    String retriesUp = "Attempts exceeded (" + attempts + ") accessing " + conn.getURL();
    PrefixLogUtil.logWithPrefix(TRANSPORT_LOG, Level.FINE, retriesUp, client);
    throw new HttpCommRuntimeException(retriesUp, lastFail);
  }

  private static String getResponseFromConnection(HttpURLConnection conn) {
    try {
      return InputStreamUtil.streamToString(conn.getInputStream());
    } catch (IOException e) {
      throw new HttpCommRuntimeException("Error reading response", e);
    }
  }

}
