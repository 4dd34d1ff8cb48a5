// Stand-in for the ndriver module's slot facet helper (ndriver module absent): facets marking where a slot shows in the managers.
package com.tridium.ndriver.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;

public final class SfUtil
{
  private SfUtil() {}

  public static final String MGR_EDIT = "ed";
  public static final String MGR_EDIT_UNSEEN = "ed.un";

  /** Facets that mark the slot for each of the given manager uses. */
  public static BFacets incl(String... uses)
  {
    BFacets f = BFacets.NULL;
    for (String u : uses) f = BFacets.make(f, BFacets.make(u, BBoolean.TRUE));
    return f;
  }
}
