/*
 * Builds one ready-to-send request from a client's settings, the authentication of the transport
 * owner and an optional write body. apply prepares the client's parameters and headers and lets
 * the authenticator add to them. It then checks the combination with verify. Finally it passes
 * address, headers, authenticator, tuning policy, and then method, parameters and body through the
 * subclass's apply methods in that fixed order. Each apply method returns the instance the next
 * call is made on. The client given at construction stays fixed, so the transport can match the
 * request to it.
 */
package com.tridium.httpClient.comm.transport;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.auth.BAbstractHttpAuth;
import com.tridium.httpClient.datatypes.auth.BAuthorizationHeaderScheme;
import com.tridium.httpClient.datatypes.auth.BTokenAuthScheme;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.payload.BAbstractPayloadSource;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.HttpConsumable;
import com.tridium.util.IPrefixLoggable;
import com.tridium.util.PrefixLogUtil;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;

/**
 * A single request built by a transport from a client's configuration
 * and the authentication of the transport owner.
 */
public abstract class HttpRequestInstance
        implements IPrefixLoggable, HttpConsumable {

    /**
     * Fixed at construction, because BAbstractHttpTransport.send rejects a request whose client
     * differs from the one it is sending for.
     */
    private final BIHttpCommClient client;

    protected HttpRequestInstance(BIHttpCommClient client) {
        this.client = client;
    }

    public abstract HttpRequestInstance applyAddress(BHttpAddress address) throws HttpCommException ;
    public abstract HttpRequestInstance applyHeaders(BHttpHeaders headers)
            throws HttpCommException;
    public abstract HttpRequestInstance applyAuthenticator(BAbstractHttpAuth auth) throws HttpCommException;
    public abstract HttpRequestInstance applyTuningPolicy(BHttpTuningPolicy tuningPolicy) throws HttpCommException;
    public abstract HttpRequestInstance applyData(
            BHttpRequestMethod method,
            BHttpParameters params,
            BRequestBody payloadSource)
            throws HttpCommException;

    public final HttpRequestInstance apply(BIHttpCommClientTransport transport, BIHttpCommClientWrite write)
            throws HttpCommException, PrivilegedActionException
    {
        BHttpParameters params = (BHttpParameters)client.getParameters().prepareForSend().as(BHttpParameters.class);

        // The authenticator comes from the transport owner, not the client, so clients that share
        // an owner share its authentication.
        BAbstractHttpAuth auth = transport.getAuthenticator().getConfig();

        BHttpHeaders preparedHeaders = (BHttpHeaders)client.getHeaders().prepareForSend().as(BHttpHeaders.class);

        //let the authenticator add its parameters and headers
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
            auth.appendParameters(params);
            auth.appendHeaders(preparedHeaders);
            return null;
        });

        // verify runs after the authenticator has added its headers and parameters but before any
        // apply call, so a rejected combination builds nothing in the subclass.
        return verify(client, transport)
                .applyAddress(client.getAddress())
                .applyHeaders(preparedHeaders)
                .applyAuthenticator(auth)
                .applyTuningPolicy(client.getHttpTuningPolicy())
                .applyData(client.getMethod(), params, initPayload(write));
    }

    public BRequestBody initPayload(BIHttpCommClientWrite write) {
        // A null write, as passed by the one-argument send, yields a null body for applyData.
        if (write != null) {
            BRequestBody requestBody = write.getRequestBody();
            BAbstractPayloadSource payloadSource = requestBody.getSource();
            payloadSource.prepareToSend();
            requestBody.getContentTypeHeader().calculate();
            PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> String.format("payload: [%s]", payloadSource.identifierForLogs()), write);
            return requestBody;
        } else
            return null;
    }

    /**
     * This is an opportunity to do some verification and throw exceptions as needed.
     */
    public HttpRequestInstance verify(BIHttpCommClient client, BIHttpCommClientTransport transport) throws HttpCommException {
        BAbstractHttpAuth authenticator = transport.getAuthenticator().getConfig();
        // Only the authorization header and token schemes are refused in insecure mode. Such a
        // pairing throws an exception whose message is the scheme's type name followed by
        // "requires HTTPS", and send turns that exception into a failed response.
        if ((client.getAddress().getMode() == BHttpMode.insecure) && ((authenticator instanceof BAuthorizationHeaderScheme) || (authenticator instanceof BTokenAuthScheme))) {
            throw new HttpCommException(transport.getAuthenticator().getConfig().getType().getTypeName()+" requires HTTPS");
        }
        return this;
    }

    public BIHttpCommClient getClient() {
        return client;
    }
}
