package com.tridium.ui;

import com.tridium.sys.Nre;
import com.tridium.util.ArrayUtil;
import com.tridium.util.BBinderCacheScheme;
import com.tridium.util.BISubstitutableOrdScheme;
import com.tridium.util.CoalescedBatchResolve;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sync.Transaction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 * Binder manages the subscription and storage of the target ords
 * configured in a set of bindings.  This class is internally
 * managed and you should not invoke it directly.
 */
public class Binder extends Subscriber
{
  /**
   * Constructor.
   */
  public Binder(BWidget owner)
  {
    this.owner = owner;
  }

//////////////////////////////////////////////////////////////////////
// Binding
//////////////////////////////////////////////////////////////////////

  /**
   * Register a binding.  Bindings whose ord has variables
   * (or whose ord cannot be checked) are ignored.
   */
  public synchronized void bind(BBinding binding)
  {
    if (log.isLoggable(Level.FINER)) log.finer("bind(" + binding + ")");
    BOrd ord = binding.getOrd();
    try
    {
      // An ord with variables cannot be resolved without values for them, so its binding is never
      // registered; an ord that throws while being checked is dropped the same way.
      if (ord.hasVariables()) return;
    }
    catch (Exception e)
    {
      return;
    }

    // Bindings with equal ords share one Item, so the ord is resolved and subscribed once however
    // many widgets bind to it.
    Item item = byOrd.get(ord);
    if (item == null)
    {
      item = new Item(ord);
      byOrd.put(ord, item);
    }
    item.bindings.add(binding);
    byBinding.put(binding, item);
    // Resetting resolved makes the worker re-resolve the shared Item, so the new binding receives
    // a target on the next pass even when the ord was resolved before.
    item.resolved = false;
    checkWorker();
  }

  /**
   * Unregister a binding.
   */
  public synchronized void unbind(BBinding binding)
  {
    if (log.isLoggable(Level.FINER)) log.finer("unbind(" + binding + ")");
    // An Item left with no bindings stays in byOrd and keeps being resolved; only the binding's
    // own entries are removed here.
    Item item = byBinding.get(binding);
    if (item != null)
    {
      byBinding.remove(binding);
      item.bindings.remove(binding);
    }
  }

//////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////

  /**
   * Get the owning widget.
   */
  public BWidget getOwner() { return owner; }

  /**
   * Get the base target we initially started with.
   */
  public OrdTarget getBase() { return base; }

  /**
   * Get all the current ords configured for binding.
   */
  public BOrd[] getAllOrds()
  {
    if (byOrd.size() == 0) return noOrds;
    return byOrd.keySet().toArray(new BOrd[0]);
  }

  /**
   * Get all the current bindings.  This method is not
   * thread safe, so if you need assurance of existance
   * of the bindings then you should synchronize on the
   * binder model during the invocation.
   */
  public BBinding[] getAllBindings()
  {
    if (byBinding.size() == 0) return noBindings;
    return byBinding.keySet().toArray(new BBinding[0]);
  }

  /**
   * Get all the bound bindings for the specified ord.
   * Always return a non-null array.
   */
  public BBinding[] getBindingsForOrd(BOrd ord)
  {
    Item item = byOrd.get(ord);
    if (item == null) return noBindings;
    List<BBinding> b = item.bindings;
    return b.toArray(new BBinding[0]);
  }

  /**
   * Are all the current bindings bound.
   */
  public boolean getAllResolved()
  {
    boolean resolved = true;
    BBinding[] binds = getAllBindings();
    for (int i = 0; i < binds.length; i++)
      if (!binds[i].isBound())
        resolved = false;
    return resolved;
  }

//////////////////////////////////////////////////////////////////////
// Service
//////////////////////////////////////////////////////////////////////

  /**
   * Called when the binder is started.
   */
  public synchronized void start(OrdTarget base, Context context)
  {
    if (log.isLoggable(Level.FINE)) log.fine("start(" + base.getOrd() + ")");
    this.base = base;
    // The context wraps the caller's context with facets that turn off JSON encoding of tags and
    // relations for every resolve the worker makes.
    this.context = new BasicContext(context, ENTITY_ENCODING_FACETS);
    this.isAlive = true;
    checkWorker();
  }

  /**
   * Called when the binder is stopped.
   */
  public void stop()
  {
    if (log.isLoggable(Level.FINE)) log.fine("stop()");
    // Unsubscribing comes before the maps are nulled so that component events arriving during
    // shutdown still find byTargetComponent intact.
    unsubscribeAll();
    this.isAlive = false;
    // The interrupt wakes the worker from its sleep; with isAlive false its loop then ends and the
    // exception it catches is not printed.
    if (worker != null) worker.interrupt();
    worker = null;
    byOrd = null;
    byBinding = null;
  }

  /**
   * Called to save changes (back to database).
   */
  public void save(Context cx) throws Exception
  {
    // Bound bindings are grouped by space so that each component space saves all its bindings in
    // one transaction, committed once; bindings of other spaces save directly with the context.
    Array<BBinding> noSpace = new Array(BBinding.class, 16);
    HashMap<BSpace, Array<BBinding>> spaceMap = new HashMap<>();
    BBinding[] bindings = getAllBindings();
    for (int i = 0; i < bindings.length; ++i) {
      if (bindings[i].isBound()) {
        BSpace space = bindings[i].getTarget().getSpace();
        if (space == null) {
          noSpace.add(bindings[i]);
        }
        else {
          Array<BBinding> spaceBindings = spaceMap.get(space);
          if (spaceBindings == null) {
            spaceBindings = new Array(BBinding.class);
            spaceMap.put(space, spaceBindings);
          }
          spaceBindings.add(bindings[i]);
        }
      }
    }
    Iterator<Map.Entry<BSpace, Array<BBinding>>> entries = spaceMap.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry<BSpace, Array<BBinding>> entry = entries.next();
      BSpace space = entry.getKey();
      Array<BBinding> spaceBindings = entry.getValue();
      if (space instanceof BComponentSpace) {
        Transaction tx = ((BComponentSpace)space).newTransaction(cx);
        Iterator<BBinding> i = spaceBindings.iterator();
        while (i.hasNext())
          i.next().save(tx);
        tx.commit();
      }
      else {
        Iterator<BBinding> i = spaceBindings.iterator();
        while (i.hasNext())
          i.next().save(cx);
      }
    }
  }

//////////////////////////////////////////////////////////////////////
// Subscriber
//////////////////////////////////////////////////////////////////////

  /**
   * @see Subscriber#event
   */
  public void event(BComponentEvent event)
  {
    // A change on any subscribed component marks every Item targeting it as unresolved, so the
    // worker resolves those ords again on its next pass.
    Item[] items = byTargetComponent.get(event.getSourceComponent());
    if (items != null)
      for (int i = 0; i < items.length; i++)
        items[i].resolved = false;
  }

//////////////////////////////////////////////////////////////////////
// Worker
//////////////////////////////////////////////////////////////////////

  protected synchronized void checkWorker()
  {
    // The worker starts only after start() has set base and isAlive and at least one binding
    // exists; a worker already present is reused, so bind() calls never spawn a second one.
    if (byBinding.size() > 0 && isAlive && worker == null)
    {
      worker = new Worker("Ui:Binder:" + base.getOrd().toString());
      if (log.isLoggable(Level.FINE))
      {
        log.fine("spawn worker; LEGACY_CACHE: " + LEGACY_CACHE + "; ORD_SUBSTITUTION_DISABLED: " + ORD_SUBSTITUTION_DISABLED);
      }
      // As a daemon the worker never keeps the VM alive after a binder that was not stopped.
      worker.setDaemon(true);
      worker.start();
    }
  }

  /**
   * Background thread for resolving and updating items.
   */
  class Worker extends Thread
  {
    Worker(String name) { super(Nre.mainThreadGroup, name); }

    public void run()
    {
      // run forever unless isAlive is false
      while (Binder.this.isAlive)
      {
        try
        {
          // Any Throwable is caught so one failed pass does not end the loop; the next pass
          // follows after checkItemsDelay milliseconds, 500 by default.
          checkItems();
          Thread.sleep(checkItemsDelay);
        }
        catch (Throwable e)
        {
          if (Binder.this.isAlive)
            e.printStackTrace();
        }
      }
    }
  }

  /**
   * Resolve/sub/update items that need registration or target change.
   */
  protected void checkItems()
  {
    Item[] items = null;

    // get array of items that need resolve
    synchronized(this)
    {
      // Only the selection of items is done under the lock; resolving, subscribing and updating
      // run outside it so bind() and unbind() are not blocked by slow resolves.
      Array<Item> acc = new Array<>(Item.class);
      Iterator<Item> it = byOrd.values().iterator();
      while (it.hasNext())
      {
        Item item = it.next();

        // if item has not already been resolved ensure there is a valid target Ord to resolve
        BOrd ord = item.ord;
        if (!item.resolved && ord != null && !ord.isNull())
          acc.add(item);
      }
      if (acc.size() == 0) return;
      items = (Item[])acc.trim();
    }

    if (log.isLoggable(Level.FINER)) log.finer("resolve #" + items.length);

    // resolve these items
    BOrd[] ords = new BOrd[items.length];
    for (int i = 0; i < items.length; i++)
      ords[i] = items[i].getOrdToResolve();
    // All pending ords resolve in one batch against the base object; result index i corresponds to
    // items[i].
    CoalescedBatchResolve batch = new CoalescedBatchResolve(ords).resolve(base.get(), context);

    int len = items.length;
    // Keying the map by component means a component targeted by several items is subscribed once.
    HashMap<BComponent, BComponent> toSubscribe = new HashMap<>(len * 2);

    // post resolve to see what needs subscribe
    for (int i = 0; i < len; i++)
    {
      Item item = items[i];
      boolean itemResolved = batch.isResolved(i);
      if (itemResolved)
      {
        item.target = batch.getTarget(i);
        postResolve(item, toSubscribe);
      }
      else
      {
        if (log.isLoggable(Level.WARNING))
        {
          String logMsg = "unresolved: " + item.toDebugString();
          if (log.isLoggable(Level.FINE))
          {
            Throwable error = batch.getException(i);
            log.log(Level.WARNING, logMsg, error);
          }
          else
            log.warning(logMsg);
        }
      }
      // The item counts as resolved even when resolving failed, so a failing ord is retried only
      // after bind() or an event resets the flag, not on every pass.
      item.resolved = true;

      // if there's a representation for the Ord that allows the binder to make the Ord substitutable by targets then make sure the Ord is cached
      item.cacheOrdIfSubstitutable();
    }

    // register items which are now newly bound
    if (toSubscribe.size() > 0)
    {
      if (log.isLoggable(Level.FINER)) log.finer("  subscribe #" + toSubscribe.size());
      try
      {
        subscribe(toSubscribe.values().toArray(new BComponent[0]), 0, null);
      }
      catch (Throwable e) { log.log(Level.SEVERE, "subscribe", e); }
    }

    // for bound items, check if the BOrd's cached value is the same as the target found within the Item
    // if not then it could be that the cached value of the BOrd is not the current one
    // to test this we try to resolve again
    // if there's a different target then update the item target
    try
    {
      for (int i = 0; i < items.length; i++)
      {
        Item item = items[i];
        // When the subscribed component is no longer the object the target refers to, the target
        // may be stale; it is kept if cacheable, else resolved again singly.
        if (item.target != null && item.targetComponent != null && item.targetComponent != item.target.get())
        {
          if (isCacheable(item))
          {
            if (log.isLoggable(Level.FINE)) log.fine("target is cached " + item.toDebugString() + " -> " + item.targetObject);
          }
          else
          {
            try
            {
              if (log.isLoggable(Level.FINE)) log.fine("target is not cached " + item.toDebugString() + " -> " + item.targetObject);
              // A failure here keeps the old target rather than aborting the check of the
              // remaining items.
              item.target = item.getOrdToResolve().resolve(base.get(), context);
            }
            catch (Exception e)
            {
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // update the bindings
    for (int i = 0; i < items.length; i++)
    {
      try
      {
        // Each item's bindings update separately so one failing item does not stop the rest; items
        // that failed to resolve pass their previous target, possibly null.
        updateBindings(items[i].bindings, items[i].target);
      }
      catch (Throwable e)
      {
        log.log(Level.SEVERE, "update", e);
      }
    }
  }

  /**
   * Is the cached ORD cacheable? In order to be cached the binder cache must not be disabled by system properties.
   * The previously resolved value must be the current target value, and if the value is a BValue then the ORD must be cacheable.
   */
  private boolean isCacheable(Item item)
  {
    // do not cache if legacy cache is in use at all
    if (LEGACY_CACHE)
    {
      return false;
    }

    // True only when the object seen at resolve time is still the one the target holds.
    boolean valueIsNotNull = item.targetObject == item.target.get();
    if (valueIsNotNull)
    {
      boolean baseIsComplex = false;
      Object temp = item.targetObject;
      if(temp instanceof BValue)
      {
        // For BValue targets the ord scheme decides; other objects count as cacheable whenever
        // unchanged.
        baseIsComplex = ! BBinderCacheScheme.isCacheableOrd(item.ord);
      }

      return !baseIsComplex;
    }

    return false;
  }

  /**
   * After doing a resolve for the specified item, post process
   * the result.  The toSubscribe map will accumulate the newly
   * bound components.
   */
  protected void postResolve(Item item, HashMap<BComponent, BComponent> toSubscribe)
  {
    if (item.target == null) return;
    item.targetObject = item.target.get();
    if (log.isLoggable(Level.FINER)) log.finer("resolved " + item.toDebugString() + " -> " + item.targetObject);

    // if the target is a component we monitor for events in order
    // to detect when the model changes and we need to re-resolve
    BComponent comp = item.target.getComponent();
    // An item is subscribed at most once; later resolves to another component do not move the
    // subscription or targetComponent.
    if (comp != null && !item.subscribed)
    {
      item.subscribed = true;
      item.targetComponent = comp;
      toSubscribe.put(comp, comp);

      // update hashmap
      Item[] itemsByComp = byTargetComponent.get(comp);
      if (itemsByComp == null)
        itemsByComp = new Item[] {item};
      else
        itemsByComp = (Item[])ArrayUtil.addOne(itemsByComp, item);
      byTargetComponent.put(comp, itemsByComp);
    }
  }

  /**
   * Force all items to get chance to re-resolve.
   */
  protected void unresolve()
  {
    Item[] items = byBinding.values().toArray(new Item[0]);
    for (int i = 0; i < items.length; i++)
      items[i].resolved = false;
  }

  /**
   * Update all the bindings with this latest target.
   */
  protected void updateBindings(List<BBinding> bindings, OrdTarget target)
  {
    for (int i = 0; i < bindings.size(); i++)
      updateBinding(bindings.get(i), target);
  }

  protected static void updateBinding(BBinding binding, OrdTarget target)
  {
    try
    {
      if (log.isLoggable(Level.FINER)) log.finer("  updateBinding " + binding);
      // Failures in any of these three calls are logged, with stack trace only at FINE, and never
      // reach the worker.
      binding.fw(303, target, null, null, null);
      binding.targetChanged();
      binding.fireTargetChanged(null);
    }
    catch (Throwable e)
    {
      if (log.isLoggable(Level.FINE)) log.log(Level.WARNING, e.toString(), e);
      else if (log.isLoggable(Level.WARNING)) log.log(Level.WARNING, e.toString());
    }
    try
    {
      // The widget is told its bindings changed even when updating the binding itself threw.
      binding.getWidget().bindingsChanged();
    }
    catch (Throwable e)
    {
      log.log(Level.SEVERE, "bindingsChanged", e);
    }
  }

//////////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////////

  protected static class Item
  {
    Item(BOrd ord)
    {
      this.ord = ord;
      this.bindings = new ArrayList<BBinding>(4);
    }
    public String toString() { return ord.toString(); }

    public OrdTarget getTarget() { return target; }
    public void removeTarget()
    {
      target = null;
    }

    /**
     * Get the {@link BOrd} that should be resolved for a binding.
     * @return The substitute {@link BOrd} if {@link #cacheOrdIfSubstitutable()} found one already. Otherwise
     * returns {@link #ord}.
     *
     */
    public BOrd getOrdToResolve()
    {
      if (substituteOrd != null && !substituteOrd.isNull())
      {
        return substituteOrd;
      }

      return ord;
    }

    /**
     * Check to see if the {@link BOrd} for a specific binding can be substituted by an {@link BOrd} of the {@link OrdTarget} bound to it.
     * If a {@link BISubstitutableOrdScheme} exists for {@link #ord}, the converted {@link BOrd} is stored in
     * {@link #substituteOrd} and is resolved instead of {@link #ord} from then on. Otherwise {@link #substituteOrd}
     * becomes {@link BOrd#NULL}.
     * <p>
     * <b>Note:</b> If the <i>system property</i> "bajaui.binder.disableOrdSubstitution" is set to "true" this method
     * does nothing and the binding always uses {@link #ord}.
     */
    public void cacheOrdIfSubstitutable()
    {
      // A null substituteOrd means not yet checked; BOrd.NULL records that no substitute exists,
      // so the scheme lookup runs once per Item.
      if (!ORD_SUBSTITUTION_DISABLED && substituteOrd == null)
      {
        final Optional<BISubstitutableOrdScheme> substitutableOrdScheme = BISubstitutableOrdScheme.findSubstitutableOrdScheme(ord);
        substituteOrd = substitutableOrdScheme.map(ordScheme -> ordScheme.convertToSubstituteOrd(ord, target, null)).orElse(BOrd.NULL);
      }
    }

    /**
     * Get a more debugging-centric string representation of {@link Item} than returned by {@link #toString()}.
     */
    public String toDebugString()
    {
      String result = Objects.toString(ord);
      if (substituteOrd != null && !substituteOrd.isNull())
      {
        result += " (substituted by " + substituteOrd + ')';
      }
      // unresolved sys: ords get a hint about the SystemDb
      else if (!resolved && (result.startsWith("sys:|") || result.contains("|sys:|")))
      {
        // The hint is added only for unresolved items whose ord has no substitute.
        result += " (ensure the SystemDb is available and/or the base is indexed into the SystemDb)";
      }
      return result;
    }

    BOrd ord;                     // model
    List<BBinding> bindings;      // model sort-of
    boolean resolved;             // worker
    OrdTarget target;             // worker
    boolean subscribed;           // worker
    BComponent targetComponent;   // worker - target if its a BComponent
    BObject targetObject;
    BOrd substituteOrd;             // worker - substitutable ord for this item (see #cacheOrdIfSubstitutable())
  }

//////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////

  public final static long checkItemsDelay = AccessController.doPrivileged((PrivilegedAction<Long>)() -> Long.getLong("bajaui.binder.checkItemsDelay", 500L));

  /**
   * The legacy cache is only used if the system property
   * bajaui.binder.legacyCache is set to "true".
   */
  private static final boolean LEGACY_CACHE = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("bajaui.binder.legacyCache"));

  /**
   * See {@link Item#cacheOrdIfSubstitutable()}. When this is {@code true} then
   * {@link BISubstitutableOrdScheme} will not get invoked.
   * <p>
   * This is false unless "bajaui.binder.disableOrdSubstitution" is set to "true".
   */
  private static final boolean ORD_SUBSTITUTION_DISABLED = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("bajaui.binder.disableOrdSubstitution"));

  public final static Logger log = Logger.getLogger("binder");
  private final static BFacets ENTITY_ENCODING_FACETS =
    BFacets.make("jsonEntityEncoderShouldEncodeTags", BBoolean.FALSE,
                 "jsonEntityEncoderShouldEncodeRelations", BBoolean.FALSE);

  final static BOrd[] noOrds = new BOrd[0];
  final static BBinding[] noBindings = new BBinding[0];

  BWidget owner;                       // model
  HashMap<BBinding, Item> byBinding = new HashMap<>();  // model
  HashMap<BOrd, Item> byOrd = new HashMap<>();          // model
  HashMap<BComponent, Item[]> byTargetComponent = new HashMap<>(); // worker
  protected boolean isAlive = false;   // model OR worker
  OrdTarget base;                      // model OR worker
  Worker worker = null;                // model OR worker
  Context context;                     // model OR worker
}
