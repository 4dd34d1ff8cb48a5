/*
 * Background daemon thread that calls refresh on every registered Refreshable about every five
 * seconds. One instance starts when the class initializes, through the static refresher field. add
 * and remove change a shared set under its own lock, and the thread copies that set before each
 * pass so that callbacks run outside the lock.
 */
package com.norderio.analytics.ui;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Daemon thread that periodically refreshes all registered Refreshables.
 * 
 */
class BindingRefresher extends Thread
{
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  private BindingRefresher()
  {
    super("Analytic Binding Refresher");
    // A daemon thread does not keep the JVM running; the constructor also starts the thread.
    setDaemon(true);
    start();
  }
  
//////////////////////////////////////////////////////////////////////////
//Implementation
//////////////////////////////////////////////////////////////////////////  
  
  /**
   * The work that gets done here.
   */
  public void run()
  {
    // The first pass waits five seconds.
    try{Thread.sleep(5000);}catch(Exception x) {}

    ArrayList<Refreshable> list = new ArrayList<Refreshable>();
    long time = 0;
    
    while( true )
    {
      //calculate how long to sleep
      time = System.currentTimeMillis();
      
      // The set is copied under its lock so that add and remove calls made during refresh neither
      // block nor disturb the iteration.
      synchronized( set ) { list.addAll(set); }
      //refresh the registered items
      for( Refreshable refreshable: list )
      {
        try
        {
          // A failing refresh is printed, and the remaining items still run.
          refreshable.refresh();
        }
        catch( Exception x ) { x.printStackTrace(); }
        refreshable = null;
      }
      list.clear();
      
      // Sleeps out the rest of a 5000 ms period: a pass taking 1200 ms sleeps 3800 ms, and one
      // taking 4950 ms or longer sleeps the 100 ms floor.
      time = (System.currentTimeMillis()-time);
      time = 5000L - time;
      if( time > 100L) 
      {
        // An interrupted sleep just starts the next pass early.
        try { sleep(time); }
        catch(Exception e) { time = 0; }
      }
      else 
      {
        try { sleep(100); } catch(Exception x) {}
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
//Routines
//////////////////////////////////////////////////////////////////////////
  
  static void add( Refreshable refreshable)
  {
    // Being a HashSet, registering the same object twice keeps a single entry.
    synchronized( set ) { set.add(refreshable); }    
  }

  static void remove( Refreshable refreshable)
  {
    synchronized( set ) { set.remove(refreshable); }
  }
  

//////////////////////////////////////////////////////////////////////////
//Sub-class
//////////////////////////////////////////////////////////////////////////
  
  static interface Refreshable
  {
    public void refresh();
  }

  
//////////////////////////////////////////////////////////////////////////
//Attributes
//////////////////////////////////////////////////////////////////////////

  private static BindingRefresher refresher = new BindingRefresher();
  
  /**
   * Shared registry; every access is synchronized on this set.
   */
  private static HashSet<BindingRefresher.Refreshable> set = new HashSet<BindingRefresher.Refreshable>();
}
