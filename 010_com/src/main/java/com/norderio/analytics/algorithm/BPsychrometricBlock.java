/*
 * Computes one psychrometric quantity (dewpoint, enthalpy, saturation pressure, vapor pressure or
 * wet-bulb temperature) from a temperature input and a relative-humidity input. It can do this for
 * the current value or row by row over a trend. Both getValue and MyTrend.getNext go through eval,
 * which works in English units: a metric temperature is converted to Fahrenheit first, and the
 * result is converted back at the end. Pressures come from a saturation-pressure table with one
 * entry per whole degree from -10 °F, read forward by saturationPressure and in reverse by
 * vaporTemperature, both with linear interpolation.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BPsychrometricBlock is a psychrometric calculator algorithm
 */
@NiagaraProperty(
  name="temperatureIn",
  type="BBlockPin",
  defaultValue="new BBlockPin()",
  flags=8
)
@NiagaraProperty(
  name="humidityIn",
  type="BBlockPin",
  defaultValue="new BBlockPin()",
  flags=8
)
@NiagaraProperty(
  name="units",
  type="boolean",
  defaultValue="true",
  facets=@Facet("BFacets.makeBoolean(Utils.lex(\"english\"),Utils.lex(\"metric\"))")
)
@NiagaraProperty(
  name="mode",
  type="BPsychrometricMode",
  defaultValue="BPsychrometricMode.enthalpy",
  flags=8
)
@NiagaraType
public class BPsychrometricBlock
  extends BOutputBlock
{

  /*-
  class BPsychrometricBlock
  {
  properties
    temperatureIn: BBlockPin
      Temperature input pin
    humidityIn: BBlockPin
      Relative humidity input pin
    units: boolean
      Select unit of measurement
    mode: BPsychrometricMode
      Select output calculation
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "temperatureIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code temperatureIn} property.
   * Temperature input pin
   * @see #getTemperatureIn
   * @see #setTemperatureIn
   */
  public static final Property temperatureIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code temperatureIn} property.
   * Temperature input pin
   * @see #temperatureIn
   */
  public BBlockPin getTemperatureIn() { return (BBlockPin)get(temperatureIn); }

  /**
   * Set the {@code temperatureIn} property.
   * Temperature input pin
   * @see #temperatureIn
   */
  public void setTemperatureIn(BBlockPin v) { set(temperatureIn, v, null); }

////////////////////////////////////////////////////////////////
// Property "humidityIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code humidityIn} property.
   * Relative humidity input pin
   * @see #getHumidityIn
   * @see #setHumidityIn
   */
  public static final Property humidityIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code humidityIn} property.
   * Relative humidity input pin
   * @see #humidityIn
   */
  public BBlockPin getHumidityIn() { return (BBlockPin)get(humidityIn); }

  /**
   * Set the {@code humidityIn} property.
   * Relative humidity input pin
   * @see #humidityIn
   */
  public void setHumidityIn(BBlockPin v) { set(humidityIn, v, null); }

////////////////////////////////////////////////////////////////
// Property "units"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code units} property.
   * Select unit of measurement
   * @see #getUnits
   * @see #setUnits
   */
  public static final Property units = newProperty(0, true, BFacets.makeBoolean(Utils.lex("english"), Utils.lex("metric")));

  /**
   * Get the {@code units} property.
   * Select unit of measurement
   * @see #units
   */
  public boolean getUnits() { return getBoolean(units); }

  /**
   * Set the {@code units} property.
   * Select unit of measurement
   * @see #units
   */
  public void setUnits(boolean v) { setBoolean(units, v, null); }

////////////////////////////////////////////////////////////////
// Property "mode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code mode} property.
   * Select output calculation
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(8, BPsychrometricMode.enthalpy, null);

  /**
   * Get the {@code mode} property.
   * Select output calculation
   * @see #mode
   */
  public BPsychrometricMode getMode() { return (BPsychrometricMode)get(mode); }

  /**
   * Set the {@code mode} property.
   * Select output calculation
   * @see #mode
   */
  public void setMode(BPsychrometricMode v) { set(mode, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPsychrometricBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // Each trend row is computed by MyTrend.getNext through the same eval that getValue uses.
    return new MyTrend(this, cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // Input 0 is treated as temperature and input 1 as relative humidity, matching eval's
    // parameter order.
    return eval(getInputValue(0, cx), getInputValue(1, cx));
  }

  private AnalyticValue eval(AnalyticValue tempIn, AnalyticValue humIn)
  {
    // The range checks below only clear this flag and never stop the calculation. An out-of-range
    // temperature therefore still reaches the table lookups, where an index outside the array
    // throws and the catch marks the result invalid.
    boolean valid = true;
    double temp = tempIn.toNumeric();
    boolean isEnglish = getUnits();
    // units true means English (Fahrenheit and psi), false means metric, so Celsius input is
    // converted here and every formula and table lookup works in Fahrenheit.
    if (!isEnglish) temp = toEnglishTemp(temp);
    // -10 to 150 °F is the span the lookup table covers.
    if (!isTempValid(temp)) valid = false;

    double rh = humIn.toNumeric();
    // Humidity is taken as a percentage, which is why vaporPressure divides it by 100.
    if (!isRHValid(rh)) valid = false;

    double res = 0.0;
    try
    {
      // Cases match the int constants of BPsychrometricMode, so those must equal its enum
      // ordinals. An unmatched ordinal leaves res at 0.0.
      switch(getMode().getOrdinal())
      {
        case BPsychrometricMode.DEWPOINT_TEMP:
        {
          // Dewpoint is the temperature whose saturation pressure equals the actual vapor
          // pressure, found by reverse table lookup. A pressure beyond the table's first or last
          // entry is flagged invalid.
          double press = vaporPressure(temp,rh);
          if (!isPressureValid(press)) valid = false;
          res = vaporTemperature(press);
          if (!isEnglish) res = toMetricTemp(res);
          break;
        }
        case BPsychrometricMode.ENTHALPY:
        {
          double pw = vaporPressure(temp,rh);
          // Humidity ratio at a total pressure of 14.696 psi, then enthalpy as 0.24·T for dry air
          // plus w·(1061 + 0.444·T) for the water vapor.
          double w = 0.62198*pw/(14.696-pw);
          res = 0.24*temp + w*(1061 + 0.444*temp);
          if (!isEnglish) res = toMetricEnthalpy(res);
          break;
        }
        case BPsychrometricMode.SATURATION_PRESSURE:
        {
          res = saturationPressure(temp);
          if (!isEnglish) res = toMetricPsr(res);
          break;
        }
        case BPsychrometricMode.VAPOR_PRESSURE:
        {
          res = vaporPressure(temp,rh);
          if (!isEnglish) res = toMetricPsr(res);
          break;
        }
        case BPsychrometricMode.WETBULB_TEMP:
        {
          res = wetbulbTemp(temp,rh);
          if (!isEnglish) res = toMetricTemp(res);
          break;
        }
      }
    }
    catch (Exception x) { valid = false; }

    // The result is written into the temperature value object and returned, not into a new value.
    // An invalid numeric result becomes 0.0 with status 64; for other value types res is kept and
    // only the status is set.
    if (tempIn instanceof AnalyticNumeric)
    {
      if (valid) ((AnalyticNumeric)tempIn).setValue(res);
      else ((AnalyticNumeric)tempIn).setValue(0.0).setStatus(64);
    }
    else
    {
      if (valid)  tempIn.setValue(BDouble.make(res));
      else tempIn.setValue(BDouble.make(res)).setStatus(64);
    }
    // The humidity input's status is combined into the returned value, so a flagged humidity also
    // flags the output.
    return tempIn.orStatus(humIn);
  }

  private static boolean isPressureValid(double press)
  {
    // The bounds are the table's first entry (-10 °F) and last entry (150 °F).
    return !(press<0.01083) && !(press>3.72283) && !Double.isNaN(press);
  }

  private static boolean isTempValid(double temp)
  {
    return !(temp<-10) && !(temp>150) && !Double.isNaN(temp);
  }

  private static boolean isRHValid(double rh)
  {
    return !(rh<0.1) && !(rh>100) && !Double.isNaN(rh);
  }

  public static double saturationPressure(double temp)
  {
    double dx = 0.01;
    if (temp < 0) dx = 0 - dx;
    // Splits temp into whole degrees and tenths. For 70.25: t1 = 700, t2 = (int)(702.5 + 0.01) =
    // 702, t3 = 2, i = 80, giving p[80] + (p[81] - p[80]) * 0.2. Hundredths are dropped. The 0.01
    // nudge, negated for negative temps, keeps a product such as 702.999… from truncating to the
    // tenth below. For -5.3, t3 = -3 and i = 5, so the result moves below p[5] along the
    // p[5]-to-p[6] slope.
    int t1 = ((int)(temp)) * 10;
    int t2 = (int)(temp*10.0 + dx);
    int t3 = t2 - t1;
    // Whole degrees plus 10 because entry 0 is -10 °F. A temperature beyond the table puts the
    // index outside the array, which throws.
    int i = (t1 / 10) + 10;
    return p[i] + (p[i+1]-p[i])*((t3*10) / 100.0);
  }

  private double toEnglishTemp(double x)
  {
    return 1.8*x+32;
  }

  private double toMetricEnthalpy(double x)
  {
    // Subtracts an offset and then scales by 2.326 kJ/kg per Btu/lb.
    return (x-7.68152)*2.326;
  }

  private double toMetricPsr(double x)
  {
    // psi to kPa.
    return x*6.89475729;
  }

  private double toMetricTemp(double x)
  {
    return (x-32)*(5.0/9.0);
  }

  private static double vaporPressure(double temp, double rh)
  {
    return (saturationPressure(temp) * rh / 100);
  }

  private static double vaporTemperature(double press)
  {
    // Scans for the first entry not below press. For 0.5 the scan stops at i = 90 (p[89] = .491,
    // p[90] = .50737), giving (0.5 - .491) / (.50737 - .491) + 79 ≈ 79.55 °F. A pressure below the
    // first entry or above the last indexes outside the array and throws.
    int i=0;
    while(press>p[i]) i++;
    // An exact match is the whole degree i - 10.
    if (Utils.isEqualTo(press, p[i])) return i-10;
    else return (press-p[i-1])/(p[i]-p[i-1])+(i-11);
  }

  private static double wetbulbTemp(double temp, double RH)
  {
    // Bisects between a lower bound tn (starting at -11) and an upper bound t (the dry-bulb
    // temperature). It stops when the humidity ratio implied by the candidate wet-bulb tw is
    // within 1e-6 of the actual ratio w, or after 20 passes.
    int i=0;
    double pw = RH * saturationPressure(temp) / 100;
    double w = 0.62198 * pw / (14.7 - pw);
    double err= 1.0;
    double t = temp;
    double tn=-11.0;
    double pww;
    double ww;
    double wn;
    double tw=0;
    while(err>0.000001 && i<20)
    {
      i++;
      tw=(t+tn)*0.5;
      pww = saturationPressure(tw);
      ww = 0.62198 * pww / (14.7-pww);
      // ww is the saturation humidity ratio at tw; wn is the humidity ratio that air at this
      // dry-bulb temperature would have if its wet-bulb were tw.
      wn = ((1093-0.556*tw)*ww-0.24*(temp-tw))/(1093+0.444*temp-tw);
      // A negative wn means tw is too low, so the lower bound is raised by 5 °F. err is left
      // unchanged, and the pass still counts toward the 20.
      if (wn<0)
      {
        tn+=5.0;
        continue;
      }
     err = w-wn;
     // w < wn means tw implies too much moisture, so the wet-bulb lies below tw and the upper
     // bound drops; otherwise the lower bound rises.
     if (err < 0) t = tw;
     else tn = tw;
     err = (err<0) ? 0-err : err;
    }
    // Returns the last midpoint, including when 20 passes end before convergence.
    return tw;
  }

  // MyTrend ///////////////////////////////////////////////////

  private class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }
  
    protected AnalyticValue getNext()
    {
      // Acts as an if: one result per advanced row, and null once the rows are exhausted.
      while(advance()) 
      {
        return eval(getValue(0), getValue(1));
      }
      return null;
    }
  }
  
  // Saturation vapor pressure lookup table, one entry per degree starting at -10 ////////////

  private static double[] p = {
    .01083, .011438, .012078, .012750, .013456, .014198, .014977, .015795,
    .016655, .017556, .018502, .019496, .020537, .021629, .022775, .023975,
    .025233, .026552, .027933, .029380, .030894, .032480, .034140, .035878,
    .037697, .039598, .041587, .043667, .045841, .048114, .050489, .052971,
    .055564, .058273, .061097, .064053, .067133, .070349, .073705, .077208,
    .080859, .084670, .088643, .092290, .096070, .099980, .104030, .108230,
    .112570, .117070, .121730, .126550, .131530, .136690, .142030, .147550,
    .153270, .159170, .165280, .171590, .178110, .184850, .191810, .199000,
    .206430, .214100, .222030, .230200, .238650, .247360, .256350, .265630,
    .275200, .285070, .295250, .305750, .316570, .327720, .339220, .351070,
    .363290, .375870, .388830, .402170, .415930, .430090, .444660, .459670,
    .475110, .491000, .507370, .524200, .541500, .559330, .577630, .596480,
    .615850, .635760, .656250, .677260, .698900, .721130, .743950, .767420,
    .791510, .816280, .841700, .867790, .894590, .922110, .950340, .979340,
    1.009060, 1.039580, 1.070900, 1.103040, 1.136020, 1.169800, 1.204460,
    1.240030, 1.276460, 1.313830, 1.352190, 1.391390, 1.431670, 1.472880,
    1.515150, 1.558450, 1.602810, 1.648240, 1.694730, 1.742430, 1.791250,
    1.841190, 1.892400, 1.944770, 1.998320, 2.053240, 2.109390, 2.166870,
    2.225650, 2.285810, 2.347310, 2.410360, 2.474640, 2.540530, 2.607890,
    2.676710, 2.747130, 2.819070, 2.892620, 2.967820, 3.044750, 3.123240,
    3.203500, 3.285480, 3.369350, 3.454940, 3.542390, 3.631650, 3.722830
    };

}
