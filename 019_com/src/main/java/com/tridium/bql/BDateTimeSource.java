/*
 * Takes one snapshot of the system clock and exposes it three ways: the full timestamp, that day
 * at midnight, and the time of day. All three come from the same snapshot, so they agree with each
 * other until updateTime is called again.
 */
package com.tridium.bql;

import com.tridium.expressions.IDateTimeSource;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

////////////////////////////////////////////////////////////////
//   Class: BDateTimeSource
////////////////////////////////////////////////////////////////

@NiagaraType
public class BDateTimeSource
    extends BObject
    implements IDateTimeSource
{

//region Constructor
/*+ ------------------------------------------------------------
    BEGIN NIAGARA MANAGED BLOCK : 0edd57af11756199
   @formatter:off*/

  /**
   * Type
   */
  public Type getType() { return TYPE; }

/*
/*@ $com.tridium.bql.BDateTimeSource(50684853.p:0:Type TYPE = Sys.loadType(BDateTimeSource.class);)/@*/

/*
/*[*/
  public static final Type TYPE = Sys.loadType(BDateTimeSource.class);

  public BDateTimeSource()
  {
    // The first snapshot is taken at construction, so the getters never return null on a new
    // instance.
    updateTime();
  }

  public void updateTime()
  {
    currentAbsTime = BAbsTime.make();
    // Keeps the snapshot's year, month and day and zeroes everything else. For example, a snapshot
    // at 14:30:05.250 gives 00:00:00.000 on the same day.
    currentDate = BAbsTime.make(currentAbsTime.getYear(), currentAbsTime.getMonth(), currentAbsTime.getDay(), 0, 0, 0, 0);
    // Keeps only the time-of-day part of the same snapshot, so it matches currentAbsTime exactly.
    currentTime = BTime.make(currentAbsTime);
  }

  public BAbsTime currentDate()
  {
    return currentDate;
  }

  public BAbsTime currentAbsTime()
  {
    return currentAbsTime;
  }

  public BTime currentTime()
  {
    return currentTime;
  }

  private BAbsTime currentDate;
  private BAbsTime currentAbsTime;
  private BTime     currentTime;

/* @formatter:on
  -------------------------------------------------------------
  END NIAGARA MANAGED BLOCK : 0edd57af11756199
  + -------------------------------------------------------------*/
//endregion

}
