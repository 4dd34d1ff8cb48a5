/*
 * Scans an EDE file and adds a discovery point for every point object of the device instance named
 * in the configuration. run keeps records that EDEUtil.isPoint accepts and that match the device
 * instance. Each BDiscoveryPoint gets the object id, the record's name, a primary property chosen
 * by object type in getPrimaryPropertyID, an offline placeholder value and facets built by
 * makeFacetMap, plus a copy of the record under the name EDERecord. makeFacetMap relies on the
 * static facetNamingMap to decide which record properties become facets and under which key. A
 * parse failure seen by the cursor is thrown after the loop, once the readable points are added.
 */
package com.tridium.bacnetEde.jobs;

import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.bacnetEde.BEdeReader;
import com.tridium.bacnetEde.BEdeRecord;
import com.tridium.bacnetEde.EdeCursor;
import com.tridium.bacnetEde.util.EDEUtil;
import com.tridium.bacnetEde.wb.BWbEdeService;

import java.util.HashMap;
import java.util.Map;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.data.BIDataValue;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BPointDiscoveryJob is responsible for creating and adding point records
 * to the discovery database.
 */
@NiagaraType
public class BPointDiscoveryJob 
  extends BSimpleJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDiscoveryJob.class);
  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BPointDiscoveryJob() {}

  /**
   * The device instance to match is taken from the configuration here, so config must not be null
   * for this constructor.
   */
  public BPointDiscoveryJob(BEdeConfig config, BBacnetDevice device)
  {
    this.config = config;
    this.device = device;
    this.deviceId = config.getDeviceObjInstance();
  }
  
  public BBacnetDevice device() { return device; }

  /**
   * Run the job.
   *
   * @throws Exception throws exception if discovery job fails.
   */
  public void run(Context cx) throws Exception
  {
    if (null == config || null == config.getEdePath())
    {
      failed(new BajaRuntimeException("EDE files not specified"));
    }

    BWbEdeService service = BWbEdeService.getService();
    BEdeReader reader = service.getReader(config);

    try (EdeCursor cursor = (EdeCursor)reader.cursor()) 
    {
      
      cursor.setJobLog(log());
  
      log().message(lex.getText("edeimport.discover.point.job.iterateThroughEDE"));
      while (cursor.next()) 
      {
        BEdeRecord record = (BEdeRecord)cursor.get();
        
        // The object type must count as a point in EDEUtil and its device object instance must
        // equal deviceId; e.g. with deviceId 1200, records of device 1300 are skipped.
        if (EDEUtil.isPoint(record.getObjectType().getOrdinal()) && record.getDeviceObjInstant() == deviceId) 
        {
          BBacnetObjectType objectType = record.getObjectType();
          int objInstance = record.getObjInstance();
          BBacnetObjectIdentifier pointId = BBacnetObjectIdentifier.make(objectType.getOrdinal(), objInstance);
          String name = record.getObjectName();
          BFacets facetsMap = makeFacetMap(record, objectType);
          String primaryPropId = getPrimaryPropertyID(pointId);
          
          // The value is a fixed offline text, since no live value is read here.
          BDiscoveryPoint dp = new BDiscoveryPoint(name, pointId, primaryPropId, 
            BString.make(lex.getText("edeimport.discover.point.value.offline")), facetsMap, false);
          // A copy keeps the attached record separate from the object the cursor returned.
          dp.add("EDERecord", record.newCopy());
          add(null, dp);
        }
      }
      
      if (cursor.isParseFailure()) 
      {
        throw new BajaRuntimeException(lex.getText("edeimport.edeCursor.discover.failDiscovery"));
      }
      
      log().message(lex.getText("edeimport.edeCursor.discover.point.successDiscoverPoints", new Object[]{Integer.valueOf(deviceId)}));
    }
  }
  
  /**
   * Chooses the primary property tag by object type; e.g. TREND_LOG, EVENT_LOG and
   * TREND_LOG_MULTIPLE all give recordCount, and any type not listed, such as an analog input,
   * gives presentValue.
   */
  private String getPrimaryPropertyID(BBacnetObjectIdentifier objectId)
  {
    int objectType = objectId.getObjectType();
    
    switch (objectType)
    {
      case BBacnetObjectType.DEVICE:
        return BBacnetPropertyIdentifier.systemStatus.getTag();
        
      case BBacnetObjectType.EVENT_ENROLLMENT:
        return BBacnetPropertyIdentifier.eventState.getTag();
      
      case BBacnetObjectType.FILE:
        return BBacnetPropertyIdentifier.fileSize.getTag();
        
      case BBacnetObjectType.NOTIFICATION_CLASS:
        return BBacnetPropertyIdentifier.notificationClass.getTag();      
      
      case BBacnetObjectType.PROGRAM:
        return BBacnetPropertyIdentifier.programState.getTag();
      
      case BBacnetObjectType.AVERAGING:
        return BBacnetPropertyIdentifier.averageValue.getTag();
        
      case BBacnetObjectType.TREND_LOG:
      case BBacnetObjectType.EVENT_LOG:
      case BBacnetObjectType.TREND_LOG_MULTIPLE:
        return BBacnetPropertyIdentifier.recordCount.getTag();
        
      case BBacnetObjectType.STRUCTURED_VIEW:
        return BBacnetPropertyIdentifier.nodeType.getTag();
      
      default:
        return BBacnetPropertyIdentifier.presentValue.getTag();  
    }
  } 
  
  /**
   * Starts from the default facets and adds one entry per mapped record property whose value
   * differs from its default, filtered by the point-kind flags computed below.
   */
  private BFacets makeFacetMap(BEdeRecord record, BBacnetObjectType objectType)
  {
    boolean isNumericPoint  = EDEUtil.isNumericPoint(objectType.getOrdinal());
    boolean isBooleanPoint  = EDEUtil.isBooleanPoint(objectType.getOrdinal());
    boolean isMultiStatePoint  = EDEUtil.isMultiStatePoint(objectType.getOrdinal());
    
    BFacets facets = BFacets.DEFAULT;
    
    try (SlotCursor<Property> properties = record.getProperties())
    {
      while (properties.next())
      {
        Property p = properties.property();
        /**
         * The list below shows whether or not a property, if it's value is not the property's default value,
         * that we should create a facet entry for.  TRUE means create a facet, otherwise no facet should be
         * created.
         * 
         * properties that should not be added for non numeric points (true - do add,  false  - do not add):
         *    maxPresentValue   -- false
         *    minPresentValue   -- false
         *    hiLimit           -- false
         *    lowLimit          -- false
         *    units             -- false
         *       
         * properties that should not be added for non state points (true - do add, false - do not add)
         *    stateTextRange    -- false
         * 
         * all others should be added (true)
         * 
         */
        if ((isNumericPoint
            || (
              !p.equals(BEdeRecord.minPresentValue)  
            &&  !p.equals(BEdeRecord.maxPresentValue) 
            &&  p != BEdeRecord.hiLimit
            &&  p != BEdeRecord.lowLimit
            &&  p != BEdeRecord.units)
           ) 
           && (isBooleanPoint  || isMultiStatePoint || (!p.equals(BEdeRecord.stateTextRange))))
        {
          // Only properties listed in facetNamingMap can become facets; others are dropped even
          // when they pass the filter above.
          String facetName = facetNamingMap.get(p);
  
          if (null != facetName)
          {
            BValue defaultValue = p.getDefaultValue();
            BValue bValue = record.get(p);
            
            // Values equal to the property default are left out, so e.g. a units value still at
            // its default adds no units facet.
            if (!bValue.equals(defaultValue))
            {
              // A data value is added under the mapped name; a BFacets value is merged in whole,
              // so its own keys are used and the mapped name is not; any other value type adds
              // nothing.
              if (bValue instanceof BIDataValue)
              {
                facets = BFacets.make(facets, facetName, (BIDataValue)bValue);
              }
              else if (bValue instanceof BFacets)
              {
                facets = BFacets.make(facets, (BFacets)bValue);
              }
            }
          }
        }
      }
    }
    
    return facets;
  }
  
  /**
   * Stays -1 when the no-argument constructor is used.
   */
  private int deviceId = -1;
  private BBacnetDevice device;
  private static final Lexicon lex = Lexicon.make(BPointDiscoveryJob.class);
  private BEdeConfig config;
  
  /**
   * Maps each record property that may become a facet to its facet key; it is shared by all jobs
   * and filled once by the static initializer below.
   */
  private static Map<Property, String> facetNamingMap;
  
  static
  {
    Map<Property, String> temp = new HashMap<>();
    temp.put(BEdeRecord.description, BEdeRecord.description.getName());
    temp.put(BEdeRecord.hiLimit, BEdeRecord.hiLimit.getName());
    temp.put(BEdeRecord.lowLimit, BEdeRecord.lowLimit.getName());
    // The present value limits use the shorter keys max and min instead of their property names.
    temp.put(BEdeRecord.maxPresentValue, "max");
    temp.put(BEdeRecord.minPresentValue, "min");
    temp.put(BEdeRecord.presentValueDefault, BEdeRecord.presentValueDefault.getName());
    temp.put(BEdeRecord.units, "units");
    temp.put(BEdeRecord.stateTextRange, BEdeRecord.stateTextRange.getName());
    temp.put(BEdeRecord.settable, BEdeRecord.settable.getName());
    temp.put(BEdeRecord.cov, BEdeRecord.cov.getName());
    temp.put(BEdeRecord.notificationClass, BEdeRecord.notificationClass.getName());
    
    facetNamingMap = temp;
  }
}
