package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.util.BResponseCookieCapture;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.PrefixLogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Extract and place authentication information from a cookie received in a different result
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "client",
        type = "String",
        defaultValue = "BString.DEFAULT",
        facets = {
        @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"httpClient:HttpClientChooserFE\"))"),
        @Facet(value = "BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"httpClient:HttpClientChooser\"))")
    }),
    @NiagaraProperty(name = "cookieName",
        type = "String",
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(name = "cookieFound",
        type = "boolean",
        defaultValue = "false",
        flags = 3
    )
})
public class BResponseCookieAuth extends BAbstractHttpAuth
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "client"

  /**
   * Slot for the {@code client} property.
   * Source client to retrieve cookie information from
   * @see #getClient
   * @see #setClient
   */
  public static final Property client = newProperty(0, BString.DEFAULT, BFacets.make(BFacets.make("fieldEditor", BString.make("httpClient:HttpClientChooserFE")), BFacets.make("uxFieldEditor", BString.make("httpClient:HttpClientChooser"))));

  /**
   * Get the {@code client} property.
   * Source client to retrieve cookie information from
   * @see #client
   */
  public String getClient() { return getString(client); }

  /**
   * Set the {@code client} property.
   * Source client to retrieve cookie information from
   * @see #client
   */
  public void setClient(String v) { setString(client, v, null); }

  //endregion Property "client"

  //region Property "cookieName"

  /**
   * Slot for the {@code cookieName} property.
   * The name of the cookie to format
   * @see #getCookieName
   * @see #setCookieName
   */
  public static final Property cookieName = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code cookieName} property.
   * The name of the cookie to format
   * @see #cookieName
   */
  public String getCookieName() { return getString(cookieName); }

  /**
   * Set the {@code cookieName} property.
   * The name of the cookie to format
   * @see #cookieName
   */
  public void setCookieName(String v) { setString(cookieName, v, null); }

  //endregion Property "cookieName"

  //region Property "cookieFound"

  /**
   * Slot for the {@code cookieFound} property.
   * If a cookie was found on source client, then return true. This indicates the cookie is available in the SET-COOKIE.
   * @see #getCookieFound
   * @see #setCookieFound
   */
  public static final Property cookieFound = newProperty(3, false, null);

  /**
   * Get the {@code cookieFound} property.
   * If a cookie was found on source client, then return true. This indicates the cookie is available in the SET-COOKIE.
   * @see #cookieFound
   */
  public boolean getCookieFound() { return getBoolean(cookieFound); }

  /**
   * Set the {@code cookieFound} property.
   * If a cookie was found on source client, then return true. This indicates the cookie is available in the SET-COOKIE.
   * @see #cookieFound
   */
  public void setCookieFound(boolean v) { setBoolean(cookieFound, v, null); }

  //endregion Property "cookieFound"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Registers this type so the cookie authenticator factory can select it by type spec.
  public static final Type TYPE = Sys.loadType(BResponseCookieAuth.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public static BHttpAuthenticator createCookieAuthenticator(String sourceClientHandle, String cookieId)
    {
        // The client handle must be an ORD that resolves against the station, because
        // appendHeaders resolves it on each request.
        BHttpAuthenticator authenticator = new BHttpAuthenticator();
        authenticator.setAuthType(TYPE.getTypeSpec());
        authenticator.checkAuthenticator();

        BResponseCookieAuth auth = (BResponseCookieAuth) authenticator.getConfig().as(BResponseCookieAuth.class);
        auth.setClient(sourceClientHandle);
        auth.setCookieName(cookieId);

        return authenticator;
    }

    // Runs on every request, so the source client is looked up fresh each time and is not cached.
    @Override
    public void appendHeaders(BHttpHeaders headers) throws HttpCommException
    {
        // Don't use the cookie if our component is stopped
        if (!isRunning()) return;

        try
        {
            // Reset before the search so the property reflects only this request's result.
            setCookieFound(false);

            // An ORD that fails to resolve or parse is rethrown below as HttpCommException; other
            // failures propagate as they are.
            BIHttpCommClient client = (BIHttpCommClient) BOrd.make(getClient())
                .get(Sys.getStation())
                .as(BIHttpCommClient.class);

            PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
                "Cookie authenticator found client to use", client);

            Optional<String> cookieValue = Optional.empty();

            // A Set-Cookie in the source client's last response takes priority over the stored
            // captures.
            HttpCommResponse lastResponse = client.getHealth().getLastCommResponse();
            if (lastResponse != null)
            {
                cookieValue = searchLastResponse(lastResponse);
            }

            // If the cookie wasn't found in a response, then check the capture box instead
            if (!cookieValue.isPresent())
            {
                cookieValue = searchCookieCapture(client);
            }

            if (cookieValue.isPresent())
            {
                setCookieValue(headers, cookieValue.get());
            }
            else
            {
                // With no cookie found the request still goes out, just without a Cookie header.
                PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "No response found in cookie source client", this);
            }
        }
        catch (UnresolvedException | NullOrdException | SyntaxException e)
        {
            throw new HttpCommException("Cookie authenticator unable to find source client", e);
        }
    }

    /**
     * Finds the first capture in the cookie source with a matching cookie name, and retrieves the cookie value
     */
    private Optional<String> searchCookieCapture(BIHttpCommClient client)
    {
        // Captures are searched in child order, and the first one holding a matching name wins.
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "Cookie authenticator searching for cookie capture", client);

        // Retrieve all capture children of sourceClient
        BResponseCookieCapture[] captures = (BResponseCookieCapture[]) client.asObject()
            .asComponent()
            .getChildren(BResponseCookieCapture.class);

        if (captures.length > 0)
        {
            // Search through each capture for the first matching cookie name
            for (BResponseCookieCapture capture : captures)
            {
                // Search through the capture for a matching property
                Optional<Property> foundProperty = Arrays.stream(capture.getDynamicPropertiesArray())
                    .filter(prop -> prop.getName().equalsIgnoreCase(getCookieName()))
                    .findFirst();

                // If a property was found in the capture then retrieve its value
                if (foundProperty.isPresent())
                {
                    BValue value = capture.get(foundProperty.get());
                    // Password values are unwrapped to their plain text; any other value uses its
                    // toString form.
                    String valueString = (value instanceof BPassword) ?
                        ((BPassword) value.as(BPassword.class)).getValue() :
                        value.toString();
                    return Optional.of(valueString);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * If there's a 'Set-Cookie' in the last response of the source client with a matching cookie name, retrieve its value
     */
    private Optional<String> searchLastResponse(HttpCommResponse lastResponse)
    {
        // Each Set-Cookie header is checked in turn, and the first one whose leading pair matches
        // is used.
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "Cookie authenticator searching last response", client);

        // Search the last response for any matching cookies
        Optional<List<String>> setCookieValues = lastResponse.getHeaders().getAllValues("Set-Cookie");

        if (setCookieValues.isPresent())
        {
            for (String cookiePair : setCookieValues.get())
            {
                Optional<String> found = findMatchingCookieValue(cookiePair);

                if (found.isPresent())
                {
                    return found;
                }
            }
        }

        return Optional.empty();
    }

    /**
     * If the cookie header value has a matching cookie name, extract the cookie and return it
     * Cookie header format: key=value; key2=value2
     */
    private Optional<String> findMatchingCookieValue(String cookieHeaderValue)
    {
        // Retrieve the first key-value pair separated by '='
        Optional<String[]> cookiePair = HttpClientUtils.getFirstHeaderTokenPair(cookieHeaderValue);

        // Of the first key-value pair extracted, only retrieve the value if the keys match
        Optional<String> cookieValue = cookiePair
            .filter(pair -> pair.length > 1 && pair[0].equalsIgnoreCase(getCookieName()))
            .map(pair -> pair[1]);

        return cookieValue;
    }

    /**
     * Sets the given cookie value into the headers object
     */
    private void setCookieValue(BHttpHeaders headers, String cookieValue)
    {
        // The configured name, not the server's casing, is written back; for example, cookieName
        // "sid" with value "x1" gives "sid=x1".
        String cookiePair = String.format("%s=%s", getCookieName(), cookieValue);
        headers.addToRequest("Cookie", cookiePair);
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "Cookie authenticator found value to use", headers);
        setCookieFound(true);
    }

    /**
     * Finds all station clients for configuring the client property and dropping down the list when launching
     * See {@link HttpClientUtils#findAllClients(Context)}
     */
    @NiagaraRpc(permissions = "unrestricted", transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.fox) })
    public static Map<String, String> findAllClients(Context context)
    {
        // Exposed over box and fox so editors can list the clients to choose from.
        return HttpClientUtils.findAllClients(context);
    }
}
