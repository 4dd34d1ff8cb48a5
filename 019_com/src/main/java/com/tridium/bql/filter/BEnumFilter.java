package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * BEnumFilter is used to filter Enum values.
 *
 */

@NiagaraType(
  agent=@AgentOn(types={"baja:Enum"})
)
@NiagaraProperties({
  // The enum type defaults to the dynamic enum default. The selected values are kept as children
  // of the enumValues vector.
  @NiagaraProperty(
    name = "enumType",
    type = "BEnum",
    defaultValue = "BDynamicEnum.DEFAULT"
  ),
  @NiagaraProperty(
    name = "enumValues",
    type = "BVector",
    defaultValue = "new BVector()"
  )
})
public class BEnumFilter
  extends BComponent
  implements BIBqlFilter, BIQueryFilter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "enumType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enumType} property.
   * @see #getEnumType
   * @see #setEnumType
   */
  public static final Property enumType = newProperty(0, BDynamicEnum.DEFAULT, null);

  /**
   * Get the {@code enumType} property.
   * @see #enumType
   */
  public BEnum getEnumType() { return (BEnum)get(enumType); }

  /**
   * Set the {@code enumType} property.
   * @see #enumType
   */
  public void setEnumType(BEnum v) { set(enumType, v, null); }

////////////////////////////////////////////////////////////////
// Property "enumValues"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enumValues} property.
   * @see #getEnumValues
   * @see #setEnumValues
   */
  public static final Property enumValues = newProperty(0, new BVector(), null);

  /**
   * Get the {@code enumValues} property.
   * @see #enumValues
   */
  public BVector getEnumValues() { return (BVector)get(enumValues); }

  /**
   * Set the {@code enumValues} property.
   * @see #enumValues
   */
  public void setEnumValues(BVector v) { set(enumValues, v, null); }

  //endregion Property "enumValues"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumFilter.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  /**
   * Default constructor. The init method sets the enum type
   * of an instance of BEnumFilter.
   */
  public BEnumFilter()
  {
  }

  /**
   * BEnumFilter constructor for the supplied enum type
   * @param e - a BEnum derived instance
   */
  public BEnumFilter(BEnum e)
  {
    super();
    
    // Only the type is set here, so the filter starts with whatever values the default vector
    // holds.
    setEnumType(e);
  }
  
  public BEnumFilter(BEnum e, BEnum[] initialEnumValues)
  {
    super();
    
    setEnumType(e);
    
    // Existing values are cleared first, so only the given array is selected afterwards.
    BVector enumValues = getEnumValues();
    enumValues.removeAll();
    
    for (BEnum enumValue : initialEnumValues)
      getEnumValues().add("e?", enumValue);
  }

  @Override
  public void init(BObject source)
  {
    // The cast throws if the source is not a BEnum. Only the type is copied, and the selected
    // values are left unchanged.
    BEnum e = (BEnum)source;

    setEnumType(e);
  }

/////////////////////////////////////////////////////////////////
// BIBqlFilter interface
/////////////////////////////////////////////////////////////////

  @Override
  public String getPredicate(String columnName)
  {
    // Values are matched by ordinal only, so a value from another enum type with the same ordinal
    // also matches.
    BEnum[] enums = getEnums();

    // With no values this returns an empty string, which BFilterSet skips. Other filters return
    // null in the same case.
    if(enums.length == 0) return "";

    StringBuilder s = new StringBuilder(64);
    s.append("(");

    // The clauses are joined with " or " inside parentheses, for example "(col.ordinal = 1 or
    // col.ordinal = 3)", so they bind correctly when an outer " and " is added.
    for(int i = 0; i < enums.length; i++)
    {
      if(i > 0) s.append(" or ");
      s.append(columnName)
      .append(".ordinal = ")
      .append(enums[i].getOrdinal());
    }
    s.append(")");

    return s.toString();
  }
  
/////////////////////////////////////////////////////////////////
// BIQueryFilter interface
/////////////////////////////////////////////////////////////////

  @Override
  public BExpression getExpression(BExpression columnExpression)
  {
    ExpressionBuilder b = new ExpressionBuilder();
    BEnum[] enumArr = getEnumValues().getChildren(BEnum.class);

    // An empty selection adds no query condition, which matches the empty BQL predicate.
    if(enumArr.length == 0) return null;

    for(int i = 0; i < enumArr.length; i++)
      b.or(Predicates.eq((BExpression) columnExpression.newCopy(), enumArr[i]));

    return b.getExpression();
  }

/////////////////////////////////////////////////////////////////
// Local filtering
/////////////////////////////////////////////////////////////////

  public boolean accept(BObject o)
  {
    BEnum enumToTest = (BEnum)o;

    for(final BEnum en : getEnums())
    {
      // The comparison is by ordinal, which keeps it consistent with the BQL predicate built
      // above.
      if(enumToTest.getOrdinal() == en.getOrdinal()) return true;
    }

    return false;
  }
  
  private BEnum[] getEnums() {
    return getEnumValues().getChildren(BEnum.class);
  }
}
