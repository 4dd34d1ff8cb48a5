package com.norderio.analytics.naming;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.DegreeDayAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

/**
 * Resolver whose value unit becomes degree days, based on the base temperature unit.
 */
@NiagaraType
public class BDegreeDayTrendResolver 
    extends BAnalyticTrendResolver
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDegreeDayTrendResolver.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /**
   * No argument constructor required for serialization
   */
  public BDegreeDayTrendResolver() { 
    super(); 
  }

  /**
   * Construct a new instance.
   * 
   */
  public BDegreeDayTrendResolver(AnalyticTrend trend, AnalyticContext context) {
    // The parent constructor calls the overridden adjustUnitFacets, so this class's unit logic
    // applies during construction.
    super(trend,context);
  }
  
  /**
   * Unit will be either celsius or fahrenheit degree days depending on whether the base 
   * temperature unit is celsius or fahrenheit
   *  
   */
  @Override
  protected BFacets adjustUnitFacets (AnalyticContext cx) 
  {
    // Throws ClassCastException unless the context is the wrapper created by
    // BDegreeDayTrendOrdScheme.
    DegreeDayAnalyticContext.DegreeDayAnalyticContextWrapper wrapperCx = (DegreeDayAnalyticContext.DegreeDayAnalyticContextWrapper)cx;
    BFacets facets = wrapperCx.getFacets();
    // The source temperature unit is always dropped; a replacement is added only for Celsius or
    // Fahrenheit.
    facets = BFacets.makeRemove(facets, "units");
    BUnit baseTempUnit = ((DegreeDayAnalyticContext)wrapperCx.getInner()).getBaseTempUnit();
    
    if (baseTempUnit != null && !baseTempUnit.isNull()) {
      // Matched by exact unit name; any other base unit leaves the value unitless.
      if (baseTempUnit.getUnitName().equals("celsius")) {
        facets = BFacets.make(facets, "units", BUnit.getUnit("degree days celsius"));
      } else if (baseTempUnit.getUnitName().equals("fahrenheit")) {
        facets = BFacets.make(facets, "units", BUnit.getUnit("degree days fahrenheit"));
      }
    }
    return facets;
  }

}
