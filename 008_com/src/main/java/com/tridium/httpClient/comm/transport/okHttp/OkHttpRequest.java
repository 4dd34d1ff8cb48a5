/*
 * Wraps an okhttp Request.Builder that the apply methods fill in step by step (URL, method and
 * body, headers, authorization, cache control) before getRequest builds the Request. applyAddress
 * must run before applyData and identifierForLogs, because both read the stored address. Request
 * bodies are streamed from a payload source in chunks rather than loaded whole. Each apply method
 * returns this so the calls can be chained.
 */
package com.tridium.httpClient.comm.transport.okHttp;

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
import com.tridium.httpClient.datatypes.payload.BAbstractPayloadSource;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.httpClient.datatypes.BHttpRequestMethod;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class OkHttpRequest extends HttpRequestInstance
{
  OkHttpRequest(BIHttpCommClient client)
  {
    super(client);
  }

  @Override
  public HttpRequestInstance applyAddress(BHttpAddress address)
  {
    this.address = address;
    return this;
  }

  @Override
  public HttpRequestInstance applyData(BHttpRequestMethod method, BHttpParameters parameters, BRequestBody requestBody)
    throws HttpCommException
  {
    try
    {
      // The address builds the URL from the method and parameters. A MalformedURLException is
      // logged and rethrown below as HttpCommException.
      builder.url(address.getUrl(method, parameters));
      // Methods other than get, post, put and delete leave the method untouched, so okhttp's
      // builder default of GET applies.
      if (method.equals(BHttpRequestMethod.get))
      {
        builder.get();
      }
      else if (method.equals(BHttpRequestMethod.post)
        || method.equals(BHttpRequestMethod.put)
        || method.equals(BHttpRequestMethod.delete))
      {
        // A post, put or delete without a body logs a warning and is sent with no or an empty body.
        if (requestBody != null)
        {
          String contentType = requestBody.getLatestContentType();
          // MediaType.get throws on an empty string, so a missing or empty content type is passed as null
          MediaType mediaType = (contentType != null && !contentType.isEmpty()) ? MediaType.get(contentType) : null;
          // Nothing is read from the source here; okhttp pulls the data through writeTo when the
          // call is sent.
          RequestBody body = streamBody(mediaType, requestBody
              .getSource(), requestBody.getWriteBufferSize());
          if (method.equals(BHttpRequestMethod.post))
          {
            builder.post(body);
          }
          else if (method.equals(BHttpRequestMethod.put))
          {
            builder.put(body);
          }
          else if (method.equals(BHttpRequestMethod.delete))
          {
            builder.delete(body);
          }
        }
        else
        {
          PrefixLogUtil.logWithPrefix(log, Level.WARNING, "No Payload found", parameters);
          // okhttp rejects post and put without a body, so those get a zero-length body, while
          // delete may have none.
          if (method.equals(BHttpRequestMethod.delete))
          {
            builder.delete();
          }
          else if (method.equals(BHttpRequestMethod.post))
          {
            builder.post(RequestBody.create(null, new byte[0]));
          }
          else
          {
            builder.put(RequestBody.create(null, new byte[0]));
          }
        }
      }

      return this;
    }
    catch (MalformedURLException malformed)
    {
      PrefixLogUtil.logWithPrefix(log, Level.WARNING, ERR_HTTP_TRANSPORT_MALFORMED, malformed, parameters);
      throw new HttpCommException(ERR_HTTP_TRANSPORT_MALFORMED, malformed);
    }
  }

  /**
   * Content type and length come from the arguments, and okhttp uses contentLength to frame the
   * request, so payloadSource.length() should equal the bytes written.
   */
  public static RequestBody streamBody(final MediaType contentType, final BAbstractPayloadSource payloadSource, int bufferSize)
  {
    return new RequestBody()
    {
      public MediaType contentType()
      {
        return contentType;
      }

      public long contentLength()
      {
        return payloadSource.length();
      }

      public void writeTo(BufferedSink sink) throws IOException
      {
        try (Source source = Okio.source(payloadSource.getStream()))
        {
          long read = 0;
          while (read != -1)
          {
            Buffer buffer = new Buffer();
            // Each pass reads at most bufferSize bytes into a fresh Buffer, and -1 at end of
            // stream ends the loop. For example, 10000 bytes with bufferSize 4096 are read as
            // 4096, 4096 and 1808, then -1.
            read = source.read(buffer, bufferSize);
            if (read > -1)
            {
              sink.write(buffer, read);
            }
          }
        }
      }
    };
  }

  @Override
  public HttpRequestInstance applyHeaders(BHttpHeaders headers)
  {
    // addHeader appends rather than replaces, whereas the header() call in applyAuthenticator
    // replaces any existing Authorization value.
    headers.asMap().forEach(builder::addHeader);
    return this;
  }

  @Override
  public HttpRequestInstance applyAuthenticator(BAbstractHttpAuth authenticator) throws HttpCommException
  {
    // Header schemes set Authorization directly, computing the value inside doPrivileged. No-auth
    // adds nothing, and any other scheme applies itself to this request.
    if (authenticator.getType().is(BAuthorizationHeaderScheme.TYPE))
    {
      AccessController.doPrivileged((PrivilegedAction<Void>)() -> {
        builder.header("Authorization",
          ((BAuthorizationHeaderScheme) authenticator.as(BAuthorizationHeaderScheme.class)).getAuthHeaderValue(getClient()));
        return null;
      });
    }
    else if (!authenticator.getType().is(BNoHttpAuth.TYPE))
    {
      authenticator.apply(this);
    }

    return this;
  }

  @Override
  public HttpRequestInstance applyTuningPolicy(BHttpTuningPolicy policy)
  {
    //Building up custom cacheControl
    builder.cacheControl(policy.getUseCaches() ? new CacheControl.Builder().build() : CacheControl.FORCE_NETWORK);

    return this;
  }

  @Override
  public String identifierForLogs()
  {
    return address.identifierForLogs();
  }

  Request getRequest()
  {
    // Builds a new Request from the builder's current state on each call.
    return builder.build();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private final Request.Builder builder = new Request.Builder();
  private BHttpAddress address;
  protected static final Logger log = BAbstractHttpTransport.TRANSPORT_LOG;

  private static final String ERR_HTTP_TRANSPORT_MALFORMED =
      HttpClientUtils.LEX.get("err.http.transport.malformed");

}
