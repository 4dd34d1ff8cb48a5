/*
 * Holds Wi-Fi client entries as child properties, allowing only BWifiClientListEntry children. Its
 * element type is resolved lazily from the first child, or else from a facet on its own slot in
 * the parent, and is cached once found. While subscribed, it also subscribes to its grandparent
 * when that is a BWifiPlatformService.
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
public class BWifiClientListVector extends BVector {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BWifiClientListVector.class);

    @Override
    public TypeInfo getElementType() {
        // The first property's type wins, even over a facet on the parent slot.
        if (elementType == null) {
            SlotCursor<Property> c = loadSlots().getProperties();
            if (c.next()) {
                elementType = c.property().getType().getTypeInfo();
            }
        }
        // With no children, parse the parent slot's elementType facet as a type spec; if there is
        // no parent or no facet, null is returned and the lookup is retried on the next call.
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
        return child instanceof BWifiClientListEntry;
    }

    @Override
    public void subscribed() {
        // Assumes a parent exists; unsubscribed applies the same grandparent test, so subscribe
        // and unsubscribe stay paired.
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

        sb.append("BWifiClientListVector:").append("\n");

        SlotCursor<Property> cursor = this.loadSlots().getProperties();
        // Non-entry properties are skipped, giving one line per client entry after the header.
        while (cursor.next(BWifiClientListEntry.class)) {
            final BWifiClientListEntry clientListEntry = (BWifiClientListEntry) cursor.get();
            sb.append(clientListEntry.toDebugString()).append("\n");
        }

        return sb.toString();
    }

    public int getLength() {
        // Counts only client-entry children, so other child types don't affect the length.
        final BWifiClientListEntry[] listEntries = (BWifiClientListEntry[]) getChildren(BWifiClientListEntry.class);
        return listEntries.length;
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
