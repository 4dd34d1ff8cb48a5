// Stand-in for the embedded Chromium browser library (no registry serves it): a URL scheme whose requests an interceptor answers.
package com.teamdev.jxbrowser.net;

public final class Scheme
{
  public static final Scheme HTTPS = new Scheme("https");
  public static final Scheme HTTP = new Scheme("http");

  public static Scheme of(String name) { return new Scheme(name); }

  private Scheme(String name) { this.name = name; }
  public String name() { return name; }
  public boolean equals(Object o) { return o instanceof Scheme && ((Scheme)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }

  private final String name;
}
