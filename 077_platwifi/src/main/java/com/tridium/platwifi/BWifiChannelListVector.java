/*
 * Vector component holding BWifiChannelListEntry children for the wifi service. getElementType and
 * isChildLegal describe the child type to editors, and toDebugString and getLength walk the
 * entries. The subscribe callbacks attach a private subscriber to the BWifiPlatformService two
 * levels up while this vector is subscribed.
 */
package com.tridium.platwifi;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
public class BWifiChannelListVector
  extends BVector
{
 //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiChannelListVector.class);
  
  //endregion Type

  //region BIGuiConstraints
  
  /**
   * Returns the elementType of the vector container based off 
   * of a simple rule which will always return the type of the first child.
   * @return element type of vector.
   */
  public TypeInfo getElementType()
  {
    // The element type is resolved lazily and cached. It comes first from the type of the first
    // property of any type, then from the elementType facet on this vector's slot in its parent,
    // parsed as a type spec. If both fail, the method returns null and tries again on the next
    // call.
    if ( elementType==null )
    {
      SlotCursor<Property> c = loadSlots().getProperties();
      if ( c.next() )
        elementType = c.property().getType().getTypeInfo();
    }
    
    if ( elementType==null )
    {
      BComplex parent = getParent();
      if ( parent!=null )
      {
        BFacets mySlotFacets = parent.loadSlots().getSlotFacets(getPropertyInParent());
        BString specString = (BString)mySlotFacets.get("elementType");
        if ( specString!=null )
          elementType = BTypeSpec.make( specString.toString() ).getTypeInfo();
      }
    }
    return elementType;
  }
  
  /**
   * @return true if child instance of BWifiChannelListEntry
   */
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BWifiChannelListEntry;
  }
  //endregion

  //region Subscriber
  
  public void subscribed()
  {
    // Only a grandparent that is a BWifiPlatformService is subscribed; unsubscribed makes the same
    // check before releasing it.
    if ( getParent().getParent() instanceof BWifiPlatformService )
      subscriber.subscribe( (BWifiPlatformService)getParent().getParent() );
  }
  
  public void unsubscribed()
  {
    if ( getParent().getParent() instanceof BWifiPlatformService )
      subscriber.unsubscribe( (BWifiPlatformService)getParent().getParent() );
  }
  
  //endregion
  
  //region Public Methods
  public String toDebugString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("BWifiChannelListVector:\n");
    SlotCursor<Property>cursor = loadSlots().getProperties();
    // Only BWifiChannelListEntry children are dumped, and each is followed by an extra blank line.
    while (cursor.next(BWifiChannelListEntry.class))
    {
      BWifiChannelListEntry entry = (BWifiChannelListEntry)cursor.get();
      sb.append(entry.toDebugString()).append("\n");
    }
    return sb.toString();
  }
  
  public int getLength()
  {
    // Counts only BWifiChannelListEntry children, so other properties on the vector do not add to
    // the length.
    BWifiChannelListEntry[] addresses = (BWifiChannelListEntry[])getChildren(BWifiChannelListEntry.class);
    return addresses.length;
  }
  
  //endregion
  
  //region Private Members
  private TypeInfo elementType = null;
  public static final String ELEMENT_TYPE_FACET = "elementType";
  
  private Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent event) 
    {
    }
  };
  
  //endregion
}
