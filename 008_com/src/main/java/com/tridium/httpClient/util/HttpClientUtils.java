package com.tridium.httpClient.util;

import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.TrustManagerBuilder;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.exception.HttpCommRuntimeException;
import com.tridium.sys.Nre;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.baja.net.Http;
import javax.baja.security.BIProtected;
import javax.baja.security.SecurityAuditEvent;
import javax.baja.security.SecurityAuditor;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.InvalidEnumException;
import javax.baja.util.Lexicon;
import javax.baja.web.authn.AuthMessage;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for common functionality shared between http modules
 *
 */
public final class HttpClientUtils
{
  /**
   * Static helpers only, so the class is never instantiated.
   */
  private HttpClientUtils() {}

  /**
   * Joins the values of each header into a single comma separated value
   *
   * @param headers Http headers stored in a map
   * @return the provided map with each header's values joined into one string
   */
  public static Map<String, String> headerMultiMapToMap(Map<String, List<String>> headers)
  {
    // Null or empty input gives an immutable empty map rather than null.
    if (headers == null || headers.isEmpty())
    {
      return Collections.emptyMap();
    }
    // Values are joined with "," and no space, e.g. Accept: ["a", "b"] becomes "a,b". Keys are
    // unique because they come from a map.
    return headers.entrySet().stream()
      .collect(Collectors.toMap(Map.Entry::getKey, entry -> String.join(",", entry.getValue())));
  }

  /**
   * Converts a Map of headers into a formatted string
   *
   * @param headers Http headers stored in a map
   * @return the provided headers restructured as a loggable string
   */
  public static String safeHeadersForLogging(Map<String, List<String>> headers)
  {
    StringBuilder loggable = new StringBuilder("[");

    if (headers != null)
    {
      headers.forEach((key, values) -> {
        loggable.append(key)
          .append(": ");

        // Each value is masked separately and followed by ", ".
        values.forEach(value -> {
          obfuscate(loggable, value);
          loggable.append(", ");
        });
      });
    }
    return loggable.append(']')
      .toString();
  }

  /**
   * Safely displays the specified string for logging
   *
   * @param stringBuilder A builder used to construct the final string
   * @param initial The String which should be obfuscated in the output
   */
  private static void obfuscate(StringBuilder stringBuilder, String initial)
  {
    // Only the first three characters stay readable, e.g. "Bearer xyz" is logged as "Bea*******".
    // Values of three characters or fewer are shown in full.
    for (int i = 0; i < initial.length(); i++)
    {
      if (i < 3)
      {
        stringBuilder.append(initial.charAt(i));
      }
      else
      {
        stringBuilder.append('*');
      }
    }
  }

  /**
   * @param pairs A string of header token pairs
   * @return The tokens within a header
   */
  public static List<String> getHeaderTokens(String pairs)
  {
    if (!pairs.isEmpty())
    {
      return Arrays.asList(pairs.split(";"));
    }
    return Collections.emptyList();
  }

  /**
   * @param headerVal A string of token pairs seperated by ; ie: charset=ISO-8859-1;recoveryMode=OFF;recoveryPass=password;
   * @return An Optional with a String array [key,value] of the first token pair
   */
  public static Optional<String[]> getFirstHeaderTokenPair(String headerVal)
  {
    List<String> tokens = getHeaderTokens(headerVal);
    // An empty header gives "", which splits into a one-element array and so yields an empty
    // Optional.
    String firstTokenPair = tokens.isEmpty() ? "" : tokens.get(0);

    String[] firstTokenArr = firstTokenPair.split("=");

    // A pair needs an "=" to count, e.g. "charset=ISO-8859-1;x=y" gives ["charset", "ISO-8859-1"].
    // A value that holds another "=" yields more than two elements.
    if (firstTokenArr.length > 1)
    {
      return Optional.of(firstTokenArr);
    }

    return Optional.empty();
  }

  /**
   * Check to see if HttpAddress is using default service port number
   *
   * @param address A BHttpAddress which has been configured with host, port, and path
   * @return True if BHttpAddress has port set to the default port
   */
  public static boolean isDefaultServicePort(BHttpAddress address)
  {
    return address.getPort() == address.getMode().getDefaultServicePort();
  }

  /**
   * Set the properties of an HttpAddress based on a well formed url string
   *
   * @param address A BHttpAddress which is not initialized
   * @param urlString A min. length url, ie 'http://host.example'
   */
  public static void populateFromUrl(BHttpAddress address, String urlString)
  {
    try
    {
      // java.net.URL rejects schemes it has no handler for, such as ws and wss. Those reach the
      // catch below and are parsed as a URI instead.
      URL url = new URL(urlString);
      String protocol = url.getProtocol();

      try
      {
        address.setMode(BHttpMode.makeForScheme(protocol));
      }
      catch (InvalidEnumException e)
      {
        throw new BajaRuntimeException("Unsupported url protocol: " + protocol);
      }
      address.setHostAddress(url.getHost());
      int port = url.getPort();
      // -1 means the string had no explicit port, so the mode's default port is stored.
      if (port == -1)
      {
        port = address.getMode().getDefaultServicePort();
      }
      address.setPort(port);
      address.setPath(url.getPath());
      populateParameters(address, url.getQuery());

    }
    catch (MalformedURLException e)
    {
      // Only strings starting with "ws" (any case) get the URI fallback. Every other malformed URL
      // fails here.
      if (urlString.toLowerCase().startsWith("ws"))
      {
        populateFromUri(address, urlString);
      }
      else
      {
        throw new BajaRuntimeException(String.format("Invalid url string: %s, error: %s", urlString, e.getMessage()));
      }
    }
  }

  /**
   * Set the properties of an HttpAddress based on a well formed uri string
   *
   * @param address A BHttpAddress which is not initialized
   * @param uriString A min. length uri, ie 'ws://host.example'
   */
  public static void populateFromUri(BHttpAddress address, String uriString)
  {
    try
    {
      URI uri = new URI(uriString);
      String scheme = uri.getScheme();

      try
      {
        address.setMode(BHttpMode.makeForScheme(scheme));
      }
      catch (InvalidEnumException e)
      {
        throw new BajaRuntimeException("Unsupported uri scheme: " + scheme);
      }

      address.setHostAddress(uri.getHost());
      // As with URLs, -1 means no port was given.
      int port = uri.getPort();
      if (port == -1)
      {
        port = address.getMode().getDefaultServicePort();
      }
      address.setPort(port);
      address.setPath(uri.getPath());
      populateParameters(address, uri.getQuery());

    }
    catch (URISyntaxException e)
    {
      throw new BajaRuntimeException(String.format("Invalid uri string: %s, error: %s", uriString, e.getMessage()));
    }
  }

  /**
   * Populates an http client option parameters slot from string.
   *
   * @param address the address to fetch the client from
   * @param query the query string that contains the parameters
   */
  private static void populateParameters(BHttpAddress address, String query)
  {
    // Existing parameters are kept unless a non-empty query is present and the address sits under
    // a BIHttpCommClient.
    if (query != null && !query.isEmpty())
    {
      BIHttpCommClient client = HttpClientUtils.getParent(address, BIHttpCommClient.class);
      if (client != null)
      {
        // The old options are cleared first so the query fully replaces them rather than merging.
        client.getParameters().removeAll();
        // Every pair is padded or cut to two parts. "a=1&b" gives a="1" and b="", because
        // decodeUrl maps null to "". "a=1=2" keeps only a="1".
        Pattern.compile("&").splitAsStream(query)
          .map(paramPair -> Arrays.copyOf(paramPair.split("="), 2))
          .forEach(paramArray -> client.getParameters().addNewOption(
            decodeUrl(paramArray[0]), BString.make(decodeUrl(paramArray[1]))));
      }
    }
  }

  /**
   * Decodes a url parameter.
   *
   * @param urlParameter a url parameter
   * @return decoded url parameter.
   */
  private static String decodeUrl(String urlParameter)
  {
    try
    {
      return urlParameter == null ? "" : URLDecoder.decode(urlParameter, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new BajaRuntimeException("UTF-8 is a required encoding", e);
    }
  }

  /**
   * Derive the Content-Type from the InputStream
   *
   * @param is the stream whose first bytes are sampled
   * @return Content-Type string in the form mime/type; charset=UTF-8
   */
  public static String deriveTextContentType(InputStream is) throws IOException
  {
    String contentType = null;

    // Only a single read of at most 16 bytes is sampled. Those bytes are consumed from the
    // caller's stream. A multi-byte character cut at the end decodes as a replacement character.
    byte[] data = new byte[16];
    int read = is.read(data);

    if (read != -1)
    {
      String content = new String(data, 0, read, StandardCharsets.UTF_8);

      // The order matters: JSON is tested first, then HTML, and plain text is the catch-all for
      // anything with an ASCII character.
      if (JSON_PATTERN.matcher(content)
        .matches())
      {
        contentType = "application/json";
      }
      else if (isHtml(content))
      {
        contentType = "text/html";
      }
      else if (TEXT_PATTERN.matcher(content)
        .matches())
      {
        contentType = "text/plain";
      }
    }

    // For example "{\"a\":1}" yields "application/json; charset=UTF-8". An empty stream or an
    // unrecognised sample yields "".
    if (contentType != null)
    {
      contentType += HttpSpec.UTF8_CHARSET;
    }
    else
    {
      contentType = "";
    }

    return contentType;
  }

  /**
   * When an exception is thrown a HttpCommRuntimeException will be constructed with a better message
   * describing what caused the failure. To better inform the user the cause of the exception we
   * can append the extra message to the fault.
   *
   * @param fault A status message which varies based on the fault which occured
   * @param exception The raised exception and optional error message
   * @return a more descriptive fault built from the exception
   */
  public static String updateFaultWithException(String fault, Exception exception)
  {
    // The top exception's message decides whether anything is added. Fault text alone is returned
    // if it has none.
    if (exception == null || exception.getMessage() == null)
    {
      return fault;
    }

    StringBuilder faultBuilder = new StringBuilder(fault);
    // The separator is added only when there is existing fault text, so an empty fault gets no
    // leading comma.
    if (faultBuilder.length() > 0)
    {
      faultBuilder.append(", ");
    }

    Throwable cause = exception;
    // Messages from the wrapping HttpComm exceptions are collected in order. The first other cause
    // adds its class name. "Failed" with an HttpCommException("timeout") caused by
    // SocketTimeoutException("Read timed out") gives "Failed, timeout SocketTimeoutException -
    // Read timed out".
    while (cause instanceof HttpCommException || cause instanceof HttpCommRuntimeException)
    {
      faultBuilder.append(cause.getMessage())
        .append(' ');
      cause = cause.getCause();
    }

    if (cause != null)
    {
      faultBuilder.append(cause.getClass()
        .getSimpleName())
        .append(" - ")
        .append(cause.getMessage());
    }

    return faultBuilder.toString()
      .trim();
  }

  private static boolean isHtml(String data)
  {
    // 15 is the length of "<!doctype html>", the longer of the two prefixes. The comparison is
    // case-insensitive.
    int samplelength = Integer.min(15, data.length());

    String sample = data.substring(0, samplelength)
      .toLowerCase();

    return sample.startsWith("<!doctype html>") || sample.startsWith("<html>");
  }

  /**
   * @param responseCode An http status code
   * @return The human readable phrase associated with the provided status code
   */
  public static String getReasonPhrase(int responseCode)
  {
    // Codes below 1000 are treated as HTTP statuses. 1000 and above are WebSocket close codes, and
    // 1000 is a normal closure.
    if (responseCode < 1000)
    {
      return Http.getReasonPhrase(responseCode);
    }
    else if (responseCode == 1000)
    {
      return LEX.getText("ws.normal.closure");
    }
    return LEX.getText("ws.status", new Object[]{String.valueOf(responseCode)});
  }

  /**
   * Safely calls readTokenFromAuthHeader returning an empty Optional if the token is not able to be read for any raeson.
   *
   * @param authHeaderValue The value contained in the header after the 'Authorization:' key
   * @param token The token which we want to read from the header
   * @param decode if token should be decoded
   * @return Token with or without decoding, Empty Optional if not token can not be parsed
   */
  public static Optional<String> readOptionalTokenFromAuthHeader(String authHeaderValue, String token, boolean decode)
  {
    try
    {
      // Any failure becomes an empty Optional, including a missing token and invalid Base64 when
      // decode is true.
      return Optional.of(readTokenFromAuthHeader(authHeaderValue, token, decode));
    }
    catch (Exception e)
    {
      return Optional.empty();
    }
  }

  /**
   * @param authHeaderValue The value contained in the header after the 'Authorization:' key
   * @param token The token which we want to read from the header. ie: docrapid
   * @param decode if the token should be decoded
   * @return The token's value.
   */
  public static String readTokenFromAuthHeader(String authHeaderValue, String token, boolean decode)
  {
    final AuthMessage authMessage = AuthMessage.decodeFromString(authHeaderValue);
    String val = authMessage.getParameter(token);

    if (val == null)
    {
      throw new BajaRuntimeException("Missing token: " + token);
    }

    if (decode)
    {
      val = fromBase64(val);
    }

    return val;
  }

  /**
   * When the user navigates away from the address view we will audit the changes with a description about the change and the user.
   *
   * @param address A BHttpAddress which we want to track
   * @param cx A Context which has user level data
   */
  public static void auditAddressChange(BHttpAddress address, @Nullable Context cx)
  {
    final String auditMessage = String.format(
      "The http client address %s has been changed to %s",
      address.getSlotPath(),
      address);
    String auditUser = cx != null ? cx.getUser()
      .toString() : "unknown";

    SecurityAuditor securityAuditor = Nre.getSecurityAuditor();
    // When no auditor is registered the change is not audited, and no error is raised.
    if (securityAuditor != null)
    {
      securityAuditor.audit(new SecurityAuditEvent("Changed", auditUser, auditMessage));
    }
  }

  /**
   * Find parent of a component based on the parent classes type
   *
   * @param component The complex whose ancestors are searched
   * @param parentTypeToSeek The parents type
   * @return The parent component as specific as possible
   */
  public static <T> T getParent(BComplex component, Class<T> parentTypeToSeek)
  {
    BComplex parent = component;
    do
    {
      // The search starts at the parent, so the component itself never matches. Null is returned
      // when no ancestor has the requested type.
      parent = parent.getParent();
      if (parent == null)
      {
        break;
      }
    }
    while (!parentTypeToSeek.isAssignableFrom(parent.getType()
      .getTypeClass()));
    return (T) parent;
  }

  /**
   * Recursively consume all updates.
   *
   * @param component The component whose consumer children and child components are updated
   * @param httpBaja The data to distribute
   */
  public static void updateConsumers(BComponent component, HttpConsumable httpBaja)
  {
    BIHttpConsumer[] consumers = component.as(BComponent.class)
      .getChildren(BIHttpConsumer.class);
    // Consumers on a component run before its child components are visited, depth first.
    Arrays.stream(consumers)
      .forEach(consumer -> consumer.consume(httpBaja));
    Arrays.stream(component.getChildComponents())
      .forEach(child -> updateConsumers(child, httpBaja));
  }

  /**
   * Get a properly provisioned trustManager based on the certificates in the platform
   *
   * @return a trustManager based on the certificates in the platform
   */
  public static X509TrustManager getTrustManager() throws IOException
  {
    CoreCryptoManager coreCryptoManager = CoreCryptoManager.get();

    CertificateChainValidator certificateChainValidator = new CertificateChainValidator();
    // Trust anchors are rebuilt from the platform's certificates on every call, so each manager
    // reflects the current certificate store.
    certificateChainValidator.rebuildTrustAnchors(coreCryptoManager);

    Set<TrustAnchor> trustAnchors = certificateChainValidator.getTrustAnchors();

    TrustManager[] managers = TrustManagerBuilder.getTrustManagers(trustAnchors);

    // Only the first manager is used, and it must be an X509TrustManager.
    if (managers.length <= 0 || !(managers[0] instanceof X509TrustManager))
    {
      throw new IOException("Failed to construct trust manager");
    }
    return (X509TrustManager) managers[0];
  }

  /**
   * Base64 Decode a string
   *
   * @param val The url safe Base64 string to decode
   * @return The string in UTF-8
   */
  public static String fromBase64(String val)
  {
    // Uses the URL-safe alphabet ('-' and '_'). Input without padding is accepted, so it
    // round-trips with toBase64.
    return new String(Base64.getUrlDecoder().decode(val), StandardCharsets.UTF_8);
  }

  /**
   * Base64 Encode a string
   *
   * @param val The string to encode
   * @return The encoded string
   */
  public static String toBase64(String val)
  {
    // Output is URL-safe and unpadded, e.g. "ab" encodes to "YWI" rather than "YWI=".
    return Base64.getUrlEncoder().withoutPadding().encodeToString(val.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Query registered HTTP and WS(S) clients
   * @param context user context
   * @return A unique map of client handleOrd to displayName linking the origin folder
   */
  public static Map<String, String> findAllClients(Context context)
  {
    // One list is shared across the stream, so names are made unique in iteration order. The first
    // client keeps its plain name.
    List<String> clientNames = new ArrayList<>();
    return HttpClientRegister.getClients().stream()
      .map(BComponent.class::cast)
      .filter(client -> hasReadPermission(client, context))
      .collect(Collectors.toMap(comp -> comp.getHandleOrd()
        .toString(), comp -> getUniqueClientDisplayName(comp, clientNames, context)));
  }

  /**
   * Get unique display name for the client.
   *
   * @param component the component instance.
   * @param clientNames list of previously used names.
   * @param cx the context used to get the name.
   * @return a unique name for the client.
   */
  private static String getUniqueClientDisplayName(BComponent component, List<String> clientNames, Context cx)
  {
    String displayName = component.getDisplayName(cx);
    // A repeat name gets its parent slot path as a hint, e.g. "Client(/Drivers/Http)". A client at
    // the root gets "(/)".
    if (clientNames.contains(displayName))
    {
      String slotPath = component.getSlotPath()
        .getBody();
      String hint = slotPath.substring(0, slotPath.lastIndexOf('/'));
      // The offset at the end makes abbreviate keep the tail: a path longer than 40 characters
      // becomes "..." plus its last 37 characters.
      hint = StringUtils.abbreviate(hint, hint.length(), MAX_CLIENT_HINT);
      hint = hint.isEmpty() ? "/" : hint;
      displayName = displayName + '(' + hint + ')';
    }
    clientNames.add(displayName);

    return displayName;
  }

  /**
   * Indicates if an object is readable by a given context.
   *
   * @param obj the object to check.
   * @param cx the context to use.
   * @return True if the object is Readable
   */
  private static boolean hasReadPermission(Object obj, Context cx)
  {
    // Objects that are not BIProtected are always listed as readable.
    return obj instanceof BIProtected ? ((BIProtected) obj).getPermissions(cx)
      .hasOperatorRead() : true;
  }

  /**
   * Create a httpClient scoped Logger with the provided name
   *
   * @param name Suffix for the logger
   * @return A Logger with the httpClient prefix
   */
  public static Logger child(String name)
  {
    // The name is dotted under "httpClient", so the logger inherits MAIN_LOGGER's level and
    // handlers.
    return Logger.getLogger(LOGGER_PREFIX + '.' + name);
  }

  private static final Pattern TEXT_PATTERN = Pattern.compile(".*\\p{ASCII}+.*");
  private static final String LOGGER_PREFIX = "httpClient";
  public static final int MAX_CLIENT_HINT = 40;
  public static final String DEFAULT_MIME_TYPE = "text/plain";
  public static final Pattern JSON_PATTERN = Pattern.compile("[{\\[].*", Pattern.DOTALL);
  public static final Lexicon LEX = Lexicon.make(HttpClientUtils.class);
  public static final Logger MAIN_LOGGER = Logger.getLogger(LOGGER_PREFIX);

  public static final BIcon HTTP_EXPORT_ICON = BIcon.make(
    BIcon.std("web.png"),
    BIcon.make("module://icons/x16/badges/export.png"));

  public static final BIcon HTTP_IMPORT_ICON = BIcon.make(
    BIcon.std("web.png"),
    BIcon.make("module://icons/x16/badges/import.png"));
}
