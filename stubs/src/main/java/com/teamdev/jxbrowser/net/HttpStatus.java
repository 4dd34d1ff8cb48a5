// Stand-in for the embedded Chromium browser library (no registry serves it): HTTP status codes.
package com.teamdev.jxbrowser.net;

public enum HttpStatus
{
  /**
   * The library defines many more.
   */
  OK(200), NOT_MODIFIED(304), NOT_FOUND(404);

  HttpStatus(int code) { this.code = code; }
  public int code() { return code; }

  private final int code;
}
