/*
 * Combines the analytic data policy and data source contracts and adds a test of whether the
 * algorithm can serve a given navigation node.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.AnalyticDataPolicy;
import com.norderio.analytics.data.AnalyticDataSource;

import javax.baja.nav.BINavNode;

public interface Algorithm
  extends AnalyticDataPolicy, AnalyticDataSource
{
  public boolean isAvailable(BINavNode node);
}
