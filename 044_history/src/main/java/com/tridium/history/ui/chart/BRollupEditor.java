/*
 * Provides a two-part editor for choosing a rollup period and, when a period other than none is
 * chosen, an aggregation algorithm. A selection in either drop-down fires the modified action
 * through links, and a selection in the period drop-down also fires periodChanged. The
 * periodChanged handler shows the algorithm drop-down only while the period index is above zero,
 * then relays out the pane. Callers read the choice through isRollup, getInterval and
 * getAlgorithm, and can save or restore both selected indexes as an int pair through pickle and
 * unpickle.
 */
package com.tridium.history.ui.chart;

import com.tridium.history.rollup.BRollupInterval;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BRollupEditor displays a list or rollup options for configuring
 * interval and algorithm for rolling up data.
 *
 */
@NiagaraType
@NiagaraActions(
{
  @NiagaraAction(name = "modified"),
  @NiagaraAction(name = "periodChanged")
})
public class BRollupEditor extends BEdgePane
{

////////////////////////////////////////////////////////////////
// modified
////////////////////////////////////////////////////////////////

  public static final Action modified = newAction(0, null);
  // The handler doModified is empty, so firing this action has an effect only through whatever is
  // linked to it.
  public void modified() { invoke(modified, null, null); }

////////////////////////////////////////////////////////////////
// periodChanged
////////////////////////////////////////////////////////////////
  
  public static final Action periodChanged = newAction(0, null);
  // Invoking this action runs doPeriodChanged.
  public void periodChanged() { invoke(periodChanged, null, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /** Type literal for BRollupEditor. */
  public static final Type TYPE = Sys.loadType(BRollupEditor.class);

////////////////////////////////////////////////////////////////
// BRollupEditor
////////////////////////////////////////////////////////////////
  
  public BRollupEditor()
  {
    // set-up rollup period drop-down list
    BList p = period.getList();
    // Order matters: index 0 must stay the none entry, because isRollup and doPeriodChanged treat
    // any index above 0 as a rollup.
    p.addItem(new IntervalItem(lex.getText("rollupEditor.none"), BRollupInterval.none));
    p.addItem(new IntervalItem(lex.getText("rollupEditor.1min"), BRollupInterval.oneMin));  
    p.addItem(new IntervalItem(lex.getText("rollupEditor.5min"), BRollupInterval.fiveMin));  
    p.addItem(new IntervalItem(lex.getText("rollupEditor.15min"), BRollupInterval.fifteenMin));  
    p.addItem(new IntervalItem(lex.getText("rollupEditor.30min"), BRollupInterval.thirtyMin));    
    p.addItem(new IntervalItem(lex.getText("rollupEditor.hour"), BRollupInterval.hourly));  
    p.addItem(new IntervalItem(lex.getText("rollupEditor.day"), BRollupInterval.daily));  
    p.addItem(new IntervalItem(lex.getText("rollupEditor.month"), BRollupInterval.monthly));  
    p.addItem(new IntervalItem(lex.getText("rollupEditor.year"), BRollupInterval.yearly));    
    // Starting on none makes isRollup false and matches the hidden algorithm drop-down set below.
    p.setSelectedIndex(0);

    // set-up algorithm drop-down list
    method = new BListDropDown();
    BList m = method.getList();
    // The second argument is the value getAlgorithm returns, so choosing the second entry yields
    // "min".
    m.addItem(new AlgorithmItem(lex.getText("rollupEditor.avg"), "avg"));
    m.addItem(new AlgorithmItem(lex.getText("rollupEditor.min"), "min"));
    m.addItem(new AlgorithmItem(lex.getText("rollupEditor.max"), "max"));
    m.addItem(new AlgorithmItem(lex.getText("rollupEditor.sum"), "sum"));
    m.setSelectedIndex(0);
    // Hidden at first because the period starts at none, and doPeriodChanged shows it once a real
    // period is chosen.
    method.setVisible(false);
    
    // layout editor
    BGridPane grid = new BGridPane(2);
    grid.add(null, period);
    grid.add(null, method);
    setLeft(grid);
    
    // The period drop-down drives both actions, and the algorithm drop-down drives only modified,
    // since only the period affects visibility.
    linkTo(period, BListDropDown.listActionPerformed, modified);
    linkTo(method, BListDropDown.listActionPerformed, modified);
    linkTo(period, BListDropDown.listActionPerformed, periodChanged);
  }
  
  public boolean isRollup()
  {
    // Any entry but the first counts, so index 3 (the 15 minute entry) gives true and index 0
    // (none) gives false.
    return period.getList().getSelectedIndex() > 0;
  }

  public BRollupInterval getInterval()
  {
    // Every period entry is an IntervalItem, so the cast holds, and the first entry returns
    // BRollupInterval.none.
    IntervalItem item = (IntervalItem)period.getSelectedItem();
    return item.getTimeInterval();
  }
  
  public String getAlgorithm()
  {
    // Reads the algorithm drop-down whether or not it is visible, so with no change it returns
    // "avg" from index 0.
    AlgorithmItem item = (AlgorithmItem)method.getSelectedItem();
    return item.alg;
  }
  
  public void doModified()  {}
  
  public void doPeriodChanged()
  {
    // Visibility is set only when it differs, but relayout runs on every call so the grid is
    // resized after a change.
    boolean visible = period.getList().getSelectedIndex() > 0;
    if (visible != method.getVisible())
      method.setVisible(visible);
    relayout();
  }
  
  // Pairs a display label with its interval, and both getters return the same interval.
  class IntervalItem
  {
    public IntervalItem(String label, BRollupInterval interval)
    {
      this.label = label;
      this.interval = interval;
    }
    
    public String toString() { return label; }
    public String getLabel() { return label; }
    
    public BRollupInterval getTimeInterval() { return interval; }
    public BRollupInterval getRollupInterval() { return interval; }
    
    private String label;
    private long millis;
    private BRollupInterval interval;
  }
  
  class AlgorithmItem
  {
    public AlgorithmItem(String label, String alg)
    {
      this.label = label;
      this.alg = alg;
    }

    public String toString() { return label; }

    public String label;
    public String alg;
  }
  
  // Returns {period index, algorithm index}, the order unpickle reads back.
  int[] pickle()
  {
    return new int[] { period.getList().getSelectedIndex(), method.getList().getSelectedIndex() };
  }
  
  // After restoring both indexes it calls periodChanged directly, so the algorithm drop-down's
  // visibility matches the restored period; {2, 3} selects the 5 minute entry and sum and shows
  // the algorithm drop-down.
  void unpickle(int[] i)
  {
    period.getList().setSelectedIndex(i[0]);
    method.getList().setSelectedIndex(i[1]);
    periodChanged();
  }
  
  // Supplies the rollupEditor.* labels from the history lexicon.
  static Lexicon lex = Lexicon.make("history");
  // Created at field initialization so the constructor can fill its list; the algorithm drop-down
  // is created inside the constructor.
  private BListDropDown period = new BListDropDown();
  private BListDropDown method;
}
