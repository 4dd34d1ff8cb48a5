package com.tridium.history;

import com.tridium.history.file.BFileHistoryTable;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BRolloverValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryDeltaQuery is a query of a history whose numeric records are
 * given as the change from the record before.
 */
@NiagaraType
public class BHistoryDeltaQuery
  extends BObject
{
  public BHistoryDeltaQuery(BHistory history)
  {
    this.history = history;
  }

  public BHistory getHistory() { return history; }

  /** Every record of the history, oldest first, numeric values as the change from the record before. */
  public Cursor<BHistoryRecord> cursor()
  {
    Cursor<BHistoryRecord> all = new BHistoryTimeQuery(history, null, null, false).cursor();
    // Each call makes fresh rollover values, so two cursors of one query share no state.
    return new DeltaCursor(all, new BRolloverValue(), new BRolloverValue(), null, history, null);
  }

  /** The numeric record just before the timestamp, the base of its delta; null when there is none. */
  public static BNumericTrendRecord getReferenceRecord(BIHistory history, BAbsTime timestamp, Context cx)
  {
    // Ending the range one millisecond before the timestamp keeps a record at that exact time from
    // being its own base, since the range includes its end.
    BHistoryRecord rec = BHistoryTimeQuery.getLastRecordInRange(
      history, null, timestamp.subtract(BFileHistoryTable.ONE_MILLISECOND), false, cx).orElse(null);
    // A last record that is not numeric gives null, just as when there is no record at all.
    return rec instanceof BNumericTrendRecord ? (BNumericTrendRecord)rec : null;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDeltaQuery.class);

  private final BHistory history;
}
