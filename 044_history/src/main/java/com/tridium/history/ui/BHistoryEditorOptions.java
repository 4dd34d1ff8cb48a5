package com.tridium.history.ui;

import javax.baja.history.BTrendFlags;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;

/**
 * BHistoryEditorOptions holds the user options used by the
 * history editor when viewing summary data.
 * 
 */
@NiagaraType

/*
 surroundingWindow   The number of records before and after the current record to use to calculate regression values.
 percentStdDev       All points beyond +/- this percent will have their flags set to regressionAlert.
 rollupAlgorithm     This is the name of the rollup algorithm to use: avg, delta or sum.  calculations over the average are made.
 quantize            if true, the values are rounded to integer values.
 excludedRecords     This is a list of flags of History Records to exclude from the summary data.  The default set is empty.
 excludedTrendFlags  This is a list of the type of TrendFlag events to exclude from the current regression values.  The default to out of order and hidden,
*/
@NiagaraProperties
({
  // The annotation defaults must match the newProperty defaults in the slot declarations below: a
  // window of 2 means 2 records before and 2 after the current one, 5 in all, and 200 percent
  // means two standard deviations either side. The excluded trend flags default to out of order
  // plus hidden, while excluded records defaults to an empty flag set, so nothing is dropped from
  // summary data unless a user sets it.
  @NiagaraProperty(name = "surroundingWindow",      type="int",                  defaultValue="2"),
  @NiagaraProperty(name = "percentStdDev",          type="float",                defaultValue="200"),
  @NiagaraProperty(name = "rollupAlgorithm",        type="String",               defaultValue="avg"),
  @NiagaraProperty(name = "quantize",               type="boolean",              defaultValue="false"),
  @NiagaraProperty(name = "excludedRecords",        type="BTrendFlags",          defaultValue="BTrendFlags.make()"),
  @NiagaraProperty(name = "excludedTrendFlags",     type="BTrendFlags",          defaultValue="BTrendFlags.outOfOrder.set(BTrendFlags.HIDDEN, true)")
})

public class BHistoryEditorOptions 
   extends BOptions
{
////////////////////////////////////////////////////////////
//Property "surroundingWindow"
////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>surroundingWindow</code> property.
   * The number of records before and after the current record to use to calculate regression values.
   * @see com.tridium.history.ui.BHistoryEditorOptions#getSurroundingWindow
   * @see com.tridium.history.ui.BHistoryEditorOptions#setSurroundingWindow
   */
  public static final Property surroundingWindow = newProperty(0, 2, null);
  
  /**
   * Get the <code>surroundingWindow</code> property.
   * The number of records before and after the current record to use to calculate regression values.
   * @see com.tridium.history.ui.BHistoryEditorOptions#surroundingWindow
   */
  public int getSurroundingWindow() { return getInt(surroundingWindow); }
  
  /**
   * Set the <code>surroundingWindow</code> property.
   * The number of records before and after the current record to use to calculate regression values.
   * @see com.tridium.history.ui.BHistoryEditorOptions#surroundingWindow
   */
  public void setSurroundingWindow(int v) { setInt(surroundingWindow, v, null); }
  
///////////////////////////////////////////////////////////
// Property "percentStdDev"
///////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>percentStdDev</code> property.
   * All points beyond +/- this percent will have their flags set to regressionAlert.
   * @see com.tridium.history.ui.BHistoryEditorOptions#getPercentStdDev
   * @see com.tridium.history.ui.BHistoryEditorOptions#setPercentStdDev
   */
  public static final Property percentStdDev = newProperty(0, 200f, null);
  
  /**
   * Get the <code>percentStdDev</code> property.
   * All points beyond +/- this percent will have their flags set to regressionAlert.
   * @see com.tridium.history.ui.BHistoryEditorOptions#percentStdDev
   */
  public float getPercentStdDev() { return getFloat(percentStdDev); }
  
  /**
   * Set the <code>percentStdDev</code> property.
   * All points beyond +/- this percent will have their flags set to regressionAlert.
   * @see com.tridium.history.ui.BHistoryEditorOptions#percentStdDev
   */
  public void setPercentStdDev(float v) { setFloat(percentStdDev, v, null); }
  
/////////////////////////////////////////////////////////////
//  Property "rollupAlgorithm"
/////////////////////////////////////////////////////////////
  /**
   * Slot for the <code>rollupAlgorithm</code> property. This is the name of the rollup algorithm to use: avg,
   * delta, sum, or count. Rollup calculations over are made over the average unless count is used.
   *
   * @see com.tridium.history.ui.BHistoryEditorOptions#getRollupAlgorithm
   * @see com.tridium.history.ui.BHistoryEditorOptions#setRollupAlgorithm
   */
  public static final Property rollupAlgorithm = newProperty(0, "avg", null);

  /**
   * Get the <code>rollupAlgorithm</code> property. This is the name of the rollup algorithm
   * to use: avg, delta, sum, or count.
   *
   * @see com.tridium.history.ui.BHistoryEditorOptions#rollupAlgorithm
   */
  public String getRollupAlgorithm() { return getString(rollupAlgorithm); }

  /**
   * Set the <code>rollupAlgorithm</code> property. This is the name of the rollup algorithm
   * to use: avg, delta, sum, or count.
   *
   * @see com.tridium.history.ui.BHistoryEditorOptions#rollupAlgorithm
   */
  public void setRollupAlgorithm(String v) { setString(rollupAlgorithm, v, null); }

  /////////////////////////////////////////////////////////////
//  Property "quantize"
/////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>quantize</code> property.
   * if true, the values are rounded to integer values.
   *
   * @see com.tridium.history.ui.BHistoryEditorOptions#getQuantize
   * @see com.tridium.history.ui.BHistoryEditorOptions#setQuantize
   */
  public static final Property quantize = newProperty(0, false, null);

  /**
   * Get the <code>quantize</code> property.
   * if true, the values are rounded to integer values.
   *
   * @see com.tridium.history.ui.BHistoryEditorOptions#quantize
   */
  public boolean getQuantize() { return getBoolean(quantize); }

  /**
   * Set the <code>quantize</code> property.
   * if true, the values are rounded to integer values.
   *
   * @see com.tridium.history.ui.BHistoryEditorOptions#quantize
   */
  public void setQuantize(boolean v) { setBoolean(quantize, v, null); }


/////////////////////////////////////////////////////////////
//  Property "excludedRecords"
/////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>excludedRecords</code> property.
   * This is a list of flags of History Records
   * to exclude from the summary data.  The default set is empty.
   * @see com.tridium.history.ui.BHistoryEditorOptions#getExcludedRecords
   * @see com.tridium.history.ui.BHistoryEditorOptions#setExcludedRecords
   */
  public static final Property excludedRecords = newProperty(0, BTrendFlags.make(), null);
  
  /**
   * Get the <code>excludedRecords</code> property.
   * This is a list of flags of History Records
   * to exclude from the summary data.  The default set is empty.
   * @see com.tridium.history.ui.BHistoryEditorOptions#excludedRecords
   */
  public BTrendFlags getExcludedRecords() { return (BTrendFlags)get(excludedRecords); }
  
  /**
   * Set the <code>excludedRecords</code> property.
   * This is a list of flags of History Records
   * to exclude from the summary data.  The default set is empty.
   * @see com.tridium.history.ui.BHistoryEditorOptions#excludedRecords
   */
  public void setExcludedRecords(BTrendFlags v) { set(excludedRecords, v, null); }

/////////////////////////////////////////////////////////////////
//  Property "excludedTrendFlags"
////////////////////////////////////////////////////////////////  
  /**
   * Slot for the <code>excludedTrendFlags</code> property.
   * This is a list of the type of TrendFlag events
   * to exclude from the current regression values.  The default to out of order and hidden,
   * @see com.tridium.history.ui.BHistoryEditorOptions#getExcludedTrendFlags
   * @see com.tridium.history.ui.BHistoryEditorOptions#setExcludedTrendFlags
   */
  public static final Property excludedTrendFlags = newProperty(0, BTrendFlags.outOfOrder.set(BTrendFlags.HIDDEN, true), null);
  
  /**
   * Get the <code>excludedTrendFlags</code> property.
   * This is a list of the type of TrendFlag events
   * to exclude from the current regression values.  The default to out of order and hidden,
   * @see com.tridium.history.ui.BHistoryEditorOptions#excludedTrendFlags
   */
  public BTrendFlags getExcludedTrendFlags() { return (BTrendFlags)get(excludedTrendFlags); }
  
  /**
   * Set the <code>excludedTrendFlags</code> property.
   * This is a list of the type of TrendFlag events
   * to exclude from the current regression values.  The default to out of order and hidden,
   * @see com.tridium.history.ui.BHistoryEditorOptions#excludedTrendFlags
   */
  public void setExcludedTrendFlags(BTrendFlags v) { set(excludedTrendFlags, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Return the static Type for BHistoryEditorOptions.
   */
  public static final Type TYPE = Sys.loadType(BHistoryEditorOptions.class);

  // Lazily filled cache for getDefault(); stays null until the first call and is never cleared
  // here, so a later change to the stored options is not re-read.
  private static BHistoryEditorOptions options = null;

/////////////////////////////////////////////////////////////
// Options
/////////////////////////////////////////////////////////////
  public static BHistoryEditorOptions getDefault() {
    // The check and the assignment are not synchronized, so two threads entering together can each
    // call BOptions.load and the last assignment wins; the cached instance is only stable after
    // the first call completes.
    if (options == null)
    {
      // Loads the persisted user options for this type once; later calls return the same instance,
      // so edits made through it are seen by every caller in this VM until restart.
      options = (BHistoryEditorOptions) BOptions.load(TYPE);
    }
    return options;
  }
}
