package com.norderio.jsonToolkit.inbound.handler;

import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.UnsupportedConversionTypeException;

import java.util.Map;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writes a JSON value into a slot of a control point found by handle id. The id, value and
 * optional slot name come from the message keys named by idKey, valueKey and slotNameKey.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "idKey", type = "String", defaultValue = "niagaraId"),
        @NiagaraProperty(name = "valueKey", type = "String", defaultValue = "value"),
        @NiagaraProperty(name = "slotNameKey", type = "String", defaultValue = "slotName"),
        @NiagaraProperty(name = "defaultWriteSlot", type = "String", defaultValue = "BString.DEFAULT")
})
public class BJsonSetPointHandler
        extends BJsonHandler {
    /* ----------------------------------------------------------------
     * Property
     * ---------------------------------------------------------------- */

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "idKey"

    /**
     * Slot for the {@code idKey} property.
     *
     * @see #getIdKey
     * @see #setIdKey
     */
    public static final Property idKey = newProperty(0, "niagaraId", null);

    /**
     * Get the {@code idKey} property.
     *
     * @see #idKey
     */
    public String getIdKey() {
        return getString(idKey);
    }

    /**
     * Set the {@code idKey} property.
     *
     * @see #idKey
     */
    public void setIdKey(String v) {
        setString(idKey, v, null);
    }

    //endregion Property "idKey"

    //region Property "valueKey"

    /**
     * Slot for the {@code valueKey} property.
     *
     * @see #getValueKey
     * @see #setValueKey
     */
    public static final Property valueKey = newProperty(0, "value", null);

    /**
     * Get the {@code valueKey} property.
     *
     * @see #valueKey
     */
    public String getValueKey() {
        return getString(valueKey);
    }

    /**
     * Set the {@code valueKey} property.
     *
     * @see #valueKey
     */
    public void setValueKey(String v) {
        setString(valueKey, v, null);
    }

    //endregion Property "valueKey"

    //region Property "slotNameKey"

    /**
     * Slot for the {@code slotNameKey} property.
     *
     * @see #getSlotNameKey
     * @see #setSlotNameKey
     */
    public static final Property slotNameKey = newProperty(0, "slotName", null);

    /**
     * Get the {@code slotNameKey} property.
     *
     * @see #slotNameKey
     */
    public String getSlotNameKey() {
        return getString(slotNameKey);
    }

    /**
     * Set the {@code slotNameKey} property.
     *
     * @see #slotNameKey
     */
    public void setSlotNameKey(String v) {
        setString(slotNameKey, v, null);
    }

    //endregion Property "slotNameKey"

    //region Property "defaultWriteSlot"

    /**
     * Slot for the {@code defaultWriteSlot} property.
     *
     * @see #getDefaultWriteSlot
     * @see #setDefaultWriteSlot
     */
    public static final Property defaultWriteSlot = newProperty(0, BString.DEFAULT, null);

    /**
     * Get the {@code defaultWriteSlot} property.
     *
     * @see #defaultWriteSlot
     */
    public String getDefaultWriteSlot() {
        return getString(defaultWriteSlot);
    }

    /**
     * Set the {@code defaultWriteSlot} property.
     *
     * @see #defaultWriteSlot
     */
    public void setDefaultWriteSlot(String v) {
        setString(defaultWriteSlot, v, null);
    }

    //endregion Property "defaultWriteSlot"
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /* ----------------------------------------------------------------
     * Type
     * ---------------------------------------------------------------- */

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJsonSetPointHandler.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    protected void routeValue(BString msg, Context cx)
            throws RoutingFailedException {
        // Conversion, missing-slot and rejected-write failures are all rethrown as
        // RoutingFailedException carrying the original message text, so callers see one failure
        // type.
        try {
            Map<String, Object> keyValues =
                    lookupKeyValues(msg.toString(), LOG, getIdKey(), getSlotNameKey(), getValueKey());
            String id = (String) keyValues.get(getIdKey());
            String slotNameToSet = (String) keyValues.get(getSlotNameKey());
            final Object value = keyValues.get(getValueKey());
            // Checked before lookupTarget, which calls id.startsWith and would throw
            // NullPointerException on a missing id.
            validateParams(msg, id, value);

            final BControlPoint target = lookupTarget(msg, id);

            if (target == null) {
                throw new RoutingFailedException(msg.getString(), "Cannot find target with id " + id, null);
            }

            LOG.fine("Found Export Marker with id: " + id);
            // A slot name in the message wins over the configured default, and an empty name
            // counts as absent. When neither is given, the write is refused instead of guessing a
            // slot.
            if (slotNameToSet != null && !slotNameToSet.isEmpty()) {
                // set whatever slot incoming JSON wants set
                setValue(target, value, slotNameToSet);
            } else if (getDefaultWriteSlot().equals(BString.DEFAULT.getString())) {
                // no slot name in incoming JSON, and no default slot configured in canvas
                throw new RoutingFailedException(msg.getString(), "Missing priority", null);
            } else {
                // no slot name in message, set the configured default slot on the handler
                setValue(target, value, getDefaultWriteSlot());
            }
        } catch (UnsupportedConversionTypeException conv) {
            throw new RoutingFailedException(msg.getString(), "Cannot convert input", conv);
        } catch (NoSuchSlotException nse) {
            throw new RoutingFailedException(msg.getString(), "Cannot find slot to write to", nse);
        } catch (SetpointValueRejectedException e) {
            throw new RoutingFailedException(msg.getString(), "Setpoint value change rejected: " + e.getMessage(), e);
        }
    }

    /**
     * Return the target to set().
     * @param msg the incoming message
     * @param id the incoming niagaraId
     * @return a point to set() a slot value on.
     * @throws RoutingFailedException if the resolved target is not a control point
     */
    protected BControlPoint lookupTarget(BString msg, String id)
            throws RoutingFailedException {
        // Accepts the id with or without the "h:" prefix, so "h:" plus a handle and the bare
        // handle resolve to the same ord.
        BOrd ord = BOrd.make((id.startsWith(HANDLE_ORD_PREFIX)) ? id : HANDLE_ORD_PREFIX + id);
        BObject found = ord.get(Sys.getStation());
        if (found.getType().is(BControlPoint.TYPE)) {
            return (BControlPoint) found.as(BControlPoint.class);
        }
        throw new RoutingFailedException(msg.getString(),
                "Target must be a control component", null);
    }

    // The id is checked first, so a message missing both reports the missing id. A JSON null value
    // arrives as JSONObject.NULL rather than Java null and passes.
    private static void validateParams(BString msg, String id, Object value)
            throws RoutingFailedException {
        if (id == null) {
            throw new RoutingFailedException(msg.getString(), "Incoming message missing id", null);
        } else if (value == null) {
            throw new RoutingFailedException(msg.getString(), "Incoming message missing value", null);
        }
    }


    private void setValue(BControlPoint target, Object value, String slotNameToSet)
            throws UnsupportedConversionTypeException, SetpointValueRejectedException {
        // target.get returns null for an unknown slot name. This becomes NoSuchSlotException so
        // routeValue reports it as a missing slot.
        BValue previousValue = target.get(slotNameToSet);
        if (previousValue == null) {
            throw new NoSuchSlotException(slotNameToSet);
        }
        // Captured before any write so both the success and the denied audit records show the old
        // value.
        String previousValueForAudit = previousValue.toString();
        BIStatusValue statusValue = extractStatusValue(value);

        // Type and bounds are checked before permissions, and both before any write, so a rejected
        // value never changes the point.
        validateValue(target, statusValue);

        //
        // Check and enforce write permissions
        //
        Context serviceContext = checkPermissions(target, slotNameToSet, previousValueForAudit);

        // A non-null value replaces the slot outright. JSON null instead resets the slot to its
        // property default and marks it with null status.
        if (statusValue != null) {
            target.set(slotNameToSet, (BValue) statusValue);
        } else {
            //
            // JSON Null we rewrite to a default
            //
            final Property property = target.getProperty(slotNameToSet);
            target.set(slotNameToSet, property.getDefaultValue());
            ((BStatusValue) target.get(slotNameToSet)).setStatusNull(true);
        }
        result("Set Success", null);
        // Re-reads the slot so the audit record shows the value actually stored, under the service
        // context user.
        BJsonSchemaService.audit(serviceContext, "Changed",
                TYPE.getTypeName() + " > " + target.getSlotPath(),
                slotNameToSet, previousValueForAudit, target.get(slotNameToSet));
    }

    // Returns the run-as service context used for both the permission check and auditing. Fails if
    // no service user is configured. Fails if that user cannot write the target, and that denied
    // attempt is audited before throwing.
    private static Context checkPermissions(BControlPoint target, String slotNameToSet, String previousValueForAudit)
            throws SetpointValueRejectedException {
        Context serviceContext = JsonSchemaSecurity.createServiceContext();
        if (serviceContext == null) {
            throw new SetpointValueRejectedException("Set point value via JSON exportMarker requires a service user setup @ " +
                    BJsonSchemaService.TYPE.getTypeName() + " / " + BJsonSchemaService.runAsUser);
        }
        if (!JsonSchemaSecurity.userHasWritePermission(target, serviceContext)) {
            BJsonSchemaService.audit(serviceContext, "Change Failed",
                    TYPE.getTypeName() + " > " + target.getSlotPath(),
                    slotNameToSet, previousValueForAudit, target.get(slotNameToSet));
            throw new SetpointValueRejectedException("Rejected write based on lack of permissions for " + serviceContext.getUser());
        }
        return serviceContext;
    }

    // The new value's type must match the point's current status value type, so a status boolean
    // cannot be written to a numeric point. Only BNumericWritable targets also get min/max facet
    // checks.
    private static void validateValue(BControlPoint target,
                                      BIStatusValue newStatusValue)
            throws SetpointValueRejectedException {
        /* A null status value (JSON null) needs no validation */
        if (newStatusValue != null) {
            final BIStatusValue currentValue = target.getStatusValue();
            if (!newStatusValue.getType().is(currentValue.getType())) {
                throw new SetpointValueRejectedException(String.format(
                        "Incorrect type [%s] for [%s]",
                        newStatusValue.getType(), target.getClass().getSimpleName()));
            }

            if (target instanceof BNumericWritable) {
                BNumericWritable tn = (BNumericWritable) target;
                // The cast relies on the type check above, which has already matched the point's
                // status value type.
                BStatusNumeric sn = (BStatusNumeric) newStatusValue;
                verifyNumericBounds(sn, tn.getFacets());
            }
        }
    }

    /**
     * Extract a BIStatusValue if possible
     * @param value to extract
     * @throws UnsupportedConversionTypeException if the BValue conversion fails
     * @return Non-null BIStatusValue unless value is a JSONObject.NULL
     */
    private static BIStatusValue extractStatusValue(Object value)
            throws UnsupportedConversionTypeException {
        BIStatusValue statusValue;
        // Identity check against the JSONObject.NULL sentinel. A null return tells validateValue
        // and setValue that the value was JSON null.
        if (value == JSONObject.NULL) { // don't wrap, pick this up later
            statusValue = null;
        } else {
            BValue v = JsonSchemaUtil.toBValue(value);
            statusValue = BStatusValue.make(v);
        }
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("Extracted statusValue: " + statusValue);
        }
        return statusValue;
    }

    /**
     * Verifies numeric point property enforce numeric limits
     * as defined by the property's facets
     */
    public static void verifyNumericBounds(BValue v, BFacets facets)
            throws SetpointValueRejectedException {
        // Without facets no bounds are enforced.
        if (facets == null) {
            return;
        }
        // Accepts either a bare BNumber or a BStatusNumeric, unwrapping the latter.
        if (v instanceof BStatusNumeric) {
            v = ((BStatusNumeric) v).getValueValue();
        }
        BNumber num = (BNumber) v;
        double value = num.getNumeric();
        BNumber min = (BNumber) facets.get(BFacets.MIN);
        BNumber max = (BNumber) facets.get(BFacets.MAX);
        // Limits are inclusive: with min 0 and max 100, writing 100 passes and 100.5 is rejected.
        // A missing limit leaves that side open.
        if (min != null && value < min.getNumeric()) {
            throw CreateRejectedException(num, min, max, min, '<');
        }
        if (max != null && value > max.getNumeric()) {
            throw CreateRejectedException(num, min, max, max, '>');
        }
    }

    /**
     * returns a SetpointValueRejectedException with a descriptive message
     */
    private static SetpointValueRejectedException CreateRejectedException(BNumber n, BNumber min, BNumber max, BNumber failedOn, Character operator) {
        // For value 105 against max 100, the message gives the value, '>', the max, then the full
        // [min,max] range.
        return new SetpointValueRejectedException(n.getNumeric() + " " + operator + " " + failedOn + " [" + min + ',' + max + ']');
    }

    @Override
    public BIcon getIcon() {
        return BIcon.std("diagnostics.png");
    }

    @Override
    protected Property[] getRerunTriggers() {
        return new Property[]{idKey, valueKey, slotNameKey};
    }

    private static final String HANDLE_ORD_PREFIX = "h:";
}
