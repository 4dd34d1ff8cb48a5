package javax.baja.seriestransform.graph;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * The fields of a series: each field is a property holding the type spec of its values, with the
 * field's facets. The key field is the one whose facets carry primaryKeyField=true.
 */
@NiagaraType
public class BSeriesSchema
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSeriesSchema.class);

  /**
   * Each field is added as a dynamic property with no flags, its type spec as the value and the
   * facets on the slot.
   */
  public void addField(String name, BTypeSpec type, BFacets facets)
  {
    add(name, type, 0, facets, null);
  }

  public void removeField(String name)
  {
    remove(name);
  }

  /** The type spec of the field, or null when there is no such field. */
  public BTypeSpec getFieldType(String name)
  {
    return (BTypeSpec)get(name);
  }

  public BFacets getFieldFacets(String name)
  {
    Slot slot = getSlot(name);
    // A name with no slot gives BFacets.NULL rather than null, so callers can read facets without
    // a check.
    return slot == null ? BFacets.NULL : getSlotFacets(slot);
  }

  public String[] getFieldNames()
  {
    // Only dynamic properties count as fields, so the class's own frozen slots never show up as
    // fields.
    Property[] props = getDynamicPropertiesArray();
    String[] names = new String[props.length];
    for (int i = 0; i < props.length; ++i) names[i] = props[i].getName();
    return names;
  }

  /** The name of the key field, or null when no field is the key. */
  public String getKeyField()
  {
    // The first field whose facets set primaryKeyField is the key; any later field marked the same
    // way is ignored.
    for (Property p : getDynamicPropertiesArray())
      if (getSlotFacets(p).getb("primaryKeyField", false)) return p.getName();
    return null;
  }
}
