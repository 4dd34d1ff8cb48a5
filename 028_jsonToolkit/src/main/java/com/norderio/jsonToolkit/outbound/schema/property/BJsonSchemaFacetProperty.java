package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Represents one facet value in your json schema. The "ord" is resolved against
 * the schema's base object to find an object with facets.
 */
@NiagaraType
@NiagaraProperties({
                     @NiagaraProperty(name = "ord", type = "BOrd", defaultValue = "BOrd.DEFAULT",
                                      facets = {@Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"jsonToolkit:SlotOrdFE\")")}),
                     @NiagaraProperty(name = "facetKey", type = "String", defaultValue = "units")
                   })
public class BJsonSchemaFacetProperty
  extends BJsonSchemaProperty<BObject>
{
  //region Properties
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
  /**
   * Ord, resolved against the schema's base object, of the object
   * you wish to read facets from. If left null, a warning is logged
   * and an empty string is output.
   *
   * <b>Default:</b> <code>BOrd.DEFAULT</code>
   */
  public static final Property ord = newProperty(0, BOrd.DEFAULT,
    BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:SlotOrdFE")));

  public String getFacetKey() { return getString(facetKey); }
  public void setFacetKey(String v) { setString(facetKey, v, null); }
  /**
   * Key of facet you wish to output a value for.
   *
   * <b>Default:</b> <code>units</code>
   */
  public static final Property facetKey = newProperty(0, "units", null);

  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaFacetProperty.class);
  //endregion Type

  public static BJsonSchemaFacetProperty make(BOrd ord , String facetKey)
  {
    final BJsonSchemaFacetProperty fromOrd = new BJsonSchemaFacetProperty();
    fromOrd.setOrd(ord);
    fromOrd.setFacetKey(facetKey);
    return fromOrd;
  }


  //region Runtime Process
  private BObject lookupFacet(String facetKey, BValue target)
  {
    // A null facet set is logged here but not thrown. The lookup below is skipped and the empty
    // string default is returned.
    BFacets foundFacets = JsonSchemaUtil.getFacetsForTarget(target);
    if(foundFacets == null)
    {
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, String.format("Cannot fetch facets from object [%s]", target.toDebugString()), this);
    }
    try
    {
      // Look up the facet value from the target
      if(foundFacets != null)
      {
        // The returned facet may be null if the key is absent. It is returned as is, not replaced
        // by the empty string.
        final BObject facet = foundFacets.getFacet(facetKey);
        PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.FINE, "Found facet " + facet, this);
        return facet;
      }
    } catch (Exception e)
    {
      // The stack trace is attached only when FINE logging is on. Otherwise just a one-line
      // warning is written, to keep the log short.
      if(BJsonSchemaService.log.isLoggable(Level.FINE))
      {
        PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, "Error reading facets from " + target.toDebugString(), e, this);
      }
      else
      {
        PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, "Error reading facets " + target.toDebugString(), this);
      }
    }
    // Reached when there are no facets or the lookup threw. The output is then an empty string
    // rather than a missing key.
    return BString.DEFAULT;
  }

  /**
   * Resolve the ord and look up the facet matching this property's facetKey.
   * If the ord is null or cannot be resolved, an empty string is returned.
   *
   * @return the facet value
   */
  @Override
  public BObject getJsonValue()
  {
    // The ord is relative to the schema's base object, so the schema must be set before this is
    // called.
    final BComplex base = getSchema().getBaseObject();
    if(getOrd() == null || getOrd().isNull() )
    {
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,
        String.format("Cannot function with null ord in [%s]", getName()), this);
    }else
    {
      try
      {
        // The cast assumes the ord resolves to a BValue. Any other kind of target throws
        // ClassCastException, which the catch below does not handle.
        BValue target = (BValue)getOrd().get(base);
        return lookupFacet(getFacetKey(), target);
      } catch (UnresolvedException ue)
      {
        PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, String.format("%s: base:%s: cannot find child component with facets: %s",
          getSchema(), base.getName(), getOrd()), ue, this);
      }
    }
    return BString.DEFAULT;
  }
  //endregion Runtime Process

}
