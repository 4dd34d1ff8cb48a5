// Stand-in for the embedded Chromium browser library (no registry serves it): an HTTP header.
package com.teamdev.jxbrowser.net;

public final class HttpHeader
{
  public static HttpHeader of(String name, String value) { return new HttpHeader(name, value); }

  private HttpHeader(String name, String value) { this.name = name; this.value = value; }

  public String name() { return name; }
  public String value() { return value; }
  public String toString() { return name + ": " + value; }

  private final String name;
  private final String value;
}
