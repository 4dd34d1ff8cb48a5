/*
 * Sends a client request through the owner's transport and reports the outcome as an
 * HttpCommResponse. The transport's comm builds the request from the client, this owner's
 * authenticator and an optional write, and sends it under the transport's send lock. Failures of
 * the license check, of request building or of the send become a failed response. The client's
 * consumers receive the built request first and then the response.
 */
package com.tridium.httpClient.comm.client;

import com.tridium.httpClient.comm.transport.BAbstractHttpTransport;
import com.tridium.httpClient.comm.transport.BHttpTransport;
import com.tridium.httpClient.comm.transport.HttpRequestInstance;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.LicenseUtil;
import com.tridium.util.PrefixLogUtil;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for any component who owns a transport instance
 */
@NiagaraType
public interface BIHttpCommClientTransport
  extends BInterface, IAuthenticationSource
{
  default HttpCommResponse send(BIHttpCommClient client)
  {
    // A null write means no request body is prepared, because initPayload returns null for it.
    return send(client, null);
  }

  default HttpCommResponse send(BIHttpCommClient client, BIHttpCommClientWrite rw)
  {
    BAbstractHttpTransport<HttpRequestInstance> comm = getTransport().getComm();
    HttpCommResponse response;
    try
    {
      // A failed license check throws here, before the lock is taken or a request is built, and so
      // ends as a failed response.
      LicenseUtil.licenseCheck();
      //sends through one transport are serialized
      synchronized(getTransport().getSendLock())
      {
        HttpRequestInstance request;
        try {
          request = comm.createNewRequest(client).apply(this, rw);
        } catch(Exception e) {
          throw new HttpCommException("Failed to build request", e);
        }
        HttpClientUtils.updateConsumers((BComponent) client, request);
        PrefixLogUtil.logWithPrefix(BAbstractHttpTransport.TRANSPORT_LOG, Level.FINE, () -> String.format("Sending request: [%s]", request.identifierForLogs()), client);

        long start = Clock.millis();
        response = comm.send(client, request, getAuthenticator().getConfig());
        // The duration covers only the transport send, not request building or waiting for the
        // lock, so a response made in the catch below keeps a duration of zero.
        response.setDurationMillis(Clock.millis() - start);
      }
    }
    catch(Exception e)
    {
      response = HttpCommResponse.makeFailed(e);
    }
    if (response.getException() != null)
    {
      PrefixLogUtil.logWithPrefix(BAbstractHttpTransport.TRANSPORT_LOG, Level.SEVERE, "Send Fail", response.getException(), client);
    }
    HttpClientUtils.updateConsumers((BComponent) client, response);
    return response;
  }

  BHttpTransport getTransport();
  void setTransport(BHttpTransport transport);

  Type TYPE = Sys.loadType(BIHttpCommClientTransport.class);

}
