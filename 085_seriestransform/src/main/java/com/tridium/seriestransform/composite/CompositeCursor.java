package com.tridium.seriestransform.composite;

import com.tridium.seriestransform.IntervalSeriesCursor;
import com.tridium.seriestransform.SubCursor;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.baja.collection.AbstractCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BIHistory;
import javax.baja.nre.util.IFilter;
import javax.baja.seriestransform.BSeriesTransformTable;
import javax.baja.seriestransform.SeriesTransformRow;
import javax.baja.seriestransform.graph.BSeriesSchema;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;

/**
 * A read-only table cursor implementation over multiple {@link BITable} with
 * properties derived from combining data passed in via the table and from the
 * mapping.
 */
// TODO Add filtering for timestamps if interpolation or higher precision lookup is needed at runtime.
public class CompositeCursor
  extends IntervalSeriesCursor<BComplex>
{

  /**
   * Constructor
   *
   * @param schema The schema for the records built by this cursor.
   * @param compositeMappings The mapping of type names to Series Transform tables.
   * @param filter     Not applied; the cursor's filter is always cleared.
   * @param table      The table this cursor belongs to.
   */
  public CompositeCursor( BSeriesSchema schema, CompositeMapping[] compositeMappings, IFilter filter,
    BITable<BComplex> table ){
    super( table );
    this.keyField = schema.getKeyField();
    // The filter argument is ignored, and this cursor never filters rows.
    this.filter = null;

    // These records are used for building the rows. These two records allow us to carry forward entries for irregular
    // series types.
    currentRecord = createTemplateRecord( schema );
    previousRecord = createTemplateRecord( schema );

    createSubCursors( compositeMappings );
  }

  private void createSubCursors( CompositeMapping[] mappings ){
    for( CompositeMapping cm : mappings ){
      BSeriesTransformTable c = cm.getTable();

      Map<String, String> propertyMappings = cm.getPropertyMappings();
      boolean isHistoryIrregular = false;
      // This cursor is opened only to inspect the underlying table and is closed here; a separate
      // cursor is opened below for iteration.
      try( TableCursor<BComplex> cursor = c.cursor() ){
        BITable<BComplex> nestedTable = cursor.getTable();
        // Only history tables with an irregular interval get carry-forward treatment.
        if( null != nestedTable && nestedTable.getType().is( BIHistory.TYPE ) ){
          BHistoryConfig historyConfig = ((BIHistory) nestedTable).getConfig();
          isHistoryIrregular = historyConfig.getInterval().isIrregular();
        }
      }

      // Are these schemas flat and can we avoid this?
      if( isHistoryIrregular ){
        // The keys are output field names; those missing from the schema template are skipped. The
        // isIrregular facet marks which fields copyIrregularEntriesForRecord carries forward.
        cm.getPropertyMappings().forEach( ( key, value )->{
          Property slot = previousRecord.getProperty( key );
          if( null == slot ){
            return;
          }
          previousRecord.setFacets( slot,
            BFacets.make( slot.getFacets() , BFacets.make( "isIrregular", true ) ) );
        } );
      }

      String keyField = c.getSchema().getKeyField();
      subCursors.add( new MappingCursor( c.cursor(), keyField, propertyMappings, isHistoryIrregular ) );
    }
  }

  public boolean advanceCursor(){

    // This is the earliest timestamp across the remaining sub-cursors; DEFAULT means they are all
    // exhausted and the cursor ends.
    BAbsTime baseTime = getBaseTime();
    if( baseTime.equals( BAbsTime.DEFAULT ) ){
      return false;
    }

    // Move all irregular properties from the previous record into the jump destination.
    clearRecord( currentRecord );
    copyIrregularEntriesForRecord( previousRecord, currentRecord, true );

    currentRecord.set( keyField, baseTime );

    // TODO We need some sort of "last good time" value for each row so we don't have to lookup rows back in time, so
    // that correct values can used for the data.
    for( SubCursor<BComplex> subCursor : subCursors ){
      MappingCursor sc = (MappingCursor) subCursor;

      BComplex record = sc.get( baseTime );
      Map<String, String> propMappings = sc.getMappings();
      // A sub-cursor with no record at this time leaves its mapped fields as cleared or carried
      // over.
      if( null == record ){
        continue;
      }

      for( Map.Entry<String, String> entry : propMappings.entrySet() ){
        String srcPropName = entry.getValue();

        // Keep the facets of the current record. We mostly care about ``isIrregular`` when copying these around.
        Property property = currentRecord.getProperty( entry.getKey() );
        if( null == property ){
          continue;
        }
        BFacets facets = property.getFacets();

        BValue value = record.get( srcPropName );
        currentRecord.set( entry.getKey(), value );

        Slot slot = currentRecord.getSlot( entry.getKey() );
        currentRecord.setFacets( slot, facets );
      }
    }

    // Move all a result set's irregular properties into the previous record instance for carry over.
    copyIrregularEntriesForRecord( currentRecord, previousRecord, false );

    return true;
  }

  private void copyIrregularEntriesForRecord( BComponent source, BComponent destination, boolean checkFacets ){
    BComponent dummyRecord = source;
    SlotCursor<Property> properties = dummyRecord.getProperties();
    while( properties.next() ){
      Property slot = properties.slot().asProperty();
      BFacets slotFacets = slot.getFacets();
      if( !checkFacets || slotFacets.getb( "isIrregular", false ) ){
        BValue bValue = source.get( slot );
        String name = slot.getName();
        if( bValue instanceof BComplex ){
          // Complex values are copied so that the same instance is never parented under both
          // records.
          bValue = bValue.newCopy( true );
        }

        // Existing slots are overwritten and given the source facets; missing ones are added.
        if( null != destination.get( name ) ){
          destination.set( name, bValue );
          // set the facets
          Slot dstSlot = destination.getSlot( name );
          destination.setFacets( dstSlot, slot.getFacets() );
        }
        else{
          destination.add( name, bValue, 0, slot.getFacets(), null );
        }
      }
    }
  }

  public Row<BComplex> row(){
    return new SeriesTransformRow<>( getTable(), currentRecord );
  }

  protected void closeCursor(){
    subCursors.forEach( AbstractCursor::close );
  }

  /**
   * Each call moves every remaining sub-cursor forward by one.
   */
  private BAbsTime getBaseTime(){
    BAbsTime timeMarker = BAbsTime.DEFAULT;

    ListIterator<SubCursor<BComplex>> iterator = subCursors.listIterator();
    while( iterator.hasNext() ){
      // there has to be a better solution
      MappingCursor mc = (MappingCursor) iterator.next();
      if( !mc.next() ){
        // An exhausted sub-cursor is closed and dropped for good, and the search continues over
        // the rest without advancing them again.
        mc.close();
        iterator.remove();
        continue;
      }
      BAbsTime timestamp = mc.getTimestamp();

      // Select the BAbsTime.min
      if( timeMarker == BAbsTime.DEFAULT || timestamp.isBefore( timeMarker ) ){
        timeMarker = timestamp;
      }
    }

    return timeMarker;
  }

  /**
   * Keeps track of which properties from which record instances should be mapped to the output.
   */
  protected static class MappingCursor
    extends SubCursor<BComplex>
  {
    /**
     * Maps output field name to source property name.
     */
    private final Map<String, String> propMappings;
    private final boolean isIrregular;

    /**
     * Constructor
     */
    public MappingCursor( Cursor<BComplex> c, String keyField, Map<String, String> propMappings, boolean isIrregular ){
      super( c, keyField );
      this.propMappings = propMappings;
      this.isIrregular = isIrregular;
    }

    public Map<String, String> getMappings(){
      return propMappings;
    }
  }

  private final List<SubCursor<BComplex>> subCursors = new LinkedList<>();
  private final String keyField;
  private final BComponent currentRecord;
  private final BComponent previousRecord;

}
