package com.tridium.ace.app;

/**
 * A link read from an app stream.
 */
public class AceLink
  implements Link
{
  /**
   * Both ends are "path.slot" strings; buildComponentTree splits them at the last dot.
   */
  public AceLink(String from, String to)
  {
    this.from = from;
    this.to = to;
  }

  public String getFrom() { return from; }
  public String getTo() { return to; }

  private final String from;
  private final String to;
}
