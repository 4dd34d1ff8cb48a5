// Stand-in for the weather module's air quality helper (weather core absent): concentrations to the air quality index by the US EPA breakpoint tables.
package com.tridium.weather;

public final class AirQualityIndexUtil
{
  private AirQualityIndexUtil() {}

  /** Ozone, 8-hour ppm, to the index; -1 above the table. */
  public static int ozoneConcentrationToAqi(double ppm)
  {
    return aqi(Math.floor(ppm * 1000) / 1000, O3);
  }

  /** PM2.5, 24-hour ug/m3, to the index; -1 above the table. */
  public static int particulateConcentrationToAqi(double ugm3)
  {
    return aqi(Math.floor(ugm3 * 10) / 10, PM25);
  }

  private static int aqi(double c, double[][] table)
  {
    for (double[] r : table)
      if (c >= r[0] && c <= r[1]) return (int)Math.round((r[3] - r[2]) / (r[1] - r[0]) * (c - r[0]) + r[2]);
    return -1;
  }

  // concentration low, high, index low, high
  private static final double[][] O3 =
  {
    { 0.000, 0.054, 0, 50 }, { 0.055, 0.070, 51, 100 }, { 0.071, 0.085, 101, 150 },
    { 0.086, 0.105, 151, 200 }, { 0.106, 0.200, 201, 300 },
  };
  private static final double[][] PM25 =
  {
    { 0.0, 12.0, 0, 50 }, { 12.1, 35.4, 51, 100 }, { 35.5, 55.4, 101, 150 },
    { 55.5, 150.4, 151, 200 }, { 150.5, 250.4, 201, 300 }, { 250.5, 500.4, 301, 500 },
  };
}
