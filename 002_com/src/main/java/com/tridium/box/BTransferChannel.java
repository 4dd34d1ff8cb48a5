/*
 * Serves the "transfer" box channel: copying and moving objects to a target, deleting components,
 * and undoing an earlier copy, move or delete. Each request names objects as JSON ord objects,
 * which BOrdChannel resolves into live objects that are then wrapped in a Mark. Copy, move and
 * delete each open a JSON object on the writer and let a PasteRecord or DeleteRecord do the work.
 * They then append the record's undo key and affected space ords and store the record with
 * UndoableRecord under the request context. An undo request sends that key back, and the stored
 * record is fetched, reversed, reported the same way and then deleted from the store.
 */
package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.box.util.DeleteRecord;
import com.tridium.box.util.PasteRecord;
import com.tridium.box.util.UndoableRecord;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.sys.transfer.CompToComp;

import java.io.IOException;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.LexiconModule;

/**
 * A channel to handle copy, move, delete, and undo copy/move.
 */
@NiagaraType
public class BTransferChannel extends BBoxChannel
{

////////////////////////////////////////////////////////////////
// BoxChannel virtual methods
////////////////////////////////////////////////////////////////

  @Override
  public boolean service(String verb, Object reqObj, BoxWriter out, BoxOp cx) throws Exception
  {
    // An unknown verb returns false so the caller knows this channel did not handle it. Each
    // handled verb casts reqObj to the shape it expects, so a copy request whose payload is not a
    // JSONObject fails with a ClassCastException.
    switch(verb)
    {
      case "copy":
        doTransfer((JSONObject)reqObj, out, false, cx);
        return true;

      case "move":
        doTransfer((JSONObject)reqObj, out, true, cx);
        return true;

      case "delete":
        doDelete((JSONObject)reqObj, out, cx);
        return true;

      case "undo":
        // Undo is the only verb whose payload is a bare string: the undoKey returned by an earlier
        // copy, move or delete.
        undoTransfer((String)reqObj, out, cx);
        return true;

      default:
        return false;
    }
  }

////////////////////////////////////////////////////////////////
// Copy/move
////////////////////////////////////////////////////////////////

  private static void doTransfer(JSONObject jObj, BoxWriter out, boolean move, BoxOp cx)
      throws Exception
  {
    JSONArray jSources = jObj.getJSONArray(SOURCES_PROP);
    JSONObject jTargetOrd = jObj.getJSONObject(TARGET_PROP);
    // numCopies defaults to 1 when absent and must lie in the inclusive range 1 to 100, so 0 or
    // 101 is rejected with a localized message built from the two limits. A move request is
    // checked against this range too, though only copy passes the count on.
    int numCopies = jObj.has(NUM_COPIES_PROP) ? jObj.getInt(NUM_COPIES_PROP) : 1;
    if (numCopies < MIN_NUM_COPIES || numCopies > MAX_NUM_COPIES)
    {
      throw new IllegalArgumentException(LEX.getText("transfer.invalidNumCopies", cx,
          new Object[] { MIN_NUM_COPIES, MAX_NUM_COPIES }));
    }
    String[] names = null;
    // Optional new names pair with sources by index, so three sources need exactly three names. A
    // mismatch aborts before any ord is resolved.
    if (jObj.has(NAMES_PROP))
    {
      JSONArray jNames = jObj.getJSONArray(NAMES_PROP);
      if (jNames.length() != jSources.length())
      {
        throw new JSONException("different number of sources and names");
      }
      names = new String[jNames.length()];
      for (int i = 0; i < names.length; i++)
      {
        names[i] = JSONUtil.getString(jNames, i);
      }
    }

    // Sources and target are all resolved before the paste starts, so a resolution failure happens
    // before anything is transferred or written.
    BObject[] sources = resolveOrdsFromJson(jSources, cx);
    OrdTarget targetOrd = BOrdChannel.resolveOrd(jTargetOrd, cx);
    BObject target = targetOrd.get();

    Mark mark = names == null ? new Mark(sources) : new Mark(sources, names);
    // The copy options are read from the same request object as the sources; the mark is needed
    // only when the origin must be computed.
    BComponent copyParams = copyParams(jObj, mark);

    // The response object is opened before the paste because the record factories are handed the
    // writer. The undo key and space ords are appended after they return, and then the object is
    // closed.
    out.object();
    PasteRecord record;
    if (move)
    {
      record = PasteRecord.move(mark, target, copyParams, out, cx);
    }
    else
    {
      record = PasteRecord.copy(mark, target, copyParams, numCopies, out, cx);
    }
    writeUndoKeyToObject(record, out);
    writeSpaceOrdsToObject(record, out);

    // The record is stored so that a later undo request carrying the key just written can find it.
    UndoableRecord.put(record, cx);
    out.endObject();
  }

////////////////////////////////////////////////////////////////
// Delete
////////////////////////////////////////////////////////////////

  private static void doDelete(JSONObject jObj, BoxWriter out, BoxOp cx)
      throws IOException
  {
    // The request's "deletes" array holds ord objects naming what to remove.
    JSONArray jArray = jObj.getJSONArray(DELETES_PROP);
    BObject[] toDelete = resolveOrdsFromJson(jArray, cx);
    Mark mark = new Mark(toDelete);
    // Only components can be deleted: if any resolved ord yields a non-component value, the
    // request fails before the response object is opened.
    if (!mark.areAllValuesComponents())
    {
      throw new IllegalArgumentException("Nav nodes to delete must be all components");
    }

    out.object();
    DeleteRecord record = DeleteRecord.deleteComponents(mark, cx);
    writeUndoKeyToObject(record, out);
    writeSpaceOrdsToObject(record, out);

    UndoableRecord.put(record, cx);
    out.endObject();
  }

////////////////////////////////////////////////////////////////
// Undo
////////////////////////////////////////////////////////////////

  /**
   * Undo the transfer operation for the given undo key, which is used to retrieve the
   * {@link UndoableRecord}.
   *
   * @param undoKey the key for retrieving the {@link UndoableRecord} from the {@link BoxOp}
   *   context.
   * @param out the output stream of the response back to the client
   * @param cx context
   */
  private static void undoTransfer(String undoKey, BoxWriter out, BoxOp cx)
      throws Exception
  {
    // An unknown or already-removed key raises IllegalStateException before any output is written.
    UndoableRecord record = UndoableRecord.get(undoKey, cx).orElseThrow(
        () -> new IllegalStateException("Unknown transfer record key"));

    out.object();
    record.undoTransfer(out);
    writeSpaceOrdsToObject(record, out);
    out.endObject();

    // The record is removed only after the undo and the response succeed, so if undoTransfer
    // throws, the key stays stored.
    UndoableRecord.del(undoKey, cx);
  }

////////////////////////////////////////////////////////////////
// Helper methods
////////////////////////////////////////////////////////////////

  /**
   * Write out the undo key to an object's dynamic property.
   */
  private static void writeUndoKeyToObject(UndoableRecord record, BoxWriter out)
  {
    out.key(UNDO_KEY_PROP).value(record.getId());
  }

  /**
   * Write out the space ords to an object's dynamic property.
   */
  private static void writeSpaceOrdsToObject(UndoableRecord record, BoxWriter out)
  {
    // The spaceOrds key is always written, as an empty array when the record reports no affected
    // spaces.
    out.key(SPACE_ORDS_PROP).array();
    for (String spaceOrd : record.getAffectedSpaceOrds())
    {
      out.value(spaceOrd);
    }
    out.endArray();
  }


  /**
   * Parse copy/move params.
   */
  private static BComponent copyParams(JSONObject jCopyParams, Mark mark) throws IOException
  {
    // A flag counts only when present and true; an absent flag means false. Each true flag, and
    // any origin, adds one property to a fresh BComponent handed to PasteRecord, so an empty
    // component carries no options.
    boolean keepLinks = jCopyParams.has(KEEP_LINKS_PROP) && jCopyParams.getBoolean(KEEP_LINKS_PROP);
    boolean keepRelations = jCopyParams.has(KEEP_RELATIONS_PROP) && jCopyParams.getBoolean(KEEP_RELATIONS_PROP);
    String origin = jCopyParams.has(ORIGIN_PROP) ? JSONUtil.getString(jCopyParams, ORIGIN_PROP) : null;

    BComponent params = new BComponent();
    if (keepLinks)
    {
      params.add("keepAllLinks", BBoolean.TRUE);
    }
    if (keepRelations)
    {
      params.add("keepAllRelations", BBoolean.TRUE);
    }
    if (origin != null)
    {
      params.add("origin", parseOrigin(origin, mark));
    }

    return params;
  }

  private static BWsAnnotation parseOrigin(String origin, Mark mark) throws IOException
  {
    // The literal "compute" derives the origin from the marked values through CompToComp and
    // shifts it with translate(1, 1). Any other string is decoded as an encoded BWsAnnotation.
    if (COMPUTE_ORIGIN.equals(origin))
    {
      BWsAnnotation anno = CompToComp.computeOrigin(mark.getValues(), mark.size());
      return anno.translate(1, 1);
    }
    else
    {
      return (BWsAnnotation)BWsAnnotation.DEFAULT.decodeFromString(origin);
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public String getChannelName()
  {
    return CHANNEL_NAME;
  }

 //region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTransferChannel.class);
 //endregion

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////
  private static final String COMPUTE_ORIGIN = "compute";

  /**
   * Resolves each JSON ord in order, so the returned array lines up index for index with the JSON
   * array and with the names array in doTransfer.
   */
  private static BObject[] resolveOrdsFromJson(JSONArray ordObjects, Context cx)
  {
    int len = ordObjects.length();
    BObject[] toDelete = new BObject[len];
    for (int i = 0; i < len; i++)
    {
      JSONObject jOrd = ordObjects.getJSONObject(i);
      OrdTarget target = BOrdChannel.resolveOrd(jOrd, cx);
      toDelete[i] = target.get();
    }
    return toDelete;
  }

////////////////////////////////////////////////////////////////
// Attributes (Constants)
////////////////////////////////////////////////////////////////

  private static final String CHANNEL_NAME = "transfer";

  /**
   * Property names read from requests and written into responses.
   */
  private static final String DELETES_PROP = "deletes";
  private static final String KEEP_LINKS_PROP = "keepLinks";
  private static final String KEEP_RELATIONS_PROP = "keepRelations";
  private static final String NAMES_PROP = "names";
  private static final String NUM_COPIES_PROP = "numCopies";
  private static final String ORIGIN_PROP = "origin";
  private static final String SOURCES_PROP = "sources";
  private static final String SPACE_ORDS_PROP = "spaceOrds";
  private static final String TARGET_PROP = "target";
  private static final String UNDO_KEY_PROP = "undoKey";

  /**
   * Inclusive bounds on numCopies, also passed into the localized error message.
   */
  private static final int MIN_NUM_COPIES = 1;
  private static final int MAX_NUM_COPIES = 100;

////////////////////////////////////////////////////////////////
// Lexicon
////////////////////////////////////////////////////////////////

  private static final LexiconModule LEX = LexiconModule.make(BTransferChannel.TYPE);

}
