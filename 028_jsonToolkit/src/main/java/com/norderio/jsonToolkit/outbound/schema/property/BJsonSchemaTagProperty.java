package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

/** The value of one tag of the component at the ord from the schema's base, written as "name:value". */
@NiagaraType
public class BJsonSchemaTagProperty
  extends BJsonSchemaProperty<BString>
{
  public static final Property ord = newProperty(0, BOrd.DEFAULT, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public static final Property tagId = newProperty(0, "", null);
  public String getTagId() { return getString(tagId); }
  public void setTagId(String v) { setString(tagId, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaTagProperty.class);

  /** "name:value" of the tag on the target, or "" when the target or the tag is missing. */
  @Override
  public BString getJsonValue()
  {
    BComplex base = getSchema().getBaseObject();
    // A null ord means the schema's base itself. Otherwise the ord is resolved from the base.
    Object target = getOrd().isNull() ? base : getOrd().get(base);
    // A target that is missing or not a component, or an empty tagId, gives "" instead of failing.
    if (!(target instanceof BComponent) || getTagId().isEmpty()) return BString.DEFAULT;
    Id id = Id.newId(getTagId());
    // The tag's name, a colon, then the value's text. A tag named floor with value 3 gives
    // "floor:3".
    return ((BComponent)target).tags().get(id).map(v -> BString.make(id.getName() + ':' + v)).orElse(BString.DEFAULT);
  }
}
