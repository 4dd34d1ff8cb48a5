/*
 * Keeps rows in a list in insertion order and replays them once as a trend. Rows can be added only
 * until the first read creates the iterator.
 */
package com.norderio.analytics.trend;

import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class SimpleTrend
    extends AbstractTrend
{
  

  /**
   * Constructor.
   */
  public SimpleTrend(AnalyticContext cx)
  {
    super(cx);
  }

  /**
   * Add a row to this trend.  Rows must have
   * timestamp ascending order.
   */
  public SimpleTrend add(AnalyticValue val)
  {
    // Once reading has begun the row list is frozen, so add throws instead of changing the list
    // under the iterator.
    if (iterator != null)
      throw new IllegalStateException(Utils.lex("cannotAddRows"));
    rows.add(val);
    return this;
  }

  /**
   * Override to specify context and create SimpleTrend.
   */
  public AnalyticTrend newCopy(AnalyticContext cx)
  {
    if (cx == null) cx = getContext();
    SimpleTrend ret = new SimpleTrend(cx);
    // The copy gets its own list holding the same row objects, so it replays from the start even
    // after this trend has been read.
    ret.rows.addAll(this.rows);
    return ret;
  }

  @Override
  protected AnalyticValue getNext()
  {
    // The iterator is created lazily and never reset, so once exhausted the trend stays empty.
    if (iterator == null) iterator = rows.iterator();
    if (!iterator.hasNext()) return null;
    return iterator.next();
  }

  private ArrayList<AnalyticValue> rows = new ArrayList<AnalyticValue>();
  private Iterator<AnalyticValue> iterator;
}
