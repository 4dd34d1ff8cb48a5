package com.norderio.jsonToolkit.outbound.schema.support;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.array.BJsonSchemaArray;
import com.norderio.jsonToolkit.outbound.schema.array.BJsonSchemaBoundArray;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameCasing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSpacing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaBoundObject;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaBooleanProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaBoundCsvProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaBoundProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaCountProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaCurrentTimeProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaFacetList;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaFacetProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaNumericProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaStringProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaTagList;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaTagProperty;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaBoundQueryResult;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQuery;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.util.BListOf;

import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;

/**
 * Helper class used to build JsonSchema structures by calling methods in a "fluent" style.
 */
public class JsonSchemaBuilder
{

  /**
   * Helper used if a schema configuration contains only a top level array/object with no peers.
   */
  private static final String ROOT_NAME = "root";
  /**
   * Root of the tree being built. Every addition lands somewhere under it, and build() returns
   * this same instance.
   */
  private final BJsonSchema schema;
  /**
   * Last member added. withNameSource, withSlotSelection, withSlots and stepDown act on it, and
   * stepUp does not change it.
   */
  private BJsonSchemaMember currentMember;
  /**
   * Container that the next addChild call inserts into. It starts as the schema itself.
   */
  private BJsonSchemaMember currentParent;

  /**
   * Create a new builder for a regular schema
   */
  public JsonSchemaBuilder()
  {
    this(false);
  }


  private JsonSchemaBuilder(boolean relative)
  {
    // Only the relative kind accepts withBaseQuery; a regular schema makes that call throw.
    this.schema = relative ? new BRelativeJsonSchema() : new BJsonSchema();
    this.currentMember = schema;
    this.currentParent = schema;
  }

  /**
   * Create a new builder for a relative schema
   *
   * @return a new builder instance
   */
  public static JsonSchemaBuilder relativeSchema()
  {
    return new JsonSchemaBuilder(true);
  }

  /**
   * Set the enabled state
   *
   * @param enabled false to disable schema
   */
  public JsonSchemaBuilder enabled(boolean enabled)
  {
    schema.setEnabled(enabled);
    return this;
  }

  /**
   * Set the updated strategy
   */
  public JsonSchemaBuilder withUpdateStrategy(BJsonSchemaUpdateStrategy updateStrategy)
  {
    schema.getConfig().getTuningPolicy().setUpdateStrategy(updateStrategy);
    return this;
  }

  /**
   * Set the naming strategy
   */
  public JsonSchemaBuilder withNamingStrategy(BJsonSchemaNameCasing casing, BJsonSchemaNameSpacing spacing)
  {
    schema.getConfig().setNameCasingRule(casing);
    schema.getConfig().setNameSpacingRule(spacing);
    return this;
  }

  /**
   * Set the query interval for the schema top level queries
   */
  public JsonSchemaBuilder withQueryInterval(BRelTime interval)
  {
    schema.getQueries().setQueryInterval(interval);
    return this;
  }

  /**
   * Add a root object to the tree.  Subsequent calls of {@code withBound} type methods, etc... will
   * be inserted as children of the new object.  Use {@code stepUp()} to bring the parent to the current level
   * of nesting.
   */
  public JsonSchemaBuilder withRootObject()
  {
    // Added under the current parent and then made the parent itself, so the following calls nest
    // inside it until stepUp.
    addChild(ROOT_NAME, new BJsonSchemaObject());
    // descend to new level of nesting
    stepDown();
    return this;
  }

  /**
   * Add a root array to the tree.  Subsequent calls of {@code withBound} type methods, etc... will
   * be inserted as children of the new array.  Use {@code stepUp()} to bring the parent to the current level
   * of nesting.
   */
  public JsonSchemaBuilder withRootArray()
  {
    addChild(ROOT_NAME, new BJsonSchemaArray());
    // descend to new level of nesting
    stepDown();
    return this;
  }

  /**
   * Add a new bound object to the tree.  Use {@code stepDown()} to insert subsequent additions as children
   * of the new object.
   * @param name after naming rules are applied, this is used to write a key in the json output
   * @param bindTarget may be set to automatically write name/value information at runtime, can be a wildcard binding
   */
  public JsonSchemaBuilder withBoundObject(String name, BOrd bindTarget)
  {
    addBoundChild(name, new BJsonSchemaBoundObject(), bindTarget);
    return this;
  }

  /**
   * Add a new bound property to the tree.
   * @param name after naming rules are applied, this is used to write a key in the json output
   * @param bindTarget may be set to automatically write name/value information at runtime, can be a wildcard binding
   */
  public JsonSchemaBuilder withBoundProperty(String name, BOrd bindTarget)
  {
    addBoundChild(name, new BJsonSchemaBoundProperty(), bindTarget);
    return this;
  }

  /**
   * Add a new bound array to the tree.  Use {@code stepDown()} to insert subsequent additions as children
   * of the new array.
   * @param name after naming rules are applied, this is used to write a key in the json output
   * @param bindTarget may be set to automatically write name/value information at runtime, can be a wildcard binding
   */
  public JsonSchemaBuilder withBoundArray(String name, BOrd bindTarget)
  {
    addBoundChild(name, new BJsonSchemaBoundArray(), bindTarget);
    return this;
  }

  /**
   * Add a new bound property to the tree.
   * @param name after naming rules are applied, this is used to write a key in the json output
   * @param bindTarget must match the targets of a wildcard query based on the provided Ord
   */
  public JsonSchemaBuilder withBoundCsvProperty(String name, BOrd bindTarget)
  {
    addBoundChild(name, new BJsonSchemaBoundCsvProperty(), bindTarget);
    return this;
  }

  /**
   * Automatically populate the json name from the nearest source of information.  If a binding is set this could
   * be used to write the nearest name/parent name.  Useful when working with wildcard bindings and selection
   * lists.
   */
  public JsonSchemaBuilder withNameSource(BJsonSchemaNameSource nameSource)
  {
    // Applies only when the last added member is bound. Otherwise, such as right after a fixed
    // container or before any addition, the call does nothing.
    if (currentMember instanceof BJsonSchemaBoundMember)
    {
      ((BJsonSchemaBoundMember) currentMember).setJsonNameSource(nameSource);
    }
    return this;
  }

  /**
   * Set the requested selection.  May be used with wildcard bindings to select a specific type of slots.
   */
  public JsonSchemaBuilder withSlotSelection(BSlotSelectionType type)
  {
    // Does nothing unless the last added member is a bound slots container.
    if (currentMember instanceof BJsonSchemaBoundSlotsContainer)
    {
      ((BJsonSchemaBoundSlotsContainer) currentMember).setSlotsToInclude(type);
    }
    return this;
  }

  /**
   * Use the provided slots and change the selection type to selected.  Known property names relative to the
   * parent current element only.  Not to be used on a wildcard binding.
   */
  public JsonSchemaBuilder withSlots(Property[] selectedSlots)
  {
    if (currentMember instanceof BJsonSchemaBoundSlotsContainer)
    {
      // Sets the selection type and replaces the slot list. Only slot names are kept, so an empty
      // array gives an empty selection list.
      BJsonSchemaBoundSlotsContainer container = currentMember.as(BJsonSchemaBoundSlotsContainer.class);
      container.setSlotsToInclude(BSlotSelectionType.selectedSlots);
      BListOf<BString> list = new BListOf<>(BString.TYPE);
      Arrays.stream(selectedSlots).forEach(e -> list.add(BString.make(e.getName())));
      container.setSlotList(list);
    }
    return this;
  }

  /**
   * Add a fixed name container.  The given name will always be used, no naming rules applied.  Child items may
   * be added after this call.
   */
  public JsonSchemaBuilder withFixedObject(String name)
  {
    // Unlike withRootObject this does not descend, so call stepDown before adding children to it.
    addChild(name, new BJsonSchemaObject());
    return this;
  }

  /**
   * Add a fixed name container.  The given name will always be used, no naming rules applied.  Child items may
   * be added after this call.
   */
  public JsonSchemaBuilder withFixedArray(String name)
  {
    addChild(name, new BJsonSchemaArray());
    return this;
  }

  /**
   * Write the given string to the json output.
   */
  public JsonSchemaBuilder withFixedStringProperty(String name, String value)
  {
    addChild(name, BJsonSchemaStringProperty.make(value));
    return this;
  }

  /**
   * Write the given number to the json output.
   */
  public JsonSchemaBuilder withFixedNumericProperty(String name, BNumber value)
  {
    addChild(name, BJsonSchemaNumericProperty.make(value));
    return this;
  }

  /**
   * Write the given boolean to the json output.
   */
  public JsonSchemaBuilder withFixedBooleanProperty(String name, Boolean value)
  {
    addChild(name, BJsonSchemaBooleanProperty.make(value));
    return this;
  }


  /**
   * Add a new named query to the top level query manager.
   *
   * @param name        User defined label used to refer to this query when interpolating.
   * @param queryString query string as ORD
   */
  public JsonSchemaBuilder withQuery(String name, String queryString)
  {
    // The query is stored under its escaped slot name, so names with characters not allowed in
    // slot names can still be added.
    this.schema.getQueries().add(SlotPath.escape(name), BJsonSchemaQuery.make(queryString));
    return this;
  }

  /**
   * Add a query result to the schema.  Queries must first be configured at the queries level.
   * @param name after naming rules are applied, this is used to write a key in the json output
   * @param queryName a previously configured query name
   * @param styleType validate query results against the specified type
   */
  public JsonSchemaBuilder withBoundQueryResult(String name, String queryName, BTypeSpec styleType)
  {
    addChild(name, BJsonSchemaBoundQueryResult.make(queryName, styleType));
    return this;
  }

  /**
   * Add a query and set the publish interval to 24 hours
   * @param baseQuery the base query as a string ord
   * @param publishOnStart set to true to populate and publish on enabled
   */
  public JsonSchemaBuilder withBaseQuery(String baseQuery, boolean publishOnStart)
  {
    // Defaults the publish interval to 24 hours.
    return withBaseQuery(baseQuery, publishOnStart, BRelTime.makeHours(24));
  }

  /**
   * Add a query and set the publish interval
   * @param baseQuery the base query as a string ord
   * @param publishOnStart set to true to populate and publish on enabled
   * @param publishInterval the publish interval of the base query
   */
  public JsonSchemaBuilder withBaseQuery(String baseQuery, boolean publishOnStart, BRelTime publishInterval)
  {
      // Only schemas created through relativeSchema() pass this check.
      if(this.schema.getType().is(BRelativeJsonSchema.TYPE))
      {
        ((BRelativeJsonSchema)this.schema.as(BRelativeJsonSchema.class)).getBaseQuery().setBaseQuery(BOrd.make(baseQuery));
        ((BRelativeJsonSchema)this.schema.as(BRelativeJsonSchema.class)).getBaseQuery().setPublishInterval(publishInterval);
        // writeOnStart belongs to the schema-wide tuning policy, so it affects the whole schema,
        // not just the base query.
        this.schema.getConfig().getTuningPolicy().setWriteOnStart(publishOnStart);
        return this;
      }
      else
      {
        throw new JsonSchemaConfigException("Cannot add base queries to a schema unless it is a relative schema");
      }
  }

  /**
   * Write the number of items in an array or object to the json output
   */
  public JsonSchemaBuilder withCountProperty(String name)
  {
    addChild(name, new BJsonSchemaCountProperty());
    return this;
  }

  /**
   * Write a formatted date or datetime of the current time to the json output
   * @see BJsonSchemaCurrentTimeProperty for supported output formats
   */
  public JsonSchemaBuilder withCurrentTimeProperty(String name)
  {
    addChild(name, new BJsonSchemaCurrentTimeProperty());
    return this;
  }

  /**
   * Write the facet as a name/value string like {@code TempRegulation:HeaderTemperature}
   */
  public JsonSchemaBuilder withFacetProperty(String name)
  {
    addChild(name, new BJsonSchemaFacetProperty());
    return this;
  }

  /**
   * Write the tag as a name/value string like {@code chwSupplyTempSetpoint:72 \u00B0F}
   */
  public JsonSchemaBuilder withTagProperty(String name)
  {
    addChild(name, new BJsonSchemaTagProperty());
    return this;
  }

  /**
   * Write the facet as a name/value object like {@code "TempRegulation": "HeaderTemperature"}
   */
  public JsonSchemaBuilder withFacetList(String name)
  {
    addChild(name, new BJsonSchemaFacetList());
    return this;
  }

  /**
   * Writes many tags in an array or object as a list.  Objects/arrays are not valid children of a list.
   */
  public JsonSchemaBuilder withTagList(String name)
  {
    addChild(name, new BJsonSchemaTagList());
    return this;
  }

  /**
   * If an array/object has children, subsequent additions will be children of the parent member.
   */
  public JsonSchemaBuilder stepDown()
  {
    // The last added member becomes the parent, whatever its type; nothing here checks that it can
    // hold children.
    currentParent = currentMember;
    return this;
  }

  /**
   * If there are multiple peers at the next level of nesting, steps back out to the parent's level of nesting.
   */
  public JsonSchemaBuilder stepUp()
  {
    // Stops at the schema, so extra stepUp calls at the top level leave the parent unchanged.
    currentParent = (currentParent instanceof BJsonSchema) ? currentParent : (BJsonSchemaMember) currentParent.getParent();
    return this;
  }

  /**
   * Called to add a bound child to the current parent
   *
   * @see #stepDown
   */
  private void addBoundChild(String name, BJsonSchemaBoundMember member, BOrd bindTarget)
  {
    // Rejected before the binding is set or anything is attached, so the tree is unchanged when
    // this throws.
    if (bindTarget == null)
    {
      throw new BajaRuntimeException(String.format("Cannot bind %s to null", name));
    }
    member.setBinding(bindTarget);
    addChild(name, member);
  }

  /**
   * Called to add a fixed child to the current parent
   *
   * @see #stepDown
   */
  private void addChild(String name, BJsonSchemaMember member)
  {
    // currentMember is still the schema only before anything has been added, so this rejects a
    // property as the first addition; later additions are not checked here.
    if (currentMember.getType().is(BJsonSchema.TYPE) && member.getType().is(BJsonSchemaProperty.TYPE))
    {
      throw new BajaRuntimeException(String.format("Cannot nest type [%s] at the top level of a schema, properties must be inside arrays/objects", name));
    }
    // Names are escaped to be valid slot names, e.g. ones with spaces, and the JSON key writer
    // unescapes them when writing output.
    currentParent.add(SlotPath.escape(name), member);
    // Later modifier calls and stepDown apply to this new member.
    currentMember = member;
  }

  /**
   * Called when all desired elements are added to the schema to be grafted into the component tree.
   */
  public BJsonSchema build()
  {
    // Returns the live instance, not a copy, so later builder calls still change it.
    return schema;
  }
}
