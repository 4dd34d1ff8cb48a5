/*
 * Keeps a list of alarm console recipients, each paired with the alarm classes it subscribes to,
 * resolved once when the console is added. Callers address consoles by index into that list,
 * getting an ORD and a status icon computed from live counts on the cached classes.
 * validateConsoles drops consoles that are no longer mounted, which shifts the indices of later
 * entries.
 */
package com.norderio.entsecHx;

import com.tridium.alarm.BConsoleRecipient;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * Cache session alarm information
 */
public class SessionAlarmStatus
{
  public void addConsole(BConsoleRecipient console, Context cx)
  {
    // Subscriptions are resolved at add time, so later changes to a console's subscribed classes
    // are not seen by this record.
    consoleList.add(new ConsoleRecord(console, loadConsole(console, cx)));
  }

  public int getConsoleCount()
  {
    return consoleList.size();
  }

  /**
   * Remove consoles that are no longer mounted from the list.
   */
  public void validateConsoles()
  {
    // The list is walked backwards so that removing an entry does not shift the entries still to
    // be checked.
    for(int i=consoleList.size()-1; i>=0; --i)
    {
      ConsoleRecord record = (ConsoleRecord)consoleList.get(i);
      if (!record.console.isMounted())
        consoleList.remove(record);
    }
  }

  /**
   * ORD for console accessed through this session
   */
  public BOrd getConsoleOrd(int consoleIndex)
  {
    // consoleIndex must lie between 0 and getConsoleCount() minus one.
    return ((ConsoleRecord)consoleList.get(consoleIndex)).getConsoleOrd();
  }

  /**
   * Icon for console.
   */
  public BIcon getStatusIcon(int consoleIndex)
  {
    return ((ConsoleRecord)consoleList.get(consoleIndex)).getStatusIcon();
  }

  private BAlarmClass[] loadConsole(BConsoleRecipient console, Context cx)
  {
    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    // Class names the alarm service cannot find are skipped, so the result can be shorter than the
    // subscription list.
    String[] classNames = console.getSubscribedAlarmClasses();

    Array<BAlarmClass> temp = new Array<BAlarmClass>(BAlarmClass.class, classNames.length);
    for(int i=0; i<classNames.length; ++i)
    {
      BAlarmClass ac = alarmService.lookupAlarmClass(classNames[i]);
      if (ac != null) temp.add(ac);
    }

    return temp.trim();
  }

  private class ConsoleRecord
  {
    public ConsoleRecord(BConsoleRecipient console, BAlarmClass[] classes)
    {
      this.console = console;
      this.classes = classes;
    }

    public BOrd getConsoleOrd()
    {
      return BOrd.make("station:|" + console.getSlotPathOrd());
    }

    public BIcon getStatusIcon()
    {
      // Counts are summed over every cached class before an icon is chosen.
      int openCount = 0;
      int alarmCount = 0;
      int unackedCount = 0;
      for(int i=0; i<classes.length; ++i)
      {
        openCount += classes[i].getOpenAlarmCount();
        alarmCount += classes[i].getInAlarmCount();
        unackedCount += classes[i].getUnackedAlarmCount();
      }

      // All zero gives white, in alarm and unacked gives red, in alarm but acknowledged gives
      // amber, unacked without alarm gives green; e.g. 2 open, 0 in alarm, 0 unacked falls through
      // to white.
      if ((openCount == 0) && (alarmCount == 0) && (unackedCount == 0))
        return clearIcon;
      else if ((alarmCount != 0) && (unackedCount != 0))
        return alarmIcon;
      else if ((alarmCount != 0) && (unackedCount == 0))
        return amberIcon;
      else if ((alarmCount == 0) && (unackedCount != 0))
        return okIcon;
      else
        return clearIcon;
    }

    public final BConsoleRecipient console;
    public final BAlarmClass[] classes;
  }

  private Array<ConsoleRecord> consoleList = new Array<ConsoleRecord>(ConsoleRecord.class, 3);

  public static final BIcon okIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarmGreen.png");
  public static final BIcon alarmIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarmRed.png");
  public static final BIcon amberIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarm.png");
  public static final BIcon clearIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarmWhite.png");

}
