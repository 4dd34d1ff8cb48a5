/*
 * Edits an analytics time range value through a row of dropdowns, a check box and time editors,
 * and only the widgets that suit the chosen range type are shown. doLoadValue splits the value's
 * string form, selects the type through the two-way map and fills the matching widgets. It then
 * links the widgets so that edits mark the editor modified, and the type-like choices also re-run
 * toggleWidgetVisibility through the viewModified action. doSaveValue reads the same widgets back
 * and rebuilds the string form: a type code with a count and unit, an aligned from/to duration
 * pair, or a start;end pair. That string is passed to BAnalyticTimeRange.make. All widgets are
 * built once in the constructor and shared by these paths, and the two static maps translate
 * between encoded words and the labels shown.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.time.Duration;

import java.util.TreeMap;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * BAnalyticTimeRangeFe models a simple field editior for
 * a AnalyticTimeRange
 *
 */
@NiagaraType(agent=@AgentOn(types = {"analytics:AnalyticTimeRange"}))
@NiagaraAction(
  name = "viewModified"
)
public class BAnalyticTimeRangeFe
  extends BWbFieldEditor
{  
////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

  /** Slot for the {@code viewModified} action. */
  public static final Action viewModified = newAction(0, null);

  /** Invoke the {@code viewModified} action. */
  public void viewModified() { invoke(viewModified, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Get the licensed Type. */
  public Type getType() { return TYPE; }

  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BAnalyticTimeRangeFe.class);
  
  
//////////////////////////////////////////////////////////////////
// Constructor - builds the UI
//////////////////////////////////////////////////////////////////  
  public BAnalyticTimeRangeFe()
  {
    // The widgets must exist before any load, because doLoadValue and toggleWidgetVisibility use
    // them without a null check.
    makeWidgets();
    
  }
  
//////////////////////////////////////////////////////////////////
// Runtime
//////////////////////////////////////////////////////////////////  
  /**
   * Method called to adjust the layout of the content pane
   */
  public void doViewModified()
  {
    // Runs when a widget linked with toggleVisibility true fires, so changing the type, the offset
    // check box or the end sign at once shows or hides the dependent widgets.
    toggleWidgetVisibility();
  }
  
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // Works from the value's string form. parts[0] is the type code that map turns into a label,
    // for example "previous" to "Previous", and the first character of the whole string picks
    // which further parts are read.
    String s       = value.toString(null);
    String parts[] = BAnalyticTimeRange.parseParts(s);
    
    typeEd.setSelectedItem(map.get(parts[0]));

    switch(s.charAt(0))
    {
      // Fixed ranges such as all, lastWeek, monthToDate, today, weekToDate or yearToDate carry
      // nothing beyond the type, so only typeEd is set for them.
      case 'a':
      case 'l':
      case 'm':
      case 't':
      case 'w':
      case 'y':
      {        
        break;
      }

      case 'c':
      case 'n':
      case 'p':
      {
        // The text "null" also starts with 'n' and leaves the count and unit widgets as they were.
        if (s.equals("null"))
        {
          
        }
        else
        {
          // For current, next and previous, parts[1] is the count text and parts[2] a unit word
          // that map turns into a label; both singular and plural words are keys, so "day" and
          // "days" each select "Days".
          pcnNum.setText(parts[1]);
          pcnUnit.setSelectedItem(map.get(parts[2]));
          
        }
        
        break;
      }

      case 'f':
      {
        // alignMap turns the alignment word into a label, for example "Day" to "Today".
        fromAlign.setSelectedItem(alignMap.get(parts[1]));
        int idx = 2;
        // When parts[2] is not To, it is the start offset and the To marker moves to parts[3]. The
        // increment below then steps past the marker to the end part, which is parts[3] without an
        // offset and parts[4] with one.
        if (!parts[2].equals("To"))
        {
          fromOffset.setSelected(true);

          Duration d = Duration.make(parts[2]);
          if (d.negative)
          {
            fromSign.setSelectedItem("-");
          }
          else fromSign.setSelectedItem("+");
          // Only the largest non-zero field is shown, so a duration with both days and hours loads
          // as days alone. If every field checked here is zero, the number and unit keep their
          // previous values.
          if (d.years > 0)
          {
            fromNum.setText(d.years + "");
            fromUnit.setSelectedItem("Years");
          }
          else if (d.months > 0)
          {
            fromNum.setText(d.months + "");
            fromUnit.setSelectedItem("Months");
          }
          else if (d.days > 0)
          {
            fromNum.setText(d.days + "");
            fromUnit.setSelectedItem("Days");
          }
          else if (d.hours > 0)
          {
            fromNum.setText(d.hours + "");
            fromUnit.setSelectedItem("Hours");
          }
          else if (d.minutes > 0)
          {
            fromNum.setText(d.minutes + "");
            fromUnit.setSelectedItem("Minutes");
          }
          idx=3;
        }
        else fromOffset.setSelected(false);

        idx++;
        // Now as the end leaves the end count and unit untouched; toggleWidgetVisibility hides
        // them later.
        if (parts[idx].equals("Now"))
        {
          fromToType.setSelectedItem("Now");
          break;
        }

        Duration d = Duration.make(parts[idx]);

        if (d.negative)
        {
          // A signed end duration sets fromToType to + or -, and doSaveValue reads that choice
          // back as the sign.
          fromToType.setSelectedItem("-");
        }
        else fromToType.setSelectedItem("+");
        if (d.years > 0)
        {
          fromToNum.setText(d.years + "");
          fromToUnit.setSelectedItem("Years");
          break;
        }
        else if (d.months > 0)
        {
          fromToNum.setText(d.months + "");
          fromToUnit.setSelectedItem("Months");
          break;
        }
        else if (d.days > 0)
        {
          // Whole multiples of seven days above seven load as weeks: 14 days becomes 2 Weeks,
          // while exactly 7 days stays 7 Days. doSaveValue writes weeks back as the count times
          // seven in days, so the stored duration is kept.
          if ((d.days >7) && ((d.days % 7)==0))
          {
            fromToNum.setText((d.days/7) + "");
            fromToUnit.setSelectedItem("Weeks");
          }
          else
          {
            fromToNum.setText(d.days + "");
            fromToUnit.setSelectedItem("Days");
          }
          break;
        }
        else if (d.hours > 0)
        {
          fromToNum.setText(d.hours + "");
          fromToUnit.setSelectedItem("Hours");
          break;
        }
        else if (d.minutes > 0)
        {
          fromToNum.setText(d.minutes + "");
          fromToUnit.setSelectedItem("Minutes");
          break;
        }

        break;
      }
      
      default:
      {
        // A semicolon after the first character marks an explicit start;end pair. Each half is
        // decoded as an absolute time through BAbsTime.NULL and shown with its date but no time
        // zone.
        if (s.indexOf(';') > 0)
        {
         typeEd.setSelectedItem("Time Range");
         
         int i = s.indexOf(';');
         
         BAbsTime t = BAbsTime.NULL;
         
         trStart.loadValue(t.decodeFromString(s.substring(0, i)), timeFacets);
         trEnd.loadValue(t.decodeFromString(s.substring(i+1)), timeFacets);
        }
        else
        {
          // Any other string is kept on screen by adding it, prefixed with "Error: ", as an extra
          // type entry and selecting it.
          String tmp = "Error: " + s;
          BList l = typeEd.getList();
          l.addItem(tmp);
          typeEd.setSelectedItem(tmp);
        }
        
      }
    }
    
    // Links are added after the widgets are filled, so the setters above run before this call adds
    // them. typeEd, fromOffset and fromToType also drive viewModified, because they decide which
    // other widgets are shown.
    link(typeEd , true);
    link(trStart);
    link(trEnd);
    link(pcnNum , false);
    link(pcnUnit, false);
    link(fromAlign  , false);
    link(fromOffset , true);
    link(fromSign   , false);
    link(fromNum    , false);
    link(fromUnit   , false);
    link(fromToType , true);
    link(fromToNum  , false);
    link(fromToUnit , false);

    
    
    // Applies the editor's readonly state to the freshly loaded widgets, then shows only the group
    // for the selected type.
    doSetReadonly(isReadonly());
    toggleWidgetVisibility();
  }
  
  @Override
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Maps the selected label back to its code, for example "Previous" to "previous", and branches
    // on its first letter; every code behind the type list starts with one of the letters handled
    // below.
    String s = map.get(typeEd.getSelectedItem());
    switch (s.charAt(0)) {
      
      case 'a':
      case 'l':
      case 'm':
      case 'w':
      case 'y': {
        // Fixed ranges are encoded by their code alone, such as "lastMonth".
        return BAnalyticTimeRange.make(s);
      }

      case 'c':
      case 'n':
      case 'p': {
        if (s.equals("null"))
          return BAnalyticTimeRange.NULL;
        
        // Appends the typed count and the plural unit word, so Previous, 7 and Days give
        // "previous7days"; the count text is only trimmed here, not checked.
        return BAnalyticTimeRange.make(s + pcnNum.getText().trim() + map.get(pcnUnit.getSelectedItem()));
      }

      case 'f': {
        // Builds from, the alignment word, an optional signed offset, To, then Now or a signed
        // end. For example, This Hour with offset - 2 Hours and end Now gives
        // "fromHour-PT2HToNow".
        StringBuilder buf = new StringBuilder(s);
        buf.append(alignMap.get(fromAlign.getSelectedItem()));

        if (fromOffset.isSelected()) {
          if (fromSign.getSelectedItem().equals("-"))
            buf.append('-');

          buf.append("P");

          // Integer.parseInt throws NumberFormatException on non-numeric text, and that leaves
          // doSaveValue through its declared throws.
          int num = Integer.parseInt(fromNum.getText().trim());

          // Hours and minutes go after a T, so minutes (PT30M) are told apart from months (P30M).
          // Weeks are written as days, so 2 Weeks becomes P14D.
          if (fromUnit.getSelectedItem().equals("Years"))
            buf.append(num).append('Y');
          else if (fromUnit.getSelectedItem().equals("Months"))
            buf.append(num).append('M');
          else if (fromUnit.getSelectedItem().equals("Days"))
            buf.append(num).append('D');
          else if (fromUnit.getSelectedItem().equals("Weeks"))
            buf.append(num*7).append('D');
          else if (fromUnit.getSelectedItem().equals("Hours"))
            buf.append('T').append(num).append('H');
          else if (fromUnit.getSelectedItem().equals("Minutes"))
            buf.append('T').append(num).append('M');
        }

        buf.append("To");

        // The end choice Now writes the literal Now; a sign writes the same sign, P, count and
        // unit form as the offset.
        if (fromToType.getSelectedItem().equals("Now")) {
          buf.append("Now");
        } else {
          if (fromToType.getSelectedItem().equals("-"))
            buf.append('-');
          buf.append("P");

          int num = Integer.parseInt(fromToNum.getText().trim());

          if (fromToUnit.getSelectedItem().equals("Years"))
            buf.append(num).append('Y');
          else if (fromToUnit.getSelectedItem().equals("Months"))
            buf.append(num).append('M');
          else if (fromToUnit.getSelectedItem().equals("Days"))
            buf.append(num).append('D');
          else if (fromToUnit.getSelectedItem().equals("Weeks"))
            buf.append(num*7).append('D');
          else if (fromToUnit.getSelectedItem().equals("Hours"))
            buf.append('T').append(num).append('H');
          else if (fromToUnit.getSelectedItem().equals("Minutes"))
            buf.append('T').append(num).append('M');
        }

        return BAnalyticTimeRange.make(buf.toString());
      }

      case 't': {
        // Only timeRange needs the two time editors. Their encoded values are joined as start;end,
        // the form doLoadValue splits on the semicolon. Today, thisWeek and the other t codes pass
        // through unchanged.
        if (s.equals("timeRange"))
        {
          s = trStart.saveValue().asSimple().encodeToString() + ";" + trEnd.saveValue().asSimple().encodeToString();
        }
        return BAnalyticTimeRange.make(s);
      }
      
      default:
        // Reached only for a code whose first letter is not handled above.
        throw new IllegalStateException();
    }
  }

  protected void doSetReadonly(boolean readonly) {
    // Skips the work until makeWidgets has assigned the widgets. The time editors take readonly
    // directly, while the other widgets are disabled.
    if (typeEd != null) {
      fromAlign.setEnabled(!readonly);
      fromOffset.setEnabled(!readonly);
      fromSign.setEnabled(!readonly);
      fromNum.setEnabled(!readonly);
      fromUnit.setEnabled(!readonly);
      fromToType.setEnabled(!readonly);
      fromToNum.setEnabled(!readonly);
      fromToUnit.setEnabled(!readonly);
      pcnNum.setEnabled(!readonly);
      pcnUnit.setEnabled(!readonly);
      trStart.setReadonly(readonly);
      trEnd.setReadonly(readonly);
      typeEd.setEnabled(!readonly);
    }
  }  
  
//////////////////////////////////////////////////////////////////
// Widgets
//////////////////////////////////////////////////////////////////  

  void makeWidgets()
  {
    BFlowPane fp;
    
    // Top line will contain the type dropdown
    fp = new BFlowPane(BHalign.left);
    fp.add(null, typeEd    = makeTypeEd());
    
    // Every group is added once, in display order, and toggleWidgetVisibility hides the groups
    // that do not apply, so nothing is added or removed later.
    trPane = new BFlowPane(BHalign.left);    
    trPane.add(null, new BLabel("Start"));
    trPane.add(null, trStart = makeTimeFE());
    trPane.add(null, new BLabel(" Up to but excluding "));
    trPane.add(null, trEnd = makeTimeFE());
    fp.add(null, trPane);
    
    fp.add(null, pcnNum    = makeNumEd());
    fp.add(null, pcnUnit   = makeUnitEd());

    fp.add(null, fromAlign = makeAlignEd());
    // The offset check box starts checked.
    fp.add(null, fromOffset= new BCheckBox("", true));
    fp.add(null, fromSign  = makeSignEd(false));
    fp.add(null, fromNum   = makeNumEd());
    fp.add(null, fromUnit  = makeUnitEd());
    
    // Separates the start and end of a From range and is shown only with that group.
    fp.add(null, toLabel   = new BLabel(" To "));
    
    fp.add(null, fromToType= makeSignEd(true));
    fp.add(null, fromToNum = makeNumEd());
    fp.add(null, fromToUnit= makeUnitEd());
    
    setContent(fp);
        
  }

  // Time editors report both plugin edits and actions as modifications, but they never change
  // which widgets are visible.
  private void link(BWbFieldEditor ed)
  {
    linkTo(null, ed, BWbPlugin.pluginModified, setModified);
    linkTo(null, ed, BWbPlugin.actionPerformed, setModified);
  }
  
  private void link(BCheckBox ed , boolean toggleVisibility)
  {
    linkTo(null, ed, BAbstractButton.actionPerformed, setModified);

    if (toggleVisibility)
    {
      linkTo(null, ed, BAbstractButton.actionPerformed, viewModified);  
    }
  }
  
  // Both the list action and the dropdown action count as an edit, and with toggleVisibility both
  // also trigger viewModified.
  private void link(BListDropDown ed, boolean toggleVisibility)
  {
    linkTo(null, ed, BListDropDown.listActionPerformed, setModified);
    linkTo(null, ed, BDropDown.actionPerformed, setModified);

    if (toggleVisibility)
    {
      linkTo(null, ed, BListDropDown.listActionPerformed, viewModified);
      linkTo(null, ed, BDropDown.actionPerformed, viewModified);
    }
  }
  
  // valueModified is linked so that typed text, not only a list pick, marks the editor modified.
  private void link(BTextDropDown ed, boolean toggleVisibility)
  {
    linkTo(null, ed, BDropDown.valueModified, setModified);
    linkTo(null, ed, BDropDown.actionPerformed, setModified);

    if (toggleVisibility)
    {
      linkTo(null, ed, BDropDown.valueModified, viewModified);
      linkTo(null, ed, BDropDown.actionPerformed, viewModified);
    }
  }
  
  // These labels must match the label keys in alignMap, which doSaveValue uses to get the
  // alignment word.
  private BListDropDown makeAlignEd()
  {
    BListDropDown ret;
    ret = new BListDropDown();
    
    BList l = ret.getList();
    
    l.addItem("This Minute");
    l.addItem("This Hour");
    l.addItem("Today");
    l.addItem("This Week");
    l.addItem("This Month");
    l.addItem("This Year");
    
    ret.setSelectedItem("Today");
    return ret;
  }
  
  private BTextDropDown makeNumEd()
  {
    BTextDropDown ret;
    // An editable dropdown: the list offers common counts, but any text can be typed, and for From
    // ranges doSaveValue parses it as an integer.
    ret = new BTextDropDown(true);
    ret.getEditor().setVisibleColumns(5);
    
    BList l = ret.getList();
    
    l.addItem("1");
    l.addItem("2");
    l.addItem("3");
    l.addItem("4");
    l.addItem("5");
    l.addItem("6");
    l.addItem("7");
    l.addItem("8");
    l.addItem("9");
    l.addItem("10");
    l.addItem("12");
    l.addItem("14");
    l.addItem("15");
    l.addItem("20");
    l.addItem("24");
    l.addItem("28");
    l.addItem("30");
    l.addItem("36");
    l.addItem("45");
    l.addItem("48");
    l.addItem("60");
    l.addItem("72");
    l.addItem("90");
    l.addItem("96");      
    l.addItem("180");      
    l.addItem("365");      
    
    
    ret.setText("1");
    return ret;
  }
  
  private BListDropDown makeSignEd(boolean to)
  {
    BListDropDown ret;
    ret = new BListDropDown();
    
    BList l = ret.getList();
    
    l.addItem("+");
    l.addItem("-");
    // Only the end list offers Now and defaults to +; the offset list offers only signs and
    // defaults to -.
    if (to)
    {
      l.addItem("Now");
      ret.setSelectedItem("+");
    }
    else ret.setSelectedItem("-");
    
    return ret;
    
  }
  
  
  private BListDropDown makeTypeEd()
  {
    BListDropDown ret;
    ret = new BListDropDown();
    
    BList l = ret.getList();
    
    // Each label must be a key in map so doSaveValue can find its code, and the first letters C,
    // N, P, F and T drive toggleWidgetVisibility.
    l.addItem("From");
    l.addItem("Current");
    l.addItem("Previous");
    l.addItem("Next");
    l.addItem("Time Range");
    l.addItem("Week To Date");
    l.addItem("Month To Date");
    l.addItem("Year To Date");
    l.addItem("Today");
    l.addItem("Yesterday");
    l.addItem("This Week");
    l.addItem("Last Week");
    l.addItem("This Month");
    l.addItem("Last Month");
    l.addItem("This Year");
    l.addItem("Last Year");
    l.addItem("All");
    
    ret.setSelectedItem("Today");
    return ret;
  }
  
  
  
  
  
  
  private static BFacets makeTimeFacets()
  {
    // Both time editors show the date and hide the time zone.
    BFacets f = BFacets.make("showDate", BBoolean.TRUE);
    f = BFacets.make(f, "showTimeZone", BBoolean.FALSE);
    
    return f;
  }
  
  private BWbFieldEditor makeTimeFE()
  {
    // Each time editor is created for an absolute time value and starts at the current clock time.
    BAbsTime t = Clock.time();
    BWbFieldEditor ret = BWbFieldEditor.makeFor(t);
    ret.loadValue(t, timeFacets);
    return ret;    
  }
  
  private BListDropDown makeUnitEd()
  {
    BListDropDown ret;
    ret = new BListDropDown();
    
    BList l = ret.getList();
    
    // Unit labels must match the strings doSaveValue compares and the label keys in map.
    l.addItem("Minutes");
    l.addItem("Hours");
    l.addItem("Days");
    l.addItem("Weeks");
    l.addItem("Months");
    l.addItem("Years");
    
    ret.setSelectedItem("Days");
    return ret;
  }

  /**
   * Method to configure the visibility of the widgets
   */
  public void toggleWidgetVisibility()
  {
    boolean tr   = false;
    boolean pcn  = false;
    boolean from = false;
    
    String s = (String) typeEd.getSelectedItem();
    if (s != null)
    {
      // Picks the group from the label's first letter: C, N and P show count and unit, and F shows
      // the From group. Among T labels only "Time Range" shows the time editors, and every other
      // label shows no extra widgets.
      switch (s.charAt(0))
      {
      case 'C':
      case 'N':
      case 'P':
      {
        pcn=true;
        break;
      }
      
      case 'F':
      {
        from = true;
        break;
      }
      
      case 'T':
      {
        if (s.equals("Time Range"))
        {
          tr = true;
        }
        
        break;
      }
      }      
      
    }

    trPane.setVisible(tr);
    pcnNum.setVisible(pcn);
    pcnUnit.setVisible(pcn);

    fromAlign.setVisible(from);
    fromOffset.setVisible(from);
    // The sign is shown for any From range but is enabled only while the offset box is checked,
    // whereas number and unit are hidden without an offset.
    fromSign.setEnabled(fromOffset.getSelected());
    fromSign.setVisible(from);
    
    boolean tmp = from && fromOffset.getSelected();
    fromNum.setVisible(tmp);
    fromUnit.setVisible(tmp);
    
    toLabel.setVisible(from);
    fromToType.setVisible(from);
    
    // End count and unit are hidden when the end choice is Now, since Now carries no duration.
    tmp = from && !fromToType.getSelectedItem().equals("Now");
    
    fromToNum.setVisible(tmp);
    fromToUnit.setVisible(tmp);
    
    // Resize any enclosing dialogs to fit the new layout
    for(BWidget cur=this; cur != null; cur = cur.getParentWidget())
    {
      // The loop does not stop at a match, so every enclosing dialog is resized, not only the
      // nearest.
      if (cur instanceof BDialog)
      {
        ((BDialog) cur).setScreenSizeToPreferredSize();
      }
    }
  }
  
  
  // Holds both directions in one map: alignment words such as "Day" map to labels such as "Today"
  // and back. The two key sets do not overlap, so a single map serves both lookups.
  private static TreeMap<String, String> alignMap = new TreeMap<String, String>();
  
  static
  {
    alignMap.put("Minute", "This Minute");
    alignMap.put("Hour"  , "This Hour");    
    alignMap.put("Day"   , "Today");
    alignMap.put("Week"  , "This Week");
    alignMap.put("Month" , "This Month");
    alignMap.put("Year"  , "This Year");
    
    alignMap.put("This Minute", "Minute");
    alignMap.put("This Hour"  , "Hour");    
    alignMap.put("Today"      , "Day");
    alignMap.put("This Week"  , "Week");
    alignMap.put("This Month" , "Month");
    alignMap.put("This Year"  , "Year");
    
  }
  
  // A two-way table between encoded words and labels. Unit words, singular or plural, map to a
  // plural label, and that label maps back to the plural word, so "day" loads as Days and saves as
  // "days".
  private static TreeMap<String, String> map = new TreeMap<String, String>();
  
  static
  {
    // "Next" is mapped and offered in the type list, like "Current" and "Previous".
    map.put("timeRange", "Time Range");
    map.put("Time Range", "timeRange");
    map.put("from", "From");
    map.put("From", "from");
    
    map.put("current", "Current");
    map.put("Current", "current");
    
    map.put("previous", "Previous");
    map.put("Previous", "previous");
    
    map.put("next", "Next");
    map.put("Next", "next");
    
    map.put("weekToDate", "Week To Date");
    map.put("Week To Date", "weekToDate");
    
    map.put("monthToDate", "Month To Date");
    map.put("Month To Date", "monthToDate");
    
    map.put("yearToDate", "Year To Date");
    map.put("Year To Date", "yearToDate");
    
    map.put("today", "Today");
    map.put("Today", "today");
    
    map.put("yesterday", "Yesterday");
    map.put("Yesterday", "yesterday");
    
    map.put("thisWeek", "This Week");
    map.put("This Week", "thisWeek");
    
    map.put("lastWeek", "Last Week");
    map.put("Last Week", "lastWeek");
    
    map.put("thisMonth", "This Month");
    map.put("This Month", "thisMonth");
    
    map.put("lastMonth", "Last Month");
    map.put("Last Month", "lastMonth");
    
    map.put("thisYear", "This Year");
    map.put("This Year", "thisYear");
    
    map.put("lastYear", "Last Year");
    map.put("Last Year", "lastYear");
    
    map.put("all", "All");
    map.put("All", "all");
    
    
    map.put("minutes", "Minutes");
    map.put("minute", "Minutes");
    
    map.put("Minutes", "minutes");
    
    map.put("hours", "Hours");
    map.put("hour", "Hours");
    
    map.put("Hours", "hours");
    
    map.put("days", "Days");
    map.put("day", "Days");
    
    map.put("Days", "days");
    
    map.put("weeks", "Weeks");
    map.put("week", "Weeks");
    
    map.put("Weeks", "weeks");
    
    map.put("months", "Months");
    map.put("month", "Months");
    
    map.put("Months", "months");
    
    map.put("years", "Years");
    map.put("year", "Years");
    
    map.put("Years", "years");
    
  }
  
  // Facets shared by both time editors, used when they are created and when doLoadValue fills
  // them.
  private static BFacets timeFacets = makeTimeFacets();
  
  // The start of a From range: alignment, offset switch, offset sign, count and unit.
  private BListDropDown fromAlign;
  private BCheckBox     fromOffset;
  private BListDropDown fromSign;
  private BTextDropDown fromNum;
  private BListDropDown fromUnit;
  
  // The end of a From range: a sign or Now, then count and unit.
  private BListDropDown fromToType;
  private BTextDropDown fromToNum;
  private BListDropDown fromToUnit;
  
  // Count and unit for Current, Next and Previous.
  private BTextDropDown pcnNum;
  private BListDropDown pcnUnit;
  
  private BLabel        toLabel;
  
  // Holds the start and end time editors of an explicit range, shown and hidden as one.
  private BFlowPane trPane;
  private BWbFieldEditor    trStart;
  private BWbFieldEditor    trEnd;
  
  // The range type selector; its label decides which groups are shown and how doSaveValue encodes
  // the value.
  private BListDropDown typeEd;
}
