package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;

/**
 * The tags of the bound component, each written as a name/value pair into the enclosing object:
 * those named in the csv list, or all of them for "*".
 */
@NiagaraType
public class BJsonSchemaTagList
  extends BJsonSchemaPropertyList
{
  public static final Property tagCsvList = newProperty(0, "*", null);
  public String getTagCsvList() { return getString(tagCsvList); }
  public void setTagCsvList(String v) { setString(tagCsvList, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaTagList.class);

  @Override
  public void process(JSONWriter json, boolean jsonKeysValid)
  {
    BObject target = getTarget();
    // A target that is not a component writes nothing at all. Tags go straight into the enclosing
    // object, so no key is written either.
    if (!(target instanceof BComponent)) return;
    BComponent c = (BComponent)target;
    // Only the exact text "*" selects all tags. " *" and "*,a" are read as lists of names.
    if (getTagCsvList().equals("*"))
    {
      for (java.util.Iterator<Tag> i = c.tags().iterator(); i.hasNext(); )
      {
        Tag t = i.next();
        writeProperty(json, t.getId().getName(), (BObject)t.getValue());
      }
      return;
    }
    for (String name : getTagCsvList().split(","))
    {
      // Names are trimmed. A listed tag the component lacks is skipped without an error.
      Id id = Id.newId(name.trim());
      c.tags().get(id).ifPresent(v -> writeProperty(json, id.getName(), (BObject)v));
    }
  }
}
