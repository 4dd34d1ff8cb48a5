/*
 * Gathers shared integer codes for combination kinds, interval sizes, status flags and value
 * types, together with millisecond lengths and string keys. findVicinityTolerance is its only
 * logic and maps an interval length in milliseconds to a tolerance by band.
 */
package javax.bajax.analytics;

public interface AnalyticConstants
{
  /**
   * -1 marks no combination; every other combination code lies from 0 to 16.
   */
  public final static int COMBINATION_NONE = -1;
  public final static int COMBINATION_AND = 0;
  public final static int COMBINATION_AVG = 1;
  public final static int COMBINATION_COUNT = 2;
  public final static int COMBINATION_FIRST = 3;
  public final static int COMBINATION_LAST = 4;
  public final static int COMBINATION_MAX = 5;
  public final static int COMBINATION_MEDIAN = 6;
  public final static int COMBINATION_MIN = 7;
  public final static int COMBINATION_MODE = 8;
  public final static int COMBINATION_OR = 9;
  public final static int COMBINATION_RANGE = 10;
  public final static int COMBINATION_SUM = 11;
  public final static int COMBINATION_TREND = 12;
  public final static int COMBINATION_LOADFACTOR = 13;
  public final static int COMBINATION_STD_DEVIATION = 14;
  
  public final static int COMBINATION_HEATING_DEGREE_DAY = 15;
  public final static int COMBINATION_COOLING_DEGREE_DAY = 16;

  /**
   * Interval codes rise with interval length, so comparing two codes orders the intervals; 0 means
   * no interval.
   */
  public final static int INTERVAL_NONE = 0;
  public final static int INTERVAL_SECOND = 1;
  public final static int INTERVAL_FIVE_SECONDS = 2;
  public final static int INTERVAL_TEN_SECONDS = 3;
  public final static int INTERVAL_FIFTEEN_SECONDS = 4;
  public final static int INTERVAL_THIRTY_SECONDS = 5;
  public final static int INTERVAL_MINUTE = 6;
  public final static int INTERVAL_FIVE_MINUTES = 7;
  public final static int INTERVAL_TEN_MINUTES = 8;
  public final static int INTERVAL_FIFTEEN_MINUTES = 9;
  public final static int INTERVAL_TWENTY_MINUTES = 10;
  public final static int INTERVAL_THIRTY_MINUTES = 11;
  public final static int INTERVAL_HOUR = 12;
  public final static int INTERVAL_TWO_HOURS = 13;
  public final static int INTERVAL_THREE_HOURS = 14;
  public final static int INTERVAL_FOUR_HOURS = 15;
  public final static int INTERVAL_SIX_HOURS = 16;
  public final static int INTERVAL_TWELVE_HOURS = 17;
  public final static int INTERVAL_DAY = 18;
  public final static int INTERVAL_WEEK = 19;
  public final static int INTERVAL_MONTH = 20;
  public final static int INTERVAL_QUARTER = 21;
  public final static int INTERVAL_YEAR = 22;
  
  /**
   * The sub-minute lengths are written literally; from the minute upward each is built from a
   * smaller one.
   */
  public final static long MILLIS_SECOND = 1000;
  public final static long MILLIS_FIVE_SECONDS = 5000;
  public final static long MILLIS_TEN_SECONDS = 10000;
  public final static long MILLIS_FIFTEEN_SECONDS = 15000;
  public final static long MILLIS_THIRTY_SECONDS = 30000;
  public final static long MILLIS_MINUTE = 60 * MILLIS_SECOND;
  public final static long MILLIS_FIVE_MINUTES = 5 * MILLIS_MINUTE;
  public final static long MILLIS_TEN_MINUTES = 10 * MILLIS_MINUTE;
  public final static long MILLIS_FIFTEEN_MINUTES = 15 * MILLIS_MINUTE;
  public final static long MILLIS_TWENTY_MINUTES = 20 * MILLIS_MINUTE;
  public final static long MILLIS_THIRTY_MINUTES = 30 * MILLIS_MINUTE;
  public final static long MILLIS_HOUR = 60 * MILLIS_MINUTE;
  public final static long MILLIS_TWO_HOURS = 2 * MILLIS_HOUR;
  public final static long MILLIS_THREE_HOURS = 3 * MILLIS_HOUR;
  public final static long MILLIS_FOUR_HOURS = 4 * MILLIS_HOUR;
  public final static long MILLIS_SIX_HOURS = 6 * MILLIS_HOUR;
  public final static long MILLIS_TWELVE_HOURS = 12 * MILLIS_HOUR;
  /**
   * A day is two twelve-hour spans, 86,400,000 ms.
   */
  public final static long MILLIS_DAY = 2 * MILLIS_TWELVE_HOURS;
  public final static long MILLIS_WEEK = 7 * MILLIS_DAY;
  /**
   * Months are a fixed 30 days and quarters three of those, so a year here is 360 days,
   * 31,104,000,000 ms, not a calendar year; decade and century scale that further and still fit in
   * a long.
   */
  public final static long MILLIS_MONTH = 30 * MILLIS_DAY;
  public final static long MILLIS_QUARTER = 3 * MILLIS_MONTH;
  public final static long MILLIS_YEAR = 12 * MILLIS_MONTH;
  public final static long MILLIS_DECADE = 10 * MILLIS_YEAR;
  public final static long MILLIS_CENTURY = 10 * MILLIS_DECADE;
  
  
  /**
   * Bands: up to 5 s gives 50, above that up to one hour gives 40, above an hour and below six
   * hours gives 10, and six hours or more gives 5. For example, fifteen minutes, 900,000 ms, gives
   * 40, while exactly six hours falls to 5 because the third band's upper bound is strict. Zero or
   * negative lengths land in the first band.
   */
  public static short findVicinityTolerance(long interval) {
    short vicinityTolerance;
    if (interval <= MILLIS_FIVE_SECONDS){
      vicinityTolerance = 50;
    }else if (interval > MILLIS_FIVE_SECONDS && interval <= MILLIS_HOUR){
      vicinityTolerance = 40;
    }else if (interval > MILLIS_HOUR && interval < MILLIS_SIX_HOURS){
      vicinityTolerance = 10;
    }else{
      vicinityTolerance = 5;
    }
    return vicinityTolerance;
  }

  
  public final static String NS_ALGO = "alg";

  public final static int DEFAULT_PRECESION = 2;
  
  public final static String FIRST_TIMESTAMP = "firstTimestamp"; 
  public final static String LAST_TIMESTAMP = "lastTimestamp";
  public final static String START_TIME = "startTime"; 
  public final static String END_TIME = "endTime";
  public final static String TIME_ZONE = "timeZone";

  public final static String SERIES_NAME = "seriesName";

  public final static String MULTI_TREND_FACET = "mt";
  public final static String MULTI_TREND_COUNT = "tc";
  
  /**
   * Status values are distinct powers of two, so several can be combined in one mask; fault and
   * stale together give 2 | 16 = 18.
   */
  public final static int STATUS_DISABLED = 1;
  public final static int STATUS_FAULT = 2;
  public final static int STATUS_DOWN = 4;
  public final static int STATUS_ALARM = 8;
  public final static int STATUS_STALE = 16;
  public final static int STATUS_OVERRIDDEN = 32;
  public final static int STATUS_NULL = 64;
  public final static int STATUS_UNACKED_ALARM = 128;
  
  /**
   * Value type codes are plain sequential ids, not flags.
   */
  public final static int VALUE_BOOLEAN = 0;
  public final static int VALUE_ENUM = 1;
  public final static int VALUE_NUMERIC = 2;
  public final static int VALUE_STRING = 3;
}
