package com.tridium.workbench.tools;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.DstRule;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * BTimeZoneViewer is the view of the time zone viewer tool: the zones of the time zone database
 * with their offsets from UTC, and the daylight saving rules of the zone selected.
 */
@NiagaraType(agent = @AgentOn(types = "workbench:TimeZoneViewerTool"))
public class BTimeZoneViewer
  extends BWbView
{
  /** Shows the rules of the zone selected; fired by the zone table's selectionModified. */
  public static final Action selected = newAction(0, null);
  public void selected() { invoke(selected, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZoneViewer.class);

  public BTimeZoneViewer()
  {
    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BScrollPane(zoneTable));
    pane.setBottom(ruleTable);
    setContent(pane);
    // Each selection change in the zone table invokes the selected action, which runs doSelected.
    linkTo(zoneTable, BTable.selectionModified, selected);
  }

  /** Lists every zone of the database: its id, standard offset and daylight saving shift. */
  protected void doLoadValue(BObject value, Context cx)
  {
    // Cleared first so that a reload does not duplicate the zones.
    zones.removeAllRows();
    for (String id : TimeZoneDatabase.getAllSupportedZoneIds())
    {
      BTimeZone tz = TimeZoneDatabase.getTimeZone(id);
      // Column order is id, UTC offset, then daylight shift, matching the zones model's headers.
      zones.addRow(new Object[] { id, offset(tz.getUtcOffset()), offset(tz.getDaylightAdjustment()) });
    }
  }

  public void doSelected()
  {
    // Cleared first so that clearing the selection leaves the rule table empty.
    rules.removeAllRows();
    int row = zoneTable.getSelection().getRow();
    // A row of -1 means no selection.
    if (row < 0) return;
    // The zone id is read back from column 0 of the selected row.
    BTimeZone tz = TimeZoneDatabase.getTimeZone((String)zones.getValueAt(row, 0));
    rules.addRow(new Object[] { lex.getText("timeZone.id"), tz.getId() });
    rules.addRow(new Object[] { lex.getText("timeZone.name"), tz.getDisplayName(false, null) });
    rules.addRow(new Object[] { lex.getText("timeZone.utcOffset"), offset(tz.getUtcOffset()) });
    rules.addRow(new Object[] { lex.getText("timeZone.dstAdjustment"), offset(tz.getDaylightAdjustment()) });
    rules.addRow(new Object[] { lex.getText("timeZone.dstStart"), rule(DstRule.getWallTimeRule(tz.getDaylightStartRule(), 0, tz)) });
    rules.addRow(new Object[] { lex.getText("timeZone.dstEnd"), rule(DstRule.getWallTimeRule(tz.getDaylightEndRule(), 1, tz)) });
  }

  /** The offset as [+-]hh:mm. */
  static String offset(int millis)
  {
    // Seconds are dropped. For example, -18000000 ms is 300 minutes and gives "-05:00"; 19800000
    // ms is 330 minutes and gives "+05:30".
    int min = Math.abs(millis) / 60000;
    return String.format("%s%02d:%02d", millis < 0 ? "-" : "+", min / 60, min % 60);
  }

  /** The rule as the day it falls on and its wall clock time, such as "sunday on or after march 8 02:00". */
  static String rule(DstRule r)
  {
    // A zone without this rule shows "-".
    if (r == null) return "-";
    String month = r.getMonth().getTag() + " " + r.getDay();
    String day;
    switch (r.getDayMode())
    {
      case DstRule.WEEKDAY_ON_OR_AFTER: day = r.getWeekday().getTag() + " on or after " + month; break;
      case DstRule.WEEKDAY_ON_OR_BEFORE: day = r.getWeekday().getTag() + " on or before " + month; break;
      // Any other day mode shows only the month and day.
      default: day = month;
    }
    // Hours and minutes are zero-padded, so 2:05 shows as 02:05.
    return String.format("%s %02d:%02d", day, r.getTime().getHour(), r.getTime().getMinute());
  }

  private static final Lexicon lex = Lexicon.make("workbench");

  /**
   * The header order must match the addRow order in doLoadValue.
   */
  final DefaultTableModel zones = new DefaultTableModel(new String[] { lex.getText("timeZone.id"), lex.getText("timeZone.utcOffset"), lex.getText("timeZone.dstAdjustment") });
  final BTable zoneTable = new BTable(zones);
  final DefaultTableModel rules = new DefaultTableModel(new String[] { lex.getText("timeZone.property"), lex.getText("timeZone.value") });
  final BTable ruleTable = new BTable(rules);
}
