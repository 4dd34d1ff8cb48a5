// Stand-in for the embedded Chromium browser library (no registry serves it): a cookie of a domain.
package com.teamdev.jxbrowser.cookie;

public final class Cookie
{
  public static Builder newBuilder(String domain) { return new Builder(domain); }

  private Cookie(Builder b)
  {
    domain = b.domain;
    name = b.name;
    value = b.value;
    path = b.path;
    secure = b.secure;
    httpOnly = b.httpOnly;
  }

  public String domain() { return domain; }
  public String name() { return name; }
  public String value() { return value; }
  public String path() { return path; }
  public boolean isSecure() { return secure; }
  public boolean isHttpOnly() { return httpOnly; }

  public static final class Builder
  {
    private Builder(String domain) { this.domain = domain; }
    public Builder name(String v) { name = v; return this; }
    public Builder value(String v) { value = v; return this; }
    public Builder path(String v) { path = v; return this; }
    public Builder secure(boolean v) { secure = v; return this; }
    public Builder httpOnly(boolean v) { httpOnly = v; return this; }
    public Cookie build() { return new Cookie(this); }

    private final String domain;
    private String name = "";
    private String value = "";
    private String path = "/";
    private boolean secure;
    private boolean httpOnly;
  }

  private final String domain;
  private final String name;
  private final String value;
  private final String path;
  private final boolean secure;
  private final boolean httpOnly;
}
