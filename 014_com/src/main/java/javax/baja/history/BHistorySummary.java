package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistorySummary tells the time span of a history's records.
 */
@NiagaraType
public final class BHistorySummary
  extends BObject
{
  /**
   * A summary that does not count its records, so getRecordCount gives -1.
   */
  public BHistorySummary(BAbsTime firstTimestamp, BAbsTime lastTimestamp)
  {
    this.firstTimestamp = firstTimestamp;
    this.lastTimestamp = lastTimestamp;
  }

  /** The oldest record's time, or null when there is no record. */
  /** A summary that also counts the records. */
  public BHistorySummary(BAbsTime firstTimestamp, BAbsTime lastTimestamp, int recordCount)
  {
    this(firstTimestamp, lastTimestamp);
    this.recordCount = recordCount;
  }

  /** How many records the history holds; -1 when not counted. */
  public int getRecordCount() { return recordCount; }
  private int recordCount = -1;

  /**
   * The oldest record's time, or null when there is no record.
   */
  public BAbsTime getFirstTimestamp() { return firstTimestamp; }

  /** The newest record's time, or null when there is no record. */
  public BAbsTime getLastTimestamp() { return lastTimestamp; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySummary.class);

  private final BAbsTime firstTimestamp;
  private final BAbsTime lastTimestamp;
}
