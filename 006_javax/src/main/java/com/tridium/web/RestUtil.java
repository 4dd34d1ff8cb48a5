package com.tridium.web;

import com.tridium.nre.util.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RestUtil reads the media types a request accepts and sets up the response to it. A vendor
 * media type such as "application/vnd.x.views-v1+json" names a protocol and its version.
 */
public final class RestUtil
{
  public RestUtil(HttpServletRequest req, HttpServletResponse resp)
  {
    this.resp = resp;
    // Null path info becomes empty, so get and matches need no null checks.
    this.pathInfo = req.getPathInfo() == null ? "" : req.getPathInfo();
    String header = req.getHeader("Accept");
    if (header != null)
    {
      for (String part : header.split(","))
      {
        // A part not shaped as type/subtype is dropped.
        Matcher m = ACCEPT.matcher(part.trim());
        if (m.matches()) accepts.add(new Accept(m.group(1), m.group(2), m.group(3)));
      }
      // The sort is stable, so types of equal quality keep their header order.
      Collections.sort(accepts);
    }
  }

  /** True when the request takes JSON, or names no media type it can parse. */
  public boolean acceptJson()
  {
    return getJsonAccept() != null;
  }

  /** The best accepted type that is JSON, a wildcard when none is named, or null. */
  public Accept getJsonAccept()
  {
    // No usable Accept header is taken as accepting anything, JSON included.
    if (accepts.isEmpty()) return WILDCARD;
    for (Accept a : accepts)
      if (a.json) return a;
    return null;
  }

  /** Sets the response's content type to the accepted one, or the default for a wildcard. */
  public RestUtil respond(Accept accept, String defaultContentType)
  {
    // E.g. an accepted "application/json" gives "application/json; charset=UTF-8"; a wildcard uses
    // the default type instead.
    resp.setContentType((accept.isGeneric() ? defaultContentType : accept.getMedia()) + "; charset=UTF-8");
    return this;
  }

  public RestUtil respondNoCache()
  {
    resp.addHeader("Pragma", "no-cache");
    resp.addHeader("Expires", "-1");
    resp.addHeader("Cache-Control", "no-store");
    return this;
  }

  /** A media type of the Accept header with its quality. */
  public static final class Accept
    implements Comparable<Accept>
  {
    private Accept(String type, String subType, String params)
    {
      this.type = type;
      this.subType = subType;
      Matcher q = QUALITY.matcher(params);
      // Quality is clamped to the range 0 to 1, and it stays 1 when there is no q parameter.
      if (q.find()) quality = Math.max(0, Math.min(1, Double.parseDouble(q.group(1))));
      // E.g. "application/vnd.x.views-v1+json" gives protocol "views", version "1" and JSON.
      Matcher custom = CUSTOM.matcher(subType);
      if (type.equals("application") && custom.matches())
      {
        customMediaType = true;
        customProtocol = custom.group(1);
        customVersion = new Version(custom.group(2));
        json = custom.group(3).equalsIgnoreCase("json");
      }
      else
      {
        json = isGeneric() || (type.equals("application") && subType.equals("json"));
      }
    }

    public boolean isGeneric() { return type.equals("*") || (type.equals("application") && subType.equals("*")); }
    public String getMedia() { return type + '/' + subType; }
    public boolean isCustomMediaType() { return customMediaType; }
    public String getCustomProtocol() { return customProtocol; }
    public Version getCustomVersion() { return customVersion; }

    /** Highest quality first. */
    @Override
    public int compareTo(Accept o)
    {
      // Arguments are reversed so that higher quality sorts first.
      return Double.compare(o.quality, quality);
    }

    private final String type;
    private final String subType;
    private final boolean json;
    private double quality = 1;
    private boolean customMediaType;
    private String customProtocol = "";
    private Version customVersion = new Version("1");
  }

  private static final Pattern ACCEPT = Pattern.compile("([a-zA-Z0-9.+*-]+)/([a-zA-Z0-9.+*-]+)(.*)");
  private static final Pattern QUALITY = Pattern.compile(";\\s*q=([0-9.]+)");
  private static final Pattern CUSTOM = Pattern.compile("vnd\\.[a-zA-Z]+\\.([a-zA-Z]+)-v([0-9.]+)\\+([a-zA-Z]+)");
  /**
   * Stands for any media type when the header names none.
   */
  private static final Accept WILDCARD = new Accept("*", "*", "");

  private final HttpServletResponse resp;
  private final List<Accept> accepts = new ArrayList<>();

  /** True when the request's path info matches the pattern. */
  public boolean matches(Pattern pattern)
  {
    return pattern.matcher(pathInfo).matches();
  }

  /** The name at the index of the request's path info, "/a/b" giving "a" at 0 and "b" at 1; null past the last. */
  public String get(int index)
  {
    // Empty path info gives one empty name at 0, so get(0) is "" and not null.
    String[] names = pathInfo.startsWith("/") ? pathInfo.substring(1).split("/") : pathInfo.split("/");
    return index < names.length ? names[index] : null;
  }

  private final String pathInfo;
}
