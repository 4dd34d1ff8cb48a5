// Stand-in for the workbench module's field editor base (module absent): edits one value; found through the registry by the value's type.
package javax.baja.workbench.fieldeditor;

import javax.baja.agent.AgentInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

public abstract class BWbFieldEditor
  extends BWbEditor
{
  /** Fired when the user commits the edit (Enter). */
  public static final Topic actionPerformed = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  /** The field editor that the context's fieldEditor facet names, else the first one registered on the value's type,
   *  loaded with the value; a struct or component without one gets a row per property (a sheet); else null. */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BObject named = cx == null ? null : cx.getFacet(javax.baja.sys.BFacets.FIELD_EDITOR);
    TypeInfo t0 = null;
    try
    {
      t0 = named == null ? null : Sys.getRegistry().getType(named.toString());
    }
    catch (javax.baja.sys.TypeNotFoundException e)
    {
      // an editor of an absent module: the value's own editor below
    }
    if (t0 != null && t0.is(TYPE) && !t0.isAbstract())
    {
      BWbFieldEditor fe = (BWbFieldEditor)t0.getInstance();
      fe.loadValue(value, cx);
      return fe;
    }
    for (AgentInfo ai : Sys.getRegistry().getAgents(TypeInfo.of(value.getType())).list())
    {
      TypeInfo t = ai.getAgentType();
      if (t.is(TYPE) && !t.isAbstract())
      {
        BWbFieldEditor fe = (BWbFieldEditor)t.getInstance();
        fe.loadValue(value, cx);
        return fe;
      }
    }
    if (!(value instanceof javax.baja.sys.BComplex)) return null;
    BWbFieldEditor fe = new BStructFE();
    fe.loadValue(value, cx);
    return fe;
  }

  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }

  /** Edits the value in a dialog; the edited value when OK closes it, else null. */
  public static BObject dialog(javax.baja.ui.BWidget owner, String title, BObject value)
    throws Exception
  {
    BWbFieldEditor fe = makeFor(value);
    if (fe == null) throw new IllegalArgumentException("no field editor for " + value.getType());
    if (javax.baja.ui.BDialog.open(owner, title, fe, javax.baja.ui.BDialog.OK_CANCEL) != javax.baja.ui.BDialog.OK) return null;
    return fe.saveValue();
  }
}
