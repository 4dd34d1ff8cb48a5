/*
 * Records where database cursors are opened and closed, but only while the "orion.cursorManager"
 * logger allows FINE or FINEST, and shows the records as spy pages. openSpy captures a stack at
 * each open, keyed by cursor identity. closeSpy takes that entry back, captures the closing stack,
 * and feeds the recently-closed, longest-open and peak-snapshot collections. All counters and maps
 * are static and shared by every instance and page. The constructor registers a SummaryPage whose
 * child pages list the records. Viewing those child pages acknowledges or resets entries, and
 * names that change state must carry a valid CSRF token.
 */
package com.tridium.orion.priv.util;

import com.tridium.logging.LogSettings;
import com.tridium.orion.OrionCursor;
import com.tridium.sys.Nre;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;

public class OrionCursorManager
{
  /**
   * Each instance registers a new summary under the name used by the spy links in
   * SummaryPage.write, while the tracked data stays static.
   */
  public OrionCursorManager()
  {
    SummaryPage summary = new SummaryPage();
    Nre.spySysManagers.add("orionCursorManager", summary);
  }

  /**
   * Ids come from the identity hash, so a cursor class that overrides equals or hashCode still
   * gets an id tied to the object itself, and open and close calls on the same object match.
   */
  public static String getCursorId(OrionCursor cursor)
  {
    return String.valueOf(System.identityHashCode(cursor));
  }

  public void openSpy(OrionCursor cursor)
  {
    // With tracking off nothing is counted, so a cursor opened now and closed after tracking
    // starts finds no open entry in closeSpy.
    if (!isLogLevelFineOrFinest()) return;
    count++;
    // totalCount grows until it reaches Long.MAX_VALUE, then restarts from the current open count,
    // so totalCount minus count stays meaningful as the closed count.
    if (Long.MAX_VALUE > totalCount) totalCount++;
    else totalCount = count;

    try
    {
      // Throwing and catching at once is how the caller's stack is captured; the exception is only
      // stored, never passed on.
      throw new Exception("OpenStackTrace");
    }
    catch (Exception e)
    {
      // openStacks is a StackMap, so at capacity the oldest open entry is evicted without count
      // being lowered.
      openStacks.put(getCursorId(cursor), new TimedStackTrace(e));
      if (count > peakActiveCount)
      {
        peakActiveTime = BAbsTime.now();
        peakActiveCount = count;
        peakStacks.clear();
        // putAll iterates openStacks, and iterating a synchronized map needs a lock on the map
        // itself to avoid a concurrent change during the copy.
        synchronized (openStacks)
        {
          peakStacks.putAll(openStacks);
        }
      }
    }
  }

  public void closeSpy(OrionCursor cursor)
  {
    if (!isLogLevelFineOrFinest()) return;
    String cursorId = getCursorId(cursor);
    TimedStackTrace timedTrace = openStacks.remove(cursorId);
    // count drops only when a matching open entry existed; entries that were evicted or
    // acknowledged leave count above the map size.
    if (timedTrace != null) count--;
    else timedTrace = new TimedStackTrace(null);
    
    try
    {
      throw new Exception("ClosedStackTrace");
    }
    catch (Exception e)
    {
      // A close with no matching open gets a trace with a null openTrace and an openTime of about
      // now, so its delta is near zero.
      timedTrace.setClose(e);
      closedStacks.put(cursorId, timedTrace);
      // Replacing the peak entry lets the peak page show that cursor as closed while keeping it in
      // the snapshot.
      if (peakStacks.get(cursorId) != null) peakStacks.put(cursorId, timedTrace);
      BRelTime relTime = timedTrace.delta();
      if (relTime.getMillis() > 0)
      {
        longestStacks.add(timedTrace);
        Collections.sort(longestStacks);
        // Sorting is longest first, and at ten entries the last is dropped, so nine stay between
        // calls: the tenth add trims the list back to nine.
        if (longestStacks.size() >= CLOSED_MAX_ENTRIES) longestStacks.remove(CLOSED_MAX_ENTRIES - 1);
      }
    }
  }

  static boolean isLogLevelFineOrFinest()
  {
    return logger.isLoggable(Level.FINE) || logger.isLoggable(Level.FINEST);
  }

  /**
   * A page that removes one key from the given map each time it is rendered, so merely opening it
   * acknowledges the entry.
   */
  public static class RemoveSpy extends SpyDir
  {
    public RemoveSpy(Object key, String title, Map<String, TimedStackTrace> hashMap)
    {
      this.key = key;
      this.title = title;
      this.hashMap = hashMap;
    }

    public void write(SpyWriter out)
    {
      hashMap.remove(key);
      out.startProps();
      if (hashMap instanceof LinkedHashMap)
        out.propValueLink("Stack Trace Acknowledged", "..", "Return to Closed Traces Summary");
      else
        out.propValueLink("Stack Trace Acknowledged", "..", "Return to Orion Cursor Manager");
      out.endProps();
    }

    public String getTitle()
    {
      return title;
    }

    private final Object key;
    private final String title;
    private final Map<String, TimedStackTrace> hashMap;
  }

  public static class RemoveAllLongSpy extends SpyDir
  {
    public RemoveAllLongSpy(String title, String ackMsg, String navMsg)
    {
      this.title = title;
      this.ackMsg = ackMsg;
      this.navMsg = navMsg;
    }

    public void write(SpyWriter out)
    {
      // Clears the shared longest list when the page is rendered.
      longestStacks.clear();
      out.startProps();
      out.propValueLink(ackMsg, "..", navMsg);
      out.endProps();
    }

    public String getTitle()
    {
      return title;
    }

    private final String title;
    private final String ackMsg;
    private final String navMsg;
  }

  public static class RemoveAllSpy extends SpyDir
  {
    public RemoveAllSpy(String title, String ackMsg, String navMsg, Map<String, TimedStackTrace> hashMap)
    {
      this.title = title;
      this.hashMap = hashMap;
      this.ackMsg = ackMsg;
      this.navMsg = navMsg;
    }

    public void write(SpyWriter out)
    {
      hashMap.clear();
      // Matched by identity: clearing the peak snapshot also zeroes the peak count, so the next
      // open sets a fresh peak.
      if (peakStacks == hashMap)
        peakActiveCount = 0;
      out.startProps();
      out.propValueLink(ackMsg, "..", navMsg);
      out.endProps();
    }

    public String getTitle()
    {
      return title;
    }

    private final String title;
    private final Map<String, TimedStackTrace> hashMap;
    private final String ackMsg;
    private final String navMsg;
  }

  public static class ClosedSpy extends SpyDir
  {
    public ClosedSpy()
    {
      add("removeAll", new RemoveAllSpy("removeAll", "All Closed Stack Traces Acknowledged",
          "Return to Closed Traces Summary", closedStacks));
    }

    /**
     * Names carrying a valid CSRF token go to the child with the token removed; any other name
     * finds no page.
     */
    public Spy find(String name)
    {
      if (SpyWriter.verifyNameAndCsrfToken(name, "removeAll")) return super.find("removeAll");

      // Numbered acknowledge children are reached by stripping the token and then checking it
      // against the stripped name.
      String namePart = SpyWriter.getNameWithoutCsrfToken(name);
      if (SpyWriter.verifyNameAndCsrfToken(name, namePart)) return super.find(namePart);
      return null;
    }

    public void write(SpyWriter out)
    {
      out.startProps();
      Collection<TimedStackTrace> collection = closedStacks.values();
      Set<String> keySet = closedStacks.keySet();
      Object[] array = collection.toArray();
      Object[] keys = keySet.toArray();
      out.prop("Recently Closed Stack Traces Count", String.valueOf(keys.length));
      if (array.length > 1)
        out.propValueLink("", SpyWriter.addCsrfToken("removeAll"), "Acknowledge All");
      // Newest first, since StackMap keeps insertion order; index j is the entry's position at
      // render time and becomes the child's name.
      for (int j = array.length - 1; j >= 0; j--)
      {
        RemoveSpy removeSpy = new RemoveSpy(keys[j], String.valueOf(j), closedStacks);
        add(String.valueOf(j), removeSpy);
        out.propValueLink("Closed Cursor " + keys[j], SpyWriter.addCsrfToken(String.valueOf(j)), "Acknowledge");
        TimedStackTrace timeTrace = (TimedStackTrace)array[j];
        out.prop("Time Cursor was Open ", timeTrace.delta());
        // closeTime is never null here, because every entry in closedStacks went through setClose.
        out.prop("Close Time", timeTrace.closeTime.toString(BFacets.make("showMilliseconds", true)));
        Exception lastStack = timeTrace.closeTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        lastStack.printStackTrace(printWriter);
        String arr[] = TextUtil.split(result.toString(), '\n');
        for (String s : arr)
          out.prop("", s);
      }
      out.endProps();
    }

    public String getTitle()
    {
      return "closed";
    }
  }

  public static class LongestClosedSpy extends SpyDir
  {
    public LongestClosedSpy()
    {
      add("removeAllLongest", new RemoveAllLongSpy("removeAllLongest", "Longest Stack Traces Reset",
          "Return"));
    }

    /**
     * Only the tokenized reset name resolves, so reading the list never clears it by a plain link.
     */
    public Spy find(String name)
    {
      if (SpyWriter.verifyNameAndCsrfToken(name, "removeAllLongest")) return super.find("removeAllLongest");

      return null;
    }

    public void write(SpyWriter out)
    {
      out.startProps();
      out.propValueLink("", SpyWriter.addCsrfToken("removeAllLongest"), "Reset Longest");
      Object[] array = longestStacks.toArray();
      // The list is already sorted, so index 0 is the cursor that stayed open longest.
      for (int j = 0; j < array.length; j++)
      {
        out.prop("Closed Cursor " + j, "");
        TimedStackTrace timeTrace = (TimedStackTrace)array[j];
        out.prop("Time Cursor was Open ", timeTrace.delta());
        out.prop("Close Time", timeTrace.closeTime.toString(BFacets.make("showMilliseconds", true)));
        Exception lastStack = timeTrace.closeTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        lastStack.printStackTrace(printWriter);
        String arr[] = TextUtil.split(result.toString(), '\n');
        for (String s : arr)
          out.prop("", s);
      }
      out.endProps();
    }

    public String getTitle()
    {
      return "longestClosed";
    }
  }

  public static class PeakStacksSpy extends SpyDir
  {
    public PeakStacksSpy()
    {
      add("resetStats", new RemoveAllSpy("resetStats", "Peak Stats Reset", "Return to Peak Stats", peakStacks));
    }

    public Spy find(String name)
    {
      if (SpyWriter.verifyNameAndCsrfToken(name, "resetStats")) return super.find("resetStats");

      return null;
    }

    public void write(SpyWriter out)
    {
      out.startProps();
      Collection<TimedStackTrace> collection = peakStacks.values();
      Set<String> keySet = peakStacks.keySet();
      Object[] array = collection.toArray();
      Object[] keys = keySet.toArray();
      out.prop("Peak Open Time", peakActiveTime.toString(BFacets.make("showMilliseconds", true)));
      out.prop("Peak Open Stacks Count", String.valueOf(keys.length));
      // The stored peak count is set to the snapshot size, so acknowledged or reset entries lower
      // it once this page is viewed.
      if (peakActiveCount != keys.length) peakActiveCount = keys.length;
      if (array.length > 1)
        out.propValueLink("", SpyWriter.addCsrfToken("resetStats"), "Reset Stats");
      for (int j = array.length - 1; j >= 0; j--)
      {
        
        TimedStackTrace timeTrace = (TimedStackTrace)array[j];
        // A null closeTrace marks a cursor still open, because closeSpy swaps in the closed trace.
        if (timeTrace.closeTrace == null)
          out.prop("Open Cursor " + keys[j], "");
        else
          out.prop("Closed Cursor " + keys[j], "");
        if (timeTrace.closeTrace == null) out.prop("Time Cursor has been Open ", timeTrace.delta());
        else out.prop("Time Cursor was Open ", timeTrace.delta());
        Exception lastStack = timeTrace.openTrace;
        // openTrace can be null when the open entry left openStacks before the close, since
        // closeSpy then stores a trace created without an open stack.
        if (lastStack != null)
        {
          Writer result = new StringWriter();
          PrintWriter printWriter = new PrintWriter(result);
          lastStack.printStackTrace(printWriter);
          String arr[] = TextUtil.split(result.toString(), '\n');
          for (String s : arr)
            out.prop("", s);
        }
      }
      out.endProps();
    }

    public String getTitle()
    {
      return "peakStacks";
    }
  }

  public static class SummaryPage extends SpyDir
  {
    public SummaryPage()
    {
      add("closed", new ClosedSpy());
      add("peakStacks", new PeakStacksSpy());
      add("longestClosed", new LongestClosedSpy());
    }

    public Spy find(String name)
    {
      // These three read-only pages resolve without a token.
      if ("closed".equals(name) || "peakStacks".equals(name) || "longestClosed".equals(name))
        return super.find(name);

      // A tokenized "finest" or "fine" saves that log level for the logger and reloads the log
      // settings. If the level is already loggable, only the message is returned, so a "fine"
      // request while FINEST is on changes nothing.
      if (SpyWriter.verifyNameAndCsrfToken(name, "finest"))
      {
        if (!logger.isLoggable(Level.FINEST))
        {
          try
          {
            LogSettings logSettings = new LogSettings();
            logSettings.setLogLevel("orion.cursorManager", Level.FINEST);
            LogSettings.reload(logSettings.getRawProperties());
          }
          catch (Exception e)
          {
            e.printStackTrace();
            return new MessageSpy("Cannot set the log level:" + e.toString());
          }
        }
        return new MessageSpy("Orion Cursor Manager is now active");
      }
      else if (SpyWriter.verifyNameAndCsrfToken(name, "fine"))
      {
        if (!logger.isLoggable(Level.FINE))
        {
          try
          {
            LogSettings logSettings = new LogSettings();
            logSettings.setLogLevel("orion.cursorManager", Level.FINE);
            LogSettings.reload(logSettings.getRawProperties());
          }
          catch (Exception e)
          {
            e.printStackTrace();
            return new MessageSpy("Cannot set the log level:" + e.toString());
          }
        }
        return new MessageSpy("Orion Cursor Manager is now active");
      }

      // Any other name, such as a numbered acknowledge child, must carry a token that is valid for
      // its stripped name.
      String namePart = SpyWriter.getNameWithoutCsrfToken(name);
      if (SpyWriter.verifyNameAndCsrfToken(name, namePart)) return super.find(namePart);
      return null;
    }

    public void write(SpyWriter out)
      throws Exception
    {
      // Warns when fewer than ten slots remain in the capacity for the current level, after which
      // the oldest open entries start being evicted.
      if (isLogLevelFineOrFinest() && getOpenStackCapacity() - openStacks.size() < 10)
      {
        out.startProps("Cursor Manager size limit is reached. The stack might have stale data."
          + " Restart station to track current cursors.");
        out.endProps();
      }

      out.startProps("Closed Stats");
      // While tracking is off the page only offers the enable links and returns, so no stale
      // counts are shown.
      if (!isLogLevelFineOrFinest())
      {
        out.propValueLink("Orion Cursor Manager Not Active",
            "spy:/sysManagers/orionCursorManager/" + SpyWriter.addCsrfToken("fine"),
            "Click here to save the orion.cursorManager Log Level as 'fine'."
                + "When set as 'fine', the open stack size limit is the value set for the system property orion.OrionCursorManager.openStackCapacity,"
                + " by default it is set to 1024.");
        out.propValueLink("",
            "spy:/sysManagers/orionCursorManager/" + SpyWriter.addCsrfToken("finest"),
            "Click here to save the orion.cursorManager Log Level as 'finest'"
                + "When set as 'Finest', the open stack size limit is 131,072.");
        out.endProps();
        return;
      }
      // Closed count is derived: after 10 opens and 7 matched closes, totalCount is 10 and count
      // is 3, giving 7.
      out.prop("Closed Count", String.valueOf(totalCount - count));
      out.propValueLink("Recently Closed Stack Traces", "closed", "View");
      out.propValueLink("Longest Closed Stack Traces", "longestClosed", "View");
      out.endProps();

      out.startProps("Peak Open Stats");
      out.prop("Peak Open Count", String.valueOf(peakActiveCount));
      out.prop("Peak Open Time", String.valueOf(peakActiveTime.toString(BFacets.make("showMilliseconds", true))));
      out.propValueLink("Peak Open Stack Traces", "peakStacks", "View");
      out.endProps();

      out.startProps("Currently Open Stats");
      Collection<TimedStackTrace> collection = openStacks.values();
      Set<String> keySet = openStacks.keySet();
      Object[] array = collection.toArray();
      Object[] keys = keySet.toArray();
      out.prop("Open Stack Capacity", getOpenStackCapacity());
      out.prop("Current Open Stack Size", String.valueOf(keys.length));
      out.prop("Open Count", String.valueOf(count));
      // A gap between count and map size is the number of open cursors that were acknowledged or
      // evicted but not yet closed.
      if (count != keys.length)
        out.prop("Acknowledged Open Count", String.valueOf(count - keys.length));
      for (int j = array.length - 1; j >= 0; j--)
      {
        RemoveSpy removeSpy = new RemoveSpy(keys[j], String.valueOf(j), openStacks);
        add(String.valueOf(j), removeSpy);
        out.propValueLink("Open Cursor " + keys[j], SpyWriter.addCsrfToken(String.valueOf(j)),
            "Acknowledge");
        TimedStackTrace timedTrace = (TimedStackTrace)array[j];
        out.prop("Open Time ", timedTrace.delta());
        Exception lastStack = timedTrace.openTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // openTrace is set for every entry here, since openSpy always stores the caught exception.
        lastStack.printStackTrace(printWriter);
        String arr[] = TextUtil.split(result.toString(), '\n');
        for (String s : arr)
          out.prop("", s);
      }
      out.endProps();
    }
  }

  private static final class MessageSpy
    extends SpyDir
  {
    private MessageSpy(String message)
    {
      this.message = message;
    }

    public void write(SpyWriter out)
      throws Exception
    {
      out.startProps();
      out.propValueLink(message, "..", "Return to Orion Cursor Manager");
      out.endProps();
    }

    String message;
  }

  /**
   * openTime is fixed when the object is built, so it marks the open, or for an unmatched close,
   * the close itself.
   */
  static class TimedStackTrace implements Comparable<TimedStackTrace>
  {
    TimedStackTrace(Exception openTrace)
    {
      this.openTrace = openTrace;
    }

    void setClose(Exception trace)
    {
      closeTime = BAbsTime.now();
      closeTrace = trace;
    }

    public int compareTo(TimedStackTrace o)
    {
      // Reversed order puts longer durations first: with a open 5s and b open 2s, this returns 2s
      // compared to 5s, which is negative, so a sorts before b.
      return o.delta().compareTo(this.delta());
    }

    BRelTime delta()
    {
      // An open trace measures up to now, so its delta keeps growing while the cursor stays open.
      if (closeTime != null) return openTime.delta(closeTime);
      else return openTime.delta(BAbsTime.now());
    }

    BAbsTime openTime = BAbsTime.now();
    BAbsTime closeTime;
    Exception openTrace;
    Exception closeTrace;
  }

  public static long getPeakActiveCount()
  {
    return peakActiveCount;
  }

  /**
   * Capacity of the open stack map, depending on the log level.
   *
   * @return 512*1024 if FINEST is loggable; if only FINE is loggable, the system property
   * orion.OrionCursorManager.openStackCapacity (default 1024); otherwise 1024.
   */
  private static int getOpenStackCapacity()
  {
    // FINEST gives 512 times the default, that is 524288 slots.
    if (logger.isLoggable(Level.FINEST))
    {
      return 512 * OPEN_STACK_DEFAULT_CAPACITY;
    }
    else if (logger.isLoggable(Level.FINE))
    {
      try
      {
        // The property is read in a privileged block so the read is not blocked by a restrictive
        // security policy, and a non-numeric value falls back to the default.
        return Integer.parseInt(AccessController.doPrivileged(
          (PrivilegedAction<String>) () -> System.getProperty(
            "orion.OrionCursorManager.openStackCapacity",
            String.valueOf(OPEN_STACK_DEFAULT_CAPACITY))));
      }
      catch (NumberFormatException e)
      {
        return OPEN_STACK_DEFAULT_CAPACITY;
      }
    }
    // The default when tracking is off, so that the map built at class load still holds the open
    // entries once tracking is turned on.
    return OPEN_STACK_DEFAULT_CAPACITY;
  }

  private static final Logger logger = Logger.getLogger("orion.cursorManager");

  /**
   * count is the number of open cursors tracked: opens minus closes that found their open entry.
   */
  private static long count = 0L;
  private static long totalCount = 0L;
  private static long peakActiveCount = 0L;
  /**
   * Bounds closedStacks and the trimming of longestStacks.
   */
  private static final int CLOSED_MAX_ENTRIES = 10;
  private static final int OPEN_STACK_DEFAULT_CAPACITY = 1024;
  private static final int OPEN_STACK_MAX_CAPACITY = 512 * OPEN_STACK_DEFAULT_CAPACITY;
  private static BAbsTime peakActiveTime = BAbsTime.DEFAULT;
  /**
   * The capacity is read once, at class load, from the log level at that moment, and the map keeps
   * that bound afterwards.
   */
  private static final Map<String, TimedStackTrace> openStacks = Collections
    .synchronizedMap(new StackMap<String, TimedStackTrace>(getOpenStackCapacity()));
  /**
   * Holds a copy of the open entries taken at the last new peak, and closed entries from that copy
   * replace their open ones.
   */
  private static final Map<String, TimedStackTrace> peakStacks =
    Collections.synchronizedMap(new HashMap<String, TimedStackTrace>());
  private static final Map<String, TimedStackTrace> closedStacks =
    Collections.synchronizedMap(new StackMap<String, TimedStackTrace>(CLOSED_MAX_ENTRIES));
  /**
   * Kept sorted by open duration, longest first, by closeSpy.
   */
  private static final List<TimedStackTrace> longestStacks =
    Collections.synchronizedList(new ArrayList<TimedStackTrace>());

  /**
   * Retains the insertion order.
   * When the size exceeds maxSize, the eldest entry is removed,
   * so the map does not grow without limit.
   */
  private static class StackMap<K, V> extends LinkedHashMap<K, V>
  {
    /**
     * The initial capacity doubles as the maximum size, and a load factor of 1.0 lets the table
     * fill to its capacity before it grows.
     */
    public StackMap(int initialCapacity)
    {
      super(initialCapacity, 1.0f);
      maxSize = initialCapacity;
    }

    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
      // Checked after every insert: with a maximum of 10, the eleventh put evicts the first key
      // inserted, leaving 10.
      return size() > maxSize;
    }
    private final int maxSize;
    private static final long serialVersionUID = -4124160500880735821L;
  }
}
