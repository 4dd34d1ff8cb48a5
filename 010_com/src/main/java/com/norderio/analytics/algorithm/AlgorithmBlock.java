/*
 * Data source block with indexed inputs: getInputCount gives how many, getInput returns the block
 * at an index, getInputDefault supplies a value for a context, and isInputRequired marks the
 * mandatory ones.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.AnalyticDataSource;

import javax.baja.nav.BINavNode;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;

public interface AlgorithmBlock extends AnalyticDataSource
{
  public AlgorithmBlock getInput(int index);
  public AnalyticValue getInputDefault(int index, AnalyticContext cx);
  public int getInputCount();
  public boolean isInputRequired(int index);
  public boolean isAvailable(BINavNode node);
}
