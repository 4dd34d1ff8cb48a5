/*
 * Base for schema members that write json themselves rather than through child members, since
 * processChildJsonMembers does nothing. A subclass such as BInlineJsonWriter stores the writer and
 * the key flag in the package-private fields during process, so that the code it invokes can read
 * them back through the getters.
 */
package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAbstractInlineJsonWriter extends BJsonSchemaMember
{
//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $BAbstractInlineJsonWriter.type(2696468053)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractInlineJsonWriter.class);
///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//endregion Type

  @Override
  public void  processChildJsonMembers(JSONWriter json, boolean jsonKeysValid)
  {
    // No child json members
  }

  @Override
  public String getJsonName()
  {
    return getName();
  }

  public BComplex getCurrentBase()
  {
    return getSchema().getBaseObject();
  }

  public JSONWriter getJsonWriter()
  {
    return jsonWriter;
  }

  public boolean isJsonKeysValid()
  {
    return jsonKeysValid;
  }

  @Override
  public BIcon getIcon()
  {
    BIcon base = super.getIcon();
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/script.png"));
  }

  /**
   * Stays null until a subclass's process assigns it, so getJsonWriter only returns a writer
   * during or after processing.
   */
  JSONWriter jsonWriter ;
  boolean jsonKeysValid ;
}
