package javax.baja.obix.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import obix.Obj;
import obix.Uri;

/**
 * BObixProxyAction invokes the oBIX operation whose uri is stored
 * in the "href" property.
 */
@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(name = "href",        type = "String",    defaultValue = "BString.make(\"\")"),
  @NiagaraProperty(name = "inTypeSpec",  type = "BTypeSpec", defaultValue = "BTypeSpec.NULL"),
  @NiagaraProperty(name = "outTypeSpec", type = "BTypeSpec", defaultValue = "BTypeSpec.NULL")
})
public class BObixProxyAction
  extends BAction
{

    /**
     * Slot for the <code>href</code> property.
     *
     */
    public static final Property href = newProperty(0,
            BString.make(""), null);


    /**
     * Get the <code>href</code> property.
     *
     */
    public String getHref() {
        return getString(href);
    }


    /**
     * Set the <code>href</code> property.
     *
     */
    public void setHref(String  v) {
        setString(href, v, null);
    }


    /**
     * Slot for the <code>inTypeSpec</code> property.
     *
     */
    public static final Property inTypeSpec = newProperty(0,
            BTypeSpec.NULL, null);


    /**
     * Get the <code>inTypeSpec</code> property.
     *
     */
    public BTypeSpec getInTypeSpec() {
        return (BTypeSpec) get(inTypeSpec);
    }


    /**
     * Set the <code>inTypeSpec</code> property.
     *
     */
    public void setInTypeSpec(BTypeSpec  v) {
        set(inTypeSpec, v, null);
    }


    /**
     * Slot for the <code>outTypeSpec</code> property.
     *
     */
    public static final Property outTypeSpec = newProperty(0,
            BTypeSpec.NULL, null);


    /**
     * Get the <code>outTypeSpec</code> property.
     *
     */
    public BTypeSpec getOutTypeSpec() {
        return (BTypeSpec) get(outTypeSpec);
    }


    /**
     * Set the <code>outTypeSpec</code> property.
     *
     */
    public void setOutTypeSpec(BTypeSpec  v) {
        set(outTypeSpec, v, null);
    }


    /**
     * @return the Type for this class.
     *
     */
    @Override
    public Type getType() {
        return TYPE;
    }
    /**
     * @return the Type for this class.
     *
     */
    public static final Type TYPE = Sys.loadType(BObixProxyAction.class);


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

    public BObixProxyAction()
    { 
    }
    
    public BObixProxyAction(String href, Type in, Type out)
    {
        setHref(href);
        // A null type leaves the spec at BTypeSpec.NULL, which makes the action take no parameter
        // or return nothing.
        if (in  != null) setInTypeSpec(in.getTypeSpec());
        if (out != null) setOutTypeSpec(out.getTypeSpec());
    }


////////////////////////////////////////////////////////////////
// BAction
////////////////////////////////////////////////////////////////

    /**
     * Returns the default argument for this action's parameter,
     * or null if the action takes no parameter.
     */
    public BValue getParameterDefault()
    {
        // Special case for enums
        Type paramType = getParameterType();
        // Actions without an input type have no parameter and therefore no default.
        if (paramType == null) return null;
        if (paramType.is(BIEnum.TYPE))
        {
            // First try current control point value
            BControlPoint pt = (BControlPoint)getParent();
            // The parent is cast to a control point before any check, unlike ext(); the point's
            // out value only supplies the default when it already holds an enum status value.
            BStatusValue sv = (BStatusValue)pt.get(pt.getOutProperty());
            if (sv instanceof BStatusEnum)
            { 
                return (BValue)sv.getValueValue(); 
            }

            // Otherwise first ordinal of the device range
            BObixProxyExt ext = ext();
            // Reached only for enum parameters whose point output is not a status enum; ext()
            // returns null when the point has no oBIX proxy ext.
            BFacets f = ext.getDeviceFacets();
            BEnumRange range = (BEnumRange)f.get("range");
            if (range != null)
            {
                int[] ords = range.getOrdinals();
                // An enum parameter with no current value defaults to the first ordinal listed in
                // the device range facet.
                return (BValue)range.get(ords[0]);
            }
        }
        
        // otherwise instance of type
        return (BValue)paramType.getInstance();
    }

    /**
     * Returns the parameter type for this invocation,
     * or null if the inTypeSpec is null.
     */
    public Type getParameterType()
    {
        BTypeSpec typeSpec = getInTypeSpec();
        // A NULL spec means no parameter; otherwise the spec is resolved to a loaded Type.
        if (typeSpec.isNull()) return null;
        return typeSpec.getResolvedType();
    }

    /**
     * Returns the return type for this invocation,
     * or null if the outTypeSpec is null.
     */
    public Type getReturnType()
    {
        BTypeSpec typeSpec = getOutTypeSpec();
        if (typeSpec.isNull()) return null;
        return typeSpec.getResolvedType();
    }

    /**
     * Invokes the oBIX operation at href with the given argument.
     *
     * @param target the target component
     * @param arg the input parameter
     * @return the converted result, or null if the parent point
     *         has no oBIX proxy ext.
     */
    public BValue invoke(BComponent target, BValue arg)
        throws Exception
    {
        BObixProxyExt ext = ext();
        // Without an oBIX proxy ext there is no client to invoke through, so the action quietly
        // returns null instead of failing.
        if (ext == null) return null;

        BObixClient oc = ext.getObixClient();
        // The argument is converted to an oBIX object using the device facets, so units and enum
        // ranges match what the device expects.
        Obj o = oc.obixInvoke(new Uri(getHref()), oc.makeObj(arg, ext.getDeviceFacets()));
        // The same device facets convert the reply back into a simple Baja value, keeping both
        // directions consistent.
        return oc.makeSimple(o, ext.getDeviceFacets());
    }

    /**
     * Returns the parent point's oBIX proxy ext, or null if there is none.
     */
    private BObixProxyExt ext()
    {
        BValue parent = getParent();
        if (parent instanceof BControlPoint)
        {
            BControlPoint pt = (BControlPoint)parent;
            BComponent ext = pt.getProxyExt();
            // Only a BObixProxyExt carries the oBIX client and device facets needed here; any
            // other proxy ext yields null.
            if (ext instanceof BObixProxyExt) return (BObixProxyExt)ext;
        }
        return null;
    }

}
