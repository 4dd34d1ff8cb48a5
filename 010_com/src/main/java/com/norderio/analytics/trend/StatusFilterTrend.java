package com.norderio.analytics.trend;

import com.norderio.analytics.algorithm.outlier.BOutlierHandling;
import com.norderio.analytics.data.Values;

import javax.baja.status.BStatus;
import javax.baja.sys.BRelTime;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * StatusFilterTrend is an extension of {@link AbstractTrendWrapper}.  Used to
 * filter out records with a status bits that are not in the status
 * property of the AnalyticContext.
 *
 */
public class StatusFilterTrend extends AbstractTrendWrapper
{

  /**
   * Create.  The status filter is read from the trend's context
   * when it has one.
   */
  public StatusFilterTrend(NiagaraTrend trend)
  {
    super(trend);
    // Without a context the default outlier-handling status is used.
    if (trend.getContext() != null) {
      //if the trend has a context, then its status filter overrides the default
      this.status = trend.getContext().getStatusFilter();
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Trend
  //////////////////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    if (!trend.hasNext()) return null;

    this.row = trend.next();
    int rowStatus = row.getStatus();

    // Rows whose status is not valid for the filter bits are skipped; returns null if none remain.
    while (row != null && !Values.isValid(rowStatus, status.getBits())) {

      row = null;

      if (!trend.hasNext()) break;
      row = trend.next();
      rowStatus = row.getStatus();
    }

    return row;
  }

  ///////////////////////////////////////////////////////////////
  // StatusFilterTrend
  ///////////////////////////////////////////////////////////////

  /**
   * Return the history's log interval
   */
  public BRelTime getInterval()
  {
    // Only works when the wrapped trend is a NiagaraTrend.
    return ((NiagaraTrend)trend).getInterval();
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  private BStatus status = BOutlierHandling.DEFAULT.getStatus();
  protected AnalyticValue row;
}
