package com.norderio.entsecHx.orionToolsHx;

import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsecHx.orionHx.BHxRefFE;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxSmartRefListFE edits a BRefList: a check box for each object of the list's target type,
 * checked for those the list holds.
 */
@NiagaraType
@NiagaraSingleton
public class BHxSmartRefListFE
  extends BHxFieldEditor
{
  public static final BHxSmartRefListFE INSTANCE = new BHxSmartRefListFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartRefListFE.class);

  protected BHxSmartRefListFE() {}

  public void write(HxOp op)
    throws Exception
  {
    BRefList list = (BRefList)op.get();
    HtmlWriter out = op.getHtmlWriter();
    // The database is the one BHxRefFE finds for the op; the session closes once the scan is done.
    try (OrionSession session = BHxRefFE.INSTANCE.getOrionDatabase(op).createSession(op))
    {
      // Every object of the target type gets a box, so the page grows with the table.
      for (BIOrionObject o : session.scan(list.getTargetOrionType()).toArray())
      {
        BRef ref = BRef.make(o);
        // All boxes share one scoped name, so the checked ones post several values under it, read
        // in save with getParameterValues.
        out.w("<div><input type='checkbox'").attr("name", op.scope("value")).attr("value", ref.encodeToString());
        if (list.contains(ref)) out.w(" checked='checked'");
        // Browsers do not post disabled boxes.
        if (op.isReadonly()) out.w(" disabled='disabled'");
        out.w("/>").safe(o.toDisplayString(op)).w("</div>");
      }
    }
  }

  /** The list of the checked objects. */
  public BObject save(HxOp op)
    throws Exception
  {
    BRefList list = (BRefList)op.get();
    String[] values = op.getRequest().getParameterValues(op.scope("value"));
    List<BRef> refs = new ArrayList<>();
    // With no box checked, values is null and the result is an empty list, not the list as it was.
    if (values != null) for (String v : values) refs.add((BRef)BRef.DEFAULT.decodeFromString(v));
    return BRefList.make(list.getTargetOrionType(), refs.toArray(new BRef[0]));
  }
}
