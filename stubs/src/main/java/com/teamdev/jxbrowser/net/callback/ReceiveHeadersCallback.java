// Stand-in for the embedded Chromium browser library (no registry serves it): may change the headers of a response before the page sees them.
package com.teamdev.jxbrowser.net.callback;

import java.util.List;

import com.teamdev.jxbrowser.net.HttpHeader;

@FunctionalInterface
public interface ReceiveHeadersCallback
{
  /**
   * Never called here; the library calls it per response.
   */
  Response on(Params params);

  final class Params
  {
    public Params(List<HttpHeader> headers) { this.headers = headers; }
    public List<HttpHeader> httpHeaders() { return headers; }
    private final List<HttpHeader> headers;
  }

  final class Response
  {
    public static Response proceed() { return new Response(null); }
    public static Response override(List<HttpHeader> headers) { return new Response(headers); }

    private Response(List<HttpHeader> headers) { this.headers = headers; }
    /** The headers to use instead, or null to keep the received ones. */
    public List<HttpHeader> httpHeaders() { return headers; }
    private final List<HttpHeader> headers;
  }
}
