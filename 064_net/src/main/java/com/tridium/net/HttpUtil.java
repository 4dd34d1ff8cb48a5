// HTTP helpers of the net module: URL encoding and decoding.
package com.tridium.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class HttpUtil
{
  public static String decodeUrl(String s)
  {
    try
    {
      // "+" decodes to a space, and a malformed % sequence makes URLDecoder throw
      // IllegalArgumentException to the caller.
      return URLDecoder.decode(s, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 is a charset every JVM supports, so this is rethrown unchecked.
      throw new IllegalStateException(e);
    }
  }

  /** The text URL-encoded as UTF-8, a space as %20. */
  public static String encodeUrl(String s)
  {
    try
    {
      // URLEncoder writes a space as "+"; a literal "+" is already %2B, so the replace touches
      // only spaces.
      return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private HttpUtil()
  {
  }
}
