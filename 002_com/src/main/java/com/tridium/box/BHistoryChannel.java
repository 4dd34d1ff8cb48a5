/*
 * Handles Box requests on the "history" channel that clear records from, or delete, histories in
 * the history service's database. service dispatches on the key and casts the body to the shape
 * that operation needs. The body is a JSON array of ord strings, except for clearOldRecords, which
 * takes an object with "ords" and "before". Each operation gets the database, opens a connection
 * with the BoxOp as context, and writes true once the call returns.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;

import java.io.IOException;

import javax.baja.history.BHistoryService;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryChannel is a Box channel that clears records from and deletes histories
 * in the local history database.
 */
@NiagaraType
public final class BHistoryChannel
  extends BBoxChannel
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryChannel.class);


/*- public methods ---------------------------------------------------------*/

  public String getChannelName()
  {
    return "history";
  }

  /**
   * Returns false for keys it does not handle; a body of the wrong JSON type fails the cast before
   * any database work.
   */
  public boolean service(String key, Object body, BoxWriter out, BoxOp op)
    throws Exception
  {
    switch(key) {
      case "clearAllRecords":
        clearAllRecords((JSONArray)body, out, op);
        return true;
      case "clearOldRecords":
        clearOldRecords((JSONObject)body, out, op);
        return true;
      case "deleteHistories":
        deleteHistories((JSONArray)body, out, op);
        return true;
      default:
        return false;
    }
  }

  private void clearAllRecords(JSONArray ordArray, BoxWriter out, BoxOp op)
  {
    BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    BHistoryDatabase db = service.getDatabase();

    // try-with-resources closes the connection even if the clear throws, and in that case true is
    // never written.
    try (HistoryDatabaseConnection conn = db.getDbConnection(op))
    {
      conn.clearAllRecords(decodeOrds(ordArray));
    }
    out.value(true);
  }

  private void clearOldRecords(JSONObject data, BoxWriter out, BoxOp op)
    throws IOException
  {
    BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    BHistoryDatabase db = service.getDatabase();

    try (HistoryDatabaseConnection conn = db.getDbConnection(op))
    {
      // "before" is decoded with BAbsTime's string codec; a malformed value throws, and nothing is
      // written to out.
      conn.clearOldRecords(decodeOrds(data.getJSONArray("ords")),
        (BAbsTime)BAbsTime.DEFAULT.decodeFromString(JSONUtil.getString(data, "before")));
    }
    out.value(true);
  }

  private void deleteHistories(JSONArray ordArray, BoxWriter out, BoxOp op)
  {
    BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    BHistoryDatabase db = service.getDatabase();

    try (HistoryDatabaseConnection conn = db.getDbConnection(op))
    {
      conn.deleteHistories(decodeOrds(ordArray));
    }
    out.value(true);
  }

  /**
   * Keeps array order; an empty JSON array gives an empty ord array.
   */
  private BOrd[] decodeOrds(JSONArray ordArray)
  {
    BOrd[] ords = new BOrd[ordArray.length()];

    for (int i = 0; i < ordArray.length(); i++)
    {
      ords[i] = BOrd.make(JSONUtil.getString(ordArray, i));
    }
    return ords;
  }
}
