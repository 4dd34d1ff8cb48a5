package com.tridium.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;

/**
 * PxIncludeManager caches the decoded widgets of Px include files by ord.
 */
public final class PxIncludeManager
{
  private PxIncludeManager() {}

  /** Drops every cached include, so the next view built decodes its includes again. */
  public static void trimAll()
  {
    cache.clear();
  }

  /**
   * The map is keyed by ord and is package-private for filling by other classes here. It is
   * concurrent, so trimAll may clear it while others read or insert.
   */
  static final Map<BOrd, BWidget> cache = new ConcurrentHashMap<>();
}
