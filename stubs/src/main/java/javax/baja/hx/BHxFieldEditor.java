// Stand-in for the Hx module's field editor base (hx module absent): an Hx view that edits one value inside a form.
package javax.baja.hx;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BHxFieldEditor
  extends BHxView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxFieldEditor.class);

  /** The first Hx field editor registered as an agent on the value's type, or on a workbench editor registered on it,
   *  else the default editor of a simple value, or null. */
  public static BHxFieldEditor makeFor(BObject value, HxOp op)
  {
    // The Hx editor that the op's fieldEditor facet names, or the one registered on the field editor type it names
    Object named = op == null ? null : op.getFacets().get(javax.baja.sys.BFacets.FIELD_EDITOR);
    javax.baja.registry.TypeInfo t = null;
    try { t = named == null ? null : Sys.getRegistry().getType(named.toString()); }
    catch (javax.baja.sys.TypeNotFoundException e) {}
    if (t != null && t.is(TYPE) && !t.isAbstract()) return (BHxFieldEditor)t.getInstance();
    if (t != null)
      for (AgentInfo a : Sys.getRegistry().getAgents(t).list())
        if (a.getInstance() instanceof BHxFieldEditor) return (BHxFieldEditor)a.getInstance();
    AgentList agents = value.getAgents(op);
    for (int i = 0; i < agents.size(); i++)
    {
      AgentInfo a = agents.get(i);
      Object ed = a.getInstance();
      if (ed instanceof BHxFieldEditor) return (BHxFieldEditor)ed;
      // a workbench editor of the value: the Hx editor registered on that editor's type
      for (AgentInfo h : Sys.getRegistry().getAgents(a.getAgentType()).list())
        if (java.util.Arrays.asList(h.getAgentOn()).contains(a.getAgentType()) && h.getInstance() instanceof BHxFieldEditor) return (BHxFieldEditor)h.getInstance();
    }
    return value instanceof javax.baja.sys.BSimple ? com.tridium.hx.fieldeditors.BHxDefaultFE.INSTANCE : null;
  }

  /** The filter the op's form factor puts on field editor agents; the page takes them all. */
  public static javax.baja.agent.AgentFilter getAgentFilter(javax.baja.agent.AgentFilter filter, HxOp op) { return filter; }
}
