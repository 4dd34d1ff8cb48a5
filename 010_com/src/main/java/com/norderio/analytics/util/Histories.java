/*
 * Keeps one process-wide history database and one connection to it, both looked up lazily and
 * shared by every caller. getHistory goes through getDbConnection, which goes through getDb, so
 * the first call to any of them triggers the lookup in the history service. getDb registers a
 * listener on the database that clears both cached fields on one event id, so the next call looks
 * everything up again.
 */
package com.norderio.analytics.util;

import javax.baja.history.BHistoryEvent;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryEventListener;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.bajax.analytics.AnalyticContext;

public class Histories
{

////////////////////////////////////////////////////////////////
// HistoryDatabase
////////////////////////////////////////////////////////////////

  public static BHistoryDatabase getDb(AnalyticContext cx)
  {
    // Double-checked locking: the volatile field lets this unlocked read see a fully set database,
    // and the second check inside the lock keeps two threads from each adding a listener.
    if (hdb == null)
    {
      synchronized (Histories.class)
      {
        if (hdb == null)
        {
          BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
          BHistoryDatabase hdbLocal = service.getDatabase();
          hdbLocal.addHistoryEventListener(new Listener());
          // Assigning hdb only after the listener is added means no caller gets a database that
          // lacks the listener.
          hdb = hdbLocal;
        }
      }
    }
    return hdb;
  }

////////////////////////////////////////////////////////////////
// HistoryDatabaseConnection
////////////////////////////////////////////////////////////////

  public static HistoryDatabaseConnection getDbConnection(AnalyticContext cx)
  {
    if (conn == null)
    {
      // A null analytic context gives a null base context for the connection.
      Context baseCx = cx == null ? null : cx.getBase();
      conn = getDb(cx).getDbConnection(baseCx);
    }
    return conn;
  }

////////////////////////////////////////////////////////////////
// Histories
////////////////////////////////////////////////////////////////

  public static BIHistory getHistory(BHistoryId id, AnalyticContext cx)
  {
    return getDbConnection(cx).getHistory(id);
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  private static class Listener implements HistoryEventListener
  {
    public void historyEvent(BHistoryEvent event)
    {
      // drop the cached database and connection so they are looked up again
      if (event.getId() == 9)
      {
        hdb = null;
        conn = null;
      }      
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private static volatile BHistoryDatabase hdb;
  private static volatile HistoryDatabaseConnection conn;
}
