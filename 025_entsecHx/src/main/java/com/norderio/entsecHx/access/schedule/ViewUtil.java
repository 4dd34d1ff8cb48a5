/*
 * Builds the HTML and onload JavaScript for the Hx weekly and special-event schedule views, and
 * supplies the toolbar commands those views register. A view calls addHeaders first, so that the
 * schedule.* and smartTable.* script functions named in every handler are loaded. It then calls
 * writeScheduleTableStart, one writeDayGridBoxStart per day (closing the divs that method leaves
 * open), and writeScheduleTableEnd, which adds the edit footer and its onload setup. Event values
 * reach the browser as pipe-separated records built by appendFormValue, with text protected by
 * safeEncoding. Each handler and command passes op.getPath() so the script can tell several
 * schedules on one page apart.
 */
package com.norderio.entsecHx.access.schedule;

import com.tridium.hx.fieldeditors.BHxEnumFE;
import com.tridium.hx.fieldeditors.BHxNumericFE;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.fieldeditors.BHxScheduleStatusValueFE;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.util.TimeFormat;

import java.util.StringJoiner;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;

/**
 * Static helpers and commands for writing the Hx schedule views.
 */
final class ViewUtil {
//region Constants

  private ViewUtil() {}

  /**
   * Facet merged into a context by withoutUnits so that toString omits units.
   */
  private static final BFacets NO_UNITS = BFacets.make("showUnits", false);

  // Used as substitutes for single quote, double quote, pipe, and comma in encoded strings
  static final char SUBSTITUTE_QUOTE = '\uFFFA';
  static final char SUBSTITUTE_DOUBLE_QUOTE = '\uFFFB';
  static final char SUBSTITUTE_PIPE = '\uFFFC';
  static final char SUBSTITUTE_COMMA = '\uFFFD';

//endregion Constants

//region Utility Methods

  static Lexicon getScheduleLexicon(HxOp op)
  {
    // Looks up text in the "schedule" module lexicon, localised through the op's context.
    return Lexicon.make("schedule", op);
  }

  static Context withoutUnits(Context cx)
  {
    // Wraps the caller's context instead of replacing it, so its other facets still shape
    // formatting and only showUnits is turned off.
    return new BasicContext(cx, NO_UNITS);
  }

  /**
   * Get a String representation of the value of the given statusValue based on
   * that value's type.  If the statusValue is null it returns "null".  If
   * statusValue is an enum it returns the ordinal of statusValue's value.
   * If statusValue is a boolean it returns the value.
   *
   * @param statusValue status value
   * @return a "null" string if the status is null, the ordinal for enums,
   * the boolean value for bools, or default for everything else
   */
  static String getValueString(BStatusValue statusValue)
  {
    // if the output value is null
    if (statusValue.getStatus().isNull())
    {
      // A null status is checked before the type, so a null enum or boolean still yields "null"
      // rather than an ordinal or a value.
      return "null";
    }

    // if the output value is an enum, return the enum's ordinal
    if (statusValue instanceof BStatusEnum)
    {
      // For example, an enum status holding ordinal 2 gives "2"; writeTemplateDiv uses the result
      // as the class suffix "value-2".
      return Integer.toString(((BStatusEnum) statusValue).getValue().getOrdinal());
    }

    // if the output value is a boolean, return the boolean
    if (statusValue instanceof BStatusBoolean)
    {
      // Gives "true" or "false", so boolean events get the class suffix value-true or value-false.
      return statusValue.getValueValue().toString();
    }

    // all other types
    return "default";
  }

  /**
   * Get a String representation of the value of valueValue without any units.
   * If valueValue is a boolean, the value of return value will be the return
   * value of ((BBoolean) valueValue).getBoolean() cast as a String.  If
   * valueValue is an enum, the value of the return value will be the ordinal
   * of valueValue cast as a String.  For all other types, the return value
   * is the result of valueValue.toString(cx) where the cx given to toString()
   * will be an unitless BasicContext.
   */
  static String getValueWithoutUnits(BValue valueValue, HxOp op)
  {
    // if the output value is a boolean, return the boolean
    if (valueValue instanceof BBoolean)
    {
      // Booleans always give the plain Java text "true"/"false", never the facet's
      // trueText/falseText, so the script can compare against fixed words.
      return Boolean.toString(((BBoolean) valueValue).getBoolean());
    }

    // If valueValue id an enum, return the enum ordinal value
    if (valueValue instanceof BEnum)
    {
      // The ordinal, not the display tag, is sent, matching the tag=ordinal pairs that
      // addSetValueRange passes to schedule.setValueRange.
      return Integer.toString(((BEnum) valueValue).getOrdinal());
    }

    // For all other types, return the standard valuValue.toString method to
    // make sure that local number format is preserved, but do not include
    // the units.
    return valueValue.toString(withoutUnits(op));
  }

  /**
   * Replaces quote, double quote, pipe and comma with the substitute characters, because pipe and
   * comma separate the fields and records built by appendFormValue and the quotes would end the
   * JavaScript and HTML attribute strings this class writes. Backslashes are doubled after the
   * replacements, so the substitutes themselves are never doubled.
   */
  static String safeEncoding(String key)
  {
    key = TextUtil.replace(key, "'", String.valueOf(SUBSTITUTE_QUOTE));
    key = TextUtil.replace(key, "\"", String.valueOf(SUBSTITUTE_DOUBLE_QUOTE));
    key = TextUtil.replace(key, "|", String.valueOf(SUBSTITUTE_PIPE));
    key = TextUtil.replace(key, ",", String.valueOf(SUBSTITUTE_COMMA));
    key = TextUtil.replace(key, "\\", "\\\\");
    return key;
  }

  /**
   * Turns the four substitute characters back into quote, double quote, pipe and comma; it only
   * touches those four characters.
   */
  static String safeDecoding(String key)
  {
    key = TextUtil.replace(key, String.valueOf(SUBSTITUTE_QUOTE), "'");
    key = TextUtil.replace(key, String.valueOf(SUBSTITUTE_DOUBLE_QUOTE), "\"");
    key = TextUtil.replace(key, String.valueOf(SUBSTITUTE_PIPE), "|");
    key = TextUtil.replace(key, String.valueOf(SUBSTITUTE_COMMA), ",");
    return key;
  }

  /**
   * Converts a start time to a percentage of the day, measured down from the top of the day grid.
   * Seconds are ignored. For example, 09:30 gives (9 + 30/60) / 24 * 100 = 39.58.
   */
  static float calcTop(BTime start)
  {
    // calculate over all percent of graphical calendar height
    float top = start.getHour() + (start.getMinute() / 60f);
    return (top / 24f) * 100f;
  }
  /**
   * Returns the event's height as a percentage of the day: the finish time's position minus the
   * top that calcTop computed.
   */
  static float calcHeight(BTime finish, float top)
  {
    // calculate a percentage of a day for the height
    float height = finish.getHour() + (finish.getMinute() / 60f);
    // A finish of exactly 00:00 means the end of the day, so it is treated as hour 24. Without
    // this, an event ending at midnight would get a negative height. For example, a start of 09:00
    // (top 37.5) and a finish of 00:00 give 100 - 37.5 = 62.5; a finish of 17:00 gives 70.83 -
    // 37.5 = 33.33.
    if (Float.compare(height, 0f) == 0)
    {
      height = 24f;
    }
    height = (height / 24f) * 100f;
    return height - top;
  }

  /**
   * Adds one event record of four comma-separated fields: start, finish, null flag and unitless
   * value, followed by a closing pipe. valueWithoutUnits must already be passed through
   * safeEncoding if it can hold a comma or pipe, or the record would split wrongly.
   */
  static void appendFormValue(StringBuilder formValue, BTime start, BTime finish,
                              boolean isStatusNull, String valueWithoutUnits)
  {
    formValue.append(start.encodeToString())
      .append(',')
      .append(finish.encodeToString())
      .append(',')
      .append(isStatusNull)
      .append(',')
      .append(valueWithoutUnits)
      .append('|');
  }

  /**
   * Adds the schedule and smartTable stylesheets and scripts. The schedule script comes after
   * smartTable.js and save.js, which may matter if it uses them as it loads.
   */
  static void addHeaders(HxOp op)
  {
    op.addStyleSheet(BOrd.make("module://schedule/com/tridium/schedule/hx/schedule.css"));
    op.addStyleSheet(BOrd.make("module://smartTableHx/rc/smartTable.css"));
    op.addJavaScript(BOrd.make("module://smartTableHx/rc/smartTable.js"));
    op.addJavaScript(BOrd.make("module://smartTableHx/rc/save.js"));
    op.addJavaScript(BOrd.make("module://schedule/com/tridium/schedule/hx/schedule.js"));
  }

  /**
   * Only read-only ops get this call; writable ops rely on the script's own default.
   */
  static void addOnloadReadOnly(HxOp op)
  {
    if (!op.canWrite()) op.addOnload("schedule.setReadOnly(&quot;" + op.getPath() + "&quot;, true);");
  }

  static void addOnloadInit(HxOp op)
  {
    // Adds the onload call that starts the script for this schedule, identified by the op's path.
    op.addOnload("schedule.init(&quot;" + op.getPath() + "&quot;);");
  }

  static void addOnloadNullStatus(HxOp op, Lexicon lex)
  {
    // The lexicon text is put into the quoted argument as it stands, with no escaping.
    op.addOnload("schedule.setNullStatus(&quot;" + op.getPath()
      + "&quot; , &quot;" + lex.getText("day.null") + "&quot;);");
  }

  static void writeCommands(SmartCommand[] smartCommands, HxOp op, HtmlWriter out) throws Exception {
    // When the op cannot write and has a non-empty path, the commands are still written but
    // hidden, so any script that looks them up finds them. A root op with an empty path shows its
    // commands even when read-only.
    if (!op.canWrite() && !op.getPath().isEmpty()) {
      out.w("<div ").attr("style", "display: none;").w(">");
      BHxSmartTableView.writeCommands(smartCommands, op);
      out.w("</div>");
    } else {
      BHxSmartTableView.writeCommands(smartCommands, op);
    }
  }

  /**
   * Writes a hidden event div that the script copies when the user creates a new event. Its value
   * comes from the schedule's default output.
   */
  static void writeTemplateDiv(BWeeklySchedule schedule, HxOp op, HtmlWriter out)
  {
    // A copy is used so that changing its value and status never changes the schedule's own
    // default output.
    BStatusValue templateStatusValue = (BStatusValue)schedule.getDefaultOutput().newCopy();
    BValue defaultValue = schedule.getDefaultOutput().getValueValue();

    // If the default value is a boolean, the template event uses its inverse.
    if (defaultValue instanceof BBoolean)
    {
      // For example, a default of false makes the template event true, so a new event differs from
      // the time around it.
      defaultValue = BBoolean.make(!((BBoolean)defaultValue).getBoolean());
      templateStatusValue.setValueValue(defaultValue);
    }
    // The template is never null, so its class suffix is the value and not "null", and the
    // nullstatus attribute below matches it.
    templateStatusValue.setStatusNull(false);

    out.w("<div");
    out.w(" class='schedule-HxScheduler-dayEvent");
    out.w(" value-").w(getValueString(templateStatusValue));
    out.w("'");
    out.attr(" style", "display: none;");
    out.attr(" id", op.scope("template"));
    out.attr(" name", op.scope("template"));
    if (op.canWrite())
    {
      // Editable template: mouse and touch events go to the same drag handlers, so moving and
      // resizing work the same on both kinds of input.
      out.attr(" onmousedown", "schedule.onselectedmousedown(this, event, '" + op.getPath() + "');");
      out.attr(" onmousemove", "schedule.onselectedmousemove(this, event, '" + op.getPath() + "');");
      out.attr(" onmouseup", "schedule.onselectedmouseup(this, event, '" + op.getPath() + "');");
      out.attr(" oncontextmenu", "smartTable.forceRightClick=true;"
        + "schedule.contextMenu(this, event, " + "'" + op.getPath() + "');"
        + "smartTable.forceRightClick=false; return false;");
      out.attr(" ontouchstart", "schedule.onselectedmousedown(this, event, '" + op.getPath() + "');");
      out.attr(" ontouchmove", "schedule.onselectedmousemove(this, event, '" + op.getPath() + "');");
      out.attr(" ontouchend", "schedule.onselectedmouseup(this, event, '" + op.getPath() + "');");
    }
    else
    {
      // Read-only template: only selection is wired up; there are no move or up handlers, so an
      // event can be selected but not dragged.
      out.attr(" onmousedown", "schedule.onreadonlyselectedmousedown(this, event, " +
        "'" + op.getPath() + "');");
      out.attr(" oncontextmenu", "return smartTable.disableSelection(event);");
      out.attr(" ontouchstart", "schedule.onreadonlyselectedmousedown(this, event," +
        " '" + op.getPath() + "');");
    }
    // The value attribute holds the unitless form the script parses, while the div's text below is
    // the formatted display with units.
    out.attr(" value", getValueWithoutUnits(defaultValue, op));
    out.attr(" nullstatus", "false");
    out.w(">");
    out.w(defaultValue.toString(op));
    out.w("</div>");
  }

//endregion Utility Methods

//region Schedule Table writers

  static void writeScheduleTableStart(HxOp op, HtmlWriter out) throws Exception
  {
    // Opens the outer records div, which writeScheduleTableEnd closes after the footer. Between
    // the two calls, the caller writes the day cells into the table row opened here.
    out.w("<div class='schedule-HxScheduler");
    out.w("'");
    out.attr(" id", op.scope("records"));
    out.attr(" name", op.scope("records"));
    out.w(">");
    out.w("<table width='100%' cellpadding='0' cellspacing='0'");
    // Leaving the table or releasing the mouse anywhere in it ends a drag, even when the pointer
    // is not over an event or slot.
    out.attr(" onmouseleave", "schedule.leaveTable(this, event, '" + op.getPath() + "');");
    out.attr(" onselectstart", "smartTable.disableSelection(event);");
    out.attr(" oncontextmenu", "return smartTable.disableSelection(event);");
    out.attr(" onmouseup", "schedule.onselectedmouseup(this, event, '" + op.getPath() + "');");
    out.attr(" ontouchend", "schedule.onselectedmouseup(this, event, '" + op.getPath() + "');");
    out.w(">");
    out.w("<tr>");

    // add time column
    writeTimeColumn("4%", op);
  }

  /**
   * Must follow writeScheduleTableStart and the day columns: it closes the row and table opened
   * there, adds the edit footer, then closes the records div.
   */
  static void writeScheduleTableEnd(boolean isSpecialEventsView, HxOp op, HtmlWriter out, Lexicon lex) throws Exception
  {
    // close the calendar table
    out.w("</tr>");
    out.w("</table>");

    // add controls for modifying events
    writeValueFooter(isSpecialEventsView, op, out, lex);
    out.w("</div>");
  }

  /**
   * Writes the label column directly to the op's own HtmlWriter. A null size gives no width style
   * and adds the right-aligned times class instead.
   */
  static void writeTimeColumn(String size, HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<td valign='top'");
    if (size != null)
    {
      out.attr(" style", "width:" + size + ';');
    }
    out.w(">");

    out.w("<div class='schedule-HxScheduler-dayBox'>");
    out.w("<div class='schedule-HxScheduler-columnHeader'><b>&nbsp;</b></div>");
    out.w("<div class='schedule-HxScheduler-timeGrid'>");
    // 8 blocks of 3 slots make 24 one-hour slots, matching the 24 slots of each day grid.
    for (int i = 0; i < 8; ++i) {
      for (int j = 0; j < 3; ++j) {
        out.w("<div class='schedule-HxScheduler-daySlot schedule-HxScheduler-times");

        if (size == null) out.w(" schedule-HxScheduler-timesRight");
        if ((i == 0) && (j == 0)) out.w(" schedule-HxScheduler-timesTop");
        if ((i == 7) && (j == 2)) out.w(" schedule-HxScheduler-timesBottom");

        out.w("'>");
        // Slot j == 0 of block i is labelled with timeColumn[i], which is hour 3*i. The very last
        // slot (i 7, j 2) is labelled with timeColumn[8], the closing midnight, so 9 labels appear
        // over 24 slots.
        if (j == 0 || ((i == 7) && (j == 2))) {
          int index = i;
          if ((i == 7) && (j == 2)) {
            index = 8;
          }
          // Spaces in the formatted time, such as before AM/PM, become &nbsp; so a label does not
          // wrap.
          out.w(TextUtil.replace(TimeFormat.format(timeColumn[index], op), " ", "&nbsp;"));
        }
        out.w("</div>");
      }
    }

    out.w("</div>");
    out.w("</div>");
    out.w("</td>");
  }

  // Times labelled in the time column, every three hours through the end of the day
  static BTime[] timeColumn = {BTime.make(0, 0, 0), BTime.make(3, 0, 0), BTime.make(6, 0, 0),
    BTime.make(9, 0, 0), BTime.make(12, 0, 0), BTime.make(15, 0, 0), BTime.make(18, 0, 0),
    BTime.make(21, 0, 0), BTime.make(0, 0, 0)};

  /**
   * Opens the day box and day grid divs and writes their 24 hour slots, but closes neither. The
   * caller writes that day's events and then closes both divs. The day string is both the box's
   * day attribute and the scope of the grid's id.
   */
  static void writeDayGridBoxStart(String day, String columnHeader, HxOp op, HtmlWriter out)
  {
    out.w("<div class='schedule-HxScheduler-dayBox'");
    if (op.canWrite()) {
      out.attr(" onmousemove", "schedule.ondayselectedmousemove(this, event, " + "'" + op.getPath() + "');");
      out.attr(" onmouseup", "schedule.ondayselectedmouseup(this, event, " + "'" + op.getPath() + "');");
      out.attr(" onmousedown", "schedule.ondayselectedmousedown(this, event, " + "'" + op.getPath() + "');");
      out.attr(" ontouchstart", "schedule.ondayselectedmousedown(this, event, " + "'" + op.getPath() + "');");
      out.attr(" ontouchmove", "schedule.ondayselectedmousemove(this, event, " + "'" + op.getPath() + "');");
      out.attr(" ontouchend", "schedule.ondayselectedmouseup(this, event, " + "'" + op.getPath() + "');");
    }
    out.attr(" oncontextmenu", "return smartTable.disableSelection(event);");
    out.attr(" day", day);
    out.w(">");

    // The column header is escaped with safe(); the day string in the attributes is written
    // through attr().
    out.w("<div class='schedule-HxScheduler-columnHeader'>" + "<b>").safe(columnHeader).w("</b>" + "</div>");
    out.w("<div class='schedule-HxScheduler-dayGrid");
    out.w("'");
    out.attr(" id", op.scope(day));
    if (op.canWrite())
    {
      // A right click on the grid itself starts a day selection, while the box keeps its context
      // menu disabled.
      out.attr(" oncontextmenu", "smartTable.forceRightClick=true;"
        + "schedule.daymousedown(this, event, " + "'" + op.getPath() + "');" + "smartTable.forceRightClick=false; return false;");
    }
    out.w(">");
    for (int i = 0; i < 24; ++i)
    {
      out.w("<div class='schedule-HxScheduler-daySlot");
      // The suffix is joined to the class name without a space, giving daySlotFirst for hour 0 and
      // daySlotMajor at hours 3, 6, 9, 12, 15, 18 and 21; every other hour is a plain daySlot.
      if (i == 0)
      {
        out.w("First");
      }
      else if (i % 3 == 0)
      {
        out.w("Major");
      }
      out.w("'");
      if (op.canWrite())
      {
        out.attr(" onmousedown", "schedule.onmousedown(this, event, '" + op.getPath() + "');");
        out.attr(" onmousemove", "schedule.onmousemove(this, event, '" + op.getPath() + "');");
        out.attr(" onmouseup", "schedule.onmouseup(this, event, '" + op.getPath() + "');");
        out.attr(" oncontextmenu", "smartTable.forceRightClick=true;"
          + "schedule.onmousedown(this, event, " + "'" + op.getPath() + "');"
          + "smartTable.forceRightClick=false; return false;");
        out.attr(" ontouchstart", "schedule.onmousedown(this, event, '" + op.getPath() + "');");
        out.attr(" ontouchmove", "schedule.onmousemove(this, event, '" + op.getPath() + "');");
        out.attr(" ontouchend", "schedule.onmouseup(this, event, '" + op.getPath() + "');");
      }
      out.w(">&nbsp;</div>");
    }
  }

  /**
   * Write a small form for adding/editing events.
   */
  private static void writeValueFooter(boolean isSpecialEventsView, HxOp op, HtmlWriter out, Lexicon lex) throws Exception
  {
    // The footer holds the start, finish and output editors. Their scoped names (start, finish,
    // status) are the ones addEvents attaches handlers to, so renaming one breaks the other.
    out.w("<div class='schedule-HxScheduler-modBox'>");
    out.w("<table>");

    // start time
    out.w("<tr><td class='schedule-HxScheduler-fieldName'>").safe(lex.getText("start")).w(":</td><td>");
    // Each editor gets a child op for a default BTime target, so it writes its fields under the
    // child's scope, e.g. start.time.hour.
    HxOp fieldOp = op.make("start", new OrdTarget(op, BTime.DEFAULT));
    fieldOp.mergeFacets(BFacets.make("showSeconds", false));
    if (!op.canWrite()) fieldOp.setReadonly(true);
    // One time editor is made and then used for both start and finish; only the child op differs.
    BHxFieldEditor timeEditor = BHxFieldEditor.makeFor(BTime.DEFAULT, op);
    timeEditor.write(fieldOp);
    out.w("</td></tr>");

    // end time
    out.w("<tr><td class='schedule-HxScheduler-fieldName'>").safe(lex.getText("finish")).w(":</td><td>");
    fieldOp = op.make("finish", new OrdTarget(op, BTime.DEFAULT));
    fieldOp.mergeFacets(BFacets.make("showSeconds", false));
    if (!op.canWrite()) fieldOp.setReadonly(true);
    timeEditor.write(fieldOp);
    out.w("</td></tr>");

    // output value
    out.w("<tr><td class='schedule-HxScheduler-fieldName'>").safe(lex.getText("output")).w(":</td><td>");

    // The op's target must be a BWeeklySchedule, or this cast fails.
    BWeeklySchedule schedule = (BWeeklySchedule)op.get();
    // A copy of the default output serves as the editor's start value, so the changes below never
    // reach the schedule itself.
    BStatusValue defaultStatusValue = (BStatusValue)schedule.getDefaultOutput().newCopy();
    BValue value = schedule.getDefaultOutput().getValueValue();

    // For special events, a boolean default value is inverted so that the
    // editor starts with the opposite of the default output.
    if (isSpecialEventsView && (value instanceof BBoolean))
    {
      defaultStatusValue.setValueValue(BBoolean.make(!((BBoolean)value).getBoolean()));
    }

    HxOp valueOp = op.make("status", new OrdTarget(op, defaultStatusValue));
    if (!op.canWrite()) valueOp.setReadonly(true);
    // The op's facets are merged in so that units, precision and ranges match the schedule.
    valueOp.mergeFacets(op.getFacets());
    // Besides returning the range, this may add a facet to valueOp, so it must run before the
    // editor is written.
    BEnumRange range = checkEnumRange(schedule, value, valueOp);

    // Always use schedule status value fe
    BHxScheduleStatusValueFE.INSTANCE.write(valueOp);
    out.w("</td></tr>");

    // Default output text for non-special events schedule
    if (!isSpecialEventsView)
    {
      // If this output value is numeric, use the numeric editor's display
      // value so the default output statement shows the number as the
      // editor formats it.
      if (value instanceof BDouble)
      {
        // Numbers are run through the numeric editor's display conversion so the default-output
        // text shows the value as the editor does.
        HxOp numValueOp = op.make("value", new OrdTarget(op, defaultStatusValue.getValueValue()));
        numValueOp.mergeFacets(op.getFacets());
        BValue defaultValueValue = BHxNumericFE.INSTANCE.getValue(numValueOp, BHxNumericFE.Convert.display);
        defaultStatusValue.setValueValue(defaultValueValue);
      }
      // For boolean values, we pass a string to the defaultOutputStatement
      // so that we get the value without any units when set.
      else if (value instanceof BBoolean)
      {
        String s = BBoolean.toString(((BBoolean)value).getBoolean(), op);
        // The boolean becomes a string status value, so the lexicon text shows the localised word
        // and no units.
        defaultStatusValue = (BStatusValue) BStatusValue.make(BString.make(s));
      }

      // The text is built from the weekly scheduler's lexicon, filling defaultOutputStatement with
      // the status value.
      String defaultOutputText = Lexicon.make(BHxWeeklyScheduler.class)
        .getText("defaultOutputStatement", new Object[]{ defaultStatusValue });
      out.w("<tr><td colspan=2 class='schedule-HxScheduler-fieldName'>").safe(defaultOutputText);
      out.w("</td></tr>");
    }

    out.w("</table>");
    out.w("</div>");
    // The Baja type name lets the script parse values; addSetValueRange and addEvents run after
    // the editors so their field names exist.
    op.addOnload("schedule.initBajaType(&quot;" + value.getType() + "&quot;, &quot;" + op.getPath() + "&quot;);");
    addSetValueRange(schedule, value, range, op);
    addEvents(op);
  }

  /**
   * Returns null unless the value is an enum. For an enum with no range facet it returns
   * BEnumRange.NULL, so addSetValueRange can loop over it safely. A range with at least one
   * ordinal makes the editor prefer its frozen form.
   */
  static BEnumRange checkEnumRange(BWeeklySchedule schedule, BValue value, HxOp valueOp)
  {
    BEnumRange range = null;
    if (value instanceof BEnum)
    {
      range = (BEnumRange) schedule.getFacets().get("range");
      if (range == null)
      {
        range = BEnumRange.NULL;
      }
      else
      {
        if (range.getOrdinals().length > 0)
        {
          valueOp.mergeFacets(BHxEnumFE.PREFER_FROZEN_EDITOR);
        }
      }
    }
    return range;
  }

  /**
   * For enums, the range must be the non-null one returned by checkEnumRange.
   */
  static void addSetValueRange(BWeeklySchedule schedule, BValue value, BEnumRange range, HxOp op)
  {
    if (value instanceof BBoolean)
    {
      // For example, facets On/Off give {On=true, Off=false}. If a facet is missing, String.format
      // prints null in its place.
      String rangeStr = String.format("{%s=true, %s=false}", schedule.getFacets().get("trueText"),
        schedule.getFacets().get("falseText"));
      op.addOnload("schedule.setValueRange(&quot;" + rangeStr + "&quot;, &quot;" + op.getPath() + "&quot;);");
    }
    // If the value is an enum, set the range of values
    else if (value instanceof BEnum)
    {
      // For example, ordinals 0 and 1 tagged Off and On give {Off=0,On=1}. An empty range gives
      // {}.
      StringJoiner encodedRange = new StringJoiner(",", "{", "}");
      for (int ordinal : range.getOrdinals())
      {
        encodedRange.add(range.getDisplayTag(ordinal, op) + '=' + ordinal);
      }
      op.addOnload("schedule.setValueRange(&quot;" + encodedRange.toString() + "&quot;, &quot;" + op.getPath() + "&quot;);");
    }
  }

  static void addEvents(HxOp op)
  {
    // Handlers are only added for writable ops, so a read-only footer never sends edits back to
    // the script.
    if (op.canWrite())
    {
      // Add simple edit events
      HxTabUtil.addEvent(HxTabUtil.BLUR, "schedule.valueBlur", !HxTabUtil.CALL_NOW,
        op.scope("status.value.value"), "", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.valueChange", !HxTabUtil.CALL_NOW,
        op.scope("status.value.value"), "", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.KEY_UP, "schedule.valueChange", !HxTabUtil.CALL_NOW,
        op.scope("status.value.value"), "", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.valueChange", !HxTabUtil.CALL_NOW,
        op.scope("status.status"), "", op.getPath(), op);

      // Every part of a time editor (hour, twelve-hour, minute, AM/PM) reports changes; the fourth
      // argument tells the script which of start or finish changed.
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("start.time.hour"), "start", op.getPath(), op);
      // Only the start hour gets a focus handler; the finish fields do not.
      HxTabUtil.addEvent(HxTabUtil.FOCUS, "schedule.timeFocus", !HxTabUtil.CALL_NOW,
        op.scope("start.time.hour"), "start", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("start.time.twelveHour"), "start", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("start.time.min"), "start", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("start.time.ampm"), "start", op.getPath(), op);

      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("finish.time.hour"), "finish", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("finish.time.twelveHour"), "finish", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("finish.time.min"), "finish", op.getPath(), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, "schedule.timeChange", !HxTabUtil.CALL_NOW,
        op.scope("finish.time.ampm"), "finish", op.getPath(), op);
    }
  }

  /**
   * A toolbar command whose script call clears the selected day. Like the commands below, it is
   * enabled when anything is selected.
   */
  public static class ClearDay extends SmartCommand
  {
    public ClearDay(BHxView view) { super(view); }

    public String getName(HxOp op) { return "clearDay"; }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    public String getEnabledInvokeCode(HxOp op)
    {
      String quote = HxUtil.getOuterQuote(op);
      // The quote from getOuterQuote wraps the path so it fits the markup the command is written
      // into. This call passes null in place of this.
      return "schedule.clearDay(null, event, " + quote + op.getPath() + quote + ");";
    }
  }

  public static class CopyDay extends SmartCommand
  {
    public CopyDay(BHxView view) { super(view); }

    public String getName(HxOp op) { return "copyDay"; }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    public String getEnabledInvokeCode(HxOp op)
    {
      String quote = HxUtil.getOuterQuote(op);
      // Calls the script's copyDay with the element and event, so a later paste can reuse the
      // copied day.
      return "schedule.copyDay(this, event, " + quote + op.getPath() + quote + ");";
    }
  }

  /**
   * Pastes the copied day. Its enable check below also asks the script whether anything has been
   * copied.
   */
  public static class PasteDay extends SmartCommand
  {
    public PasteDay(BHxView view) { super(view); }

    public String getName(HxOp op) { return "pasteDay"; }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    public String getEnabledInvokeCode(HxOp op)
    {
      String quote = HxUtil.getOuterQuote(op);
      return "schedule.pasteDay(this, event, " + quote + op.getPath() + quote + ");";
    }

    public String getEnablePolicyInvokeCode(HxOp op)
    {
      // A read-only view whose readonly enable policy does not hold returns the literal "false",
      // which keeps the command disabled without calling the script.
      if (!op.canWrite() && !readonlyEnablePolicy(op))
      {
        return "false";
      }
      // Otherwise the command is enabled only when schedule.hasPaste reports copied data for this
      // schedule's path.
      return "schedule.hasPaste(&quot;" + op.getPath() + "&quot;);";
    }
  }

  public static class AllDay extends SmartCommand
  {
    public AllDay(BHxView view) { super(view); }

    public String getName(HxOp op) { return "allDay"; }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    public String getEnabledInvokeCode(HxOp op)
    {
      String quote = HxUtil.getOuterQuote(op);
      // Calls the script's allDay with the element, event and path.
      return "schedule.allDay(this, event, " + quote + op.getPath() + quote + ");";
    }
  }

  public static class Delete extends SmartCommand
  {
    /**
     * Built with the smartTableHx lexicon module, so its label comes from that module rather than
     * the default.
     */
    public Delete(BHxView view) { super(view, smartTableHxLexModule); }

    public String getName(HxOp op) { return "delete"; }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    public String getEnabledInvokeCode(HxOp op)
    {
      String quote = HxUtil.getOuterQuote(op);
      // Deletes the selected events; only the path is passed, not the element or the event.
      return "schedule.deleteSelected(" + quote + op.getPath() + quote + ");";
    }
  }

//endregion Schedule Table writers
}
