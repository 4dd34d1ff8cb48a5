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
    // The session does the counting.
    return session.count(type);
  }

  /** The number of objects the query selects. */
  public static int getCount(com.tridium.orion.sql.BSqlQuery query, OrionSession session)
  {
    // Counts by stepping the cursor once per row, so the cost grows with the rows selected; an
    // empty selection gives 0.
    int n = 0;
    com.tridium.orion.OrionCursor c = session.select(query);
    while (c.next()) n++;
    return n;
  }

  /** The number of stored objects of the type whose property refers to the ref's object. */
  public static int getCount(OrionType type, javax.baja.sys.Property property, com.tridium.orion.BRef ref, OrionSession session)
  {
    // The session does the counting.
    return session.count(type, property, ref);
  }
}
