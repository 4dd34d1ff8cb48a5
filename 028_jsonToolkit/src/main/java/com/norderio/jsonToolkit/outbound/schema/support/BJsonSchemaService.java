/*
 * Hosts a station service that holds a run-as user, an SMA expiration monitor, the global COV slot
 * blacklist and a hidden export marker register, plus static helpers for auditing, lookup,
 * thread-pool posting and logging. service() throws FeatureNotLicensedException whenever the
 * service is faulted, and started() faults it when the license check fails, so a license failure
 * reaches every caller of service() and register(). The runAsUser slot has two guards: a validator
 * rejects edits by non-superusers, and changed() records whether a running service's value was
 * last changed by a non-superuser, after which getRunAsUserInternal refuses to return it.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import com.tridium.util.ModuleThreadPool;
import com.norderio.jsonToolkit.exportMarker.register.BExportMarkerRegister;
import com.norderio.jsonToolkit.outbound.schema.subscription.BSubscriptionSlotBlacklist;
import com.norderio.jsonToolkit.util.LicenseLimit;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.security.PermissionException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIUnlinkableSlotsContainer;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.CannotValidateException;
import javax.baja.util.IFuture;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "runAsUser",
                type = "String",
                defaultValue = "BJsonSchemaService.UNASSIGNED",
                facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
        ),
        @NiagaraProperty(name = "SMAExpirationMonitor", type = "BSMAExpirationMonitor", defaultValue = "new BSMAExpirationMonitor()"),
        @NiagaraProperty(name = "globalCovSlotFilter", type = "BSubscriptionSlotBlacklist", defaultValue = "new BSubscriptionSlotBlacklist()"),
        @NiagaraProperty(name = "exportMarkerRegister", type = "BExportMarkerRegister", defaultValue = "new BExportMarkerRegister()", flags = Flags.HIDDEN)
})
public final class BJsonSchemaService extends BAbstractService
        implements BIRestrictedComponent, BIUnlinkableSlotsContainer, LicenseLimit {


    /*
     AUDITING
     */

    public static void audit(Context context, String eventName, String target, String slotName, String oldValue, BValue value) {
        // Does nothing when no auditor is installed; a null value or oldValue is replaced by the
        // text "null" so the AuditEvent always receives strings.
        Auditor auditor = Sys.getAuditor();
        if (auditor != null) {
            if (value == null) {
                value = BString.make("null");
            }
            if (oldValue == null) {
                oldValue = "null";
            }

            // Falls back to DEFAULT_AUDIT_USERNAME when the context is null or carries no user.
            String username = context != null && context.getUser() != null
                    ? context.getUser().getUsername()
                    : DEFAULT_AUDIT_USERNAME;

            AuditEvent event = new AuditEvent(eventName, target, slotName, oldValue, value.toString(), username);
            auditor.audit(event);
        }
    }

    /**
     * Slot:         Runs As User
     * Facets:       security
     */
    public static final String UNASSIGNED = "-unassigned-";
    // Holds UNASSIGNED until set and carries the SECURITY facet, marking its value as sensitive.
    public static final Property runAsUser = newProperty(0, UNASSIGNED, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));
    public String getRunAsUser() { return getString(runAsUser); }
    public void setRunAsUser(String v) { setString(runAsUser, v, null); }

    /**
     * Slot:       SMA Expiration Monitor
     */
    public static final Property SMAExpirationMonitor = newProperty(0, new BSMAExpirationMonitor(), null);

    public BSMAExpirationMonitor getSMAExpirationMonitor() { return (BSMAExpirationMonitor)get(SMAExpirationMonitor); }

    public void setSMAExpirationMonitor(BSMAExpirationMonitor v) { set(SMAExpirationMonitor, v, null); }

    /**
     * Global Cov Slot Filter
     * Json filter for the component slots for COV subscribers
     */
    public static final Property globalCovSlotFilter = newProperty(0, new BSubscriptionSlotBlacklist(), null);

    // SubscriptionFactory.globalBlacklistFilter returns this value directly as a
    // SubscriptionEventFilter and adds it to every subscription it builds.
    public BSubscriptionSlotBlacklist getGlobalCovSlotFilter() {
        return (BSubscriptionSlotBlacklist) get(globalCovSlotFilter);
    }

    public void setGlobalCovSlotFilter(BSubscriptionSlotBlacklist v) {
        set(globalCovSlotFilter, v, null);
    }

    /**
     * Export marker register
     */
    public static final Property exportMarkerRegister = newProperty(Flags.HIDDEN, new BExportMarkerRegister(), null);

    public BExportMarkerRegister getExportMarkerRegister() { return (BExportMarkerRegister)get(exportMarkerRegister); }
    public void setExportMarkerRegister(BExportMarkerRegister v) { set(exportMarkerRegister, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaService.class);

    @Override
    public void checkParentForRestrictedComponent(BComponent parent, Context cx) {
        // Placement rules: the parent must be the service container, the service must not be a
        // duplicate there, and the context user must be a superuser.
        BIRestrictedComponent.checkParentIsServiceContainer(parent, this);
        BIRestrictedComponent.checkForDuplicates(parent, this, false);
        BIRestrictedComponent.checkContextForSuperUser(this, cx);
    }

    /*
    LICENSING
     */

    @Override
    public void started() throws Exception {
        try {
            // A failed license check does not stop startup; it faults the status instead, which
            // makes service() throw from then on.
            LicenseLimit.checkLicense();
        } catch (FeatureNotLicensedException e) {
            // makeFault on the current status adds the fault bit while keeping the other status
            // bits.
            setStatus(BStatus.makeFault(this.getStatus(), true));
            setFaultCause(e.getLocalizedMessage());
        }
    }

    /*
    SECURITY
     */
    @Override
    public IPropertyValidator getPropertyValidator(Property property, Context context) {
        if (property.equals(BJsonSchemaService.runAsUser)) {
            // Throws only when runAsUser is among the modified properties and the user is not a
            // superuser; a null context also fails because contextUserIsSuperUser returns false.
            return (Validatable validatable, Context cx) -> {
                Property[] modified = validatable.getModifiedProperties();
                if (Arrays.asList(modified).contains(runAsUser) && !contextUserIsSuperUser(cx)) {
                    throw new CannotValidateException(String.format("Must have superuser permissions to edit the %s slot", runAsUser.getName()));
                }
            };
        }
        // Other properties get no extra validation here.
        return null;
    }

    @Override
    public void changed(Property property, Context cx) {
        // Changes made before the service is running leave the flag untouched; a later superuser
        // change while running resets it to false.
        if (isRunning()) {
            if (property.equals(BJsonSchemaService.runAsUser)) {
                this.nonSuperUserModifiedRunAsUser = !contextUserIsSuperUser(cx);
            }
        }
    }

    @Override
    public Set<Slot> getUnlinkableSourceSlots(Context context) {
        // The same single-slot set is returned for both directions, so runAsUser can be neither
        // the source nor the target of a link.
        return UNLINKABLE_SLOTS;
    }

    @Override
    public Set<Slot> getUnlinkableTargetSlots(Context context) {
        return UNLINKABLE_SLOTS;
    }

    // Throws PermissionException while the flag is set, so a value written by a non-superuser is
    // never handed out until a superuser sets it again.
    public String getRunAsUserInternal() {
        if (this.nonSuperUserModifiedRunAsUser) {
            throw new PermissionException("runAsUser was modified by a non super user");
        }

        return this.getRunAsUser();
    }

    private static boolean contextUserIsSuperUser(Context cx) {
        // A missing context or user counts as not a superuser.
        return cx != null
                && cx.getUser() != null
                && cx.getUser().getPermissions().isSuperUser();
    }

    /*
    SERVICE STATIC
     */

    /**
     * Convenience method
     *
     * @return The json schema service
     */
    public static BJsonSchemaService service() {
        // Callers such as SubscriptionFactory catch ServiceNotFoundException alongside
        // FeatureNotLicensedException when the service cannot be used.
        BJsonSchemaService service = (BJsonSchemaService) Sys.getService(TYPE);
        // Any fault, not only one set by the license check in started(), is reported as
        // unlicensed.
        if (!service.getStatus().isFault()) {
            return service;
        }
        throw new FeatureNotLicensedException(BJsonSchemaService.TYPE.getTypeName() + " unlicensed");
    }

    /**
     * The component export marker register of the service.
     *
     * @return The register
     */
    public static BExportMarkerRegister register() {
        // Propagates the same exceptions as service().
        return service().getExportMarkerRegister();
    }

    /**
     * Posts the action to this module's thread pool
     */
    public static IFuture post(BComponent instance, Action action, BValue argument, Context cx) {
        // Uses the module thread pool keyed by this service's TYPE and returns the future of the
        // posted action.
        return ModuleThreadPool.getInstance(TYPE).post(instance, action, argument, cx);
    }

    @Override
    public Type[] getServiceTypes() {
        return new Type[] {TYPE};
    }

    @Override
    public BIcon getIcon() {
        return ICON;
    }

    private static final Set<Slot> UNLINKABLE_SLOTS = Collections.singleton(runAsUser);
    private static final BIcon ICON = BIcon.std("braces.png");
    private static final String DEFAULT_AUDIT_USERNAME = "json";

    /*
    CLASS
     */
    private boolean nonSuperUserModifiedRunAsUser;

    /**
     * Creates a logger named below the json toolkit prefix
     */
    public static Logger childLogger(String name) {
        // For example, childLogger("cov") yields the logger "jsonToolkit.cov", a child of log in
        // the logger hierarchy.
        return Logger.getLogger(logPrefix + "." + name);
    }
    private static final String logPrefix = "jsonToolkit";
    public static final Logger log = Logger.getLogger(logPrefix);

}
