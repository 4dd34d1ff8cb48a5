/*
 * Base for schemes that produce one Authorization header value per client, which subclasses supply
 * through getAuthHeaderValue. Schemes that need a preliminary exchange, such as a challenge, call
 * sendAuthRequest. It finds the nearest BIHttpCommClientTransport ancestor of this component and
 * sends a bare GET through that transport's comm. The GET carries BNoHttpAuth, so this scheme is
 * not applied to its own request.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.transport.HttpRequestInstance;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.HttpClientUtils;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAuthorizationHeaderScheme
        extends BAbstractHttpAuth
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public abstract String getAuthHeaderValue(BIHttpCommClient client);

  public static final Type TYPE = Sys.loadType(BAuthorizationHeaderScheme.class);

  public static final String AUTH_HEADER_NAME = "Authorization";

  /**
   * Fails with HttpCommException when no ancestor implements BIHttpCommClientTransport, and the
   * message names the client.
   */
  protected HttpCommResponse sendAuthRequest(BIHttpCommClient client, BHttpAddress authAddress, BHttpHeaders authHeaders)
    throws HttpCommException
  {
    BIHttpCommClientTransport transport = HttpClientUtils.getParent(this, BIHttpCommClientTransport.class);
    if(transport != null)
    {
      return sendAuthRequest(client, transport, authAddress, authHeaders);
    }
    throw new HttpCommException("No transport found for client: " + client.as(BComplex.class).getName());
  }

  private static HttpCommResponse sendAuthRequest(BIHttpCommClient client,
                                                  BIHttpCommClientTransport transport,
                                                  BHttpAddress address,
                                                  BHttpHeaders headers)
    throws HttpCommException
  {
    // The request gets BNoHttpAuth both when built and when sent, along with empty parameters and
    // an empty body, so only the given address and headers go out.
    HttpRequestInstance requestInstance = transport.getTransport().getComm().createNewRequest(client);
    requestInstance
      .applyAddress(address)
      .applyHeaders(headers)
      .applyAuthenticator(new BNoHttpAuth())
      .applyData(BHttpRequestMethod.get, new BHttpParameters(), new BRequestBody());

    return transport.getTransport().getComm().send(client, requestInstance, new BNoHttpAuth());
  }
}
