// Stand-in for the embedded Chromium browser library (no registry serves it): the answer an interceptor writes for a request: status, headers and body.
package com.teamdev.jxbrowser.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UrlRequestJob
{
  public UrlRequestJob(Options options) { this.options = options; }

  public void write(byte[] bytes) { body.write(bytes, 0, bytes.length); }
  public void complete() { complete = true; }

  public boolean isComplete() { return complete; }
  public HttpStatus status() { return options.status; }
  public List<HttpHeader> httpHeaders() { return options.headers; }
  public byte[] body() { return body.toByteArray(); }

  public static final class Options
  {
    public static Builder newBuilder(HttpStatus status) { return new Builder(status); }

    private Options(HttpStatus status, List<HttpHeader> headers)
    {
      this.status = status;
      this.headers = Collections.unmodifiableList(headers);
    }

    public static final class Builder
    {
      private Builder(HttpStatus status) { this.status = status; }
      public Builder addHttpHeader(HttpHeader h) { headers.add(h); return this; }
      public Options build() { return new Options(status, new ArrayList<>(headers)); }

      private final HttpStatus status;
      private final List<HttpHeader> headers = new ArrayList<>();
    }

    final HttpStatus status;
    final List<HttpHeader> headers;
  }

  private final Options options;
  private final ByteArrayOutputStream body = new ByteArrayOutputStream();
  private boolean complete;
}
