package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBitStringFilter filters bit strings by bits that must be on
 * and bits that must be off.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:BitString" }
  )
)
@NiagaraProperties({
  @NiagaraProperty(
    name = "include",
    type = "BBitString",
    defaultValue = "BNullBitString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "exclude",
    type = "BBitString",
    defaultValue = "BNullBitString.DEFAULT"
  )
})
public class BBitStringFilter
  extends BComponent
  implements BIBqlFilter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code include} property.
   * The bits that must be on.  At least one of these bits must be on.
   * Leave the bit string blank for an ANY match.  So if this bit string
   * is null and the exclude bit string is 00000 than the filter accepts
   * everything!
   * @see #getInclude
   * @see #setInclude
   */
  public static final Property include = newProperty(0, BNullBitString.DEFAULT, null);

  /**
   * Get the {@code include} property.
   * The bits that must be on.  At least one of these bits must be on.
   * Leave the bit string blank for an ANY match.  So if this bit string
   * is null and the exclude bit string is 00000 than the filter accepts
   * everything!
   * @see #include
   */
  public BBitString getInclude() { return (BBitString)get(include); }

  /**
   * Set the {@code include} property.
   * The bits that must be on.  At least one of these bits must be on.
   * Leave the bit string blank for an ANY match.  So if this bit string
   * is null and the exclude bit string is 00000 than the filter accepts
   * everything!
   * @see #include
   */
  public void setInclude(BBitString v) { set(include, v, null); }

//////////////////////////////////////////////////////////////////////////
// Property "exclude"
//////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code exclude} property.
   * The bits that must be off.  If none of these bits is on
   * the filter accepts.    If any of these bits are on the filter rejects.
   * @see #getExclude
   * @see #setExclude
   */
  public static final Property exclude = newProperty(0, BNullBitString.DEFAULT, null);

  /**
   * Get the {@code exclude} property.
   * The bits that must be off.  If none of these bits is on
   * the filter accepts.    If any of these bits are on the filter rejects.
   * @see #exclude
   */
  public BBitString getExclude() { return (BBitString)get(exclude); }

  /**
   * Set the {@code exclude} property.
   * The bits that must be off.  If none of these bits is on
   * the filter accepts.    If any of these bits are on the filter rejects.
   * @see #exclude
   */
  public void setExclude(BBitString v) { set(exclude, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBitStringFilter.class);

  /**
   * Empty Constructor.
   */
  public BBitStringFilter()
  {

  }

  /**
   * Constructor.
   */
  public BBitStringFilter(BBitString include, BBitString exclude)
  {
    this.setInclude(include);
    this.setExclude(exclude);
  }

  @Override
  public void init(BObject obj)
  {
    // Reset uses the value's own bit string type with no bits set, so both masks are blank.
    final BBitString emptyBitString = ((BBitString)obj).getInstance(new int[0]);
    setInclude(emptyBitString);
    setExclude(emptyBitString);
  }

  /**
   * Implements the BIBqlFilter Interface
   */
  @Override
  public String getPredicate(String columnName)
  {
    StringBuilder sb = new StringBuilder();
    final String includeMask = toBitsMask(getInclude(), columnName);
    final String excludeMask = toBitsMask(getExclude(), columnName);
    sb.append(includeMask);

    // Output such as "(col.a or col.b) and not col.c"; null when neither mask has a set bit.
    if (!excludeMask.isEmpty()) {
      if (!includeMask.isEmpty()) {
        sb.append(" and ");
      }
      sb.append("not ").append(excludeMask);
    }

    final String where = sb.toString();
    return where.isEmpty() ? null : where;
  }

  private static String toBitsMask(BBitString bs, String columnName)
  {
    StringBuilder sb = new StringBuilder();
    int count = 0;
    for (int ordinal : bs.getOrdinals()) {
      if (bs.getBit(ordinal)) {
        if (count > 0) sb.append(" or ");
        count++;
        sb.append(columnName).append('.').append(bs.getTag(ordinal));
      }
    }
    // Only a multi-term or-list gets parentheses so it binds correctly next to "and" and "not".
    return count > 1 ? "(" + sb + ")" : sb.toString();
  }

  @Override
  public boolean accept(BObject obj)
  {
    BBitString bitString = (BBitString)obj;
    // An include mask with no set bits accepts anything. An exclude mask with no set bits rejects
    // nothing.
    return anyMatch(bitString, getInclude(), true) && !anyMatch(bitString, getExclude(), false);
  }

  // True if the candidate has any criteria bit set; with no criteria bits, true only when
  // matchOnEmpty.
  private static boolean anyMatch(BBitString candidate, BBitString criteria, boolean matchOnEmpty)
  {
    boolean hasCriteria = false;
    for (int ordinal : criteria.getOrdinals()) {
      if (criteria.getBit(ordinal)) {
        if (candidate.getBit(ordinal)) {
          return true;
        }
        hasCriteria = true;
      }
    }
    return matchOnEmpty && !hasCriteria;
  }
}
