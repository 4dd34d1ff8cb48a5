package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.util.HttpClientUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.nre.util.TextUtil;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BajaRuntimeException;

/**
 * Helper class to create valid HTTP MD5/SHA Digest authorization header values.
 * This class instance is used for just a single serverChallenge header, because between requests you may want to
 * increase the counter.
 */
public class HttpDigestHelper
{
    /**
     * Construct a helper to create Digest Authorization header strings, constructed with all of the fields
     * specified from the given serverChallenge string.
     *
     * The serverChallenge should be the entire WWW-Authentication header, including the "Digest" prefix.
     *
     * Takes the uriPath instead of the whole HTTP Url since the AUTHORIZATION header only needs the path (and the
     * request line must only have the uri). If a BHttpAddress.encode().uri is to be used, that should first be stripped
     * of it's protocol, host, and port, and left with the path for the same path-checking reason. So that "http://example.com/path"
     * is shortened to "/path".
     *
     * @throws IllegalStateException if the minimum requirements of a digest aren't met, available via
     *  {@link #readyToBuildAuthHeader() readyToBuildAuthHeader} function.
     */
    public HttpDigestHelper(String serverChallenge, String hostAddress, Integer port, String uriPath, String method)
    {
        // Minimum information needed for an HTTP Digest header
        this.realm = unquote(HttpClientUtils.readTokenFromAuthHeader(serverChallenge, "realm", false));
        // Realm and nonce are required; a missing one makes readyToBuildAuthHeader fail and the
        // constructor throw.
        this.serverNonce = unquote(HttpClientUtils.readTokenFromAuthHeader(serverChallenge, "nonce", false));
        // Optional fields
        this.opaque = unquote(HttpClientUtils.readOptionalTokenFromAuthHeader(serverChallenge, "opaque", false));
        // Quoted values lose their first and last characters, so a value sent without quotes is
        // cut short.
        this.qop = unquote(HttpClientUtils.readOptionalTokenFromAuthHeader(serverChallenge, "qop", false))
            .map(HttpDigestHelper::chooseQop);
        // Algorithm isn't quoted (like 'MD5-sess')
        this.algorithm = HttpClientUtils.readOptionalTokenFromAuthHeader(serverChallenge, "algorithm", false);

        // Method, host, port, and uri are added to fulfill the response digest
        this.method = method;
        this.hostAddress = hostAddress;
        this.uriPath = uriPath;
        this.port = port;

        // Checked last so every field is assigned before validation.
        if (!readyToBuildAuthHeader())
        {
            throw new IllegalStateException("Minimum requirement for digest header not met");
        }
    }

    /** Update the server nonce for the next message response */
    public void update(String authInfo)
    {
        // A "Digest " prefix is added so the Authentication-Info value can be parsed by the
        // challenge reader.
        Optional<String> nextNonce = HttpClientUtils.readOptionalTokenFromAuthHeader(
            "Digest " + authInfo, // Fake the header values
            NEXT_NONCE,
            false
        );

        // Without a nextnonce the old nonce is reused, with nc still increasing.
        unquote(nextNonce).ifPresent(nn -> serverNonce = nn);
    }

    /** @return true if the minimum requirement for a digest authentication header was found */
    public boolean readyToBuildAuthHeader()
    {
        return realm != null
            && serverNonce != null
            && uriPath != null
            && port != null
            && method != null;
    }


    /**
     * Create a valid "Authorization" value for a request header (ex: "Digest username=\"Mufasor\",...").
     * Each call increments the internal nc counter.
     */
    public String createAuthString(BUsernameAndPassword credentials) throws Exception
    {
        // The counter is taken first because the client nonce is derived from it.
        String nc = getNextCounterHexString();
        String cnonce = createRandomClientNonce(nc);

        StringBuilder authHeaderValue = new StringBuilder(DIGEST_SCHEME)
            .append(' ')
            .append("username=\"").append(credentials.getUsername()).append("\", ")
            .append("realm=\"").append(realm).append("\", ")
            .append("nonce=\"").append(serverNonce).append("\", ")
            .append("uri=\"").append(uriPath).append("\", ");

        // Optional fields are appended only when the server sent them.
        algorithm.ifPresent(s -> authHeaderValue.append("algorithm=\"").append(s).append("\", "));
        // When qop is offered, the nc and cnonce fields are included as well
        qop.ifPresent(s -> authHeaderValue
            .append("qop=").append(s).append(", ")
            .append("nc=").append(nc).append(", ")
            .append("cnonce=\"").append(cnonce).append("\", ")
        );

        // The response is computed after the header fields are built but with the same nc and
        // cnonce values.
        String response = createResponse(credentials, cnonce, nc);
        authHeaderValue.append("response=\"").append(response).append('\"');

        opaque.ifPresent(s -> authHeaderValue.append(", opaque=\"").append(s).append('\"'));

        return authHeaderValue.toString();
    }

    private String createResponse(BUsernameAndPassword credentials, String cnonce, String nc) throws Exception
    {
        String password = credentials.getPassword().getValue();
        String ha1 = hash(String.format("%s:%s:%s", credentials.getUsername(), realm, password));

        // For a -sess algorithm, HA1 is hashed again with the nonce and cnonce; this check is
        // case-sensitive, unlike the one in hash.
        if (algorithm.isPresent() && algorithm.get().endsWith(SESS_SUFFIX))
        {
            ha1 = hash(String.format("%s:%s:%s", ha1, serverNonce, cnonce));
        }

        String ha2 = hash(String.format("%s:%s", method, uriPath));

        // auth-int would need a hash of the request body, so it is refused outright.
        if (qop.isPresent() && qop.get().equals(AUTH_INT_QOP))
        {
            throw new BajaRuntimeException("auth-int not currently supported");
        }

        if (qop.isPresent() && qop.get().equals(AUTH_QOP))
        {
            // Include "qop" and "cnonce" fields in the formula
            return hash(String.format("%s:%s:%s:%s:%s:%s", ha1, serverNonce, nc, cnonce, qop.get(), ha2));
        }
        else
        {
            // Without qop this uses the older formula, which leaves out nc and cnonce.
            return hash(String.format("%s:%s:%s", ha1, serverNonce, ha2));
        }
    }

    /**
     * Creates a client nonce by hashing the counter, the host address, port number, current timestamp and a
     * random value.
     */
    public String createRandomClientNonce(String nc) throws Exception
    {
        return hash(
            new StringBuilder("cnonce")
                .append(nc) // Uses nc
                .append(hostAddress) // Uses the host address
                .append(port) // Uses the port number
                .append(System.currentTimeMillis()) // Uses the current timestamp
                .append(random.nextInt()) // Random value
                .toString()
        );
    }

    /** Hashes the input with the digest algorithm, ignoring any "-sess" suffix */
    private String hash(String in) throws Exception
    {
        // Defaults to MD5 when the server names no algorithm; the name must be one MessageDigest
        // recognises.
        String alg = algorithm.orElse(DEFAULT_ALGORITHM);

        if (alg.toLowerCase().endsWith(SESS_SUFFIX))
        {
            alg = alg.substring(0, alg.length() - SESS_SUFFIX.length());
        }

        // Hex digests are compared by the server, so the text encoding has to be fixed to UTF-8.
        byte[] bytes = MessageDigest.getInstance(alg).digest(in.getBytes(StandardCharsets.UTF_8));
        return TextUtil.bytesToHexString(bytes);
    }

    /** Retrieves the next 32 bit counter as a hex string */
    private String getNextCounterHexString()
    {
        // Get the next value as a 32bit hex representation
        String clientNonce = "00000000" + Integer.toHexString(nc.incrementAndGet());
        // Now get just the last 8 hex digits
        return clientNonce.substring(clientNonce.length() - 8);
    }

    /** Picks "auth" from the offered qop list when present, otherwise returns the offered value */
    private static String chooseQop(String offered)
    {
        for (String q : offered.split(","))
        {
            if (q.trim().equals(AUTH_QOP))
            {
                return AUTH_QOP;
            }
        }
        return offered.trim();
    }

    /** If there's a value for the provided optional string, it's unquoted */
    private static Optional<String> unquote(Optional<String> s)
    {
        return s.map(HttpDigestHelper::unquote);
    }

    /** Unquotes the string */
    private static String unquote(String s)
    {
        // Assumes at least two characters; a shorter string throws.
        return s.substring(1, s.length() - 1);
    }

    /**
     * Counter used for the nc field of the HTTP digest.
     */
    private final AtomicInteger nc = new AtomicInteger();
    /**
     * SecureRandom makes the client nonce hard to predict.
     */
    private final Random random = new SecureRandom();

    /** Mandatory fields */
    private final String realm;
    private final String method;
    private final String hostAddress;
    private final String uriPath;
    private final Integer port;

    /** Optional fields */
    private final Optional<String> opaque;
    private final Optional<String> qop;
    private final Optional<String> algorithm;
    /**
     * Not final because update replaces it with the server's nextnonce.
     */
    private String serverNonce;

    public static final String DIGEST_SCHEME = "Digest";
    public static final String DEFAULT_ALGORITHM = "MD5";
    public static final String SESS_SUFFIX = "-sess";
    public static final String AUTH_QOP = "auth";
    public static final String AUTH_INT_QOP = "auth-int";
    public static final String NEXT_NONCE = "nextnonce";
}
