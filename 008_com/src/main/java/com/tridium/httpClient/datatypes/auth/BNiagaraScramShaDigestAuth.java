package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramClient;
import com.tridium.util.PrefixLogUtil;

import java.util.Optional;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "credentials",
        type = "BUsernameAndPassword",
        defaultValue = "new BUsernameAndPassword()",
        flags = 64
    ),
    @NiagaraProperty(name = "hasSession",
        type = "boolean",
        defaultValue = "false",
        flags = 67651
    )
})
@NiagaraAction(
    name = "clearSession"
)
public class BNiagaraScramShaDigestAuth extends BAuthorizationHeaderScheme implements SessionBasedAuth
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "credentials"

  /**
   * Slot for the {@code credentials} property.
   * Username and password of Niagara enabled server to authenticate to
   * @see #getCredentials
   * @see #setCredentials
   */
  public static final Property credentials = newProperty(64, new BUsernameAndPassword(), null);

  /**
   * Get the {@code credentials} property.
   * Username and password of Niagara enabled server to authenticate to
   * @see #credentials
   */
  public BUsernameAndPassword getCredentials() { return (BUsernameAndPassword)get(credentials); }

  /**
   * Set the {@code credentials} property.
   * Username and password of Niagara enabled server to authenticate to
   * @see #credentials
   */
  public void setCredentials(BUsernameAndPassword v) { set(credentials, v, null); }

  //endregion Property "credentials"

  //region Property "hasSession"

  /**
   * Slot for the {@code hasSession} property.
   * If the given authentication is a session model (i.e. BNiagaraScramShaDigestAuth), check if it contains an active session
   * @see #getHasSession
   * @see #setHasSession
   */
  public static final Property hasSession = newProperty(67651, false, null);

  /**
   * Get the {@code hasSession} property.
   * If the given authentication is a session model (i.e. BNiagaraScramShaDigestAuth), check if it contains an active session
   * @see #hasSession
   */
  public boolean getHasSession() { return getBoolean(hasSession); }

  /**
   * Set the {@code hasSession} property.
   * If the given authentication is a session model (i.e. BNiagaraScramShaDigestAuth), check if it contains an active session
   * @see #hasSession
   */
  public void setHasSession(boolean v) { setBoolean(hasSession, v, null); }

  //endregion Property "hasSession"

  //region Action "clearSession"

  /**
   * Slot for the {@code clearSession} action.
   * Clear existing session, forcing authentication to occur again on the next message
   * @see #clearSession()
   */
  public static final Action clearSession = newAction(0, null);

  /**
   * Invoke the {@code clearSession} action.
   * Clear existing session, forcing authentication to occur again on the next message
   * @see #clearSession
   */
  public void clearSession() { invoke(clearSession, null, null); }

  //endregion Action "clearSession"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Registers this class with the Niagara type system; the authenticator factory below selects it
  // by this type's spec.
  public static final Type TYPE = Sys.loadType(BNiagaraScramShaDigestAuth.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public void doClearSession()
    {
        // An empty id counts as no session, so the next call to getAuthHeaderValue runs the full
        // SCRAM login again.
        updateSessionId("");
    }

    @Override
    public void endSession()
    {
        // Ending a session only drops the local token; no message is sent to the server.
        doClearSession();
    }

    @Override
    public String getAuthHeaderValue(BIHttpCommClient client)
    {
        // Login runs only when no token is held, so every later request reuses the same bearer
        // token until the session is cleared.
        if (!hasSession())
        {
            try
            {
                // The client must be stored before logging in, because sendMessage reads its
                // address and sends through it.
                this.currentClient = client;
                updateSessionId(loginScramShaHeader());
            }
            catch (Exception e)
            {
                // A failed login is logged rather than thrown, so the header below is still built
                // and sessionId keeps its earlier value, empty or null.
                PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.SEVERE,
                    "ScramSha Auth failed", e, this);
            }
        }

        // Builds "BEARER authToken=<token>"; with no session this yields an empty token or the
        // text "null".
        return String.format("%s %s=%s", "BEARER", "authToken", sessionId);
    }

    /**
     * Method to:
     * <ol>
     * <li>Ask the server for it's preferred SCRAM sha algorithm (we currently only support sha-256 but in the future we could do more)
     * <li>Complete the three part scram exchange (client-first-message, server-first-message, client-final-message, server-final-message)
     * <li>Read the authToken from the final auth message and return this value
     * </ol>
     */
    private String loginScramShaHeader() throws Exception
    {
        String userName = getCredentials().getUsername();

        // Send the Hello message, receive server's response
        String helloAuthResponse = sendHelloMessage(userName);

        // The check is an exact, case-sensitive prefix match, so a server offering any other hash
        // or a different spacing is rejected.
        if (!helloAuthResponse.startsWith("SCRAM hash=SHA-256, handshakeToken="))
        {
            throw new BajaRuntimeException("Server does not support SCRAM-SHA-256 header authentication");
        }

        // The handshake token is taken as sent and is echoed back unchanged in both SCRAM
        // messages.
        String handshakeToken = HttpClientUtils.readTokenFromAuthHeader(helloAuthResponse, "handshakeToken", false);
        String password = getCredentials().getPassword().getValue();
        ScramClient scramClient = new ScramClient(NiagaraStationAlgorithmBundle.getInstance(), userName, password);

        // Send the Client-first-message to the server and receive their response
        String clientFirstMessage = scramClient.createClientFirstMessage();
        // The server-first reply comes back in WWW-Authenticate; its data token is read with the
        // flag set to true, unlike the handshake and auth tokens.
        String serverFirstResp =  sendScramMessage(clientFirstMessage, handshakeToken, "WWW-Authenticate");
        String serverFirstMessage = HttpClientUtils.readTokenFromAuthHeader(serverFirstResp, "data", true);

        // Send the Client-final-message to the server and receive their response
        String clientFinalMessage = scramClient.createClientFinalMessage(serverFirstMessage);
        // The "BEARER " prefix is added so the Authentication-Info value can be parsed with the
        // same header-token reader as the other replies.
        String serverFinalResp = "BEARER" + " " + sendScramMessage(clientFinalMessage, handshakeToken, "Authentication-Info");
        String serverFinalMessage = HttpClientUtils.readTokenFromAuthHeader(serverFinalResp, "data", true);

        // Validate the server final message for authentication
        scramClient.processServerFinalMessage(serverFinalMessage);

        // The token is read only after processServerFinalMessage returns, so a reply that fails
        // server validation never becomes a session.
        return HttpClientUtils.readTokenFromAuthHeader(serverFinalResp, "authToken", false);
    }

    /**
     * Method to send the HELLO scram sha authorization header message to the server and retrieve the header response value ('WWW-Authenticate').
     * If this header value isn't in the server's response, an exception is thrown.
     */
    private String sendHelloMessage(String userName) throws Exception
    {
        // The username is Base64 encoded, and this message is sent without the login-support
        // content type.
        HttpCommResponse response = sendMessage(String.format("HELLO username=%s", HttpClientUtils.toBase64(userName)), false);
        Optional<String> headerVal = response.getHeaders().getHeader("WWW-Authenticate");

        return headerVal.orElseThrow(
            () -> new BajaRuntimeException("Missing header: " + "WWW-Authenticate")
        );
    }

    /**
     * Method to send any scram sha authorization header message to the server and retrieve the specified header response value from the server's response.
     * If this header value isn't in the server's response, an exception is thrown.
     */
    private String sendScramMessage(String scramMessage, String handshakeToken, String headerToRead) throws Exception
    {
        // Each SCRAM message is Base64 encoded and paired with the handshake token from the HELLO
        // reply.
        HttpCommResponse response = sendMessage(String.format("SCRAM data=%s,handshakeToken=%s",
            HttpClientUtils.toBase64(scramMessage), handshakeToken), true);
        Optional<String> headerVal = response.getHeaders().getHeader(headerToRead);

        return headerVal.orElseThrow(
            () -> new BajaRuntimeException("Missing Scram header: " + headerToRead)
        );
    }

    /**
     * Method to send the given authorization header message value to the server, returning the server's response.
     * The same address as the one we're currently communicating with is used (ensures the same identity if there's multiple server identities).
     * The same client as the one we're currently using is also used (scram-sha-256 messages are sent under the defined client header).
     *
     * Common Authorization Header Content Types:
     * - HELLO authorization header: doesn't have a content type and only the line 'Authorization: HELLO <username_base64>' is sent
     * - SCRAM authorization header: must have a content type of 'application/x-niagara-login-support'
     */
    protected HttpCommResponse sendMessage(String message, boolean scramMessage) throws Exception
    {
        // A copy is used so that setting the auth path does not change the client's own address.
        BHttpAddress addressCopy = (BHttpAddress) currentClient.getAddress().newCopy().as(BHttpAddress.class);
        addressCopy.setPath(PATH_TO_USE_FOR_AUTH);

        BHttpHeaders headers = new BHttpHeaders();

        if (scramMessage)
        {
            headers.addToRequest("Content-Type", "application/x-niagara-login-support");
        }

        headers.addToRequest("Authorization", message);
        // At FINE level this logs the full Authorization value, including the encoded SCRAM
        // messages.
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Scram Authorization Message: " + message, this);

        HttpCommResponse response = sendAuthRequest(currentClient, addressCopy, headers);
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Auth Response Code: " + response.getResponseCode(), this);
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Auth Response: " + response.getBody(), this);

        return response;
    }

    @Override
    public boolean hasSession()
    {
        // Both null (never logged in) and an empty string (cleared) mean there is no session.
        return sessionId != null && !sessionId.isEmpty();
    }

    private void updateSessionId(String sessionId)
    {
        this.sessionId = sessionId;
        // Keeps the hasSession property in step with the private token every time it changes.
        setHasSession(hasSession());
    }

    public static BHttpAuthenticator createScramShaAuthenticator(String username, String password)
    {
        BHttpAuthenticator authenticator = new BHttpAuthenticator();
        // Setting the auth type and calling checkAuthenticator creates the config that is cast
        // below.
        authenticator.setAuthType(TYPE.getTypeSpec());
        authenticator.checkAuthenticator();
        BNiagaraScramShaDigestAuth auth = (BNiagaraScramShaDigestAuth) authenticator.getConfig().as(BNiagaraScramShaDigestAuth.class);
        auth.setCredentials(new BUsernameAndPassword(username, password));
        return authenticator;
    }

    private BIHttpCommClient currentClient;
    private String sessionId;

    // All login messages go to this fixed station slot path, whatever path the client normally
    // uses.
    private static final String PATH_TO_USE_FOR_AUTH = "/ord/station:%7Cslot:/";
}
