/*
 * Holds the settings for one HttpURLConnection request and, in applyData, turns them into an
 * opened and configured connection that the transport later connects and sends. The address,
 * headers, authenticator and tuning policy setters only store their values and return this for
 * chaining. applyData reads all of them, so they must be applied before it; the policy alone may
 * be null. getConnection and getRequestBody then hand the configured connection and the body to
 * the sender.
 */
package com.tridium.httpClient.comm.transport.httpUrlConnection;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.transport.BAbstractHttpTransport;
import com.tridium.httpClient.comm.transport.HttpRequestInstance;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.auth.BAuthorizationHeaderScheme;
import com.tridium.httpClient.datatypes.auth.BNoHttpAuth;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;

public class HttpUrlConnectionRequest
  extends HttpRequestInstance {

  /**
   * Package-private, so instances can only be created by code in this package, such as the
   * transport's createNewRequest.
   */
  HttpUrlConnectionRequest(BIHttpCommClient client) {
    super(client);
  }

  @Override
  public HttpRequestInstance applyAddress(BHttpAddress address) {
    this.address = address;
    return this;
  }

  @Override
  public HttpRequestInstance applyData(BHttpRequestMethod method,
                                       BHttpParameters parameters,
                                       BRequestBody requestBody)
    throws HttpCommException {
    // Stored for the sender, which writes it after connecting; a null body is allowed and only
    // skips the Content-Type step below.
    this.requestBody = requestBody;
    try {
      URL url = address.getUrl(method, parameters);
      connection = (HttpURLConnection) url.openConnection();
      // The tag is upper-cased because HttpURLConnection accepts only upper-case method names such
      // as GET or POST; this also lets the exact-case DELETE check in requiresRequestBody match.
      connection.setRequestMethod(method.getTag().toUpperCase());
      // Headers are set before the authorization and Content-Type steps, so those later calls
      // replace any header of the same name given here.
      headers.asMap().forEach((k,v)->{
        connection.setRequestProperty(k,v);
      });
      // An authorization-header scheme is written directly as an Authorization header, no-auth
      // adds nothing, and any other authenticator is handed this request to apply itself.
      if (authenticator.getType().is(BAuthorizationHeaderScheme.TYPE)) {
        HttpUrlConnectionUtil.applyAuthHeader(connection,
          (BAuthorizationHeaderScheme) authenticator.as(BAuthorizationHeaderScheme.class), getClient());
      } else if (!authenticator.getType().is(BNoHttpAuth.TYPE)) {
        authenticator.apply(this);
      }
      HttpUrlConnectionUtil.applyTuningPolicy(policy, connection);
      // Content-Type is set only for POST, PUT and DELETE, and only when the body reports a
      // non-empty type; for example, a GET with a body gets no Content-Type.
      if (HttpUrlConnectionUtil.requiresRequestBody(connection)) {
        if (requestBody != null) {
          String contentType = requestBody.getLatestContentType();
          if (contentType != null && !contentType.isEmpty()) {
            connection.setRequestProperty("Content-Type", contentType);
          }
        } else {
          PrefixLogUtil.logWithPrefix(log, Level.FINE,
            "Content Type Header skipped - No request body supplied",
            parameters);
        }
      }
    } catch (IOException e) {
      // An IOException from opening the URL or from an unsupported method name is wrapped in the
      // checked HttpCommException, keeping its message.
      throw new HttpCommException("Error configuring HttpUrlConnection: " + e.getMessage(), e);
    }

    return this;
  }

  @Override
  public HttpRequestInstance applyHeaders(BHttpHeaders headers) {
    this.headers = headers;
    return this;
  }

  @Override
  public HttpRequestInstance applyAuthenticator(BAbstractHttpAuth authenticator) {
    this.authenticator = authenticator;
    return this;
  }

  @Override
  public HttpRequestInstance applyTuningPolicy(BHttpTuningPolicy policy) {
    this.policy = policy;
    return this;
  }

  @Override
  public String identifierForLogs() {
    // The log identifier comes from the address, so this needs applyAddress to have run first.
    return address.identifierForLogs();
  }

  public HttpURLConnection getConnection() {
    return connection;
  }

  public BRequestBody getRequestBody() {
    return requestBody;
  }

  private BRequestBody requestBody;
  private BAbstractHttpAuth authenticator;
  private BHttpTuningPolicy policy;
  private BHttpHeaders headers;
  private BHttpAddress address;
  private HttpURLConnection connection;

  protected final static Logger log = BAbstractHttpTransport.TRANSPORT_LOG;
}
