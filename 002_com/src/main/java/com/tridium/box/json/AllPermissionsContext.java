package com.tridium.box.json;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * AllPermissionsContext wraps a request's context for values whose read access was checked
 * already: the user and facets stay, and every permission is granted while they are encoded.
 */
public final class AllPermissionsContext
  extends BasicContext
{
  public AllPermissionsContext(Context base)
  {
    // Keeps the base context's user and facets. Pass only values whose read access has already
    // been checked.
    super(base);
  }
}
