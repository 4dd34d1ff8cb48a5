package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writes out one or more facets as JSON properties, for the bound target
 * in your json schema. Each facet value is written using json value conversion.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "facetCsvList", type = "String", defaultValue = "*"),
  @NiagaraProperty(name = "writeEmptyStringsForMissingFacets", type = "boolean", defaultValue = "false")
})
public class BJsonSchemaFacetList
  extends BJsonSchemaPropertyList
{

  // region Properties
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public String getFacetCsvList() { return getString(facetCsvList); }
  public void setFacetCsvList(String v) { setString(facetCsvList, v, null); }
  /**
   * Comma separated list of facets to output.
   * If "*"  is entered, then all found facets will be output.
   * Avoid adding spaces before, after and in between values,
   * as the names are looked up exactly as written, spaces included,
   * causing the lookup to not find the proper facet.
   *
   * <b>Default:</b> <code>*</code>
   */
  public static final Property facetCsvList = newProperty(0, "*", null);

  public boolean getWriteEmptyStringsForMissingFacets() { return getBoolean(writeEmptyStringsForMissingFacets); }
  public void setWriteEmptyStringsForMissingFacets(boolean v) { setBoolean(writeEmptyStringsForMissingFacets, v, null); }

  /**
   * <p>
   * Write empty string values to output when a bound obj is missing an expected facet
   * </p>
   */
  public static final Property writeEmptyStringsForMissingFacets = newProperty(0, false, null);

  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaFacetList.class);
  //endregion Type

  private static final String ALL = "*"; //$NON-NLS-1$

  // Builds a facet list bound to the given ord. A csv of "*" selects every facet the target has;
  // any other value is split on commas without trimming.
  public static BJsonSchemaFacetList make(BOrd ord, String facetCsvList, boolean writeEmptyStringsForMissingFacets)
  {
    final BJsonSchemaFacetList facetList = new BJsonSchemaFacetList();
    facetList.setBinding(ord);
    facetList.setFacetCsvList(facetCsvList);
    facetList.setWriteEmptyStringsForMissingFacets(writeEmptyStringsForMissingFacets);
    return facetList;
  }


  //region Runtime Process

  @Override
  public void process(JSONWriter jsonWriter, boolean jsonKeysValid)
  {
    BObject target = getTarget();
    if(target == null)
    {
      return;
    }
    // A null result means the target neither is nor holds facets. That case logs a warning and
    // writes nothing, not even empty keys.
    final BFacets foundFacets = JsonSchemaUtil.getFacetsForTarget(target);
    if(foundFacets != null)
    {
      final String[] chosenFacets = getUserChosenFacetNames(foundFacets);
      // Keys are written in csv order, or in the target's own facet order for "*". A name repeated
      // in the csv is written twice.
      Arrays.stream(chosenFacets).forEach(chosenFacet ->
      {
        final BObject facet = foundFacets.get(chosenFacet);
        // A missing facet is only logged at FINE and skipped unless
        // writeEmptyStringsForMissingFacets is set. In that case a null value is passed on to
        // writeProperty for conversion.
        if(facet == null && !getWriteEmptyStringsForMissingFacets())
        {
          if(JsonSchemaUtil.logger.isLoggable(Level.FINE))
          {
            JsonSchemaUtil.logger.fine(String.format("Json schema [%s] facet list [%s] unable to find facet [%s] in target [%s] for ",
              schemaName(), getSchemaPath(), chosenFacet, JsonSchemaUtil.getSlotPath(target)));
          }
        } else
        {
          writeProperty(jsonWriter, chosenFacet, facet);
        }
      });
    } else
    {
      JsonSchemaUtil.logger.warning(String
        .format("Json schema [%s] facet list [%s] must be bound to a facet slot or a component that has a facet slot, found [%s]",
          schemaName(), getSchemaPath(), target.getType()));
    }
  }

  private String[] getUserChosenFacetNames(BFacets foundFacets)
  {
    final String[] chosenFacets;
    // Only an exact "*" selects all facets. " *" or "*,units" are treated as literal names.
    if(getFacetCsvList().equals(ALL))
    {
      chosenFacets = foundFacets.list();
    } else
    {
      /*
      Names are not trimmed, so whitespace around the commas
      becomes part of the facet keys that are looked up.
      */
      chosenFacets = getFacetCsvList().split(",");
    }
    return chosenFacets;
  }

}
//endregion Runtime Process
