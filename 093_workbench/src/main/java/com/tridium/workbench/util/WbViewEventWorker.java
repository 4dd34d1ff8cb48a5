package com.tridium.workbench.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.ui.BWidget;

/**
 * WbViewEventWorker reloads widgets on the UI thread after bursts of component events; a
 * widget asked for several times before it runs is reloaded once.
 */
public final class WbViewEventWorker
{
  public static WbViewEventWorker getInstance() { return INSTANCE; }

  /** Lays the widget out again later, once however often it is asked for before then. */
  public void reloadLater(BWidget widget)
  {
    // add is false while the widget is already queued, so repeated requests before the run come to
    // one relayout.
    if (!pending.add(widget)) return;
    BWidget.invokeLater(() ->
    {
      // The widget is removed before relayout, so a request made during or after it queues another
      // run rather than being lost.
      pending.remove(widget);
      widget.relayout();
    });
  }

  /** Runs the task later on the UI thread, after the events queued before it. */
  public void invokeLater(Runnable task)
  {
    BWidget.invokeLater(task);
  }

  private static final WbViewEventWorker INSTANCE = new WbViewEventWorker();
  /**
   * This is a concurrent set because adds and the UI thread's removal can happen on different
   * threads.
   */
  private final Set<BWidget> pending = ConcurrentHashMap.newKeySet();
}
