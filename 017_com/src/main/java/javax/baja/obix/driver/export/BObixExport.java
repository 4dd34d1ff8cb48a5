package javax.baja.obix.driver.export;

import com.tridium.obix.server.BObixOp;
import com.tridium.obix.server.BObixStatusAgent;
import com.tridium.obix.util.ObixUtils;
import com.tridium.obix.util.Obj;
import com.tridium.obix.util.WrapperException;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.BIObixInvocable;
import javax.baja.obix.io.ObixDecoder;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixExport exports a writable point over oBIX.
 *
  */
@NiagaraType
/*
 Ord of the point to export.
 */
@NiagaraProperty(
  name = "point",
  type = "BOrd",
  defaultValue = "BOrd.NULL"
)
/*
 The control priority (input) to be written to.
 */
@NiagaraProperty(
  name = "priority",
  type = "BPriorityLevel",
  defaultValue = "BPriorityLevel.level_10"
)
/*
 The facets of the export point.
 */
@NiagaraProperty(
  name = "facets",
  type = "BFacets",
  defaultValue = "BFacets.NULL"
)
/*
 Status of the export point.
 */
@NiagaraProperty(
  name = "status",
  type = "BStatus",
  defaultValue = "BStatus.ok",
  flags = 3
)
/*
 Fault reason if export status fault.
 */
@NiagaraProperty(
  name = "faultReason",
  type = "String",
  defaultValue = "BString.make(\"\")",
  flags = 1
)
/*
 The OP to write to the point.
 */
@NiagaraProperty(
  name = "writePoint",
  type = "BComponent",
  defaultValue = "new BObixOp(\"write\",\"obix:WritePointIn\",\"obix:Point\")",
  flags = 1
)
@NiagaraAction(
  name = "configure",
  flags = 24
)
public class BObixExport
  extends BComponent
  implements BIObixEncodable, BIObixInvocable, BIStatus
{

////////////////////////////////////////////////////////////////
// Property "point"
////////////////////////////////////////////////////////////////
  
  /*
   Ord of the point to export.
   */
  public static final Property point = newProperty(0, BOrd.NULL, null);
  
  /**
   * Get the point property.
   * Ord of the point to export.
   * @see #point
   */
  public BOrd getPoint() { return (BOrd)get(point); }
  
  /**
   * Set the point property.
   * Ord of the point to export.
   * @see #point
   */
  public void setPoint(BOrd v) { set(point, v, null); }

////////////////////////////////////////////////////////////////
// Property "priority"
////////////////////////////////////////////////////////////////
  
  /*
   The control priority (input) to be written to.
   */
  public static final Property priority = newProperty(0, BPriorityLevel.level_10, null);
  
  /**
   * Get the priority property.
   * The control priority (input) to be written to.
   * @see #priority
   */
  public BPriorityLevel getPriority() { return (BPriorityLevel)get(priority); }
  
  /**
   * Set the priority property.
   * The control priority (input) to be written to.
   * @see #priority
   */
  public void setPriority(BPriorityLevel v) { set(priority, v, null); }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /*
   The facets of the export point.
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  
  /**
   * Get the facets property.
   * The facets of the export point.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the facets property.
   * The facets of the export point.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
  /*
   Status of the export point.
   */
  public static final Property status = newProperty(3, BStatus.ok, null);
  
  /**
   * Get the status property.
   * Status of the export point.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the status property.
   * Status of the export point.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultReason"
////////////////////////////////////////////////////////////////
  
  /*
   Fault reason if export status fault.
   */
  public static final Property faultReason = newProperty(1, BString.make(""), null);
  
  /**
   * Get the faultReason property.
   * Fault reason if export status fault.
   * @see #faultReason
   */
  public String getFaultReason() { return getString(faultReason); }
  
  /**
   * Set the faultReason property.
   * Fault reason if export status fault.
   * @see #faultReason
   */
  public void setFaultReason(String v) { setString(faultReason, v, null); }

////////////////////////////////////////////////////////////////
// Property "writePoint"
////////////////////////////////////////////////////////////////
  
  /*
   The OP to write to the point.
   */
  public static final Property writePoint = newProperty(1, new BObixOp("write", "obix:WritePointIn", "obix:Point"), null);
  
  /**
   * Get the writePoint property.
   * The OP to write to the point.
   * @see #writePoint
   */
  public BComponent getWritePoint() { return (BComponent)get(writePoint); }
  
  /**
   * Set the writePoint property.
   * The OP to write to the point.
   * @see #writePoint
   */
  public void setWritePoint(BComponent v) { set(writePoint, v, null); }

////////////////////////////////////////////////////////////////
// Action "configure"
////////////////////////////////////////////////////////////////
  
  public static final Action configure = newAction(24, null);
  
  public void configure() { invoke(configure, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  @SuppressWarnings("hiding")
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixExport.class);

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    if (!isRunning()) return;
    // Reconfigure only on user edits while running; decoding from storage is skipped, and
    // started() handles the initial setup.
    if ((prop == point || prop == priority)
        && cx != Context.decoding)
    {
      configure();
    }
  }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////
  
  public void doConfigure(Context cx)
  {
    try
    {
      // get rid of the current configuration, if possible
      Property out = getProperty(OUT);
      if (out != null)
      {
        Knob[] knobs = getKnobs(out);
        if (knobs != null) for(Knob knob: knobs)
          knob.getTargetComponent().remove(knob.getLink());
        remove(out, cx);
      }
      
      Property feedback = getProperty(FIN);
      if (feedback != null)
      {
        // Feedback links are stored on this component, so they are removed locally before the slot
        // itself.
        BLink[] links = getLinks(feedback);
        if (links != null) for(BLink link: links)
          remove(link);
        remove(feedback, cx);
      }
      
      // resolve the point and check its type
      BObject target = getPoint().resolve(Sys.getStation(), cx).get();
      // The point must be both a writable point and a control point; a null or unresolved ord
      // lands here or in the catch block as a fault.
      if (!(target instanceof BIWritablePoint) || !(target instanceof BControlPoint))
      {
        setFaultReason(getPoint().toString(cx) + " is not a writable point.");
        setStatus(BStatus.fault);
        return;
      }
      
      // set up a link for the in[operator]
      BStatusValue cpInVal = null;
      BControlPoint cp = (BControlPoint)target;
      // The op's input contract is prefixed with the Baja status type, e.g.
      // "/obix/def/baja:StatusNumeric obix:WritePointIn". It reads the current value each time, so
      // repeated configures stack prefixes.
      String opIn = writeOp().getOpIn();
      if (cp instanceof BBooleanWritable)
      {
        cpInVal = getInVal((BBooleanWritable)cp);
        writeOp().setOpIn("/obix/def/baja:StatusBoolean " + opIn);
      }
      else if (cp instanceof BNumericWritable)
      {
        cpInVal = getInVal((BNumericWritable)cp);
        writeOp().setOpIn("/obix/def/baja:StatusNumeric " + opIn);
      }
      else if (cp instanceof BEnumWritable)
      {
        cpInVal = getInVal((BEnumWritable)cp);
        writeOp().setOpIn("/obix/def/baja:StatusEnum " + opIn);
      }
      else if (cp instanceof BStringWritable)
      {
        cpInVal = getInVal((BStringWritable)cp);
        writeOp().setOpIn("/obix/def/baja:StatusString " + opIn);
      }
      else
      {
        setFaultReason("Unexpected point type: " + cp.getClass().getName());
        setStatus(BStatus.fault);
        return;
      }
      
      // make sure that nothing else is already linked to this input
      Property cpInProp = cpInVal.getPropertyInParent();
      // Refuse to share a priority input that already has a link, since two sources would fight
      // over it.
      if (cp.isLinkTarget(cpInProp))
      {
        setFaultReason(getPoint().toString(cx) + " is already linked in priority " + getPriority().getDisplayTag(cx));
        setStatus(BStatus.fault);
        return;        
      }

      //  now add in the new slot and link it in
      add("out", cpInVal.newCopy(true), cx);
      // The link is stored on the point with a '?' name, which the framework gives a unique
      // suffix; it drives the chosen priority input from out.
      cp.add("obixLink?", cp.makeLink(this, getProperty(OUT), cpInProp, cx));

      // set up a link for the feedback for Fin
      add(FIN, cpInVal.newCopy(true), cx);
      // Feedback comes from the point's out, so reads show the effective value rather than just
      // what was written here.
      add("obixLink?", makeLink(cp, cp.getOutProperty(), getProperty(FIN), cx));
      
      // copy over facets and ok status
      setFacets(cp.getFacets());
      setFaultReason("");
      setStatus(BStatus.ok);
    }
    catch(Exception x)
    {
      setFaultReason(x.toString());
      setStatus(BStatus.fault);
    }
    
  }

  private BStatusValue getInVal(BIWritablePoint wp)
  {
    BPriorityLevel lvl = getPriority();
    // Fallback is not a priority slot, so each writable type's fallback property is returned
    // instead; any other type is assumed to be a string writable.
    if (lvl == BPriorityLevel.fallback)
    {
      if (wp instanceof BBooleanWritable)
        return ((BBooleanWritable)wp).getFallback();
      if (wp instanceof BNumericWritable)
        return ((BNumericWritable)wp).getFallback();
      if (wp instanceof BEnumWritable)
        return ((BEnumWritable)wp).getFallback();
      return ((BStringWritable)wp).getFallback();
    }
    return wp.getInStatusValue(lvl);
  }

////////////////////////////////////////////////////////////////
// obix:Point
////////////////////////////////////////////////////////////////
  
  /**
   * No nav children are exposed; returns an empty array.
   */
  public BINavNode[] getNavChildren()
  { 
    return EMPTY_NAV_NODES;
  }

////////////////////////////////////////////////////////////////
// BIObixEncodable
////////////////////////////////////////////////////////////////

  public void encode(ObixEncoder out, Context cx)
  {
    encode(out, cx, true);
  }

////////////////////////////////////////////////////////////////
// BIObixInvocable
////////////////////////////////////////////////////////////////
  
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // Priority editing is limited by a range that holds only "none", shown with a limited enum
    // field editor; all other slots report the point facets.
    if (slot.equals(priority))
      return BFacets.make(
    		  "range", DISALLOWED_PRIORITIES,
    		  "fieldEditor", BString.make("obixDriver:LimitedFrozenEnumFE")
      );

    return getFacets();
  }

  public void invoke(ObixDecoder in, ObixEncoder out)
  {
    try
    {
      // Writes go to the "out" slot; this fails if the export has not been configured.
      BStatusValue val = (BStatusValue)get("out");
      in.addFacets(getFacets());
      BValue wrPtIn = in.decode();
      
      // A null decode or a missing value sets null status rather than changing the value.
      if (wrPtIn == null)
      {
        val.setStatus(BStatus.nullStatus);
      }
      else if (wrPtIn instanceof BComplex)
      {
        BComplex writePointIn = (BComplex)wrPtIn;
        BValue value = writePointIn.get("value");
        if (value == null) val.setStatus(BStatus.nullStatus);
        else
        {
          if (val instanceof BStatusEnum)
          {
            ((BStatusEnum)val).setValue((BEnum)value.newCopy(true));
          }
          else
          {
            val.setValueValue(value.newCopy(true));
          }
          
          // A previously null value becomes ok once a real value is written.
          if (val.getStatus().isNull())
            val.setStatus(BStatus.ok);
        }
      }
      else
      {
        // Plain values clear the null flag; types other than double, boolean or string leave the
        // value unchanged.
        val.setStatusNull(false);
        
        // plain values are written directly
         if (wrPtIn instanceof BDouble)
          val.setValueValue((BDouble)wrPtIn.newCopy(true));
        else if (wrPtIn instanceof BBoolean)
          val.setValueValue((BBoolean)wrPtIn.newCopy(true));
        else if (wrPtIn instanceof BString)
          val.setValueValue((BString)wrPtIn.newCopy(true));
      }
    }
    catch(Exception x) { throw new WrapperException(x); }
    
    // The reply is the written object without a name, encoded in operation form.
    out.setName(null);
    encode(out, in, false);
  }

////////////////////////////////////////////////////////////////
// Encoding
////////////////////////////////////////////////////////////////
    
  public void started() throws Exception
  {
    // Configure only the first time; a saved out slot is kept as is across restarts.
    if (getProperty(OUT) == null)
      configure();
  }

  public String toString(Context cx)
  {
    // we prefer the feedback function
    Property toEncode = getProperty(FIN);
    // Feedback is shown only when it is actually linked; otherwise the last written out value is
    // used.
    if (toEncode != null && !isLinkTarget(toEncode))
      toEncode = null;
    if (toEncode == null)
      toEncode = getProperty(OUT);
    
    if (toEncode == null)
      return "Not configured";
    else
      return get(toEncode).toString(cx);
  }
  
  private void encode(ObixEncoder out, Context cx, boolean notOp)
  {
    try
    {
      // we prefer the feedback function
      Property toEncode = getProperty(FIN);
      if (toEncode != null && !isLinkTarget(toEncode))
        toEncode = null;
      
      // when encoding an operation we must encode OUT
      if (toEncode == null || !notOp)
        toEncode = getProperty(OUT);
          
      if (toEncode == null)
        return;
  
      // now encode to object -- write component facets then override
      String href = out.getHref();
      
      BStatusValue val = (BStatusValue)get(toEncode);
      Obj obj = new Obj();
      obj.setName(out.getName());
      obj.setHref(ObixUtils.makeSlotPathUri(out, ObixUtils.concat(toPathString(), toEncode.getName())));
     
      BOrd ord = BOrd.make("slot:" + toEncode.getName());
      ObixUtils.encode(out, obj, val.getValueValue(), ord.resolve(this, cx));

      // The type is set after ObixUtils.encode so it replaces whatever contract that call wrote,
      // and the href set earlier is swapped back to the caller's.
      obj.setIs("obix:WritablePoint obix:Point");
      obj.setHref(href);
      obj.setStatus(BObixStatusAgent.getStatus(val.getStatus()));
      obj.setWritable(null);
      
      if (val.getStatus().isNull()) obj.setNull(Boolean.TRUE);
      
      // now write it out
      if (out.isRef())
      {
        obj.makeRef();
        obj.write(out, false);
      }
      else if (notOp)
      {
        // for read, encode writePoint which points back at this op
        obj.write(out, true);
        // The element is saved so the outer tag can be closed after the child op is written.
        String elem = obj.getElement();
        
        // write the target using a relative SlotPath URI
        BOrd ptOrd = getPoint();
        OrdQuery[] oq = ptOrd.parse();
        // A single slot-path ord is turned into a URI directly; other ords are resolved against
        // the station to find their slot path.
        if (oq.length == 1 && oq[0] instanceof SlotPath)
        {
          obj.initRef("target", ObixUtils.makeSlotPathUri(out, oq[0].getBody()));
        }
        else
        {
          BComponent component = ptOrd.get(Sys.getStation()).asComponent();
          obj.initRef("target", ObixUtils.makeSlotPathUri(out, component.getSlotPath().getBody()));
        }
        
        obj.write(out, false);

        // now encode the write op as a child
        String outN = out.getName();
        out.setName("writePoint");
        // The child href is computed from the current href, so setName must come first; the name
        // is restored afterwards but the href is not.
        out.setHref(out.getChildHref(out.getHref(), "writePoint"));
        writeOp().encode(out, cx);
        
        // finish up
        obj.setElement(elem);
        obj.endElem(out);
        out.setName(outN);
      }
      else
      {
        // for operation -- encode write object only
        obj.write(out, false);
      }
    }
    catch(Exception x) { throw new WrapperException(x); }
  }
  
  private BObixOp writeOp()
  {
    // The cast assumes writePoint still holds a BObixOp.
    return (BObixOp)getWritePoint();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  public static final BEnumRange DISALLOWED_PRIORITIES = BEnumRange.make(new int[]{0}, new String[]{BPriorityLevel.none.getTag()});
  
  private static final String OUT = "out";
  private static final String FIN = "feedback";
  public  static final BINavNode[] EMPTY_NAV_NODES = new BINavNode[0];

}
