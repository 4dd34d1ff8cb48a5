/*
 * Holds MAC addresses as child properties and accepts only BWifiMacAddress children. The element
 * type comes lazily from the first child, or else from an elementType facet on this vector's slot
 * in its parent, and is cached once found. While subscribed, it keeps a subscription on its
 * grandparent when that is a BWifiPlatformService.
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
public class BWifiMacAddressVector extends BVector {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BWifiMacAddressVector.class);

    @Override
    public TypeInfo getElementType() {
        // A child's type takes priority over any facet the parent declares.
        if (elementType == null) {
            SlotCursor<Property> c = loadSlots().getProperties();
            if (c.next()) {
                elementType = c.property().getType().getTypeInfo();
            }
        }
        // Empty vector: read the facet from the parent slot and parse it as a type spec; without a
        // parent or facet the method returns null and tries again on the next call.
        if (elementType == null) {
            BComplex parent = getParent();
            if (parent != null) {
                BFacets mySlotFacets = parent.loadSlots().getSlotFacets(getPropertyInParent());
                BString specString = (BString) mySlotFacets.get(ELEMENT_TYPE_FACET);
                if (specString != null) {
                    elementType = BTypeSpec.make(specString.toString()).getTypeInfo();
                }
            }
        }
        return elementType;
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        return child instanceof BWifiMacAddress;
    }

    @Override
    public void subscribed() {
        // Needs a parent to be present; unsubscribed applies the same test, so the two calls stay
        // paired.
        if (getParent().getParent() instanceof BWifiPlatformService)
            subscriber.subscribe((BWifiPlatformService) getParent().getParent());
    }

    @Override
    public void unsubscribed() {
        if (getParent().getParent() instanceof BWifiPlatformService)
            subscriber.unsubscribe((BWifiPlatformService) getParent().getParent());
    }

    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BWifiMacAddressVector:").append("\n");

        SlotCursor<Property> cursor = this.loadSlots().getProperties();
        // Only BWifiMacAddress properties are printed, one per line under the header.
        while (cursor.next(BWifiMacAddress.class)) {
            final BWifiMacAddress macAddress = (BWifiMacAddress) cursor.get();
            sb.append(macAddress.toDebugString()).append("\n");
        }

        return sb.toString();
    }

    public int getLength() {
        // Counts MAC address children only.
        final BWifiMacAddress addresses[] = (BWifiMacAddress[]) getChildren(BWifiMacAddress.class);
        return addresses.length;
    }

    private TypeInfo elementType = null;
    public static final String ELEMENT_TYPE_FACET = "elementType";
    private Subscriber subscriber =  new Subscriber() {
        @Override
        public void event(BComponentEvent event)
        {
        }
    };
}
