/*
 * Keeps an HTTP option set as component slots and mirrors them into a concurrent map from
 * unescaped name to text value, which callers read through asMap. While the component runs, the
 * added, changed and removed callbacks keep the map in step with slot edits; addNewOption fills it
 * directly when the component is not running. Before a send, prepare clears the map and rebuilds
 * it from all slots. Under the inherit policy, merge then copies in entries from same-typed option
 * children of a supplier ancestor, and local values win on a clash. The add and remove actions
 * create and delete dynamic slots by escaped name.
 */
package com.tridium.httpClient.datatypes.options;

import com.tridium.driver.util.DrUtil;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.enums.BOptionMergePolicy;
import com.tridium.httpClient.datatypes.options.autoheaders.BAutoHeader;
import com.tridium.httpClient.driver.BHttpClientDeviceFolder;
import com.tridium.httpClient.driver.point.BHttpClientPointFolder;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.util.PrefixLogUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract class that handles the properties, headers, parameters and other config in an Http
 * request.
 */
@NiagaraType
@NiagaraProperty(
    name = "inherit",
    type = "BOptionMergePolicy",
    defaultValue = "BOptionMergePolicy.DEFAULT"
)
@NiagaraActions(value = {
    @NiagaraAction(
        name = "add",
        parameterType = "BAddOptionDetail",
        defaultValue = "new BAddOptionDetail()"
    ),
    @NiagaraAction(
        name = "remove",
        parameterType = "BString",
        defaultValue = "BString.DEFAULT",
        facets = {
            @Facet(name = "BFacets.FIELD_EDITOR", value = "\"httpClient:PropertyPickerFE\""),
            @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "\"httpClient:PropertyPicker\"")
        }
    )
})

public abstract class BAbstractHttpOptions extends BComponent {

  // Keys are always unescaped slot names, because every insert either goes through
  // addToRequest(String, String) or copies another instance's map. A ConcurrentHashMap rejects
  // null values, so put would throw on one; this is why the null check exists.
  private final ConcurrentHashMap<String, String> requestMap = new ConcurrentHashMap<>();

  // Slots with these names are never copied into the request map, whatever their value.
  private static final List<String> ignoredProperties = Arrays.asList("displayNames",
    "wsAnnotation");

  //--------------------------------------------------------------------------
  // Property "inherit"
  //--------------------------------------------------------------------------

  /**
   * Slot for the {@code inherit} property. Merge policy option for this Http option type.
   * @see #getInherit
   * @see #setInherit
   */
  public static final Property inherit = newProperty(0, BOptionMergePolicy.DEFAULT, null);

  /**
   * Get the {@code inherit} property. Merge policy option for this Http option type.
   * @see #inherit
   */
  public BOptionMergePolicy getInherit() {
    return (BOptionMergePolicy) get(inherit);
  }

  /**
   * Set the {@code inherit} property. Merge policy option for this Http option type.
   * @see #inherit
   */
  public void setInherit(BOptionMergePolicy v) {
    set(inherit, v, null);
  }

  //--------------------------------------------------------------------------
  // Action "add"
  //--------------------------------------------------------------------------

  /**
   * Slot for the {@code add} action.
   * @see #add(BAddOptionDetail v)
   */
  public static final Action add =
      newAction(0, new BAddOptionDetail(), null);

  /**
   * Invoke the {@code add} action.
   * @see #add
   */
  public void add(BAddOptionDetail v) {
    invoke(add, v, null);
  }

  //--------------------------------------------------------------------------
  // Action "remove"
  //--------------------------------------------------------------------------

  /**
   * Slot for the {@code remove} action.
   * @see #remove(BString v)
   */
  public static final Action remove =
      newAction(
          0,
          BString.DEFAULT,
          BFacets.make(BFacets.make("fieldEditor", "httpClient:PropertyPickerFE"),
              BFacets.make("uxFieldEditor", "httpClient:PropertyPicker")));

  /**
   * Invoke the {@code remove} action.
   * @see #remove
   */
  public void remove(BString v) {
    invoke(remove, v, null);
  }

  //--------------------------------------------------------------------------
  // Type
  //--------------------------------------------------------------------------

  /**
   * Get the type.
   */
  @Override
  public Type getType() {
    return TYPE;
  }

  /** The static type. */
  public static final Type TYPE = Sys.loadType(BAbstractHttpOptions.class);

  // Only dynamic slots are loaded here; frozen slots reach the map only through prepare.
  @Override
  public void started() throws Exception {
    if (isRunning()) {
      Property[] headerProp = getDynamicPropertiesArray();
      Arrays.stream(headerProp).forEach(this::addToRequest);
    }
  }

  @Override
  public void added(Property property, Context context) {
    // Slot edits are mirrored only while the component is running; before that, started or
    // addNewOption fill the map.
    if (isRunning()) {
      addToRequest(property);
    }
  }

  @Override
  public void changed(Property property, Context context) {
    // Putting the same unescaped key again overwrites the old text. A change to inherit is dropped
    // by addToRequest.
    if (isRunning()) {
      addToRequest(property);
    }
  }

  @Override
  public void removed(Property property,
                      BValue oldValue,
                      Context context) {
    // Removes by the unescaped name, so the key matches the one addToRequest stored.
    if (isRunning()) {
      requestMap.remove(unescape(property.getName()));
    }
  }

  /**
   * Adds a dynamic property with the given value.
   *
   * @param name  The property name.
   * @param value The value for the property.
   */
  public void addNewOption(String name, BValue value) {
    // Escaping lets arbitrary header or parameter names be stored as slot names, and the map key
    // is unescaped back to the given name.
    Property added = add(SlotPath.escape(name), value);
    if (!isRunning()) {
      // We have added the property already but will not be picked up by the changed event
      // We need to add it manually.
      addToRequest(added);
    }
  }

  public void addToRequest(String name, String value) {
    // A null value is logged at FINE and skipped rather than stored.
    if (value != null) {
      requestMap.put(unescape(name), value);
    } else {
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
          () -> "Ignoring null value for field " + name, this);
    }
  }

  // Returns this same instance. Any later prepare on it clears the map and rebuilds it, including
  // one run on it as a supplier's child during another component's merge.
  public BAbstractHttpOptions prepareForSend() {
    final BAbstractHttpOptions merged = prepare().merge();
    // The map is walked for logging only when FINE is enabled.
    if (HttpClientUtils.MAIN_LOGGER.isLoggable(Level.FINE)) {
      merged.asMap()
          .forEach((k, v) -> PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
              () -> String.format("outgoing user defined option: [%s]:[%s]", k, v), this));
    }
    return merged;
  }

  private BAbstractHttpOptions prepare() {
    // Clearing first drops entries for deleted slots and entries inherited by an earlier merge.
    requestMap.clear();
    // Walks every slot, frozen and dynamic; addToRequest then filters out inherit, ignored names
    // and complex values.
    Arrays.stream(getPropertiesArray()).forEach(property -> {
      BValue option = get(property);
      // A calculated option whose calculate returns null is left out; any other slot is added the
      // normal way.
      if (option.getType().is(BICalculatedOption.TYPE)) {
        final String val = ((BICalculatedOption) option.as(BICalculatedOption.class)).calculate();
        if (val != null) {
          addToRequest(property);
        }
      } else {
        addToRequest(property);
      }
    });
    return this;
  }

  private BAbstractHttpOptions merge() {
    // Under standalone nothing is inherited, so only this component's own slots are sent.
    if (getInherit().equals(BOptionMergePolicy.inherit)) {
      // An ancestor of supplier type is found through DrUtil.getParent; if none exists, or it is
      // not a component, nothing is merged.
      BIHttpOptionsSupplier papa = (BIHttpOptionsSupplier) DrUtil.getParent(this,
          BIHttpOptionsSupplier.TYPE);
      if (papa != null && papa.asObject().isComponent()) {
        BAbstractHttpOptions[] papaOptions = papa.asObject()
            .asComponent()
            .getChildren(BAbstractHttpOptions.class);
        Arrays.stream(papaOptions)
            .forEach(options -> {
              // An exact type match keeps headers merging only with headers and parameters only
              // with parameters; a subclass would not match.
              if (options.getType().equals(this.getType())) {
                // The supplier's options are prepared but not merged, so inheritance reaches one
                // supplier level only. putIfAbsent keeps local values: local Accept=json with
                // supplier Accept=xml and X=1 gives Accept=json and X=1.
                options.prepare();
                options.asMap().forEach(requestMap::putIfAbsent);
              }
            });
      }
    }
    return this;
  }

  // Read-only view of the live map, so later rebuilds show through it.
  public Map<String, String> asMap() {
    return Collections.unmodifiableMap(requestMap);
  }

  private void addToRequest(Property property) {
    // Skips the inherit slot, a null property and the ignored names.
    if (property == inherit || property == null || ignoreProperty(property)) {
      return;
    }
    BValue value = get(property);
    if (value == null) {
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
          "Ignoring null value for property " + property.getName(), this);
      return;
    }

    // Complex values are skipped unless they are auto headers; every other value is stored as its
    // toString(Context.NULL) text.
    if (ignoreType(value)) {
      return;
    }
    addToRequest(unescape(property.getName()), value.toString(Context.NULL));
  }

  private static boolean ignoreProperty(Property property) {
    return ignoredProperties.contains(property.getName());
  }

  private static boolean ignoreType(BValue value) {
    return value.getType().is(BComplex.TYPE) && !value.getType().is(BAutoHeader.TYPE);
  }

  boolean contains(String name) {
    // The name is unescaped before lookup, so the escaped and plain forms of a name both match.
    return requestMap.containsKey(unescape(name));
  }

  String unescape(String name) {
    return SlotPath.unescape(name);
  }

  /**
   * Adds an option slot with the name and type given in the detail.
   *
   * @param detail Class containing parameter to add.
   */
  public void doAdd(BAddOptionDetail detail) {
    PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE,
        () -> "Adding " + detail.getSlotName() + ' ' + detail.getSlotType(), this);
    // The slot gets the default for the chosen kind: boolean, number or string. The added callback
    // then puts it into the map if the component is running.
    add(SlotPath.escape(detail.getSlotName()), detail.getSlotDefaultValue());
  }

  /**
   * Removes an option slot
   *
   * @param slotName slot to delete
   */
  public void doRemove(BString slotName) {
    // Does nothing for the default parameter or for any text containing a comma. The action
    // default lists all dynamic slots joined by commas, so submitting an unedited list such as
    // "Accept,Token" removes nothing.
    if (slotName.equals(BString.DEFAULT) || slotName.getString().contains(",")) {
      return;
    }
    // Plain input is escaped to find the slot, and unknown names are ignored. Removing the slot
    // fires removed, which drops the map entry when the component is running.
    final String slot = SlotPath.escape(slotName.getString());
    final Property existingSlot = getProperty(slot);
    if (existingSlot != null) {
      this.remove(existingSlot);
    }
  }

  @Override
  public BValue getActionParameterDefault(Action action) {
    // The remove action defaults to the sorted, unescaped names of all dynamic slots joined by
    // commas, for the property picker editor.
    if (action.equals(remove)) {
      String deletableSlots = Arrays.stream(getDynamicPropertiesArray())
          .map(property -> SlotPath.unescape(property.getName()))
          .sorted()
          .collect(Collectors.joining(","));

      return BString.make(deletableSlots);
    }
    return super.getActionParameterDefault(action);
  }

  // Placement is checked by ParentLegal.is against the comm client, point folder and device folder
  // types.
  public boolean isParentLegal(BComponent parent) {
    return ParentLegal.is(this,
        parent,
        BIHttpCommClient.TYPE,
        BHttpClientPointFolder.TYPE,
        BHttpClientDeviceFolder.TYPE);
  }

  public BIcon getIcon() {
    return BIcon.std("newFolder.png");
  }

}
