// Stand-in for the ndriver module's slot facet helper (ndriver module absent): facets marking where a slot shows in the managers.
package com.tridium.ndriver.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;

public final class SfUtil
{
  private SfUtil() {}

  public static final String MGR_EDIT = "ed";
  public static final String MGR_UNSEEN = "un";
  public static final String MGR_EDIT_UNSEEN = "ed.un";
  public static final String MGR_EDIT_READONLY = "ed.ro";

  /** The facets, marked for no manager use. */
  public static BFacets incl(BFacets f) { return f; }

  /** The facets, marked for the manager use. */
  public static BFacets incl(String use, BFacets f) { return BFacets.make(incl(use), f); }

  /** Facets that mark the slot for each of the given manager uses. */
  public static BFacets incl(String... uses)
  {
    BFacets f = BFacets.NULL;
    for (String u : uses) f = BFacets.make(f, BFacets.make(u, BBoolean.TRUE));
    return f;
  }
}
