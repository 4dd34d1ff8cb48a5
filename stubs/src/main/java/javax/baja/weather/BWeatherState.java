// Stand-in for the weather module's weather state: the sky or event a report or advisory tells of (weather core absent).
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
  @Range("clear"),
  @Range("sunny"),
  @Range("partlyCloudy"),
  @Range("mostlyCloudy"),
  @Range("fair"),
  @Range("mostlySunny"),
  @Range("partlySunny"),
  @Range("variableClouds"),
  @Range("cloudy"),
  @Range("overcast"),
  @Range("rain"),
  @Range("showers"),
  @Range("drizzle"),
  @Range("thunderstorms"),
  @Range("freezingRain"),
  @Range("fog"),
  @Range("haze"),
  @Range("snow"),
  @Range("windy"),
  @Range("rainAndSnow"),
  @Range("dust"),
  @Range("unknown"),
  @Range("flood"),
  @Range("hurricane"),
  @Range("tsunami"),
  @Range("fire"),
  @Range("tropicalStorm"),
  @Range("earthquake"),
  @Range("volcano")
})
public final class BWeatherState
  extends BFrozenEnum
{
  public static final BWeatherState clear = new BWeatherState(0);
  public static final BWeatherState sunny = new BWeatherState(1);
  public static final BWeatherState partlyCloudy = new BWeatherState(2);
  public static final BWeatherState mostlyCloudy = new BWeatherState(3);
  public static final BWeatherState fair = new BWeatherState(4);
  public static final BWeatherState mostlySunny = new BWeatherState(5);
  public static final BWeatherState partlySunny = new BWeatherState(6);
  public static final BWeatherState variableClouds = new BWeatherState(7);
  public static final BWeatherState cloudy = new BWeatherState(8);
  public static final BWeatherState overcast = new BWeatherState(9);
  public static final BWeatherState rain = new BWeatherState(10);
  public static final BWeatherState showers = new BWeatherState(11);
  public static final BWeatherState drizzle = new BWeatherState(12);
  public static final BWeatherState thunderstorms = new BWeatherState(13);
  public static final BWeatherState freezingRain = new BWeatherState(14);
  public static final BWeatherState fog = new BWeatherState(15);
  public static final BWeatherState haze = new BWeatherState(16);
  public static final BWeatherState snow = new BWeatherState(17);
  public static final BWeatherState windy = new BWeatherState(18);
  public static final BWeatherState rainAndSnow = new BWeatherState(19);
  public static final BWeatherState dust = new BWeatherState(20);
  public static final BWeatherState unknown = new BWeatherState(21);
  public static final BWeatherState flood = new BWeatherState(22);
  public static final BWeatherState hurricane = new BWeatherState(23);
  public static final BWeatherState tsunami = new BWeatherState(24);
  public static final BWeatherState fire = new BWeatherState(25);
  public static final BWeatherState tropicalStorm = new BWeatherState(26);
  public static final BWeatherState earthquake = new BWeatherState(27);
  public static final BWeatherState volcano = new BWeatherState(28);

  public static BWeatherState make(int ordinal) { return (BWeatherState)clear.getRange().get(ordinal, false); }
  public static BWeatherState make(String tag) { return (BWeatherState)clear.getRange().get(tag); }

  private BWeatherState(int ordinal) { super(ordinal); }

  public static final BWeatherState DEFAULT = clear;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherState.class);
}
