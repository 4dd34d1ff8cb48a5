package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;
import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaBoundProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaPropertyList;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.driver.point.BPointFolder;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public final class SubscriptionFactory {
    private SubscriptionFactory() {}



    /**
     * Builds the COV subscription for a bound member, including the slot filters it needs.
     * <p>
     * Folder-like targets are subscribed with a depth of one.
     *
     * @param member    The subscriber
     * @param ordTarget The ORD
     * @return The subscription with its filters assigned
     */
    public static Subscription makeSubscription(BJsonSchemaBoundMember member, OrdTarget ordTarget) {
        // The target is resolved once here and reused for both the depth check and the slot
        // filter, so both decisions see the same object.
        BObject target = ordTarget.get();
        // Folders and point folders hold their children as their own slots, so depth 1 is needed
        // to see child changes; every other target uses depth 0.
        int depth = isFolderLikeTarget(target) ? 1 : 0;
        // Filters are added in this order and each can propagate, ignore or continue, so the
        // rename and component-changed checks are applied before the slot selection and the global
        // blacklist.
        return new Subscription(ordTarget.getPropertyPathInComponent(), depth)
                .withFilter(new ChildSlotRenamedFilter(member))
                .withFilter(COMPONENT_CHANGED_FILTER)
                .withFilter(getSlotFilter(member, ordTarget, target, depth > 0))
                .withFilter(globalBlacklistFilter());
    }

    /**
     * Does the target of the ORD have a slot layout that lists it's children as its own slots?
     * <p>
     * Eg. Folders and PointFolders both use their values as slots
     */
    private static boolean isFolderLikeTarget(BObject bindingTarget) {
        // Uses Type.is, so subtypes of BFolder or BPointFolder also count as folder-like.
        return FOLDER_LIKE.stream()
                .anyMatch(folderType -> bindingTarget.getType().is(folderType));
    }





    /**
     * The component to actually subscribe to
     * <p>
     * If the bound member is a property, subscribe to the ORD's component
     * <p>
     * If the ORD targets a component, that component itself is the target
     * <p>
     * Else the ord is not pointing to a component so the ORD's component is the target
     *
     * @param ordTarget The ORD target of the bound member
     * @param binding   The bound member
     * @return The component target to subscribe to
     */
    public static BComponent getSubscriptionTarget(OrdTarget ordTarget, BJsonSchemaBoundMember binding) {
        BObject target = ordTarget.get();
        if (target.isComponent()) {
            // A bound property reports through the ORD's component even when the property value is
            // itself a component, so one subscription on the parent covers it.
            if (binding instanceof BJsonSchemaBoundProperty) {
                return ordTarget.getComponent();
            }
            return target.asComponent();
        } else {
            return ordTarget.getComponent();
        }
    }

    /**
     * <h2>COV slot filtering</h2>
     * <p>
     * See {@link BJsonSchemaService#globalCovSlotFilter}
     * <p>
     * <b>Slot name object keys</b>
     * See {@link ChildSlotRenamedFilter}
     * <p>
     * <b>Property to parent component receiver</b>
     * This filter ensures that if the subscription event is targeting a component property
     * we want to pass up an event for the subscription target to the component property
     * <p>
     * This saves having a bunch of subscriptions for properties and having to filter the property name slot
     *
     * @param member        The subscriber
     * @param ordTarget     The ORD target
     * @param target        The object the ORD resolves to
     * @param hasValueSlots true if the subscription has been created using its own values instead of its parents
     */
    private static SubscriptionEventFilter getSlotFilter(BJsonSchemaBoundMember member, OrdTarget ordTarget, BObject target, boolean hasValueSlots) {

        // Need unfiltered access to property events
        if (allowsAllSlotEvents(member) && target.isComponent()) {
            // A component target bound by a property, a property list or an all-slots container
            // gets every event unfiltered; this check comes before the non-component branch for
            // that reason.
            return PROPAGATE_FILTER;
        }
        if (!target.isComponent()) {
            // A non-component target, such as a simple property value, is filtered by the
            // binding's own slot through the ORD.
            return new BindingSlotFilter(ordTarget);
        }
        // Only slot containers have a slot selection to whitelist; any other member bound to a
        // component ignores all slot events.
        return member instanceof BJsonSchemaBoundSlotsContainer
                ? new SlotWhiteListFilter(member, target, hasValueSlots)
                : IGNORE_ALL_FILTER;
    }

    /**
     * {@link #getSlotFilter(BJsonSchemaBoundMember, OrdTarget, BObject, boolean)}
     * <p>
     * Properties and lists do not have slot configuration,
     * Sheets should have all their slot events rather than just a selected few
     *
     * @param   member  The bound
     * @return true if should use all subscription events, false if should subscribe to parent only
     */
    private static boolean allowsAllSlotEvents(BJsonSchemaBoundMember member) {
        // The && binds tighter than ||, so the all-slots test applies only to slot containers.
        return member instanceof BJsonSchemaBoundProperty
                || member instanceof BJsonSchemaPropertyList
                || member instanceof BJsonSchemaBoundSlotsContainer &&
                    ((BJsonSchemaBoundSlotsContainer)member).getSlotsToInclude().equals(BSlotSelectionType.allSlots);
    }

    /**
     * Filters out slots that should not be propagated to any subscriber
     *
     * @return The global blacklist filter, or null if the json service is missing or unlicensed
     */
    private static SubscriptionEventFilter globalBlacklistFilter() {
        try {
            BJsonSchemaService service = BJsonSchemaService.service();
            // Returns the blacklist property itself, which is used directly as the filter.
            return service.getGlobalCovSlotFilter();
        } catch (FeatureNotLicensedException | ServiceNotFoundException e) {
            if (JsonSchemaUtil.logger.isLoggable(Level.FINEST)) {
                JsonSchemaUtil.logger.finest(String.format("%s missing so skipping use of global slot filter", BJsonSchemaService.TYPE.getTypeName()));
            }
            // Null is passed to withFilter in that case, so the chain runs without the global
            // blacklist.
            return null;
        }
    }


    private static final List<Type> FOLDER_LIKE = Arrays.asList(BFolder.TYPE, BPointFolder.TYPE);

    public static final SubscriptionEventFilter PROPAGATE_FILTER = event -> FilterResult.PROPAGATE;

    public static final SubscriptionEventFilter IGNORE_ALL_FILTER = event -> FilterResult.IGNORE;

    // Events with ids 20 and 13 are propagated; all others continue down the filter chain
    public static final SubscriptionEventFilter COMPONENT_CHANGED_FILTER = event ->
            event.getId() == 20 || event.getId() == 13
                    ? FilterResult.PROPAGATE
                    : FilterResult.CONTINUE;

}
