package com.tridium.orion.util;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.Index;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;
import com.tridium.orion.annotations.OrionIndex;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.ddl.BClustered;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Orion object storing a BDate together with its year, month and day, so database searches
 * can be based on months and years as well as fully qualified dates.
 */
@NiagaraType
@NiagaraOrionType
@OrionIndex(
    name = "DatestampIdx",
    unique = true,
    clustered = "BClustered.clustered",
    fields = {"datestamp", "year", "month", "day"}
)
@NiagaraProperties(
{
  // id carries the ID_KEY facet and is explicitly not clustered, leaving the clustered index to
  // DatestampIdx.
  @NiagaraProperty(
    name = "id",
    type = "int",
    defaultValue = "0",
    facets = {
      @Facet("ID_KEY"),
      @Facet(name = "CLUSTERED", value = "false")
    }
  ),
  @NiagaraProperty(
    name = "datestamp",
    type = "BDate",
    defaultValue = "BDate.NULL"
  ),
  @NiagaraProperty(
    name = "year",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "month",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "day",
    type = "int",
    defaultValue = "0"
  )
})
public abstract class BOrionDate extends BOrionObject {

///////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////

  /*
  id
  */
  public static final Property id = newProperty(
      0,
      0,
      BFacets.make(ID_KEY, BFacets.make("clustered", false))
  );

  /**
   * Get the id property.
   * @see #id
   */
  public int getId() { return getInt(id); }

  /**
   * Set the id property.
   * @see #id
   */
  public void setId(int v) { setInt(id, v, null); }

  /*
  datestamp
  */
  public static final Property datestamp = newProperty(
      0,
      BDate.NULL,
      null
  );

  /**
   * Get the datestamp property.
   * @see #datestamp
   */
  public BDate getDatestamp() { return (BDate)get(datestamp); }

  /**
   * Set the datestamp property.
   * @see #datestamp
   */
  public void setDatestamp(BDate v) { set(datestamp, v, null); }

  /*
  year
  */
  public static final Property year = newProperty(
      0,
      0,
      null
  );

  /**
   * Get the year property.
   * @see #year
   */
  public int getYear() { return getInt(year); }

  /**
   * Set the year property.
   * @see #year
   */
  public void setYear(int v) { setInt(year, v, null); }

  /*
  month
  */
  public static final Property month = newProperty(
      0,
      0,
      null
  );

  /**
   * Get the month property.
   * @see #month
   */
  public int getMonth() { return getInt(month); }

  /**
   * Set the month property.
   * @see #month
   */
  public void setMonth(int v) { setInt(month, v, null); }

  /*
  day
  */
  public static final Property day = newProperty(
      0,
      0,
      null
  );

  /**
   * Get the day property.
   * @see #day
   */
  public int getDay() { return getInt(day); }

  /**
   * Set the day property.
   * @see #day
   */
  public void setDay(int v) { setInt(day, v, null); }

///////////////////////////////////////////////////////////////
// Indexes
///////////////////////////////////////////////////////////////

  @Override
  public Index[] getIndexes()
  {
    // Returns the shared static array, so callers must not modify it.
    return INDEXES;
  }

  // Must match the OrionIndex annotation: same name, unique, clustered, and the fields datestamp,
  // year, month, day in that order. The boolean array has one entry per field, all false.
  private static final Index[] INDEXES =
  {
    new Index(
      "DatestampIdx",
      true,
      BClustered.clustered,
      new Property[]
      {
        BOrionDate.datestamp,
        BOrionDate.year,
        BOrionDate.month,
        BOrionDate.day
      },
      new boolean[4]
    )
  };

  // Looks the type up through the object's type space instead of returning TYPE directly.
  @Override
  public Type getType() {
    return getTypeFromSpace(TYPE);
  }

  // TYPE must be initialised before ORION_TYPE, which casts it.
  public static final Type         TYPE       = Sys.loadType(BOrionDate.class);
  public static final OrionType    ORION_TYPE = (OrionType)TYPE;

  ///////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////

  public BOrionDate()
  {
  }

  // Year, month and day are copied once here; a later setDatestamp does not update them, so
  // callers must keep all four consistent. A null date throws NullPointerException.
  public BOrionDate(BDate date)
  {
    setDatestamp(date);
    setYear(date.getYear());
    // Month is stored as the month of year from getMonthOfYear, not the BMonth object; 15 March
    // 2024 gives year 2024, month 3, day 15.
    setMonth(date.getMonth().getMonthOfYear());
    setDay(date.getDay());
  }

}
