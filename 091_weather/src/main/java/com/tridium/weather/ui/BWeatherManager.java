/*
 * Workbench manager for a weather service that lists its weather reports in a table and adds new
 * ones. Model limits the rows to BWeatherReport children and builds the table from the cols array
 * plus any mix-in columns. It offers one new-row type per registered weather provider, and
 * newInstance wraps a fresh provider in a new report. Each column class pulls one piece out of a
 * report row, leasing the components it reads, and turns it into display text.
 */
package com.tridium.weather.ui;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherProvider;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.advisory.BAdvisory;
import javax.baja.weather.advisory.BAdvisoryContainer;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * BWeatherManager manages the weather reports of the weather service.
 *     
 */
@NiagaraType(
    agent = @AgentOn(
        types = {"weather:WeatherService"},
        requiredPermissions = "W"
    )
)
public class BWeatherManager
  extends BAbstractManager
{
  class Model extends MgrModel
  {
    Model(BWeatherManager mgr) { super(mgr); }
    
    protected String makeTableTitle() { return TYPE.getDisplayName(null); }
    
    protected MgrColumn[] makeColumns()
    {
      // Uses the enclosing manager's cols array, with the mix-in columns of BWeatherReport
      // appended.
      return appendMixInColumns(cols, BWeatherReport.TYPE);
    }  
    
    public int getSubscribeDepth() 
    {
      return 2;  // required for advisories box to be included
    }

    public Type[] getIncludeTypes()
    {
      return new Type[] { BWeatherReport.TYPE };
    }

    public MgrTypeInfo[] getNewTypes()
    {
      Registry reg = Sys.getRegistry();
      
      // Every registered type extending BWeatherProvider is considered. The base type itself is
      // skipped, and each remaining type is instantiated once so a MgrTypeInfo can be made from
      // the instance.
      TypeInfo[] t = reg.getTypes(BWeatherProvider.TYPE.getTypeInfo());
      Array<MgrTypeInfo> types = new Array<MgrTypeInfo>(MgrTypeInfo.class);
      
      for (TypeInfo typeInfo : t)
      {
        Type type = typeInfo.getTypeSpec().getResolvedType();
        
        if (!type.equals(BWeatherProvider.TYPE))
          types.add(MgrTypeInfo.make((BComponent)type.getInstance()));
      }
      return types.trim();    
    }
    
    public BComponent newInstance(MgrTypeInfo type)
      throws Exception
    {
      // The chosen type is a provider, not the row type, so a new report is made and the
      // instantiated provider is set on it.
      BWeatherReport report = new BWeatherReport();
      report.setProvider((BWeatherProvider)type.newInstance());
      
      return report;
    }    
  }
  
  class CurrentColumn 
    extends MgrColumn.Prop
  {
    public CurrentColumn()  
    { 
      super(BWeatherReport.current, 4); 
    }

    public Object get(Object row)
    {
      BComplex complex = (BComplex) row;
      // Reads the current-conditions slot of the row and leases it before returning it as the cell
      // value.
      BCurrentConditions curr = (BCurrentConditions)complex.get(prop);
      curr.lease();
      return curr;
    }
  }
  
  class ForecastColumn 
    extends MgrColumn
  {
    public ForecastColumn(String name, int index)
    {
      super(name, 4);
      this.index = index;
    }

    public String toDisplayString(Object row, Object value, Context cx) 
    {
      // Null comes from get when the report holds too few forecasts; such a cell shows a dash.
      if (value == null)
        return "-";
      
      return ((BForecast)value).toString(cx);
    }
    
    public Object get(Object row)
    {
      BWeatherReport report = (BWeatherReport)row;
      report.lease();
      BForecast[] forecasts = report.getForecast();
      // Index 0 is today and index 1 tomorrow. For example, a report holding one forecast returns
      // null for the tomorrow column instead of failing.
      if (index < forecasts.length)
      {
        BForecast forecast = report.getForecast()[index];
        forecast.lease();
        return forecast;
      }
      return null;
    }

    int index = 0;
  }

  class SunriseColumn 
    extends MgrColumn.Prop
  {
    public SunriseColumn()  
    { 
      super(lex.getText("sunrise.sunset"), BWeatherReport.current, 4); 
    }

    public String toDisplayString(Object row, Object value, Context cx) 
    { 
      BCurrentConditions r = (BCurrentConditions)value;
      // Shows sunrise and sunset joined by a slash.
      return r.getSunrise() + "/" + r.getSunset();
    }

    @Override
    public Object toSortKey(Object row)  
    { 
      // Sorting uses only the sunrise, taken from the conditions object that the base column
      // returns as its sort key.
      BCurrentConditions conditions = (BCurrentConditions)super.toSortKey(row);
      return conditions.getSunrise();
    }
  }
  
  class AdvisoryColumn 
    extends MgrColumn
  {
    public AdvisoryColumn()  
    { 
      super(lex.getText("advisory")); 
    }

    public String toDisplayString(Object row, Object value, Context cx) 
    {
      // Shows the weather summary of the first advisory, or the lexicon's no-advisory text when
      // get found none.
      if (value != null)
        return ((BAdvisory)value).getWeatherSummary().getValue();
      
      return lex.getText("advisory.none");
    }
    
    public Object get(Object row)
    {
      BWeatherReport report = (BWeatherReport)row;
      BAdvisoryContainer adv = report.getCurrent().getAdvisories();
      adv.lease();
      // Only the first BAdvisory child is shown; any further advisories have no place in this
      // column.
      Object[] advisories = adv.getChildren(BAdvisory.class);
      if (advisories.length > 0)
      {
        ((BAdvisory)advisories[0]).lease();
        return advisories[0];
      }
        
      return null;
    }
  }
  
  static Lexicon lex = Lexicon.make("weather");
  
  // The today and tomorrow columns reuse ForecastColumn with forecast indexes 0 and 1.
  MgrColumn colName = new MgrColumn.Name(),
    colCurrent = new CurrentColumn(),
    colToday = new ForecastColumn(lex.getText("today"), 0),
    colTomorrow = new ForecastColumn(lex.getText("tomorrow"), 1),
    colSunrise = new SunriseColumn(),
    colStatus = new MgrColumn.Prop(BWeatherReport.status, 6),
    colProvider = new MgrColumn.Prop(BWeatherReport.provider, 3),
    colAdvisory = new AdvisoryColumn()
    ;
  
  // This array sets the table's column order; the advisory column sits between the forecasts and
  // the sunrise column.
  protected MgrColumn[] cols = 
    { 
      colName, 
      colCurrent,
      colToday,
      colTomorrow,
      colAdvisory,
      colSunrise,
      colStatus,
      colProvider
    };

  //////////////////////////////////////////////////////////////////
  // BObject
  //////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherManager.class);

  //////////////////////////////////////////////////////////////////
  // BAbstractManager
  //////////////////////////////////////////////////////////////////  

  protected MgrModel makeModel() { return new Model(this); }
}
