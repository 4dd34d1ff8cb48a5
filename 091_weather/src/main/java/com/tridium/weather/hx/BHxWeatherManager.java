/*
 * Browser (Hx) manager view for a weather manager, offered only to users holding write permission
 * and shared through a single instance. Its model lists each BWeatherReport child as a table row
 * with seven columns and provides New, Edit and Delete commands. The New command offers one choice
 * per concrete weather provider type, and choosing one creates a report that wraps an instance of
 * that provider. Most columns are bound to the report's current-conditions property and derive
 * their text from that value or from its parent report.
 */
package com.tridium.weather.hx;

import com.tridium.weather.ui.BWeatherManager;

import javax.baja.hx.mgr.BHxAbstractManager;
import javax.baja.hx.mgr.HxMgrColumn;
import javax.baja.hx.mgr.HxMgrCommand;
import javax.baja.hx.mgr.HxMgrModel;
import javax.baja.hx.mgr.MgrOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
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

/**
 * BHxWeatherManager handles the HxMgr
 * for the BWeatherManager service.
 */

@Deprecated
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:WeatherManager" },
    requiredPermissions = "W" 
  )
)
@NiagaraSingleton

public final class BHxWeatherManager extends BHxAbstractManager
{

  
///////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////

  private BHxWeatherManager()
  {
  }
  

///////////////////////////////////////////////////////////////////////////
// HxMgr 
///////////////////////////////////////////////////////////////////////////

  @Override
  protected HxMgrModel makeModel()
  {
    // A fresh model is built on each call.
    return new Model();
  }

  private static class Model extends HxMgrModel
  {
    public String getTableTitle() 
    { 
      // The table title is the WeatherManager type's display name, looked up with a null context.
      return BWeatherManager.TYPE.getDisplayName(null);
    }

    public Type[] getIncludeTypes() 
    { 
      // Only BWeatherReport children become rows; other children are not listed.
      return new Type[] { BWeatherReport.TYPE };
    }

    public Type[] getNewTypes() 
    { 
      // Every concrete subtype of BWeatherProvider in the registry is resolved to a Type, so New
      // offers one entry per provider implementation.
      TypeInfo[] t = Sys.getRegistry().getConcreteTypes(BWeatherProvider.TYPE.getTypeInfo());
      Type[] types = new Type[t.length];
      for(int i=0; i < types.length; ++i) types[i] = t[i].getTypeSpec().getResolvedType();
      return types;
    }
                
    public BComponent newInstance(Type type)
      throws Exception            
    {
      // The chosen type is a provider type rather than a report type, so the report is created
      // here and given a new instance of that provider.
      BWeatherReport report = new BWeatherReport();
      report.setProvider((BWeatherProvider)type.getInstance());
      return report;
    }
           
    protected HxMgrColumn[] makeColumns()
    {
      // The MgrOp also serves as the Context for the lexicon lookups and for the header of the
      // current-conditions column.
      MgrOp mgrOp = getMgrOp();
      Lexicon lex = Lexicon.make("weather", getMgrOp());
      HxMgrColumn colName = new WeatherName();
      HxMgrColumn colCurrent = new CurrentColumn(mgrOp);
      HxMgrColumn colToday = new ForecastColumn(lex.getText("today"), 0);
      HxMgrColumn colTomorrow = new ForecastColumn(lex.getText("tomorrow"), 1);
      HxMgrColumn colAdvisory = new AdvisoryColumn(lex);
      HxMgrColumn colSunrise = new SunriseColumn(lex);
      HxMgrColumn colProvider = new HxMgrColumn.Prop(BWeatherReport.provider, 3);
      return new HxMgrColumn[] { colName, colCurrent, colToday, colTomorrow, colAdvisory, colSunrise, colProvider };
    }
        
    protected HxMgrCommand[] makeCommands()
    {
      // The same static command array is shared by every model.
      return cmds;
    }    
  } 
    
///////////////////////////////////////////////////////////////////////////
// Columns 
///////////////////////////////////////////////////////////////////////////

  private static class WeatherName extends HxMgrColumn.Name
  {
    public String toDisplayString(Object row, Object value, Context cx)
    {
      return value.toString();
    }
    
    public String getHyperlink(Object row, Object value, Context cx)
    {
      // Each row is a component, and its name links to that component's nav ord.
      BComponent comp = (BComponent)row;
      return comp.getNavOrd().toString();
    }
  }

  private static class ForecastColumn extends HxMgrColumn.Prop
  {
    public ForecastColumn(String name, int index)
    {
      // The column is bound to current rather than to the forecasts because that value's parent is
      // the report; index 0 shows today and 1 tomorrow, and "-" appears when the report has fewer
      // forecasts, e.g. a report with one forecast shows "-" for tomorrow.
      super(name, BWeatherReport.current, 0);
      myIndex = index;
    }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      BCurrentConditions curr = (BCurrentConditions) value;
      BWeatherReport r = (BWeatherReport)curr.getParent();
      BForecast[] f = r.getForecast();
      if (myIndex < f.length)
      {
        return f[myIndex].toString(cx);
      }
      return "-";
    }

    int myIndex = 0;
  }

  private static class SunriseColumn extends HxMgrColumn.Prop
  {
    public SunriseColumn(Lexicon lex) 
    { 
      super(lex.getText("sunrise.sunset"), BWeatherReport.current, 0);
    }
                
    public String toDisplayString(Object row, Object value, Context cx)
    {
      BCurrentConditions r = (BCurrentConditions) value;
      // Sunrise and sunset from the current conditions, joined with a slash.
      return new StringBuilder().append(r.getSunrise()).append('/').append(r.getSunset()).toString();
    }
  }
    
  private static class CurrentColumn extends HxMgrColumn.Prop
  {
    public CurrentColumn(Context cx) 
    { 
      // The header uses the current property's default display name in the given context.
      super(BWeatherReport.current.getDefaultDisplayName(cx), BWeatherReport.current, 0);
    }
  }
             
  private static class AdvisoryColumn extends HxMgrColumn
  {
    public AdvisoryColumn(Lexicon lex) 
    { 
      super(lex.getText("advisory")); 
    }
                
    public String toDisplayString(Object row, Object value, Context cx)
    {
      // A null value means the report has no advisories, and the localized "advisory.none" text is
      // shown instead.
      if(value != null)
        return ((BAdvisory)value).getWeatherSummary().getValue();
      return Lexicon.make("weather",cx).getText("advisory.none");
    }

    /**
     * Supplies the cell value directly: the first BAdvisory under the current conditions' advisory
     * container, so any further advisories are not shown.
     */
    public Object get(Object row)
    {
      BWeatherReport report = (BWeatherReport)row;
      BAdvisoryContainer adv = report.getCurrent().getAdvisories();
      Object[] advisories = adv.getChildren(BAdvisory.class);
      if(advisories.length > 0) return advisories[0];
      return null;
    }
  }                  


///////////////////////////////////////////////////////////////////////////
// Commands
///////////////////////////////////////////////////////////////////////////

  private static HxMgrCommand[] cmds =
  {
    new HxMgrCommand.New(),
    new HxMgrCommand.Edit(),
    new HxMgrCommand.Delete(),
  };


///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  public static final BHxWeatherManager INSTANCE = new BHxWeatherManager();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxWeatherManager.class);

}
