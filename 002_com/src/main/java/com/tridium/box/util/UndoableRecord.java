package com.tridium.box.util;

import com.tridium.box.BServerSession;
import com.tridium.box.BoxOp;
import com.tridium.box.json.BoxWriter;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import javax.baja.space.BComponentSpace;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.web.WebOp;

/**
 * Base class for transfer operations that can be undone. Records are kept
 * per server session in a size limited history.
 */
public abstract class UndoableRecord
{
  protected UndoableRecord(BoxOp op)
  {
    // Ids come from the session map when there is one, so they are unique within that session's
    // history.
    this.id = nextId(this, op);
  }

  /**
   * Undo this record's transfer operation.
   */
  public abstract void undoTransfer(BoxWriter out)
    throws Exception;

  /**
   * Get all space ords affected by the undoable record transfer.
   */
  public abstract Set<String> getAffectedSpaceOrds();

  public String getId()
  {
    return id;
  }

  public static Optional<UndoableRecord> get(String id, BoxOp op)
  {
    // Empty when the op has no server session; also holds null inside when the id was never stored
    // or has been evicted.
    return getUndoableRecords(op).map(records -> records.get(id));
  }

  private static String nextId(UndoableRecord record, BoxOp op)
  {
    return getUndoableRecords(op)
      .map(records -> records.nextId())
      .orElseGet(() -> Integer.toHexString(System.identityHashCode(record)));
  }

  public static void put(UndoableRecord record, BoxOp op)
  {
    getUndoableRecords(op).ifPresent((records) -> records.put(record.getId(), record));
  }

  public static void del(String key, BoxOp op)
  {
    getUndoableRecords(op).ifPresent((records) -> {UndoableRecord record = records.remove(key);});
  }

  private static Optional<SizeLimitedUndoMap> getUndoableRecords(BoxOp op)
  {
    BServerSession session = (BServerSession)op.get("serverSession");

    if (session == null)
    {
      return Optional.empty();
    }

    // The map is created lazily, once per session, on first access.
    SizeLimitedUndoMap recordMap = (SizeLimitedUndoMap)session.getAttribute(KEY_RECORDS);

    if (recordMap == null)
    {
      recordMap = new SizeLimitedUndoMap(MAX_UNDO_HISTORY_SIZE);
      session.setAttribute(KEY_RECORDS, recordMap);
    }

    return Optional.of(recordMap);
  }

  protected static Set<String> getComponentSpaceOrds(Mark mark)
  {
    Set<String> spaceOrds = new HashSet<>();
    for (BObject obj : mark.getValues())
    {
      // Components outside any space are skipped rather than reported.
      BComponentSpace space = obj.asComponent().getComponentSpace();
      if (space != null)
      {
        spaceOrds.add(space.getAbsoluteOrd().toString());
      }
    }
    return spaceOrds;
  }

  protected static Context getTransferContext(BoxOp boxOp)
  {
    // use the web op's base ord target as context when there is a web op
    WebOp webOp = boxOp.getWebOp();
    if (webOp == null)
    {
      // The box op itself serves as context when there is no web op.
      return boxOp;
    }
    return webOp.getBaseOrdTarget();
  }

  private final String id;

  /**
   * This allocates ids and keeps a size limited undo history
   */
  private static class SizeLimitedUndoMap
    extends LinkedHashMap<String, UndoableRecord>
  {    
    private SizeLimitedUndoMap(int sizeLimit)
    {
      this.sizeLimit = sizeLimit;
    }

    /**
     * Synchronized because one session can create records from several requests; it loops until a
     * random id not already in the map is found.
     */
    private synchronized String nextId()
    {
      String id;
      do
      {
        id = Integer.toHexString(RAND.nextInt());
      }
      while (containsKey(id));
      return id;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, UndoableRecord> eldest)
    {
      // Evicts the oldest inserted record once the limit is passed, e.g. with the default of 5 the
      // sixth put drops the first.
      return size() > sizeLimit;
    }

    private static final long serialVersionUID = -1147622130394492037L;
    private final int sizeLimit;
  }

  /**
   * Default undo history size.
   */
  private static final int DEFAULT_MAX_UNDO_HISTORY_SIZE = 5;

  /**
   * Max undo entry history size.  This value can be increased to allow for deeper
   * undo history or decreased to limit the memory impact on undoable entries.
   */
  private static final int MAX_UNDO_HISTORY_SIZE =
    AccessController.doPrivileged((PrivilegedAction<Integer>)() ->
      Integer.getInteger("box.transfer.maxUndoHistory", DEFAULT_MAX_UNDO_HISTORY_SIZE));

  /**
   * Session attribute key storing undoable records.
   */
  private static final String KEY_RECORDS = "undoableRecords";

  /**
   * Random number generator used for undo entry ids.
   */
  private static final Random RAND = new Random();

}
