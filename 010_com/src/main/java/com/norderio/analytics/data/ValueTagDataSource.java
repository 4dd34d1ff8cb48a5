package com.norderio.analytics.data;

import com.norderio.analytics.trend.ConstantTrend;

import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Reads the constant value from a node tag.
 * 
 */
public class ValueTagDataSource 
     implements AnalyticDataSource
{

  /**
   * Construct a ValueTagDataSource for the specific data Id on the node
   * @param node NavNode to read tag from - must be a component
   * @param data Id associated with the tag
   */
  public ValueTagDataSource(BINavNode node, Id data)
  {
    // Only components are read; for any other node the value stays null and hasTrend stays false.
    if (node != null && node instanceof BComponent)
    {
      Optional<BIDataValue> dv = ((Taggable) node).tags().get(data);
      if (dv.isPresent())
      {
        value = parse(dv.get().toString());
        hasTrend = true;
      }
    }
  }

  /**
   * Construct a ValueTagDataSource for the specified data value.
   * @param value Data value to be parsed and used as trend value
   */
  public ValueTagDataSource(BIDataValue value)
  {
    if (value != null)
    {
      this.value = parse(value.toString());
      hasTrend = true;
    }
  }

  /**
   * Parse the number, falling back to zero if it is not numeric.
   */
  private NumericValue parse(String number)
  {
    double n = 0;
    try
    {
      // Text that is not a number parses to 0 and still sets hasTrend, so a bad tag reads as a
      // constant 0.
      n = Double.parseDouble(number);
    }
    catch(NumberFormatException e)
    {
    }
    return new NumericValue(n);
  }

  /**
   * Return optional constant ConstantTrend trend.
   */
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    if (hasTrend)
    {
      return new ConstantTrend(value, cx);
    }
    else
    {
      return null;
    }
  }

  public AnalyticValue getValue(AnalyticContext cx)
  {
    // Returns the same shared instance on every call; it is null when no tag was found.
    return value;
  }

  /**
   * Return true if a tag value was found.
   */
  public boolean hasTrend(AnalyticContext cx)
  {
    return hasTrend;
  }

  private boolean hasTrend = false;
  private AnalyticValue value = null;

}
