/*
 * Keeps a vector of BWifiNetwork children, one property per SSID, in step with a fresh array of
 * networks. sync updates or adds a slot for each network, drops slots for networks no longer
 * present, and orders the slots like the array. Which children are legal follows an element type
 * taken from the first slot or from the parent's elementType slot facet. While this vector is
 * subscribed, it also keeps a grandparent BWifiPlatformService subscribed.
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
public class BWifiNetworkVector extends BVector {
	
	// /////////////////////////////////////////////////////////////////
	// Type
	// /////////////////////////////////////////////////////////////////
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BWifiNetworkVector.class);  

	/**
	 * Sync us to array of BWifiNetwork instances.
	 */
	public void sync(BWifiNetwork[] networks)
	{
		// First make a list to track properly old configured networks.
        Array<String> propsToRemove = new Array(String.class);
        // Every existing network slot starts on the removal list. Names matched below are taken
        // off it, so only slots absent from the new array are removed.
        SlotCursor<Property> c = getProperties();
        while (c.next(BWifiNetwork.class)) {
            propsToRemove.add(c.property().getName());
        }  
        
        Property[] networkProps = new Property[networks.length]; 
        for (int idxNetwork=0; idxNetwork< networks.length; ++idxNetwork)
        {
        	// The escaped SSID is the slot name, so two networks with the same SSID share one slot
        	// and the later one's values win.
        	String networkPropName = SlotPath.escape(networks[idxNetwork].getSsid()); 
            if (getProperty(networkPropName) != null)
            {
                propsToRemove.remove(networkPropName);
                set(networkPropName, networks[idxNetwork].newCopy(true));        	
            }
            else
            	add(networkPropName, networks[idxNetwork], 1, BFacets.make("fieldEditor", BString.make("platWifi:WifiNetworkEditor")));
            // Records each slot in array order for reorder. A newly added network is the given
            // instance itself, while an existing slot receives a copy.
            networkProps[idxNetwork] = getProperty(networkPropName);
        }
        
        // Remove whatever is left as being no longer present
        for (int idxNetwork = 0; idxNetwork < propsToRemove.size(); idxNetwork++)
            remove(propsToRemove.get(idxNetwork));
        
        // reorder runs only for two or more networks. With an empty array, the loop above has just
        // removed every network slot.
        if (networkProps.length > 1) 
            reorder(networkProps);
	}
	
	///////////////////////////////////////////////////////////////////////////
    // BVector
    ///////////////////////////////////////////////////////////////////////////
	
    /**
     * Override to inspect the 'elementType' slot facet.
     */
    public TypeInfo getElementType() {
        // The result is cached once found. While it is null, both lookups repeat on every call.
        if (elementType == null) {
            // first try my first slot
            SlotCursor<Property> c = loadSlots().getProperties();
            // The first property's own type becomes the element type, so a vector that already
            // holds networks takes the type of its first child.
            if (c.next()) {
                elementType = c.property().getType().getTypeInfo();
            }

            // next try my parent's slot facets
            if (elementType == null) {
                BComplex parent = getParent();
                if (parent != null) {
                    // Falls back to the facet named by ELEMENT_TYPE_FACET on the slot that holds
                    // this vector in its parent, parsed as a type spec.
                    BFacets mySlotFacets = parent.loadSlots().getSlotFacets(getPropertyInParent());
                    BString specString = (BString) mySlotFacets.get(ELEMENT_TYPE_FACET);
                    if (specString != null) {
                        elementType = BTypeSpec.make(specString.toString()).getTypeInfo();
                    }
                }
            }
        }
        return elementType;
    }

    /**
     * Mirror of getElementType.
     */
    @Override
    public boolean isChildLegal(BComponent child) {
        // While the vector is running and an element type is known, a child must be that type or a
        // subtype. When it is stopped or no type is found, only BWifiNetwork children are
        // accepted.
        if (isRunning() && getElementType() != null)  return child.getType().getTypeSpec().getTypeInfo().is(elementType);
        else return child instanceof BWifiNetwork;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Subscriber callbacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void subscribed() {
    	// Subscribes to the service two levels up, so that service stays subscribed as long as
    	// this vector is. Any other grandparent is ignored.
    	if (this.getParent().getParent() instanceof BWifiPlatformService) 
    		subscriber.subscribe((BWifiPlatformService)this.getParent().getParent());
    }

    /**
     * Releases the same subscription that subscribed took out, under the same grandparent check.
     */
    @Override
    public void unsubscribed() {
    	if (this.getParent().getParent() instanceof BWifiPlatformService) 
    		subscriber.unsubscribe((BWifiPlatformService)this.getParent().getParent());
    }

    
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private TypeInfo elementType = null;
    public static final String ELEMENT_TYPE_FACET = "elementType";
    /**
     * Its event handler discards every event. The object serves only to hold the subscription on
     * the service.
     */
    private Subscriber subscriber = new Subscriber()
    {
    	public void event(BComponentEvent event){}
    };    
    
	
}
