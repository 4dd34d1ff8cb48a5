/*
 * Reduces a cursor of alarm records to one BAlarmSource per distinct source ord list, each holding
 * a copy of the newest record for that source. It then iterates those sources in sorted order.
 * Grouping waits for the first advance, which drains the whole record cursor.
 */
package com.tridium.alarm;

import java.util.HashMap;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSource;
import javax.baja.collection.AbstractCursor;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BObjectArrayCursor;

public class AlarmsToSourcesCursor
  extends AbstractCursor<BAlarmSource>
{
  private final Cursor<BAlarmRecord> alarms;
  private Cursor<BAlarmSource>  sources;

  public AlarmsToSourcesCursor(Cursor<BAlarmRecord> alarms)
  {
    this.alarms = alarms;
  }

  protected BAlarmSource doGet()
  {
    // Valid only after advanceCursor has built sources.
    return sources.get();
  }

  public Context getContext() { return alarms.getContext(); }

  protected boolean advanceCursor()
  {
    if (sources == null) sources = load();
    return sources.next();
  }

  protected void closeCursor()
  {
    alarms.close();
    // sources is null if the cursor was closed before any advance.
    if (sources != null) sources.close();
  }

  private Cursor<BAlarmSource> load()
  {
    HashMap<BOrdList, BAlarmSource> sourceMap = new HashMap<>();
    //create or cache the BAlarmSource from alarm record
    while (alarms.next())
    {
      BAlarmRecord rec = alarms.get();
      BOrdList sourceOrdList = rec.getSource();
      BAlarmSource source = sourceMap.get(sourceOrdList);
      if (source == null)
      {
        source = new BAlarmSource(sourceOrdList, (BAlarmRecord)rec.newCopy(true));
        sourceMap.put(sourceOrdList, source);
      }
      else if (rec.getTimestamp().isAfter(source.getCurrentAlarm().getTimestamp()))
      {
        source.setCurrentAlarm((BAlarmRecord)rec.newCopy(true));
      }
    }

    //sort all the BAlarmSources with the source comparator
    BAlarmSource[] sources = sourceMap.values().toArray(new BAlarmSource[0]);

    SortUtil.sort(sources, sources, new BAlarmSource.SourceComparator());

    return new BObjectArrayCursor(sources, alarms.getContext());
  }
}
