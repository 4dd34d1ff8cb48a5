package com.norderio.analytics.trend;

import java.util.NoSuchElementException;

import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Base class for all trends
 */
public abstract class AbstractTrend
  implements AnalyticTrend, AnalyticConstants, AutoCloseable {

  public AbstractTrend() {}
  public AbstractTrend(AnalyticContext cx) {
    setContext(cx);
  }

  @Override
  public AnalyticContext getContext() { return cx; }

  /**
   * If there is a pre-fetched value it will return true. If it must
   * fetch the next value and it is present then it returns true.
   */
  @Override
  public boolean hasNext() {
    if (finished) return false;
    
    // A null from getNext marks the end, so finished latches and getNext is never called again; a
    // subclass cannot return null as a real value.
    if (nextValue == null) nextValue = getNext();
    finished = (nextValue == null);
    return !finished;
  }

  /**
   * Get the next value; throws NoSuchElementException if there are no more.
   */
  @Override
  public AnalyticValue next() {
    if (finished) throw new NoSuchElementException();
    if (nextValue == null) nextValue = getNext();
    if (nextValue == null) {
      finished = true;
      throw new NoSuchElementException();
    }

    // The pre-fetched value is handed out once and cleared so the next call fetches a fresh one.
    AnalyticValue ret = nextValue;
    nextValue = null;
    return ret;
  }

  /** Sets the value context */
  @Override
  public AnalyticTrend setContext(AnalyticContext arg) {
    cx = arg;
    return this;
  }

  @Override
  public void close() {
  }


  /** Subclasses must override this method to get the next value. */
  protected abstract AnalyticValue getNext();
  

  //
  // Fields
  //

  protected AnalyticContext cx;
  /**
   * Once true, hasNext and next stop consulting getNext even if the source could produce more.
   */
  protected boolean finished = false;
  protected AnalyticValue nextValue;
}
