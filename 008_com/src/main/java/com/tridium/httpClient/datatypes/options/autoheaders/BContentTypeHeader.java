package com.tridium.httpClient.datatypes.options.autoheaders;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.datatypes.payload.BAbstractPayloadSource;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.logging.Level;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "userContentType",
  type = "String",
  defaultValue = "BString.DEFAULT",
  facets = @Facet(
    value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"httpClient:MediaTypeFieldEditor\"))"
  )
)
public class BContentTypeHeader
  extends BAutoHeader
{
//region Property "userContentType"

  /**
   * Slot for the {@code userContentType} property.
   * An optional user override for the content-type header.
   * @see #getUserContentType
   * @see #setUserContentType
   */
  public static final Property userContentType = newProperty(0, BString.DEFAULT, BFacets.make(BFacets.FIELD_EDITOR, BString.make("httpClient:MediaTypeFieldEditor")));

  /**
   * Get the {@code userContentType} property.
   * An optional user override for the content-type header
   * @see #userContentType
   */
  public String getUserContentType() { return getString(userContentType); }

  /**
   * Set the {@code userContentType} property.
   * An optional user override for the content-type header
   * @see #userContentType
   */
  public void setUserContentType(String v) { setString(userContentType, v, null); }

//endregion Property "userContentType"

//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BContentTypeHeader.class);
//endregion Type

//region Concrete Methods
  @Override
  protected String calculateNewValue()
  {
    String contentType = "";
    String usersContentType = getUserContentType();
    // A non-empty user override is returned as is and skips payload sniffing.
    if (usersContentType != null && !usersContentType.isEmpty())
    {
      return usersContentType;
    }
    BIHttpCommClientWrite write = HttpClientUtils.getParent(this, BIHttpCommClientWrite.class);
    BIHttpCommClient client = HttpClientUtils.getParent(this, BIHttpCommClient.class);
    // GET requests carry no body, so the value stays empty; it also stays empty when either parent
    // is missing.
    if (write != null && client != null && client.getMethod() != BHttpRequestMethod.get)
    {
      contentType = deriveContentType(write.getPayloadSource());
    }
    return contentType;
  }
//endregion Concrete Methods

//region Content Type Helper Methods

  /**
   * Derives the payloads content type from the stream provided by the {@link BAbstractPayloadSource}
   *
   * @param payloadSource The component which is providing the stream for the http payload to be streamed from
   */
  private String deriveContentType(BAbstractPayloadSource payloadSource)
  {
    String contentType = "";
    // Opens a new stream from the source only to sniff it; try-with-resources closes it before the
    // real send.
    try (InputStream is = payloadSource.getStream())
    {
      contentType = URLConnection.guessContentTypeFromStream(is);
      if (contentType == null)
      {
        // Falls back to the text check when the byte-signature guess knows nothing.
        contentType = HttpClientUtils.deriveTextContentType(is);
      }
    }
    catch (IOException e)
    {
      // On a read error the value is logged and the empty string returned, so calculate still sets
      // an empty header.
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.WARNING, "Error guessing content type", e, this);
    }
    return contentType;
  }
//endregion Content Type Helper Methods
}
