/*
 * Supplies one schema member's value by resolving its binding ord to a target object, with an
 * optional cache kept current by subscriptions. started, changed and onSchemaEvent refresh the
 * JSON name through updateJsonName and build or tear down subscriptions. getTarget reads the
 * shared cache only when the schema requires member subscriptions; otherwise it resolves the ord
 * through getOrdTarget, which passes the resolved target through
 * JsonSchemaSecurity.permissionsCheck. setupSubscriptions fills the cache with the current target
 * and routes subscriber events to handleSubscriptionEvent, which stores the live value and asks
 * the schema to regenerate its JSON. subscribeMutex serialises setup and teardown. For relative
 * schemas, jsonName is hidden, no subscriptions are set up at start, and a binding change
 * unregisters the member from the relative schema.
 */
package com.norderio.jsonToolkit.outbound.schema;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.subscription.SchemaBoundMemberSubscriber;
import com.norderio.jsonToolkit.outbound.schema.subscription.Subscription;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionFactory;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Declares a component that will use an ord to acquire a value.
 */
@NiagaraType
@NiagaraProperty(
  name = "binding",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT",
  facets = {
    @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:SlotOrdFE\"))"),
    @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:SlotOrdEditor\"))")
  }
)
@NiagaraProperty(
  name = "jsonName",
  type = "String",
  flags = 9,
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "jsonNameSource",
  type = "BJsonSchemaNameSource",
  defaultValue = "BJsonSchemaNameSource.displayName"
)
public abstract class BJsonSchemaBoundMember extends BJsonSchemaMember {
  /*
  / ------------------------------------------------------------------------------------------
  / Composition
  / ------------------------------------------------------------------------------------------
   */

  /*
   * Slot-o-matic generated property accessors.
   */

  /**
   * Slot for the {@code binding} property.
   *
   * @see #getBinding
   * @see #setBinding
   */
  public static final Property binding = newProperty(0, BOrd.DEFAULT,
    BFacets.make(
      BFacets.make("fieldEditor", BString.make("jsonToolkit:SlotOrdFE")),
      BFacets.make("uxFieldEditor", BString.make("jsonToolkit:SlotOrdEditor"))
    )
  );

  /**
   * Get the {@code binding} property.
   * @see #binding
   */
  public BOrd getBinding() { return (BOrd)get(binding); }

  /**
   * Set the {@code binding} property.
   * @see #binding
   */
  public void setBinding(BOrd v) { set(binding, v, null); }

  //region Property "jsonName"

  /**
   * Slot for the {@code jsonName} property.
   * @see #getJsonName
   * @see #setJsonName
   */
  public static final Property jsonName = newProperty(9, BString.DEFAULT, null);

  // The stored name is refreshed by updateJsonName when the binding, the name source or certain
  // schema events change; it is not derived on each call.
  @Override
  public String getJsonName() { return getString(jsonName); }

  /**
   * Set the {@code jsonName} property.
   * @see #jsonName
   */
  public void setJsonName(String v) { setString(jsonName, v, null); }

  //endregion Property "jsonName"

  //region Property "jsonNameSource"

  /**
   * Slot for the {@code jsonNameSource} property.
   * @see #getJsonNameSource
   * @see #setJsonNameSource
   */
  public static final Property jsonNameSource = newProperty(0, BJsonSchemaNameSource.displayName, null);

  /**
   * Get the {@code jsonNameSource} property.
   * @see #jsonNameSource
   */
  public BJsonSchemaNameSource getJsonNameSource() { return (BJsonSchemaNameSource)get(jsonNameSource); }

  /**
   * Set the {@code jsonNameSource} property.
   * @see #jsonNameSource
   */
  public void setJsonNameSource(BJsonSchemaNameSource v) { set(jsonNameSource, v, null); }

  /*
   * Type information and reflective metadata.
   */

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundMember.class);
  //endregion Property "jsonNameSource"

  /*
   * End Slot-o-matic generated property accessors.
   */


  /*
  / ------------------------------------------------------------------------------------------
  / Object
  / ------------------------------------------------------------------------------------------
   */

  @Override
  public void started() {
    // The base start links the schema's schemaModified topic to handleSchemaEvent, so schema
    // events reach this member from here on.
    super.started();
    // A relative schema skips both the name update and the subscriptions at start; for other
    // schemas both happen only while running with the schema enabled.
    if (getSchema().isRelative()) {
      setFlags(jsonName, getFlags(jsonName) | 4);  // hide jsonName for relative schemas
    } else if (isRunning() && getSchema().getEnabled()) {
      // updateJsonName clears the cache, and setupSubscriptions then refills it with the freshly
      // resolved target when the schema requires member subscriptions.
      updateJsonName();
      setupSubscriptions();
    }
  }

  @Override
  public void stopped() throws Exception {
    super.stopped();
    // Besides dropping the subscriber, endSubscriptions unregisters this member from a relative
    // schema.
    endSubscriptions();
  }

  @Override
  public void changed(Property property, Context context) {
    // Changes made while the component is not running, such as during load, trigger no name or
    // subscription work.
    if (!isRunning()) return;
    final BJsonSchema schema = getSchema();
    if (
      (  property.equals(jsonNameSource)
      || property.equals(binding))
      && !schema.isRelative()
    ) {
      // A new binding or name source can yield a different name, so the name is recomputed;
      // relative schemas keep jsonName hidden and skip this.
      updateJsonName();
    }

    if (property.equals(binding)) {
      if (schema.isRelative()) {
        // remove from map so gets re-read
        schema.as(BRelativeJsonSchema.class).unregister(this);
      } else {
        // Rebinding a non-relative member resubscribes; setupSubscriptions ends any existing
        // subscriber before it resolves the new ord.
        setupSubscriptions();
      }
    }
  }

  @Override
  public BIcon getIcon() {
    return BIcon.std("bracesAsterisk.png");
  }

  // Computes the name with JsonSchemaNameUtil, stores it, and then drops any cached target so the
  // next getTarget resolves the ord again.
  protected void updateJsonName() {
    final String jsonName = JsonSchemaNameUtil.getJsonName(this);
    setJsonName(jsonName);
    clearCache();
  }

  // Subclasses return the slot names of the resolved target that should appear in the generated
  // JSON.
  public abstract List<String> getPropertiesToIncludeInJson(BComplex target);

  @Override
  protected void onSchemaEvent(BSchemaEvent event) {
    // The base handler logs the event and records its time before the ordinal is dispatched here.
    super.onSchemaEvent(event);
    switch (event.getOrdinal()) {
      // events that may change the json name
      case 0 :
      case 1 :
      case 5 :
      case 6 :
        updateJsonName();
        break;
      case 2: {
        setupSubscriptions();
        break;
      }
      case 3: {
        endSubscriptions();
        break;
      }
      case 4: {
        clearCache();
        break;
      }
      default: {
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINE,
          () -> String.format("%s - unhandled event type: %s", getSchemaPath(), event),
          this
        );
      }
    }
  }

  // Stores the value as given, so passing null empties the cache the same way clearCache does, but
  // without the log line.
  public void updateCache(BObject value) {
    cache.set(value);
  }

  protected void clearCache() {
    // Clears and logs only when something is cached, so repeated clears of an empty cache are
    // silent.
    if (cache.get() != null) {
      cache.set(null);
      PrefixLogUtil.logWithPrefix(
        BJsonSchemaService.log,
        Level.FINE,
        () -> String.format("%s - Cache cleared", getSchemaPath()),
        this
      );
    }
  }

  // The cache is consulted only when the schema requires member subscriptions. For example, with
  // subscriptions and an empty cache, the first call resolves the ord and stores the result, and
  // the next call returns it without resolving. Without subscriptions, each call resolves afresh.
  protected BObject getTarget() {
    final boolean hasSubscriptions = getSchema().requiresMemberSubscriptions();
    if (isBindOrdSet()) {
      BObject result = null;
      if (hasSubscriptions) {
        result = cache.get();
      }
      // Metrics receive null whenever the cache was skipped or empty, and the cached object
      // otherwise.
      getSchema().getConfig().getDebug().getMetrics().cacheResult(result);
      if (null == result) {
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINE,
          () -> "Cache miss: " + getSchemaPath(),
          this
        );
        final OrdTarget ordTarget = getOrdTarget();
        // getOrdTarget returns null when the binding is unset or resolution raised
        // UnresolvedException, so null here means the ord did not resolve.
        if (ordTarget == null) {
          PrefixLogUtil.logWithPrefix(
            BJsonSchemaService.log,
            Level.SEVERE,
            () -> String.format("Json schema member %s bound to invalid ord %s", getSchemaPath(), getBinding()),
            this
          );
          return null;
        }
        result = getOrdTarget().get();
        // Only non-null results are cached, so a target that resolves to null is looked up again
        // on every call.
        if (hasSubscriptions && result != null) {
          cache.set(result);
        }
      } else {
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINE,
          () -> "Cache hit: " + getSchemaPath(),
          this
        );
      }
      return result;
    }
    PrefixLogUtil.logWithPrefix(
      BJsonSchemaService.log,
      Level.WARNING,
      () -> "Skipping Null Ord @ " + getSchemaPath(),
      this
    );
    // With no binding set, the member yields null and logs a warning on each call.
    return null;
  }

  public boolean isBindOrdSet() {
    // A binding counts as set only when it is non-null and is not the null ord.
    return getBinding() != null && !getBinding().isNull();
  }

  public OrdTarget getOrdTarget() {
    return getOrdTarget(null);
  }

  // The optional base is handed to the schema's ord resolution, and the result then passes the
  // schema's permission check. UnresolvedException is logged, counted in the debug metrics and
  // turned into a null return; other exceptions propagate to the caller.
  public OrdTarget getOrdTarget(BObject overrideBase) {
    OrdTarget target = null;
    if (isBindOrdSet()) {
      try {
        target = JsonSchemaSecurity.permissionsCheck(
          getSchema(),
          getSchema().getOrdTarget(this, overrideBase)
        );
        // The resolution is logged only while running; the target is turned into a string before
        // the lambda so the message reflects this resolution.
        if (isRunning()) {
          final String targetStr = target.toString();
          PrefixLogUtil.logWithPrefix(
            BJsonSchemaService.log,
            Level.FINE,
            () -> String.format(
              "Json schema member [%s] resolved ord to [%s] with base [%s]",
              getSchemaPath(),
              targetStr,
              JsonSchemaUtil.currentBasePath(getSchema())
            ),
            this
          );
        }

      } catch (UnresolvedException ue) {
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.WARNING,
          () -> String.format(
            "Json schema member [%s] INVALID ord [%s] with base [%s], [%s]",
            getSchemaPath(),
            getBinding(),
            JsonSchemaUtil.currentBasePath(getSchema()),
            ue.getMessage()
          ),
          this
        );
        // The full stack trace is kept at FINEST so the warning above stays to one line at normal
        // levels.
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINEST,
          "",
          ue,
          this
        );
        getSchema().getConfig().getDebug().getMetrics().resolveError(); // for debug
      }
    } else {
      PrefixLogUtil.logWithPrefix(
        BJsonSchemaService.log,
        Level.WARNING,
        () -> String.format("Json schema member [%s] Skipping Null Ord", getSchemaPath()),
        this
      );
    }
    return target;
  }

  //region SUBSCRIPTIONS

  void setupSubscriptions() {
    // When the schema is disabled or does not require member subscriptions, nothing is set up or
    // torn down here.
    if (getSchema().getEnabled() && getSchema().requiresMemberSubscriptions()) {
      // The same lock guards endSubscriptions, so a setup and a teardown cannot interleave on the
      // subscriber field.
      synchronized (subscribeMutex) {
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINE,
          () -> String.format("%s - setting up subscriptions", getSchemaPath()),
          this
        );
        // Java monitors are reentrant, so calling endSubscriptions while holding subscribeMutex
        // does not block.
        if (subscriber != null) endSubscriptions();

        final OrdTarget ordTarget = getOrdTarget();
        if (ordTarget == null) {
          PrefixLogUtil.logWithPrefix(
            BJsonSchemaService.log,
            Level.WARNING,
            () -> String.format("%s - Invalid target ord %s, in  cannot subscribe", getSchemaPath(), getBinding()),
            this
          );
          return;
        }
        // Filling the cache with the current value lets getTarget hit before the first
        // subscription event arrives.
        final BObject target = ordTarget.get();
        updateCache(target);
        // The factory picks both the component to watch and the kind of subscription from the
        // resolved target.
        final BComponent subscriptionTarget = SubscriptionFactory.getSubscriptionTarget(ordTarget, this);
        final Subscription subscription = SubscriptionFactory.makeSubscription(this, ordTarget);
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINE,
          () -> String.format(
            "new subscription for [%s], target type [%s], target [%s]",
            getSchemaPath(),
            target.getType(),
            subscriptionTarget
          ),
          this
        );
        // subscription events are passed on to handleSubscriptionEvent
        subscriber = new SchemaBoundMemberSubscriber(this, subscription, event -> handleSubscriptionEvent(subscription, event));
        // From here on, events from the watched component arrive at handleSubscriptionEvent
        // through the lambda above.
        subscriber.subscribeTo(subscriptionTarget);
      }
    }
  }

  // For any other event, when subscriptions are still required, the live value replaces the cached
  // one and the schema is asked to regenerate its JSON.
  protected void handleSubscriptionEvent(Subscription subscription, final BComponentEvent event) {
    // these event ids end the subscription to the source component
    if (event.getId() == 13 || event.getId() == 20) {
      // Only the event's source component is dropped; the subscriber object and its other
      // subscriptions stay in place.
      subscriber.unsubscribe(event.getSourceComponent());
    } else if (getSchema().requiresMemberSubscriptions()) {
      updateCacheWithLiveValue(subscription, event);
      getSchema().requestGenerateJson(null);
    }

  }

  void endSubscriptions() {
    synchronized (subscribeMutex) {
      if (subscriber != null) {
        subscriber.unsubscribeAll();
        PrefixLogUtil.logWithPrefix(
          BJsonSchemaService.log,
          Level.FINE,
          () -> String.format("%s - unsubscribing", getSchemaPath()),
          this
        );
        // Clearing the field marks the member as unsubscribed, which setupSubscriptions checks
        // before it ends subscriptions again.
        subscriber = null;
      }
      // if relative, un-register
      if (getSchema().isRelative()) {
        // The relative-schema unregister runs even when no subscriber existed.
        getSchema().as(BRelativeJsonSchema.class).unregister(this);
      }
    }
  }

  // When no live value is found, the previous cached value is kept and a warning is logged.
  protected void updateCacheWithLiveValue(final Subscription subscription, final BComponentEvent event) {
    final BValue valueToCache = subscription.getLiveBindingValue(this, event);
    if (valueToCache != null) updateCache(valueToCache);
    else PrefixLogUtil.logWithPrefix(
      BJsonSchemaService.log,
      Level.WARNING,
      () -> String.format("SUBS: [%s] failed to find value", getSchemaPath()),
      this
    );
  }

  // The lock object for setup and teardown of the subscriber.
  private final Object subscribeMutex = new Object();
  private SchemaBoundMemberSubscriber subscriber;
  // An AtomicReference lets getTarget and subscription callbacks read and replace the cached
  // target without taking subscribeMutex.
  private final AtomicReference<BObject> cache = new AtomicReference<>();
  //endregion SUBSCRIPTIONS
}
