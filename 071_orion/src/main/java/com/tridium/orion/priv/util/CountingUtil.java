package com.tridium.orion.priv.util;

import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

/**
 * Counts the stored objects of an Orion type.
 */
public final class CountingUtil
{
  private CountingUtil() {}

  public static int getCount(OrionType type, OrionSession session)
  {
    return session.count(type);
  }
}
