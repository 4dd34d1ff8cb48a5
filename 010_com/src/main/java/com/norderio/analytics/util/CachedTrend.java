/*
 * Reads an AnalyticTrend once into a list so that it can be replayed any number of times. make
 * takes a new context from the source trend's context, pulls values until the source runs out or
 * Utils.isEnded flags a timestamp against that context's end time, and stores what each value's
 * newCopy returns. Each newTrend call returns a trend backed by its own iterator over the shared
 * list and the shared context, so replays advance independently and each starts at the first
 * stored value.
 */
package com.norderio.analytics.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.sys.BDouble;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An analytic trend that is read and cached so that it can be played back multiple times.
 */
public class CachedTrend implements AnalyticConstants
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private CachedTrend(AnalyticContext cx)
  {
    this.cx = cx;
  }
  
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static CachedTrend make(AnalyticTrend arg)
  {
    AnalyticContext cx = arg.getContext().newCopy();
    long end = cx.getEndTime();
    
    CachedTrend ret = new CachedTrend(cx);
    while(arg.hasNext())
    {
      AnalyticValue val = arg.next();
      // Reading stops at the first value reported as ended, and any later values in the source are
      // never read.
      if (Utils.isEnded(val.getTimestamp(), end)) break;
      
      val = val.newCopy();
      ret.values.add(val);
    }
    return ret;    
  }
  
  public AnalyticTrend newTrend()
  {
    return new MyTrend();
  }
  
////////////////////////////////////////////////////////////////
// MyTrend
////////////////////////////////////////////////////////////////

  private class MyTrend implements AnalyticTrend
  {
    MyTrend()
    {
      this.iterator = values.iterator();
    }
  
    public AnalyticContext getContext() 
    { 
      return cx; 
    }
  
    public boolean hasNext() 
    {
      return iterator.hasNext();
    }
  
    public AnalyticValue next() 
    {
      return iterator.next();
    }
  
    /**
     * The context is fixed to the one captured by make, so an attempt to replace it is refused
     * with an IllegalStateException.
     */
    public AnalyticTrend setContext(AnalyticContext cx) 
    {
      throw new IllegalStateException(Utils.lex("cannotSetContext"));
    }

    public void close()
    {
      // noop
    }

    private Iterator<AnalyticValue> iterator;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final BDouble one = BDouble.make(1.0);

  private AnalyticContext cx;
  private List<AnalyticValue> values = new ArrayList<AnalyticValue>();

}
