// Stand-in for the embedded Chromium browser library (no registry serves it): answers requests of a scheme in Java.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;

@FunctionalInterface
public interface InterceptUrlRequestCallback
{
  Response on(Params params);

  final class Params
  {
    public Params(UrlRequest request) { this.request = request; }
    public UrlRequest urlRequest() { return request; }
    public UrlRequestJob newUrlRequestJob(UrlRequestJob.Options options) { return new UrlRequestJob(options); }
    private final UrlRequest request;
  }

  final class Response
  {
    public static Response intercept(UrlRequestJob job) { return new Response(job); }
    public static Response proceed() { return new Response(null); }

    private Response(UrlRequestJob job) { this.job = job; }
    /** The job that answered, or null when the request goes on to the network. */
    public UrlRequestJob job() { return job; }
    private final UrlRequestJob job;
  }
}
