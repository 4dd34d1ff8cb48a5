package com.tridium.httpClient.comm.transport;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base for the transports that send client requests.
 * For each client request we obtain an instance that has been created from the client configuration context.
 * This means that any part of the transport that relies on client configuration is made in the instance.
 */
@NiagaraType
public abstract class BAbstractHttpTransport<T extends HttpRequestInstance>
  extends BComponent {

  @Override
  public Type getType() {
    return TYPE;
  }

  public abstract T createNewRequest(BIHttpCommClient client);

  public static final Type TYPE = Sys.loadType(BAbstractHttpTransport.class);

  /**
   * Final so that subclasses cannot skip these checks. Both the transport and the client must be
   * running components, and the request must have been built for this same client.
   */
  public final HttpCommResponse send(BIHttpCommClient client, T request, BAbstractHttpAuth authenticator)
    throws HttpCommException {
    BObject clientObj = client.asObject();
    if ((!isRunning()) || (!(clientObj.isComponent()) || (!clientObj.asComponent().isRunning()))) {
      throw new HttpCommException("send invoked on non mounted transport");
    } else if (!client.equals(request.getClient())) {
      throw new HttpCommException("request/client mismatch");
    }
    return sendInternal(client, request, authenticator);
  }

  protected abstract HttpCommResponse sendInternal(BIHttpCommClient client, T request, BAbstractHttpAuth authenticator)
    throws HttpCommException;

  /**
   * A transport may only sit under a client component.
   */
  public boolean isParentLegal(BComponent parent) {
    return ParentLegal.is(this, parent, BIHttpCommClient.TYPE);
  }

  public static final Logger TRANSPORT_LOG = HttpClientUtils.child("transport");
}
