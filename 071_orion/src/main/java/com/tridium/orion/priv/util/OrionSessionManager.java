/*
 * Records a stack trace whenever a db session opens or closes, but only while the
 * orion.sessionManager logger is at FINE, and shows the counts and traces as spy pages. openSpy
 * and closeSpy feed shared static state: a map of the sessions currently open, a snapshot taken
 * each time the open count reaches a new high, a bounded map of recent closes kept in insertion
 * order, and a list of the longest closes sorted by duration. Constructing an instance registers
 * SummaryPage, which links to ClosedSpy, PeakStacksSpy and LongestClosedSpy. Their acknowledge and
 * reset child pages clear entries when rendered, and find resolves those children only when the
 * name carries a verified CSRF token.
 */
package com.tridium.orion.priv.util;

import com.tridium.logging.LogSettings;
import com.tridium.orion.priv.db.DbOrionSession;
import com.tridium.sys.Nre;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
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

/**
 * Tracks the opening and closing of orion db sessions and shows
 * the recorded stack traces in spy pages.
 */
public class OrionSessionManager
{
  /**
   * Registers the summary page under the name orionSessionManager among the system spy managers,
   * the same path the activation link in SummaryPage.write points to.
   */
  public OrionSessionManager()
  {
    SummaryPage summary = new SummaryPage();
    Nre.spySysManagers.add("orionSessionManager", summary);

  }

  // Generate sessionId for a db session from its identity hash, so it never touches the database and cannot throw.
  public static String getSessionId(DbOrionSession session)
  {
    return "" + System.identityHashCode(session);
  }

  /**
   * Does nothing unless the logger is at FINE, so sessions opened before tracking was turned on
   * are never counted; their closes take the placeholder path in closeSpy.
   */
  public void openSpy(DbOrionSession session)
  {
    if (!logger.isLoggable(Level.FINE))
    {
      return;
    }
    count ++;
    // totalCount grows until Long.MAX_VALUE, where it restarts at count, so the closed count shown
    // as totalCount minus count drops to zero rather than going negative.
    if (Long.MAX_VALUE > totalCount)
    {
      totalCount++;
    }
    else
    {
      totalCount = count;
    }
    // Throwing and catching an Exception captures the caller's current stack; the message records
    // which end of the session's life it marks.
    try
    {
      throw new Exception("OpenStackTrace");
    }
    catch (Exception e)
    {
      // Keyed by the identity hash string, so a later closeSpy for the same session object finds
      // this entry.
      stacks.put(getSessionId(session),(new TimedStackTrace(e)));
      // Example: with a peak of 3 and count now 4, the time and count are updated and peakStacks
      // becomes a copy of every entry now in stacks, including this one.
      if (count > peakActiveCount)
      {
        peakActiveTime = BAbsTime.now();
        peakActiveCount = count;
        peakStacks.clear();
        // The synchronized wrapper locks on the map itself, so holding this lock stops other
        // threads from changing stacks while putAll iterates over it.
        synchronized (stacks)
        {
          peakStacks.putAll(stacks);
        }
      }
    }
  }

  public void closeSpy(DbOrionSession session)
  {
    if (!logger.isLoggable(Level.FINE))
    {
      return;
    }
    String sessionId = getSessionId(session);
    TimedStackTrace  timedTrace = stacks.remove(sessionId);
    // count drops only for sessions found in the open map. An acknowledged session still in the
    // peak snapshot reuses its peak entry; any other session gets a placeholder whose openTrace is
    // null. Its open time is now, so it shows a zero duration.
    if (timedTrace !=null)
    {// StackTrace is in open listing
      count--;
    }
    else
    {
      timedTrace = peakStacks.get(sessionId);
      if (timedTrace == null)
      {
        timedTrace = new TimedStackTrace(null);
      }
    }
    // Captures the close stack and records it in closedStacks, whose StackMap drops the oldest
    // entry beyond ten.
    try {
      throw new Exception("ClosedStackTrace");
    }
    catch (Exception e)
    {
      timedTrace.setClose(e);
      closedStacks.put(sessionId,timedTrace);
      // Only sessions already in the peak snapshot are updated there, so the peak page can show
      // them as closed; placeholders never enter the snapshot, which keeps their null openTrace
      // out of PeakStacksSpy's printing.
      if (peakStacks.get(sessionId)!=null)
      {
        peakStacks.put(sessionId,timedTrace);
      }
      BRelTime relTime = timedTrace.delta();
      if (relTime.getMillis() >0)
      {
        longestStacks.add(timedTrace);
        // Sorting uses compareTo, longest first. When nine entries are already held, the tenth add
        // makes the size 10, which meets CLOSED_MAX_ENTRIES, so index 9, the shortest, is dropped;
        // the list therefore holds at most nine entries after each close.
        Collections.sort(longestStacks);
        if(longestStacks.size() >= CLOSED_MAX_ENTRIES)
        {
          longestStacks.remove(CLOSED_MAX_ENTRIES -1);
        }

      }
    }
  }

  /**
   * Acknowledge page bound to one key of one map: rendering it removes that key from its listing.
   * Removing a key from stacks does not lower count, and SummaryPage derives its acknowledged open
   * count from that gap.
   */
  public static class RemoveSpy extends SpyDir
  {
    public RemoveSpy(Object key,
                     String title,
                     Map<String, TimedStackTrace> hashMap)
    {
      this.key = key;
      this.title = title;
      this.hashMap = hashMap;
    }

    public void write(SpyWriter out)
    {
      hashMap.remove(key);
      out.startProps();
      // An identity comparison with the shared closedStacks decides how the return link is worded;
      // the link goes to the parent page in both cases.
      if(hashMap == closedStacks)
      {
        out.propValueLink("Stack Trace Acknowledged", "..", "Return to Closed Traces Summary");
      }
      else
      {
        out.propValueLink("Stack Trace Acknowledged", "..", "Return to Orion Session Manager");
      }
      out.endProps();
    }
    public String getTitle()
    {
      return title;
    }

    //////////////////////////////////////////////////////////////////////////
    // Attributes
    //////////////////////////////////////////////////////////////////////////

    private Object key;
    private String title;
    private Map<String, TimedStackTrace> hashMap;
  }

  /**
   * Reset page for the longest list: each render empties longestStacks. The constructor sets only
   * the title and the two messages.
   */
  public static class RemoveAllLongSpy extends SpyDir
  {
    public RemoveAllLongSpy(String title,
                            String ackMsg,
                            String navMsg)
    {

      this.title   = title;
      this.ackMsg   = ackMsg;
      this.navMsg   = navMsg;
    }

    public void write(SpyWriter out)
    {
      longestStacks.clear();
      out.startProps();
      out.propValueLink(ackMsg, "..", navMsg);
      out.endProps();
    }
    public String getTitle()
    {
      return title;
    }

    //////////////////////////////////////////////////////////////////////////
    // Attributes
    //////////////////////////////////////////////////////////////////////////

    private Object key;
    private String title;
    private Map<String, TimedStackTrace> hashMap;
    private String ackMsg;
    private String navMsg;
  }

  /**
   * Clears the map it was built with each time it is rendered.
   */
  public static class RemoveAllSpy extends SpyDir
  {
    public RemoveAllSpy(String title,
                        String ackMsg,
                        String navMsg,
                        Map<String, TimedStackTrace> hashMap)
    {

      this.title   = title;
      this.hashMap = hashMap;
      this.ackMsg   = ackMsg;
      this.navMsg   = navMsg;
    }

    public void write(SpyWriter out)
    {
      hashMap.clear();
      // Resetting the peak snapshot also zeroes peakActiveCount, so the next openSpy, where count
      // is at least one, takes a fresh snapshot.
      if(peakStacks == hashMap)
      {
        peakActiveCount = 0;
      }
      out.startProps();
      out.propValueLink(ackMsg, "..", navMsg);
      out.endProps();
    }
    public String getTitle()
    {
      return title;
    }

    //////////////////////////////////////////////////////////////////////////
    // Attributes
    //////////////////////////////////////////////////////////////////////////

    private Object key;
    private String title;
    private Map<String, TimedStackTrace> hashMap;
    private String ackMsg;
    private String navMsg;
  }

  public static class ClosedSpy extends SpyDir
  {

    /**
     * Registers the clear-all child over closedStacks; per-entry children are added in write.
     */
    public ClosedSpy()
    {
      add("removeAll",
          new RemoveAllSpy("removeAll",
                           "All Closed Stack Traces Acknowledged",
                           "Return to Closed Traces Summary",
                           closedStacks));

    }
    /**
     * Child names arrive with a CSRF token attached. Only names whose token verifies are resolved
     * by their bare name. Anything else, the bare names included, finds no page.
     */
    public Spy find(String name)
    {
      if (SpyWriter.verifyNameAndCsrfToken(name, "removeAll"))
        return super.find("removeAll");
      String namePart = SpyWriter.getNameWithoutCsrfToken(name);
      if (SpyWriter.verifyNameAndCsrfToken(name, namePart))
      {
          return super.find(namePart);
      }
      return null;
    }

    public void write(SpyWriter out)
    {
      out.startProps();
      Collection<TimedStackTrace> collection = closedStacks.values();
      Set<String> keySet         = closedStacks.keySet();
      // The value and key arrays come from the same insertion-ordered map, so index j of each
      // refers to the same session; iterating from the end shows the most recent insertion first.
      Object[] array             = collection.toArray();
      Object[] keys              = keySet.toArray();
      out.prop("Recently Closed Stack Traces Count", "" + keys.length);
      // The Acknowledge All link appears only when there are two or more entries; a single entry
      // is acknowledged through its own link.
      if (array.length > 1)
      {
        out.propValueLink("", SpyWriter.addCsrfToken("removeAll"), "Acknowledge All");
      }
      for(int j = array.length - 1; j >=0; j--)
      {
        // Children are named by position, but each child holds the session key rather than the
        // position, so acknowledging removes the session that was at that position when the page
        // was rendered.
        RemoveSpy removeSpy = new RemoveSpy(keys[j],j+"",closedStacks);
        add(j+"", removeSpy);
        out.propValueLink("Closed Session "+keys[j], SpyWriter.addCsrfToken(j+""), "Acknowledge");

        TimedStackTrace timeTrace = (TimedStackTrace)array[j];
        out.prop("Time Session was Open " , timeTrace.delta());
        out.prop("Close Time", timeTrace.closeTime.toString(BFacets.make("showMilliseconds", true)));
        // Placeholders also receive a close trace through setClose, so closeTrace is set for every
        // entry listed here.
        Exception lastStack = timeTrace.closeTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        lastStack.printStackTrace(printWriter);
        String[] lines = TextUtil.split(result.toString(),'\n');
        for(int i = 0; i < lines.length; i++)
        {
          if(i == 0)
          {
            out.prop("",""+lines[i].toString());
          } else out.prop("", ""+lines[i].toString());
        }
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

    /**
     * Shows longestStacks in sorted order, longest first, labelled by rank rather than session id;
     * its only child resets the list and needs a verified token.
     */
    public LongestClosedSpy()
    {
      add("removeAllLongest", new RemoveAllLongSpy("removeAllLongest","Longest Stack Traces Reset",
                                                   "Return"));
    }
    public Spy find(String name)
    {
      if (SpyWriter.verifyNameAndCsrfToken(name, "removeAllLongest"))
        return super.find("removeAllLongest");
      return null;

    }

    public void write(SpyWriter out)
    {
      out.startProps();
      out.propValueLink("", SpyWriter.addCsrfToken("removeAllLongest"), "Reset Longest");
      // toArray on the synchronized list copies it while holding the list's lock, so closes
      // happening at the same time do not disturb the loop.
      Object[] array             = longestStacks.toArray();
      for(int j = 0; j < array.length; j++)
      {
        out.prop("Closed Session "+j, "");

        TimedStackTrace timeTrace = (TimedStackTrace)array[j];
        out.prop("Time Session was Open " , timeTrace.delta());
        out.prop("Close Time", timeTrace.closeTime.toString(BFacets.make("showMilliseconds", true)));
        Exception lastStack = timeTrace.closeTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        lastStack.printStackTrace(printWriter);
        String[] lines = TextUtil.split(result.toString(),'\n');
        for(int i = 0; i < lines.length; i++)
        {
          if(i == 0)
          {
            out.prop("",""+lines[i].toString());
          } else out.prop("", ""+lines[i].toString());
        }
      }
      out.endProps();
    }
    public String getTitle()
    {
      return "longestClosed";
    }
  }

  // PeakStacksSpy - display lists of tracked OPEN StackTraces that were observed
  //                 when the most OPEN stacks have been observed
  public static class PeakStacksSpy extends SpyDir
  {
    public PeakStacksSpy()
    {
      // The reset child is a RemoveAllSpy over peakStacks, which also zeroes the peak count.
      add("resetStats",new RemoveAllSpy("resetStats","Peak Stats Reset","Return to Peak Stats", peakStacks));
    }
    public Spy find(String name)
    {
      if (SpyWriter.verifyNameAndCsrfToken(name, "resetStats"))
        return super.find("resetStats");
      return null;
    }

    public void write(SpyWriter out)
    {
      out.startProps();
      Collection<TimedStackTrace> collection = peakStacks.values();
      Set<String> keySet         = peakStacks.keySet();
      Object[] array             = collection.toArray();
      Object[] keys              = keySet.toArray();
      out.prop("Peak Open Time","" + peakActiveTime.toString(BFacets.make("showMilliseconds", true)));
      out.prop("Peak Open Stacks Count","" + keys.length);
      // The stored peak is set to the number of snapshot entries. The two can differ because count
      // includes acknowledged open sessions that were no longer in stacks when the snapshot was
      // copied: with count 5 and one acknowledged, the snapshot has four entries, so the peak
      // becomes 4.
      if (peakActiveCount != keys.length) peakActiveCount = keys.length;
      if (array.length > 1)
      {
        out.propValueLink("", SpyWriter.addCsrfToken("resetStats"), "Reset Stats");
      }
      for (int j = array.length - 1; j >= 0; j--)
      {
        TimedStackTrace timeTrace = (TimedStackTrace)array[j];
        // Entries that closeSpy has closed carry a closeTrace and a fixed duration; the others are
        // still open and their duration keeps growing. The traces printed here are the open
        // traces.
        if (timeTrace.closeTrace == null)
          out.prop("Open Session "+keys[j], "");
        else out.prop("Closed Session " + keys[j], "");
        if (timeTrace.closeTrace == null)
          out.prop("Time Session has been Open " , timeTrace.delta());
        else out.prop("Time Session was Open " , timeTrace.delta());
        Exception lastStack = timeTrace.openTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        lastStack.printStackTrace(printWriter);
        String[] lines = TextUtil.split(result.toString(), '\n');
        for (int i = 0; i < lines.length; i++)
        {
          if (i == 0)
          {
            out.prop("", "" + lines[i].toString());
          }
          else out.prop("", "" + lines[i].toString());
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
      add("closed",new ClosedSpy());
      add("peakStacks",new PeakStacksSpy());
      add("longestClosed", new LongestClosedSpy());

    }
    public Spy find(String name)
    {
      // The three listing pages resolve by bare name with no token; every other name must carry a
      // verified CSRF token.
      if(name.equals("closed") || name.equals("peakStacks") || name.equals("longestClosed"))
      {
        return super.find(name);
      }
      // The token-checked fine name turns tracking on by saving FINE for the orion.sessionManager
      // logger and reloading the log settings, then returns a message page. If this fails, the
      // error is printed and reported on that page instead. If the level is already FINE, nothing
      // is saved.
      if (SpyWriter.verifyNameAndCsrfToken(name, "fine"))
      {
        if (!logger.isLoggable(Level.FINE))
        {
          try
          {
            LogSettings logSettings = new LogSettings();
            logSettings.setLogLevel("orion.sessionManager",Level.FINE);
            LogSettings.reload(logSettings.getRawProperties());
          }
          catch (Exception e)
          {
            e.printStackTrace();
            return new MessageSpy("Cannot set the log level:"+e.toString());
          }
        }
        return new MessageSpy("Orion Session Manager is now active");
      }
      // Other token-verified names reach the per-entry acknowledge children that write adds.
      String namePart = SpyWriter.getNameWithoutCsrfToken(name);
      if (SpyWriter.verifyNameAndCsrfToken(name, namePart))
      {
          return super.find(namePart);
      }
      return null;
    }

    public void write(SpyWriter out) throws Exception
    {
      BFacets facets = BFacets.make("showMilliseconds", true);
      out.startProps("Closed Stats");

      // While tracking is inactive, only the activation link is rendered, with a token attached so
      // that find accepts it.
      if (!logger.isLoggable(Level.FINE))
      {
        out.propValueLink("Orion Session Manager Not Active",
                          "spy:/sysManagers/orionSessionManager/"+SpyWriter.addCsrfToken("fine"),
                          "Click here to save the orion.sessionManager Log Level as 'fine' ");
        out.endProps();
        return;
      }
      // totalCount counts opens and count drops only when a listed session closes, so the
      // difference is the opened sessions whose close lowered count: 12 opens with count 3 shows
      // 9.
      out.prop("Closed Count", ""+(totalCount-count));
      out.propValueLink("Recently Closed Stack Traces", "closed", "View");
      out.propValueLink("Longest Closed Stack Traces", "longestClosed", "View");
      out.endProps();
      out.startProps("Peak Open Stats");
      out.prop("Peak Open Count",""+peakActiveCount);
      out.prop("Peak Open Time","" + peakActiveTime.toString(BFacets.make("showMilliseconds", true)));
      out.propValueLink("Peak Open Stack Traces", "peakStacks","View");
      out.endProps();

      out.startProps("Currently Open Stats");
      out.prop("Open Count", ""+count);
      Collection<TimedStackTrace> collection = stacks.values();
      Set<String> keySet         = stacks.keySet();
      Object[] array             = collection.toArray();
      Object[] keys              = keySet.toArray();
      // count still includes open sessions acknowledged out of stacks, so the gap is shown as the
      // acknowledged count: count 5 with 3 listed shows 2.
      if (count != keys.length)
      {
        out.prop("Acknowledged Open Count", "" + (count-keys.length));
      }
      for(int j = array.length - 1; j >=0; j--)
      {
        RemoveSpy removeSpy = new RemoveSpy(keys[j],j+"",stacks);
        add(j+"", removeSpy);
        out.propValueLink("Open Session "+keys[j], SpyWriter.addCsrfToken(j+""), "Acknowledge");

        TimedStackTrace timedTrace = (TimedStackTrace)array[j];
        out.prop("Open Time " , timedTrace.delta());
        Exception lastStack = timedTrace.openTrace;
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        lastStack.printStackTrace(printWriter);
        String[] lines = TextUtil.split(result.toString(),'\n');
        for(int i = 0; i < lines.length; i++)
        {
          if(i == 0)
          {
            out.prop("",""+lines[i].toString());
          } else out.prop("", ""+lines[i].toString());
        }
      }
      out.endProps();
    }

  }

  private final static class MessageSpy
      extends SpyDir
  {
    /**
     * Page showing one message with a link back to the parent; find uses it to report the result
     * of activation.
     */
    private MessageSpy(String message)
    {
      this.message = message;
    }

    public void write(SpyWriter out) throws Exception
    {
      out.startProps();
      out.propValueLink(message, "..", "Return to Orion Session Manager");
      out.endProps();
    }

    String message;
  }

  static class TimedStackTrace implements Comparable<TimedStackTrace>
  {
    /**
     * The open time is taken at construction; placeholders pass null here, so they have no open
     * trace.
     */
    TimedStackTrace(Exception stackTrace)
    {
      openTrace = stackTrace;
    }
    void setClose(Exception stackTrace)
    {
      closeTime = BAbsTime.now();
      closeTrace = stackTrace;
    }

    /**
     * Compare by duration descending.
     */
    public int compareTo(TimedStackTrace o)
    {
      // The arguments are reversed so longer durations sort first. Entries in longestStacks are
      // all closed, so their durations, and their order, no longer change.
      return o.delta().compareTo(delta());
    }

    BRelTime delta()
    {
      // Until the entry is closed, the duration is measured up to now and grows with each call.
      if (closeTime != null)
        return openTime.delta(closeTime);
      return openTime.delta(BAbsTime.now());
    }
    BAbsTime openTime = BAbsTime.now();
    BAbsTime closeTime;
    Exception openTrace;
    Exception closeTrace;
  }

  /**
   * Returns the peak, which RemoveAllSpy can zero and PeakStacksSpy can adjust to the snapshot
   * size.
   */
  public static long getPeakActiveCount()
  {
    return peakActiveCount;
  }

  /**
   * Every entry point checks this logger for the FINE level; its name matches the one SummaryPage
   * sets on activation.
   */
  private static Logger logger = Logger.getLogger("orion.sessionManager");

  /**
   * Open sessions still listed, keyed by identity hash string; acknowledged entries leave this map
   * but stay in count.
   */
  private static Map<String, TimedStackTrace> stacks = Collections.synchronizedMap(new HashMap<String, TimedStackTrace>());
  private static long                         count  = 0;
  private static long                         totalCount  = 0;
  /**
   * Bounds closedStacks at ten entries and longestStacks, which its trim rule keeps at nine.
   */
  private static int                          CLOSED_MAX_ENTRIES = 10;
  private static long peakActiveCount = 0;
  private static Map<String, TimedStackTrace> peakStacks = Collections.synchronizedMap(new HashMap<String, TimedStackTrace>());
  /**
   * Stays DEFAULT until the first peak snapshot is taken.
   */
  private static BAbsTime                     peakActiveTime = BAbsTime.DEFAULT;

  private static Map<String, TimedStackTrace> closedStacks = Collections.synchronizedMap(new StackMap<String, TimedStackTrace>());
  private static class StackMap<K,V> extends LinkedHashMap<K,V>
  {
    /**
     * LinkedHashMap calls this after each insertion, and returning true drops the oldest entry, so
     * the map holds at most ten. A session closed again keeps its first position, because
     * insertion order ignores puts of keys already present.
     */
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
      return size() > CLOSED_MAX_ENTRIES;
    }
  }
  /**
   * Longest closed sessions, re-sorted longest first after each add.
   */
  private static List<TimedStackTrace> longestStacks = Collections.synchronizedList(new ArrayList<TimedStackTrace>());
}
