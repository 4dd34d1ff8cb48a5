/*
 * Holds one property change in a history configuration and cannot be changed after construction.
 * It is created only through three factory methods, which decide which of the old and new property
 * and value are set. An added change carries only the new pair, a removed change only the old
 * pair, and a changed change both. toString renders the change according to its type.
 */
package com.tridium.history;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * A change to some property in a BHistoryConfig.
 */
public class HistoryConfigChange
{
  /**
   * Codes stored in changeType. The constructor is private, so only these three values are ever
   * set, each by its matching factory.
   */
  public static final int PROPERTY_ADDED = 0;
  public static final int PROPERTY_REMOVED = 1;
  public static final int PROPERTY_CHANGED = 2;
  
  /////////////////////////////////////////////////////////////
  // Public factory methods
  /////////////////////////////////////////////////////////////
  
  public static HistoryConfigChange makeAdded(Property newProp, BValue newValue)
  {
    // An added property has no old side, so getOldProperty and getOldValue return null for this
    // change.
    return new HistoryConfigChange(null, null, newProp, newValue, PROPERTY_ADDED);
  }

  public static HistoryConfigChange makeRemoved(Property oldProp, BValue oldValue)
  {
    // A removed property has no new side, so getNewProperty and getNewValue return null.
    return new HistoryConfigChange(oldProp, oldValue, null, null, PROPERTY_REMOVED);
  }

  public static HistoryConfigChange makeChanged(Property oldProp, BValue oldValue,
                                                Property newProp, BValue newValue)
  {
    return new HistoryConfigChange(oldProp, oldValue, newProp, newValue, PROPERTY_CHANGED);
  }

  /////////////////////////////////////////////////////////////
  // Ctor
  /////////////////////////////////////////////////////////////
  
  private HistoryConfigChange(Property oldProp, BValue oldValue, Property newProp, BValue newValue, int changeType)
  {
    this.oldProp = oldProp;
    this.oldValue = oldValue;
    this.newProp = newProp;
    this.newValue = newValue;
    this.changeType = changeType;
  }

  /////////////////////////////////////////////////////////////
  // Public methods
  /////////////////////////////////////////////////////////////

  public int getChangeType()
  {
    return changeType;
  }
  
  public Property getOldProperty()
  {
    return oldProp;
  }

  public BValue getOldValue()
  {
    return oldValue;
  }

  public Property getNewProperty()
  {
    return newProp;
  }

  public BValue getNewValue()
  {
    return newValue;
  }

  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder(32);
    // Each part is printed through its toString, and StringBuilder prints a null as "null".
    // Example: a change from old property p with value 1 to new property p with value 2 prints as
    // "changed p=1 -> p=2", assuming p prints as its name.
    switch (changeType)
    {
      case PROPERTY_ADDED:
        s.append("added ").append(newProp);
        break;
      case PROPERTY_CHANGED:
        s.append("changed ");
        s.append(oldProp).append('=').append(oldValue);
        s.append(" -> ");
        s.append(newProp).append('=').append(newValue);
        break;
      case PROPERTY_REMOVED:
        s.append("removed ").append(oldProp);
        break;
    }
    return s.toString();
  }
  
  /////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////
  
  private Property oldProp;
  private BValue oldValue;
  private Property newProp;
  private BValue newValue;
  private int changeType;
}
