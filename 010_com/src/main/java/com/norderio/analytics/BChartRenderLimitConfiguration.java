/*
 * Holds one integer data-point limit per chart kind as Niagara properties on a folder, so each
 * chart's rendering can be capped from station configuration. Each limit has a getter and setter
 * backed by a static Property slot. Every slot carries min 1000 and max 99999999 facets and its
 * own default.
 */
package com.norderio.analytics;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Configuration for Chart behaviour. Limits number of data points rendered.
 */
@NiagaraType
@NiagaraProperties({
  // The region below mirrors these declarations. Each property's default and facets appear again
  // in its newProperty call, so a change to one belongs in both.
  @NiagaraProperty(name = "aggregationChart",
  type = "int",
  defaultValue = "3000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "analyticWebChart",
  type = "int",
  defaultValue = "15000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "averageProfileChart",
  type = "int",
  defaultValue = "3000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "loadDurationChart",
  type = "int",
  defaultValue = "15000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "rankingChart",
  type = "int",
  defaultValue = "250000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "relativeContributionChart",
  type = "int",
  defaultValue = "250000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "spectrumChart",
  type = "int",
  defaultValue = "10000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")}),
  @NiagaraProperty(name = "equipmentOperationChart",
  type = "int",
  defaultValue = "250000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1000"),
    @Facet(name = "BFacets.MAX", value = "99999999")})
})
public class BChartRenderLimitConfiguration extends BFolder
{
  //region Properties
  public int getAggregationChart()
  {
    return getInt(aggregationChart);
  }

  public void setAggregationChart(int v)
  {
    // The value is set with a null context.
    setInt(aggregationChart, v, null);
  }

  // The leading 0 gives the slot no flags, 3000 is the default limit, and the nested facets carry
  // the 1000 to 99999999 range shown to editors.
  public static final Property aggregationChart = newProperty(0, 3000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getAnalyticWebChart()
  {
    return getInt(analyticWebChart);
  }

  public void setAnalyticWebChart(int v)
  {
    setInt(analyticWebChart, v, null);
  }

  // Defaults to 15000 points, five times the aggregation chart's 3000.
  public static final Property analyticWebChart = newProperty(0, 15000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getAverageProfileChart()
  {
    return getInt(averageProfileChart);
  }

  public void setAverageProfileChart(int v)
  {
    setInt(averageProfileChart, v, null);
  }

  // Shares the 3000-point default used by the aggregation chart.
  public static final Property averageProfileChart = newProperty(0, 3000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getLoadDurationChart()
  {
    return getInt(loadDurationChart);
  }

  public void setLoadDurationChart(int v)
  {
    setInt(loadDurationChart, v, null);
  }

  // Defaults to 15000 points, the same as the web chart.
  public static final Property loadDurationChart = newProperty(0, 15000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getRankingChart()
  {
    return getInt(rankingChart);
  }

  public void setRankingChart(int v)
  {
    setInt(rankingChart, v, null);
  }

  // Defaults to 250000 points, the highest default here along with the relative contribution and
  // equipment operation charts.
  public static final Property rankingChart = newProperty(0, 250000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getRelativeContributionChart()
  {
    return getInt(relativeContributionChart);
  }

  public void setRelativeContributionChart(int v)
  {
    setInt(relativeContributionChart, v, null);
  }

  // Defaults to 250000 points, matching the ranking chart.
  public static final Property relativeContributionChart = newProperty(0, 250000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getSpectrumChart()
  {
    return getInt(spectrumChart);
  }

  public void setSpectrumChart(int v)
  {
    setInt(spectrumChart, v, null);
  }

  // Defaults to 10000 points, between the 3000 and 15000 defaults of the other time-based charts.
  public static final Property spectrumChart = newProperty(0, 10000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));

  public int getEquipmentOperationChart()
  {
    return getInt(equipmentOperationChart);
  }

  public void setEquipmentOperationChart(int v)
  {
    setInt(equipmentOperationChart, v, null);
  }

  // Defaults to 250000 points; like every limit here, its range is 1000 to 99999999.
  public static final Property equipmentOperationChart = newProperty(0, 250000, BFacets.make(BFacets.make("min", 1000), BFacets.make("max", 99999999)));
  //endregion

  @Override
  public Type getType()
  {
    // Returns the type loaded once below, which ties this class to its Niagara type.
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BChartRenderLimitConfiguration.class);
}
