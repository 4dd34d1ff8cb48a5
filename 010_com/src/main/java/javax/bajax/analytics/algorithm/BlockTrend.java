package javax.bajax.analytics.algorithm;

import com.norderio.analytics.algorithm.AlgorithmBlock;
import com.norderio.analytics.trend.AbstractTrend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BlockTrend walks the inputs of a block side by side. The inputs that make
 * trends set the rows: each advance moves to the next timestamp of any of
 * them, and every input reports its latest value at that time. Inputs
 * without a trend (constants, unlinked inputs) hold their single value. A
 * required input that is not linked leaves the trend empty.
 */
public abstract class BlockTrend
  extends AbstractTrend
{
  public BlockTrend(AlgorithmBlock block, AnalyticContext cx)
  {
    super(cx);
    this.block = block;
    int len = block.getInputCount();
    trends = new AnalyticTrend[len];
    heads = new AnalyticValue[len];
    current = new AnalyticValue[len];
    for (int i = 0; i < len; i++)
    {
      AlgorithmBlock in = block.getInput(i);
      if (in == null)
      {
        if (block.isInputRequired(i))
        {
          // A missing required input marks the trend broken, and advance then returns false at
          // once.
          broken = true;
          continue;
        }
        // An unlinked optional input holds its default on every row.
        current[i] = block.getInputDefault(i, cx);
      }
      else if (in.hasTrend(cx))
      {
        trends[i] = in.getTrend(cx);
        // An input whose trend is null keeps no value, so getValue gives null for it.
        if (trends[i] != null) hasTrends = true;
      }
      else
        current[i] = in.getValue(cx);
    }
  }

  public AlgorithmBlock getBlock() { return block; }

  /**
   * Moves to the next row; false when the trends of the inputs are done.
   */
  protected boolean advance()
  {
    if (broken || !hasTrends) return false;
    long next = Long.MAX_VALUE;
    for (int i = 0; i < trends.length; i++)
    {
      if (trends[i] == null) continue;
      // Each trend's next value waits in heads, as a copy, until a row reaches its time.
      if (heads[i] == null && trends[i].hasNext()) heads[i] = trends[i].next().newCopy();
      if (heads[i] != null) next = Math.min(next, heads[i].getTimestamp());
    }
    // Every trend is exhausted.
    if (next == Long.MAX_VALUE) return false;
    for (int i = 0; i < trends.length; i++)
    {
      if (heads[i] == null) continue;
      // An input with no value yet takes its first head early. Example: A at 10 and 20, B at 15:
      // row 10 shows B's value from 15, row 15 shows A's from 10, row 20 shows both latest.
      if (heads[i].getTimestamp() == next || current[i] == null)
      {
        current[i] = heads[i];
        if (heads[i].getTimestamp() == next) heads[i] = null;
      }
    }
    timestamp = next;
    return true;
  }

  /** The timestamp of the current row. */
  protected long getTimestamp() { return timestamp; }

  /**
   * A copy of the value of the input at the current row, stamped with the
   * row's time; null for an input that has no value.
   */
  protected AnalyticValue getValue(int index)
  {
    AnalyticValue v = current[index];
    if (v == null) return null;
    // The held value keeps its own time; only the copy gets the row's.
    return v.newCopy().setTimestamp(timestamp);
  }

  private final AlgorithmBlock block;
  private final AnalyticTrend[] trends;
  private final AnalyticValue[] heads;
  private final AnalyticValue[] current;
  private boolean broken;
  private boolean hasTrends;
  private long timestamp;
}
