package com.tridium.bql.filter;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.bql.util.BDynamicTimeRangeType;

import javax.baja.bql.BIBqlFilter;
import javax.baja.bql.BqlQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbsTimeFilter is a range filter with a start and end time.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:AbsTime" }
  )
)
@NiagaraProperties({
  @NiagaraProperty(
    name = "startTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL"
  ),
  @NiagaraProperty(
    name = "endTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL"
  ),
  @NiagaraProperty(
    name = "timeRangeType",
    type = "BDynamicTimeRangeType",
    defaultValue = "BDynamicTimeRangeType.timeRange"
  )
})
public class BAbsTimeFilter
  extends BRangeFilter
  implements BIBqlFilter, BIQueryFilter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code startTime} property.
   * @see #getStartTime
   * @see #setStartTime
   */
  public static final Property startTime = newProperty(0, BAbsTime.NULL, null);

  /**
   * Get the {@code startTime} property.
   * @see #startTime
   */
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }

  /**
   * Set the {@code startTime} property.
   * @see #startTime
   */
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }

  //////////////////////////////////////////////////////////////////////////
// Property "endTime"
//////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code endTime} property.
   * @see #getEndTime
   * @see #setEndTime
   */
  public static final Property endTime = newProperty(0, BAbsTime.NULL, null);

  /**
   * Get the {@code endTime} property.
   * @see #endTime
   */
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }

  /**
   * Set the {@code endTime} property.
   * @see #endTime
   */
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  //////////////////////////////////////////////////////////////////////////
// Property "timeRangeType"
//////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code timeRangeType} property.
   * @see #getTimeRangeType
   * @see #setTimeRangeType
   */
  public static final Property timeRangeType = newProperty(0, BDynamicTimeRangeType.timeRange, null);

  /**
   * Get the {@code timeRangeType} property.
   * @see #timeRangeType
   */
  public BDynamicTimeRangeType getTimeRangeType() { return (BDynamicTimeRangeType)get(timeRangeType); }

  /**
   * Set the {@code timeRangeType} property.
   * @see #timeRangeType
   */
  public void setTimeRangeType(BDynamicTimeRangeType v) { set(timeRangeType, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeFilter.class);

  @Override
  public void init(BObject arg)
  {
    // A dynamic range type replaces start and end with concrete times computed from now, and turns
    // both bounds on.
    if (getTimeRangeType() != BDynamicTimeRangeType.timeRange) {
      BAbsTime now = BAbsTime.now();
      BDynamicTimeRange dynamicRange = BDynamicTimeRange.make(getTimeRangeType());
      setStartTime(dynamicRange.getStartTime(now));
      setEndTime(dynamicRange.getEndTime(now));
      setMaxEnabled(true);
      setMinEnabled(true);
    }
  }

  public void initFromDynamicTimeRange(BDynamicTimeRange dynamicRange) {
    setTimeRangeType(dynamicRange.getRangeType());
    if (getTimeRangeType() == BDynamicTimeRangeType.timeRange) {
      // A NULL fixed bound turns that side off; the stored time is just filler.
      if (dynamicRange.getFixedStartTime().equals(BAbsTime.NULL)) {
        setStartTime(BAbsTime.make());
        setMinEnabled(false);
      } else {
        setStartTime(dynamicRange.getFixedStartTime());
        setMinEnabled(true);
      }
      if (dynamicRange.getFixedEndTime().equals(BAbsTime.NULL)) {
        setEndTime(BAbsTime.make());
        setMaxEnabled(false);
      } else {
        setEndTime(dynamicRange.getFixedEndTime());
        setMaxEnabled(true);
      }
    } else {
      init(null);
    }
  }

  /**
   * Creates a dynamic time range from this filter.
   */
  public BDynamicTimeRange getDynamicTimeRange() {
    // Recomputes any dynamic range before the filter is read back.
    init(null);
    if (getTimeRangeType() == BDynamicTimeRangeType.timeRange) {
      if (getMinEnabled() && getMaxEnabled()) {
        return BDynamicTimeRange.make(getStartTime(), getEndTime());
      } else if (getMinEnabled()) {
        return BDynamicTimeRange.make(getStartTime(), BAbsTime.DEFAULT);
      } else if (getMaxEnabled()) {
        return BDynamicTimeRange.make(BAbsTime.DEFAULT, getEndTime());
      } else {
        return BDynamicTimeRange.DEFAULT;
      }
    }
    return BDynamicTimeRange.make(getTimeRangeType());
  }

  // Implement the BIBqlFilter Interface
  @Override
  public String getPredicate(String columnName)
  {
    BAbsTime time1 = getStartTime();
    BAbsTime time2 = getEndTime();

    // check for valid time values
    if ((!(getMinEnabled()) || time1.isNull()) &&
        (!(getMaxEnabled()) || time2.isNull()))
      return null;

    StringBuilder s = new StringBuilder(64);

    // Handle the left hand side of query predicate
    if (getMinEnabled())
    {
      if (!(time1.isNull()))
        s.append(columnName).append(" >= ").append(BqlQuery.toBqlLiteral(time1));
    }

    // Handle the right hand side of query predicate
    if (getMaxEnabled())
    {
      if (!(time2.isNull()))
      {
        // Append the logical AND only when both are present
        if (s.length() != 0)
          s.append(" and ");

        s.append(columnName).append(" <= ").append(BqlQuery.toBqlLiteral(time2));
      }
    }

    return s.toString();
  }

  @Override
  public BExpression getExpression(BExpression columnExpression) {
    BAbsTime time1 = getStartTime();
    BAbsTime time2 = getEndTime();

    // Check for valid time values
    if ((!(getMinEnabled()) || time1.isNull()) &&
        (!(getMaxEnabled()) || time2.isNull()))
      return null;

    // Uses one bound when only one is usable, otherwise both joined by and. The column expression
    // is copied for the second bound so it is not shared by two nodes.
    if (getMinEnabled() && !time1.isNull() && (!getMaxEnabled() || time2.isNull())) {
      return Predicates.ge(columnExpression, time1);
    } else if (getMaxEnabled() && !time2.isNull() && (!getMinEnabled() || time1.isNull())) {
      return Predicates.le(columnExpression, time2);
    } else {
      return Predicates.and(Predicates.ge(columnExpression, time1),
        Predicates.le((BExpression)columnExpression.newCopy(), time2));
    }
  }

  @Override
  public boolean accept(BObject obj)
  {
    BAbsTime v = (BAbsTime)obj;
    BAbsTime time1 = this.getStartTime();
    BAbsTime time2 = this.getEndTime();

    // Both bounds are inclusive: equal to start or end is accepted. Null times are not checked
    // here.
    if ((this.getMinEnabled()) && (v.isBefore(time1)))
      return false;

    if ((this.getMaxEnabled()) && (v.isAfter(time2)))
      return false;

    return true;
  }
}
