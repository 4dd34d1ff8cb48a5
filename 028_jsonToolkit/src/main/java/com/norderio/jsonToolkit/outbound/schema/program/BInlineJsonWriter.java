package com.norderio.jsonToolkit.outbound.schema.program;

import com.tridium.json.JSONException;
import com.tridium.json.JSONWriter;
import com.tridium.program.BProgram;
import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Schema member that writes json inline by invoking the override action of its program.
 */
@NiagaraType
@NiagaraProperty(name = "program", type = "BProgram",
                 defaultValue = "new BProgram()")
public class BInlineJsonWriter
  extends BAbstractInlineJsonWriter
{
//region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $BInlineJsonWriter.program(2510186045)1.0$ @*/

  //region Property "program"

  /**
   * Slot for the {@code program} property.
   * See {@link BProgram}.
   * @see com.norderio.jsonToolkit.outbound.schema.program.BInlineJsonWriter#getProgram
   * @see com.norderio.jsonToolkit.outbound.schema.program.BInlineJsonWriter#setProgram
   */
  public static final Property program = newProperty(0, new BProgram(), null);

  /**
   * Get the {@code program} property.
   * See {@link BProgram}.
   * @see com.norderio.jsonToolkit.outbound.schema.program.BInlineJsonWriter#program
   */
  public BProgram getProgram() { return (BProgram)get(program); }

  /**
   * Set the {@code program} property.
   * See {@link BProgram}.
   * @see com.norderio.jsonToolkit.outbound.schema.program.BInlineJsonWriter#program
   */
  public void setProgram(BProgram v) { set(program, v, null); }

  //endregion Property "program"

//endregion Properties

//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $BInlineJsonWriter.type(779096022)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInlineJsonWriter.class);
///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Type

  public static BInlineJsonWriter make() {
    return new BInlineJsonWriter();
  }

  /**
   * The writer and key flag are stored before the program runs because the program receives this
   * member and reads them back through the getters.
   */
  @Override
  public void process(JSONWriter jsonWriter, boolean jsonKeysValid)
  {
    this.jsonWriter    = jsonWriter;
    this.jsonKeysValid = jsonKeysValid;

    try
    {
      // Runs the program's "override" action with this member as its argument.
      Action overrideAction = getProgram().getAction("override");
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE,"Processing " + getProgram().getSlotPath(),this);
      BObject bobj = getProgram().invoke(overrideAction, this);
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE,getName() + " program returned " + bobj,this);
    }
    catch(JSONException je)
    {
      // JSONException is logged and rethrown because the writer may be left mid-object, so json
      // generation has to stop.
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,getSchema().getName()+ " received Terminal Exception running Program Override " + getName(), je,this);
      throw je;
    }
    catch (Exception e)
    {
      // Any other failure is only logged and swallowed, so this member simply contributes nothing
      // and the schema keeps going.
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,getSchema().getName()+ " attempting to use Json Program Override" + getName(), e,this);
    }
  }

}
