package com.tridium.history.ui;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * HistoryUiUtil holds what the history views share.
 */
public final class HistoryUiUtil
{
  /**
   * Static members only; no instances.
   */
  private HistoryUiUtil() {}

  /** Facet that asks a history view to load its records before loadValue returns. */
  public static final String SYNC_LOAD = "syncLoad";

  /** The op's context with the sync load facet set, for views loaded to be exported at once. */
  public static Context makeSyncLoadFacets(Context cx)
  {
    // The given context is wrapped, not changed. The new facets hold syncLoad set to true.
    return new BasicContext(cx, BFacets.make(SYNC_LOAD, BBoolean.TRUE));
  }
}
