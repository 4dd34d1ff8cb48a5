// Stand-in for the host framework's "slot:" ord scheme: walks slot names from a component or space root (the framework core is absent).
package com.tridium.sys.naming;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "slot")
public final class BSlotScheme
  extends BOrdScheme
{
  public static final BSlotScheme INSTANCE = new BSlotScheme();

  private BSlotScheme() { super("slot"); }

  public OrdQuery parse(String body) { return new SlotPath("slot", body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    SlotPath path = (SlotPath)query;
    BObject start = base.get();
    // a file holding a component space (such as a module's palette) resolves in that space
    if (start instanceof javax.baja.file.BSubSpaceFile) start = ((javax.baja.file.BSubSpaceFile)start).getSubSpace();
    if (start instanceof BComponentSpace) start = ((BComponentSpace)start).getRootComponent();
    // an absolute path walks from the root of a mounted component's tree, which a virtual's parents lead to as well
    else if (path.isAbsolute() && start instanceof BComponent && !(start instanceof javax.baja.naming.BLocalHost))
    {
      if (((BComponent)start).isMounted()) start = ((BComponent)start).getRoot();
    }
    else if (!(start instanceof BComplex) || start instanceof javax.baja.naming.BLocalHost)
    {
      BStation st = Sys.getStation();
      if (st == null) throw new UnresolvedException("No component to resolve " + query);
      start = st;
    }
    BObject cur = start;
    Slot last = null;
    BComponent holder = null;
    Slot held = null;
    java.util.List<javax.baja.sys.Property> props = new java.util.ArrayList<>();
    for (String n : path.getNames())
    {
      if (n.equals(".."))
      {
        cur = ((BComplex)cur).getParent();
        if (cur == null) throw new UnresolvedException(query.toString());
        continue;
      }
      if (!(cur instanceof BComplex)) throw new UnresolvedException(query.toString());
      Slot s = ((BComplex)cur).getSlot(n);
      if (s == null) s = ((BComplex)cur).getSlot(SlotPath.unescape(n));
      if (s == null) throw new UnresolvedException(query.toString());
      if (!s.isProperty())
      {
        last = s;
        break;
      }
      if (cur instanceof BComponent)
      {
        holder = (BComponent)cur;
        held = s;
        props.clear();
      }
      props.add(s.asProperty());
      cur = ((BComplex)cur).get(s.asProperty());
    }
    // a value below a component keeps that component and the property it is reached through
    OrdTarget t = cur instanceof BComponent || holder == null ? new OrdTarget(base, cur) : new OrdTarget(base, holder, cur, held, props.toArray(new javax.baja.sys.Property[0]));
    if (last != null) t.setSlotInComponent(last);
    return t;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotScheme.class);
}
