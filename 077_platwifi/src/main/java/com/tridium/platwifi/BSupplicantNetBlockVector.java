/*
 * Vector component holding BSupplicantNetBlock children keyed by escaped ssid. sync replaces the
 * whole set of network blocks with a given array: it matches existing children by slot name,
 * updates or adds them, removes the rest and restores the array order. getElementType and
 * isChildLegal tell editors which child type the vector takes. The subscribe callbacks tie a
 * private subscriber to the owning BWifiPlatformService two levels up.
 */
package com.tridium.platwifi;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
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
public class BSupplicantNetBlockVector
  extends BVector
{
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSupplicantNetBlockVector.class);
  
  //endregion Type

  //region Public Methods
  public void sync(BSupplicantNetBlock[] netblocks)
  {
    // Starts by treating every existing BSupplicantNetBlock child as stale; names are struck from
    // this list as matching blocks arrive, and whatever is left at the end is removed. Example:
    // with children A and B and input [B, C], B is set, C is added, A is removed and the order
    // ends as B, C.
    Array<String> propsToRemove = new Array<String>(String.class);
    SlotCursor<Property> c = getProperties();
    while( c.next(BSupplicantNetBlock.class) )
      propsToRemove.add( c.property().getName() );
    
    Property netblockProps[] = new Property[netblocks.length];
    for ( int idx=0; idx<netblocks.length; ++idx )
    {
      String networkPropName = SlotPath.escape( netblocks[idx].getSsid() );
      if ( getProperty( networkPropName ) != null )
      {
        // An existing slot is overwritten with a copy of the incoming block, while a new slot
        // (below) receives the passed instance itself.
        propsToRemove.remove( networkPropName );
        set( networkPropName, netblocks[idx].newCopy(true) );
      }
      else
      {
        add( networkPropName, netblocks[idx], 1, 
            BFacets.make("fieldEditor", BString.make("platWifi:WifiNetworkEditor")));
      }
      // Recorded after the set or add, so reorder receives the live slots in input order.
      netblockProps[idx] = getProperty(networkPropName);
    }
    
    // clean up removed properties
    for ( int idxNetwork=0; idxNetwork<propsToRemove.size(); ++idxNetwork )
      remove( (String)propsToRemove.get(idxNetwork) );
    
    // An empty input removes every block, and reordering is skipped when there are fewer than two.
    if(netblockProps.length > 1)
    {
      reorder(netblockProps);
    }
  }
  //endregion

  //region BIGuiConstraints
  
  /**
   * Returns the elementType of the vector container based off 
   * of a simple rule which will always return the type of the first child.
   * @return element type of vector.
   */
  public TypeInfo getElementType()
  {
    if ( elementType==null )
    {
      SlotCursor<Property> c = loadSlots().getProperties();
      // The first property of any type decides the element type, which is cached for later calls.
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
   * @return true if child instance of BSupplicantNetBlock
   */
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BSupplicantNetBlock;
  }
  //endregion

  //region Subscriber
  
  public void subscribed()
  {
    if ( getParent().getParent() instanceof BWifiPlatformService )
      subscriber.subscribe( (BWifiPlatformService)getParent().getParent() );
  }
  
  public void unsubscribed()
  {
    if ( getParent().getParent() instanceof BWifiPlatformService )
      subscriber.unsubscribe( (BWifiPlatformService)getParent().getParent() );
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
