package com.tridium.seriestransform.composite;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.seriestransform.BSeriesTransformTable;
import javax.baja.seriestransform.exceptions.ConfigException;
import javax.baja.seriestransform.exceptions.TransformException;
import javax.baja.seriestransform.graph.BGraphNode;
import javax.baja.seriestransform.graph.BSeriesSchema;
import javax.baja.seriestransform.graph.BStatusSchema;
import javax.baja.seriestransform.graph.GraphNodeParams;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * This filter is responsible for merging inputs and creating new composite rows of data. Each input must have
 * the same key field.
 */
// TODO Column spec validation for output fields
@NiagaraType
@NiagaraProperties( {
  @NiagaraProperty( name = "transformInputs", type = "BStatusSchema",
    defaultValue = "new BStatusSchema()", flags = 1034, override = true),
  @NiagaraProperty( name = "mappings", type = "BCompositeMap", defaultValue = "new BCompositeMap()")
} )
public class BCompositeNode
 extends BGraphNode
 implements BIAgent
{

  public BCompositeMap getMappings(){
    return (BCompositeMap) get( mappings );
  }

  public void setMappings( BCompositeMap m ){
    set( mappings, m, null );
  }

  /**
   * Slot for the <code>transformInputs</code> property.
   * The table filter's input schema.
   */
  public static final Property transformInputs = newProperty(1034, new BStatusSchema(), null);

  /**
   * Slot for the <code>mappings</code> property.
   * The mapping of parameters.
   */
  public static final Property mappings = newProperty(0,new BCompositeMap(),null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeNode.class);

  /*+ ------------------------------------------------------------ BEGIN MANUAL CODE -----------------------------------------------------------*/

  private static final String SCHEMA_FAULT_DUPLICATE_KEYS = "fault.msg.schema.invalidkeys";

  /**
   * Group all the inputs by their series name. This should be a distinct value.
   *
   * @param inputs Inputs to the actual series.
   * @param params Specific details of the rendering context
   *               (time zone, locale, max rows, etc).
   * @param base   The place in the name space relative to which
   *               any references are resolved.
   *
   * @return Outputs of the mapped series.
   */
  @Override
  protected BSeriesTransformTable[] doResolve( BSeriesTransformTable[] inputs, GraphNodeParams params, BOrd base )
    throws TransformException{

    // This should end up being a distinct value.
    Map<String, CompositeMapping> compMaps =
      Arrays.stream( inputs ).filter(Objects::nonNull).collect( Collectors.toMap(
        BSeriesTransformTable::getSeriesName, CompositeMapping::new ) );
    // The map above holds one CompositeMapping per series name; Collectors.toMap throws
    // IllegalStateException if two non-null inputs share a series name, and null inputs are
    // dropped.
    BCompositeMap mappings = getMappings();
    // Holds each referenced CompositeMapping once, in the order of first use; inputs that no
    // mapping refers to are left out of the output table.
    List<CompositeMapping> list = new LinkedList<>();

    // Merge all the mappings out to the composite mappings.
    for( BCompositeMapping mapping : mappings.getChildren( BCompositeMapping.class ) ){
      String targetField = mapping.getOutputField();
      String srcField = mapping.getInputField();
      String srcSeriesName = mapping.getSrcSeries();
      CompositeMapping map = compMaps.get( srcSeriesName );

      // doResolve throws an unchecked localizable exception here, not a TransformException.
      if( null == map ){
        // A Composite Mapping was made with the specified source series that is no longer defined by the inputs.
        throw new LocalizableRuntimeException( "seriesTransform", "resolve.err.sourceseries.invalid",
          new String[]{ srcSeriesName, getDisplayName( null ) }  );
      }

      // Several mappings may name the same source series, and their field pairs all collect on the
      // one CompositeMapping.
      map.addPropertyMapping( srcField, targetField );

      if( !list.contains( map ) ){
        list.add( map );
      }
    }

    CompositeMapping[] cmaps = list.toArray( new CompositeMapping[0] );
    // Always a single output table, however many inputs were merged.
    BCompositeTable table = new BCompositeTable( getName(), getSchema(), cmaps );

    return new BSeriesTransformTable[]{ table };
  }

  /**
   * Get the Icon for the filter node
   *
   * @return An Icon for the filter
   */
  public BIcon getIcon(){
    String iconsrc = lex.getText( "composite.icon" );
    return BIcon.make( BOrd.make( iconsrc ) );
  }

  /**
   * Get the schema of this graph node
   *
   * @return The {@link BSeriesSchema} for this node.
   */
  @Override
  public BSeriesSchema doGetSchema(){
    BSeriesSchema schema = new BSeriesSchema();

    // The key goes in first so mapped fields cannot take its place; a mapped field using the key's
    // name is compared against it like any other field.
    addSchemaKey( schema ); // This could fail if the key field has an invalid BType.

    // Sources are looked up by component name, which must match a mapping's source series; toMap
    // throws if two sources share a name.
    Map<String, BGraphNode> srcMap =
      Arrays.stream( getSources() ).collect( Collectors.toMap( BComplex::getName, src -> src ) );

    BCompositeMap mappings = getMappings();
    for( BCompositeMapping mapping : mappings.getChildren( BCompositeMapping.class ) ){
      String outField = mapping.getOutputField();
      String srcField = mapping.getInputField();
      String srcSeriesName = mapping.getSrcSeries();
      BFacets fieldFacets = mapping.getFieldFacets();

      BGraphNode src = srcMap.get( srcSeriesName );

      // Unlike doResolve, a mapping whose source is missing is left out of the schema instead of
      // failing.
      if( null != src ){ // TODO we may have to invalidate this mapping if we can't find the source.
        BSeriesSchema srcSchema = src.getSchema();
        BTypeSpec srcType = srcSchema.getFieldType( srcField );

        // When two mappings target the same output field, a later one with the same type and
        // facets adds nothing, and a differing one replaces the field. For example, two double
        // mappings to "temp" with equal facets give one field.
        if( null != schema.get( outField ) ){
          BTypeSpec outType = schema.getFieldType( outField );
          BFacets outFacets = schema.getFieldFacets( outField );
          if( !outType.equals( srcType ) || !fieldFacets.equals( outFacets ) ){
            // The schema has changed for the output field. We want to reset the field instead of adding a new field.
            schema.removeField( outField );
          }
          else{
            continue; // No schema entry needs to be added, it's the same.
          }
        }

        schema.addField( outField, srcType, fieldFacets );
      }
    }

    return schema;
  }

  /**
   * The key field must have the same name and spec on each source. This isn't required of any other field.
   * This method will attempt to conform the schemas together.
   *
   * @param schema Representation of this data set once output.
   */
  private void addSchemaKey( BSeriesSchema schema ){
    BGraphNode[] sources = getSources();
    // Every merged key field carries primaryKeyField=true, and each source's own key facets are
    // combined onto it.
    BFacets commonKeyFacets = BFacets.make( "primaryKeyField", true );
    String commonKeyField = null;
    BTypeSpec commonKeyType = null;

    for( BGraphNode source: sources ){
      BSeriesSchema srcSchema = source.getSchema();
      // Skip sources whose schema has no fields yet, e.g. when a mounted dynamic filter network's output schema
      // isn't fully resolved, so the node that depends on it doesn't see missing key information.
      if( srcSchema.getFieldNames().length == 0 ){
        // Empty schemas are ignored, so they neither set nor conflict with the common key.
        continue;
      }
      String keyField = srcSchema.getKeyField();

      // The first non-empty source fixes the key name, and every later one must match it exactly.
      if( null == commonKeyField ){
        commonKeyField = keyField;
      }
      // This means that there are two keys with a different name and we can't resolve this.
      else if( !commonKeyField.equals( keyField ) ){
        throw new BajaRuntimeException( lex.getText( SCHEMA_FAULT_DUPLICATE_KEYS ) );
      }

      BTypeSpec fieldType = srcSchema.getFieldType( keyField );


      if( null == commonKeyType ){
        commonKeyType = fieldType;
      }
      // This means that the key field types are different and can't be resolved.
      if( null == fieldType || !commonKeyType.equals( fieldType ) ){
        throw new BajaRuntimeException( lex.getText( SCHEMA_FAULT_DUPLICATE_KEYS ) );
      }

      BFacets fieldFacets = srcSchema.getFieldFacets( keyField );
      if( !fieldFacets.equals( BFacets.NULL ) ){
        commonKeyFacets = BFacets.make( commonKeyFacets, fieldFacets );
      }
    }

    // We've resolved the keys, this can be used in the output schema.
    if( null != commonKeyField && null != commonKeyType ){
      schema.addField( commonKeyField, commonKeyType, commonKeyFacets );
    }
  }


  /**
   * Checks if all of the fields within our mappings exist on our input fields.
   * @throws ConfigException if the mapping is referencing non existent input fields.
   */
  @Override
  public void doCheckSchema() throws ConfigException {
      // Taken from the first source only, and null when there are no sources, in which case no
      // input field is filtered out as the key.
      String keyField = getPrimaryKeyField();
      // The key field is excluded, so a mapping that uses the key as its input field fails the
      // check below.
      Set<String> fields = getAllInputFields(keyField);
      BCompositeMap compositeMap = getMappings();

      for( BCompositeMapping mapping : compositeMap.getChildren( BCompositeMapping.class ) ) {
          // Input fields are compared as "series.field". For example, series "meter" and field
          // "kWh" give "meter.kWh".
          String field = String.join( ".", mapping.getSrcSeries(), mapping.getInputField() );
          if( !fields.contains( field) ){
              String msg = lex.getText( "fault.msg.schema.invalidField", new Object[]{ field });
              throw new ConfigException( msg );
          }
      }
  }

  private String getPrimaryKeyField(){
    BGraphNode[] sources = getSources();
    String keyField = null;
    if( sources.length > 0 ){
      // We just need one. We know this exists per the interface.
      BGraphNode src = sources[0];
      BSeriesSchema schema = src.getSchema();
        keyField =  schema.getKeyField();
    }

    return keyField;
  }


  private Set<String> getAllInputFields(String keyField){
      return Arrays.stream(getSrcFieldNames())
              .filter( s ->{
                  String[] split = TextUtil.split( s, '.' );
                  // Names are split on '.', and index 1 is the field part compared with the key.
                  String fieldName = split[1];
                  return !fieldName.equals( keyField );
              } )
              .collect( Collectors.toSet() );
  }

  /**
   * Handle when the content of this input port, link or the series transform field changes.
   *
   * @param p the <code>Property</code> that changed.
   * @param cx Change context info if available.
   */
  @Override
  public void changed( Property p, Context cx ){
    // Property changes applied while decoding are skipped, so loading the node fires no schema
    // events or checks; otherwise the new schema is announced before it is checked.
    if( cx != Context.decoding && p == mappings ){
      fireSchemaModified( getSchema() );
      schemaCheck();
    }

    super.changed( p, cx );
  }

}
