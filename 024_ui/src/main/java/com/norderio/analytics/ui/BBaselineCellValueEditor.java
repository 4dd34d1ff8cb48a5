/*
 * Edits a chart baseline-details value through six sub-editors laid out in a two-column grid. The
 * grid is built on the first load, and only for the accepted chart types; any other chart type
 * gets a single "not supported" label. Edits in any sub-editor mark this editor modified. Changes
 * to the time range, end-enabled or align-day-of-week editors fire feModified, which recomputes
 * the baseline start and end from the chart's time range clamped to now, then updates which time
 * fields are read-only. A change to the start time fires startTimeModified, which recomputes only
 * the end time. saveAllValues copies the sub-editors into a fresh details object for these
 * calculations, while doSaveValue writes them into the object it is given.
 */
package com.norderio.analytics.ui;

import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.norderio.analytics.chart.ux.configuration.BAnalyticsChartBaselineDetails;
import com.norderio.analytics.report.ux.configuration.BBaselineTimeRangeEnum;
import com.norderio.analytics.util.Utils;
import com.norderio.analytics.ux.BAnalyticsBoundTable;
import com.norderio.analytics.ux.BAverageProfileUxChart;
import com.norderio.analytics.ux.BBaseC3UxChart;
import com.norderio.analytics.ux.BLoadDurationUxChart;

import java.util.Arrays;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.bajax.analytics.data.BAbsStartEndTime;
import javax.bajax.analytics.time.BAnalyticTimeRange;

@NiagaraType(
  agent = @AgentOn(
    types = {"analytics:AnalyticsChartBaselineDetails"}
  )
)
@NiagaraActions(
{
  @NiagaraAction(name = "feModified")
  ,
  @NiagaraAction(name = "startTimeModified")
})
public class BBaselineCellValueEditor extends BWbFieldEditor
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Action feModified
  ////////////////////////////////////////////////////////////////
  
  public static final Action feModified = newAction(0, null);
  // Invoking this action runs doFeModified, which recomputes the range and then the read-only
  // flags.
  public void feModified() { invoke(feModified, null, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action startTimeModified
  ////////////////////////////////////////////////////////////////
  
  public static final Action startTimeModified = newAction(0, null);
  // Invoking this action runs doStartTimeModified, which reloads only the end time editor.
  public void startTimeModified() { invoke(startTimeModified, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaselineCellValueEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private void updateStartEndTime()
  {
    // The chart time range is read from the currently loaded value, not from the sub-editors. The
    // baseline fields come from the sub-editors later, in setBaselineTimeRange.
    String chartTimeRange = ((BAnalyticsChartBaselineDetails) getCurrentValue()).getChartTimeRange();
    
    final BAbsStartEndTime startEndTime = getStartEndTimes(BString.make(chartTimeRange));
    // Any start or end later than the current time is replaced by the current time. For example, a
    // "today" range ending at midnight tonight gets now as its end.
    BAbsTime startTime = startEndTime.getStartTime().isBefore(BAbsTime.now()) ? startEndTime.getStartTime() : BAbsTime.now();
    BAbsTime endTime = startEndTime.getEndTime().isBefore(BAbsTime.now()) ? startEndTime.getEndTime() : BAbsTime.now();
    setBaselineTimeRange(startTime, endTime);
  }
  
  // Chooses a calculation based on the baseline time range, writes the resulting start and end
  // into a snapshot of the editors, and reloads every editor from that snapshot. If any step
  // throws, all editors keep their previous values.
  private void setBaselineTimeRange(BAbsTime startTime, BAbsTime endTime) 
  {
    try
    {
      final BAnalyticsChartBaselineDetails baselineDetails = saveAllValues();      
      BAbsStartEndTime baselineStartEndTime;
      
      // The previous-week calculation takes only the clamped chart range. The month and year
      // calculations also pass the align-day-of-week flag.
      if (baselineDetails.getTimeRange().equals(BBaselineTimeRangeEnum.previousWeek)) 
      {
        baselineStartEndTime = Utils.evaluatePrevWeekRange(startTime,  endTime);
      }
      else if (baselineDetails.getTimeRange().equals(BBaselineTimeRangeEnum.previousMonth)) 
      {
        baselineStartEndTime = Utils.evaluatePrevMonthRange(startTime, endTime, baselineDetails.getAlignDOW());
      }
      else if (baselineDetails.getTimeRange().equals(BBaselineTimeRangeEnum.previousYear)) 
      {
        baselineStartEndTime = Utils.evaluatePrevYearRange(startTime, endTime, baselineDetails.getAlignDOW());
      }      
      else 
      {
        // Any other range is treated as custom. With the end time disabled, the end is derived
        // from the chart range and the user's start time. With it enabled, the user's own end time
        // is kept. In both cases the start is the user's entry.
        if (!baselineDetails.getEndTimeEnabled()) 
        {
          baselineStartEndTime = Utils.evaluateCustomRange(startTime, endTime, baselineDetails.getStartTime());
        }  
        else  //for custom period
        {
          baselineStartEndTime = new BAbsStartEndTime();
          baselineStartEndTime.setEndTime(baselineDetails.getEndTime());
        }
        baselineStartEndTime.setStartTime(baselineDetails.getStartTime());
      }
      // Writing the computed times back and reloading makes the start and end editors show the
      // derived values.
      baselineDetails.setStartTime(baselineStartEndTime.getStartTime());
      baselineDetails.setEndTime(baselineStartEndTime.getEndTime());
      loadBaselineDetails(baselineDetails);
    }
    catch (Exception e) 
    {
      //do nothing here, the FEs remain in their previous state
    }
  }

  // Each call builds a new details object from the current editor contents. If a save throws, the
  // fields not yet copied keep the defaults of the new object.
  private BAnalyticsChartBaselineDetails saveAllValues()
  {
    final BAnalyticsChartBaselineDetails baselineDetails = new BAnalyticsChartBaselineDetails();
    try {
      baselineDetails.setEnabled(((BBoolean) enabledFE.saveValue()).getBoolean());
      baselineDetails.setTimeRange((BBaselineTimeRangeEnum) timeRangeFE.saveValue());
      baselineDetails.setStartTime((BAbsTime) startTimeFE.saveValue());
      baselineDetails.setEndTime((BAbsTime) endTimeFE.saveValue());
      baselineDetails.setEndTimeEnabled(((BBoolean) endTimeEnabledFE.saveValue()).getBoolean());
      baselineDetails.setAlignDOW(((BBoolean) alignDOWFE.saveValue()).getBoolean());      
    }
    catch (Exception e) 
    {
      //Ignore exception, if the values are invalid different FEs would reflect that    
    }

    return baselineDetails;
  }
  
   /**
   * @param parameter time range
   * @return start, end and current time as a BAbsStartEndTime 
   */ 
  public final BAbsStartEndTime getStartEndTimes(BString parameter)
  {
    // The parameter is slot-path escaped, so it is unescaped before the time range is parsed. The
    // current time is recorded alongside the start and end.
    final BAnalyticTimeRange timeRange = BAnalyticTimeRange.make(SlotPath.unescape(parameter.getString()));
    final BAbsStartEndTime startEndTime = new BAbsStartEndTime();
    startEndTime.setStartTime(BAbsTime.make(timeRange.getStart()));
    startEndTime.setEndTime(BAbsTime.make( timeRange.getEnd()));
    startEndTime.setFormat("D MMM YY HH:mm");
    final long NOW = BAbsTime.now().getMillis();
    startEndTime.setCurrent(NOW);
    return startEndTime;
  }

  // Only a custom period lets the user type a start time, and the end time is editable only when
  // end time is also enabled. Every other range makes both fields read-only, because their values
  // are computed.
  private void updateFlags()
  {
    try
    {
      final BAnalyticsChartBaselineDetails baselineDetails = saveAllValues();
      
      if (baselineDetails.getTimeRange().equals(BBaselineTimeRangeEnum.customPeriod)) 
      {
        startTimeFE.setReadonly(false);
        endTimeFE.setReadonly(!baselineDetails.getEndTimeEnabled());
      }
      else
      {
        startTimeFE.setReadonly(true);
        endTimeFE.setReadonly(true);
      }
    }
    catch (Exception e) 
    { 
      //do nothing here, the FEs remain in their previous state
    }
  }

  /**
   * Constructor
   */
  public BBaselineCellValueEditor()
  {
    // Only the empty grid is made here. Its contents depend on the chart type, which is known only
    // on the first load.
    makeWidgets();
  }
  
  private void makeWidgets()
  {
    // Two columns hold one label and one editor per row.
    baselinePane = new BGridPane(2);
    setContent(baselinePane);
  }
  
  private void makeInputPane()
  {    
    // Each field editor is stored as it is added, so the rows appear in this order.
    LabelUtil.addLabelWidgetPair(baselinePane, lex.get(LEX_ENABLED), enabledFE = new BBooleanFE());
    LabelUtil.addLabelWidgetPair(baselinePane, lex.get(LEX_TIME_RANGE), timeRangeFE = new BFrozenEnumFE());
    LabelUtil.addLabelWidgetPair(baselinePane, lex.get(LEX_START_TIME), startTimeFE = makeTimeFE());
    LabelUtil.addLabelWidgetPair(baselinePane, lex.get(LEX_END_TIME), endTimeFE = makeTimeFE());
    LabelUtil.addLabelWidgetPair(baselinePane, lex.get(LEX_END_TIME_ENABLED), endTimeEnabledFE = new BBooleanFE());
    LabelUtil.addLabelWidgetPair(baselinePane, lex.get(LEX_ALIGN_DOW), alignDOWFE = new BBooleanFE());
  }

  // The grid switches to one column so the message label spans the whole pane.
  private void makeErrorPane()
  {
    baselinePane.setColumnCount(1);
    baselinePane.add(null, new BLabel(lex.get(LEX_FEATURE_NOT_SUPPORTED)));
  }
  
  @Override
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    final BAnalyticsChartBaselineDetails baselineDetails = (BAnalyticsChartBaselineDetails) value;

    // The chart type string is compared with the string forms of the four accepted types.
    if (Arrays.asList(BASELINE_ACCEPTED_TYPES).contains(baselineDetails.getChartType())) 
    {
      // A null enabledFE means the input pane has never been built. Both building and linking
      // happen only on the first load, so reloads do not add duplicate rows or links.
      final boolean firstLoad = enabledFE == null;
      if (firstLoad)
      {
        makeInputPane();
      }
      // On the first load, values are loaded before any links exist, so these loads reach no
      // linked action.
      loadBaselineDetails(baselineDetails);

      if (firstLoad)
      {
        link(enabledFE);
        link(timeRangeFE);
        link(startTimeFE);
        link(endTimeFE);
        link(endTimeEnabledFE);
        link(alignDOWFE);
        // The enabled and end time editors are not listed here. They only mark this editor
        // modified through link.
        linkTo(null, timeRangeFE,         BFrozenEnumFE.setModified,      feModified);
        linkTo(null, endTimeEnabledFE,    BBooleanFE.setModified,         feModified);
        linkTo(null, alignDOWFE,          BBooleanFE.setModified,         feModified);
        linkTo(null, startTimeFE,         BAbsTimeFE.setModified,         startTimeModified);
      }
      
      // Runs after every supported load, so the computed range and read-only flags match the
      // loaded value.
      feModified();
    }    
    else 
    {
      makeErrorPane();
    }
  }
  
  // Uses the same clamped chart range as updateStartEndTime but touches only the end time editor,
  // leaving the start time as the user typed it. With end time enabled, the end is reloaded
  // unchanged.
  public void doStartTimeModified()
  {
    final BAnalyticsChartBaselineDetails baselineDetails = saveAllValues();

    String chartTimeRange = ((BAnalyticsChartBaselineDetails) getCurrentValue()).getChartTimeRange();

    final BAbsStartEndTime startEndTime = getStartEndTimes(BString.make(chartTimeRange));
    BAbsTime startTime = startEndTime.getStartTime().isBefore(BAbsTime.now()) ? startEndTime.getStartTime() : BAbsTime.now();
    BAbsTime endTime = startEndTime.getEndTime().isBefore(BAbsTime.now()) ? startEndTime.getEndTime() : BAbsTime.now();
    final BAbsStartEndTime baselineStartEndTime;
    if (!baselineDetails.getEndTimeEnabled()) 
    {
      baselineStartEndTime = Utils.evaluateCustomRange(startTime, endTime, baselineDetails.getStartTime());
    }  
    else 
    {
      baselineStartEndTime = new BAbsStartEndTime();
      baselineStartEndTime.setEndTime(baselineDetails.getEndTime());
    }
    
    endTimeFE.loadValue(baselineStartEndTime.getEndTime(), timeFacets);
  }
  
  // Sub-editors are filled in the same order as the grid rows. Both time editors use the shared
  // time facets.
  private void loadBaselineDetails(BAnalyticsChartBaselineDetails baselineDetails)
  {
    enabledFE.loadValue(BBoolean.make(baselineDetails.getEnabled()));
    timeRangeFE.loadValue(baselineDetails.getTimeRange());
    startTimeFE.loadValue(baselineDetails.getStartTime(), timeFacets);
    endTimeFE.loadValue(baselineDetails.getEndTime(), timeFacets);
    endTimeEnabledFE.loadValue(BBoolean.make(baselineDetails.getEndTimeEnabled()));
    alignDOWFE.loadValue(BBoolean.make(baselineDetails.getAlignDOW()));
  }
  
  // Both a plugin modification and a performed action in the sub-editor mark this whole editor
  // modified.
  private void link(BWbFieldEditor ed)
  {
    linkTo(null, ed, BWbPlugin.pluginModified, setModified);
    linkTo(null, ed, BWbPlugin.actionPerformed, setModified);
  }
  
  // Writes into the passed value and returns it. Unlike saveAllValues, any failure in a sub-editor
  // propagates to the caller.
  @Override
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {  
    ((BAnalyticsChartBaselineDetails) value).setEnabled(((BBoolean) enabledFE.saveValue()).getBoolean());
    ((BAnalyticsChartBaselineDetails) value).setTimeRange((BBaselineTimeRangeEnum) timeRangeFE.saveValue());
    ((BAnalyticsChartBaselineDetails) value).setStartTime((BAbsTime) startTimeFE.saveValue());
    ((BAnalyticsChartBaselineDetails) value).setEndTime((BAbsTime) endTimeFE.saveValue());
    ((BAnalyticsChartBaselineDetails) value).setEndTimeEnabled(((BBoolean) endTimeEnabledFE.saveValue()).getBoolean());
    ((BAnalyticsChartBaselineDetails) value).setAlignDOW(((BBoolean) alignDOWFE.saveValue()).getBoolean());
    
    return value;
  }
  
  
  
  /** made with bfacets for #makeTimeFE */
  private static BFacets makeTimeFacets()
  {
    // Time editors show the date but hide the time zone.
    BFacets f = BFacets.make("showDate", BBoolean.TRUE);
    f = BFacets.make(f, "showTimeZone", BBoolean.FALSE);
    return f;
  }
  
  /** Utility to create a time field editor loaded with the current time
   * and the time facets */
  private BAbsTimeFE  makeTimeFE()
  {
    // The current clock time is only a placeholder until loadBaselineDetails fills the editor.
    BAbsTime t = Clock.time();
    BAbsTimeFE ret = (BAbsTimeFE) BWbFieldEditor.makeFor(t);
    ret.loadValue(t, timeFacets);
    return ret;
  }
  
  // The start and end are recomputed first, so the read-only flags are then set from the editor
  // state that results.
  public void doFeModified()
  {
    updateStartEndTime();
    updateFlags();
  }
    
  private static final String LEX_ENABLED               = "baselineCellValueEditor.enabled";
  private static final String LEX_TIME_RANGE            = "baselineCellValueEditor.timeRange";
  private static final String LEX_START_TIME            = "baselineCellValueEditor.startTime";
  private static final String LEX_END_TIME              = "baselineCellValueEditor.endTime";
  private static final String LEX_END_TIME_ENABLED      = "baselineCellValueEditor.endTimeEnabled";
  private static final String LEX_ALIGN_DOW             = "baselineCellValueEditor.alignDow";  
  private static final String LEX_FEATURE_NOT_SUPPORTED = "baselineCellValueEditor.featureNotSupported";  
  
  // One facets instance is shared by every time editor load in this class.
  private static BFacets timeFacets = makeTimeFacets();
  
  private BGridPane baselinePane;
  
  private BBooleanFE enabledFE;
  private BFrozenEnumFE timeRangeFE;
  private BAbsTimeFE startTimeFE;
  private BAbsTimeFE endTimeFE;
  private BBooleanFE endTimeEnabledFE;
  private BBooleanFE alignDOWFE;
  
  
  // Only these four chart types get the input pane.
  private static final String[] BASELINE_ACCEPTED_TYPES  = 
  {
    BAverageProfileUxChart.TYPE.toString(),
    BBaseC3UxChart.TYPE.toString(),
    BLoadDurationUxChart.TYPE.toString(),
    BAnalyticsBoundTable.TYPE.toString()
  };  
  
  private static final Lexicon lex = Lexicon.make(BBaselineCellValueEditor.class);
}
