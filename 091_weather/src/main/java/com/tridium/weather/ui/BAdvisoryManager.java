/*
 * Workbench manager for an advisory container, showing its BAdvisory children in a read-only table
 * with columns for summary, state, urgency, severity, certainty, effective and expires, plus
 * mix-in columns of BWeatherReport. The model supplies no new types and the controller no
 * commands, so the table can only be viewed, sorted and double-clicked. init sorts by the
 * effective column, and a double click opens BAdvisoryDetailsDialog for the first selected
 * advisory. Every cell is painted with the theme's table text brush on the ok-status background
 * color. ForecastColumn and SunriseColumn derive their text from the current conditions of a
 * weather report through its parent.
 */
package com.tridium.weather.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.util.Lexicon;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.advisory.BAdvisory;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BAdvisoryManager manages an {@code AdvisoryContainer}.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = "weather:AdvisoryContainer", requiredPermissions = "W")
)
public class BAdvisoryManager
  extends BAbstractManager
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * TYPE is the static Type singleton instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisoryManager.class);

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  @Override
  protected void init()
  {
    // super.init must run first so the model and table exist; then column 5 is sorted, which is
    // colEffective in the cols order (0 summary, 1 state, 2 urgency, 3 severity, 4 certainty, 5
    // effective).
    super.init();

    // Sort by the effective column.
    getModel().getTable().sortByColumn(5, false);
  }

  @Override
  protected MgrModel makeModel()
  {
    // The inner Model and Controller read the column fields and the outer TYPE of this manager.
    return new Model(this);
  }

  @Override
  protected MgrController makeController()
  {
    return new Controller(this);
  }


////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  class Controller
    extends MgrController
  {
    public Controller(BAbstractManager manager)
    {
      super(manager);
    }

    protected IMgrCommand[] makeCommands()
    {
      // An empty array gives the manager no commands.
      return new IMgrCommand[0];
    }

    /**
     * Open the details dialog for the selected advisory on double click.
     *
     */
    @Override
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {
      // The dialog is built from the first selected component rather than the row argument, so it
      // relies on the double-clicked row being selected; the include types limit rows to
      // BAdvisory.
      BAdvisoryDetailsDialog dialog = new BAdvisoryDetailsDialog(
        BAdvisoryManager.this,
        (BAdvisory)getSelectedComponents()[0]);
      // Positioned over the manager before opening.
      dialog.setBoundsCenteredOnOwner();
      dialog.open();
    }
  }

  class Model
    extends MgrModel
  {
    Model(BAdvisoryManager mgr)
    {
      super(mgr);
    }

    @Override
    protected String makeTableTitle()
    {
      // The table title is this manager type's display name.
      return TYPE.getDisplayName(null);
    }

    @Override
    protected MgrColumn[] makeColumns()
    {
      // Mix-in columns for the BWeatherReport type are appended after the seven advisory columns,
      // so indexes 0 to 6 keep the order that init's sort depends on.
      return appendMixInColumns(cols, BWeatherReport.TYPE);
    }

    @Override
    public int getSubscribeDepth()
    {
      // Components are subscribed down to depth 3 below the container.
      return 3;
    }

    @Override
    public Type[] getIncludeTypes()
    {
      // Only BAdvisory components become rows.
      return new Type[] { BAdvisory.TYPE };
    }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      // An empty array means no types are offered for creation.
      return new MgrTypeInfo[0];
    }

    @Override
    protected BMgrTable makeTable()
    {
      BMgrTable table = new BMgrTable(this);

      table.setCellRenderer(table.new CellRenderer()
      {
        public BBrush getForeground(TableCellRenderer.Cell cell)
        {
          // The same theme text brush is used for every cell, whatever the row's status.
          return Theme.table().getTextBrush();
        }

        public BBrush getBackground(TableCellRenderer.Cell cell)
        {
          // Every cell gets the ok-status background; if that color is null, a null brush is
          // returned.
          BColor c = (BColor)BStatus.ok.getBackgroundColor(null);
          return c != null ? c.toBrush() : null;
        }
      });

      return table;
    }
  }

////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////

  class ForecastColumn
    extends MgrColumn.Prop
  {
    public ForecastColumn(String name, int index)
    {
      // Bound to BWeatherReport.current, so the value is the current conditions and the forecasts
      // are reached through its parent report.
      super(name, BWeatherReport.current, 4);
      myIndex = index;
    }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      BCurrentConditions curr = (BCurrentConditions)value;
      BWeatherReport r = (BWeatherReport)curr.getParent();
      BForecast[] f = r.getForecast();
      // An index past the forecast count shows "-", for example index 3 when the report has two
      // forecasts.
      if (myIndex < f.length) return f[myIndex].toString(cx);
      else return "-";
    }

    public Object toSortKey(Object row)
    {
      BCurrentConditions curr = (BCurrentConditions)super.toSortKey(row);
      BWeatherReport r = (BWeatherReport)curr.getParent();
      BForecast[] f = r.getForecast();
      // A missing forecast gives a null sort key.
      if (myIndex < f.length) return f[myIndex];
      else return null;
    }

    int myIndex = 0;

  }

  class SunriseColumn
    extends MgrColumn.Prop
  {
    public SunriseColumn()
    {
      // The header text comes from the weather lexicon key "sunrise.sunset".
      super(lex.getText("sunrise.sunset"), BWeatherReport.current, 4);
    }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      BCurrentConditions r = (BCurrentConditions)value;
      // Shows sunrise and sunset joined by a slash.
      return r.getSunrise() + "/" + r.getSunset();
    }

    public Object toSortKey(Object row)
    {
      BCurrentConditions conditions = (BCurrentConditions)super.toSortKey(row);
      // Rows sort by sunrise only; sunset does not affect the order.
      return conditions.getSunrise();
    }
  }

////////////////////////////////////////////////////////////////
// Class Variables
////////////////////////////////////////////////////////////////
  static Lexicon lex = Lexicon.make("weather");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  MgrColumn colSummary            = new MgrColumn.Prop(BAdvisory.TYPE.getDisplayName(null), BAdvisory.weatherSummary, 4);
  /**
   * Each advisory column reads one BAdvisory property.
   */
  MgrColumn colState              = new MgrColumn.Prop(BAdvisory.state, 4);
  MgrColumn colUrgency            = new MgrColumn.Prop(BAdvisory.urgency, 4);
  MgrColumn colSeverity           = new MgrColumn.Prop(BAdvisory.severity, 4);
  MgrColumn colCertainty          = new MgrColumn.Prop(BAdvisory.certainty, 4);
  MgrColumn colEffective          = new MgrColumn.Prop(BAdvisory.effective, 4);
  MgrColumn colExpires            = new MgrColumn.Prop(BAdvisory.expires, 4);
  /**
   * Array order sets the column indexes, so reordering it changes which column init sorts by.
   */
  protected MgrColumn[] cols = { colSummary,
                                colState,
                                colUrgency,
                                colSeverity,
                                colCertainty,
                                colEffective,
                                colExpires };
}
