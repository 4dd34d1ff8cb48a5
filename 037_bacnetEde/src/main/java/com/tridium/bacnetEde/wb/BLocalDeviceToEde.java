package com.tridium.bacnetEde.wb;

import com.tridium.bacnet.stack.server.BBacnetExportFolder;
import com.tridium.bacnet.stack.server.BBacnetExportTable;
import com.tridium.bacnetEde.util.EDEUtil;
import com.tridium.file.exporters.BITableToCsv;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.export.BBacnetNotificationClassDescriptor;
import javax.baja.bacnet.export.BIBacnetCovSource;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BCsvFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

/**
 * BLocalDeviceToEde provides an EDE export of the local BACnet device.
 * This is an exporter for the BBacnetExportTable object.
 *
 */
@NiagaraType(
agent = @AgentOn( types= { "bacnet:BacnetExportTable" })
  )
@NiagaraProperties({
  @NiagaraProperty(
    name = "projectName",
    type = "String",
    defaultValue = ""
      ),
    @NiagaraProperty(
         name = "versionOfReferenceFile",
         type = "String",
         defaultValue = ""        
              ),
    @NiagaraProperty(
        name = "timestampOfLastChange",
        type = "BAbsTime",
        defaultValue = "BAbsTime.now()",
        flags = Flags.READONLY
           ),
    @NiagaraProperty(
        name = "authorOfDocument",
        type = "String",
        defaultValue = ""
              ),
    @NiagaraProperty(
       name = "versionOfLayout",
       type = "String",
       defaultValue = "BLocalDeviceToEde.VERSION_OF_LAYOUT_DEFAULT"
             ),
    @NiagaraProperty(
      name = "limitedResources",
      type = "String",
      defaultValue = ""
             ),
    @NiagaraProperty(
     name = "fileDelimiter",
     type = "String",
     defaultValue = ","
            )
  })
public class BLocalDeviceToEde 
  extends BExporter
{

//region /agent/interface/properties
  /**
   * Slot for the projectName of this BLocalDeviceToEde, which is going to be included in the Project name section of the 
   * EDE file. 
   * @see #getProjectName()
   * @see #setProjectName(String)
   */
  public static final Property projectName = newProperty(0, "", null);

  /**
   * Gets the projectName of the EDE file, which will be included in the Project name section.
   * @see #projectName
   */
  public String getProjectName() { return getString(projectName); }
  
  /**
   * Sets the projectName of this EDE object; this will be included in the Project name section of the EDE file.
   * @see #projectName
   */
  public void setProjectName(String v) { setString(projectName, v, null); }

  /**
   * Slot for the versionOfReferenceFile of this object which is going to be included in the header section of the 
   * EDE file. 
   * @see #getVersionOfReferenceFile()
   * @see #setVersionOfReferenceFile(String)
   */
  public static final Property versionOfReferenceFile = newProperty(0, "", null);

  /**
   * Gets the versionOfReferenceFile of the EDE file, which will be included in the header section.
   * @see #versionOfReferenceFile
   */
  public String getVersionOfReferenceFile() { return getString(versionOfReferenceFile); }
  
  /**
   * Sets the versionOfReferenceFile of this EDE object; this will be included in the header section of the EDE file.
   * @see #versionOfReferenceFile
   */
  public void setVersionOfReferenceFile(String v) { setString(versionOfReferenceFile, v, null); }

  /**
   * Slot for the timestampOfLastChange of this object.
   * @see #getTimestampOfLastChange()
   * @see #setTimestampOfLastChange(BAbsTime)
   */
  public static final Property timestampOfLastChange = newProperty(Flags.READONLY, BAbsTime.now(), null);

  /**
   * Gets the timestampOfLastChange of this object.
   * @see #timestampOfLastChange
   */
  public BAbsTime getTimestampOfLastChange() { return (BAbsTime)get(timestampOfLastChange); }
  
  /**
   * Sets the timestampOfLastChange of this object.
   * @see #timestampOfLastChange
   */
  public void setTimestampOfLastChange(BAbsTime v) { set(timestampOfLastChange, v, null); }

  /**
   * Slot for the authorOfDocument property of the EDE file. 
   * @see #getAuthorOfDocument()
   * @see #setAuthorOfDocument(String)
   */
  public static final Property authorOfDocument = newProperty(0, "", null);

  /**
   * Gets the authorOfDocument of the EDE file, which will be included in the header section.
   * @see #authorOfDocument
   */
  public String getAuthorOfDocument() { return getString(authorOfDocument); }
  
  /**
   * Sets the authorOfDocument for this EDE file; this will be included in the header section of the EDE file.
   * @see #authorOfDocument
   */
  public void setAuthorOfDocument(String v) { setString(authorOfDocument, v, null); }

  /**
   * Slot for the versionOfLayout property of the exported EDE file.
   * @see #getVersionOfLayout()
   * @see #setVersionOfLayout(String)
   */
  public static final Property versionOfLayout = newProperty(0, "2.1", null);

  /**
   * Gets the versionOfLayout of the EDE file, which will be included in the header section.
   * @see #versionOfLayout
   */
  public String getVersionOfLayout() { return getString(versionOfLayout); }
  
  /**
   * Sets the versionOfLayout for this EDE file; this will be included in the header section of the EDE file.
   * @see #versionOfLayout
   */
  public void setVersionOfLayout(String v) { setString(versionOfLayout, v, null); }

  /**
   * Slot for the limitedResources property of the exported EDE file.
   * @see #getLimitedResources()
   * @see #setLimitedResources(String)
   */
  public static final Property limitedResources = newProperty(0, "", null);

  /**
   * Gets the limitedResources of the EDE file.
   * @see #limitedResources
   */
  public String getLimitedResources() { return getString(limitedResources); }
  
  /**
   * Sets the limitedResources for this EDE file.
   * @see #limitedResources
   */
  public void setLimitedResources(String v) { setString(limitedResources, v, null); }
  
  /**
   * Slot for the fileDelimiter property of the exported EDE CSV file.
   * @see #getFileDelimiter()
   * @see #setFileDelimiter(String)
   */
  public static final Property fileDelimiter = newProperty(0, ",", null);

  /**
   * Gets the fileDelimiter of the EDE file.
   * @see #fileDelimiter
   */
  public String getFileDelimiter() { return getString(fileDelimiter); }
  
  /**
   * Sets the fileDelimiter for this EDE file.
   * @see #fileDelimiter
   */
  public void setFileDelimiter(String v) { setString(fileDelimiter, v, null); }

  
//endregion
  
//region Type
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalDeviceToEde.class);

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make("module://bacnetEDE/res/EDE.png");

//endregion 
  
/**
 * Default version of the EDE layout.
 */
private static final String VERSION_OF_LAYOUT_DEFAULT = "2.1";

//----------------------------------------------------------------
//BExporter overrides
//----------------------------------------------------------------
  
  @Override
  public TypeInfo getFileType()
  {
    return BCsvFile.TYPE.getTypeInfo();
  }
  
  @Override
  public String getFileExtension()
  {
    return "csv";
  }
  
  /**
   * Generate the EDE file using the local device export table.
   */
  @Override
  public void export(ExportOp op)
    throws Exception
  {
    // Get table
    BBacnetExportTable table = (BBacnetExportTable)op.get();
    // Leases the table with the maximum depth so every nested folder and export descriptor is
    // loaded before the recursive walk in writeObjects reads them.
    table.lease(Integer.MAX_VALUE);
       
    // Must be set before any row is written; every helper below appends this field as the column
    // separator.
    delim = getFileDelimiter();
    tableToCsv.setDelimiter(delim);
    // Closed in the finally block, so the export output stream is released even when a row throws
    // part way through the export.
    PrintWriter out = new PrintWriter(op.getOutputStream());
    try
    {
      // Row order is fixed: six header rows and the column-title line, then one device row, then
      // one row per exported point.
      writeHeader(out);
      
      // write one row for local device
      BLocalBacnetDevice device = (BLocalBacnetDevice)table.getParent();
      writeDevice(device, out);
      
      writeObjects(table, out);
    }
    finally
    {
      if (out != null)
      {
        out.close();
      }
      notificationClassTable.clear();
      alarmClassTable.clear();
    }
  }
  
  /**
   * @param out PrintWriter
   */
  private void writeHeader(PrintWriter out)
  {
    // Each header row is the label, the value and then blank cells, so the header lines carry the
    // same column count as the data rows.
    writeHeaderRow(HEADER_ROW_PROJ_NAME, getProjectName(), out);
    writeHeaderRow(HEADER_ROW_VERSION, getVersionOfReferenceFile(), out);
    writeHeaderRow(HEADER_ROW_TIMESTAMP, BAbsTime.now().toString(null), out);
    writeHeaderRow(HEADER_ROW_AUTHOR, getAuthorOfDocument(), out);
    writeHeaderRow(HEADER_ROW_LAYOUT, getVersionOfLayout(), out);    
    writeHeaderRow(HEADER_ROW_RESOURCES, getLimitedResources(), out);

    // The column-title line is always comma-separated and does not follow the configured
    // delimiter.
    out.print("#keyname,device obj.-instance,object-name,object-type,object-instance,description,"
        + "present-value-default,min-present-value,max-present-value,settable,supports COV,"
        + "hi-limit,low-limit,state-text-reference,unit-code,vendor-specific-address,notification-class");
    out.println();
    out.flush();
  }
  
  /**
   * @param name String, the name of the row to write out
   * @param val String, what to write for the 2nd column
   * @param out PrintWriter
   */
  private void writeHeaderRow(String name, String val, PrintWriter out)
  {
    String tail = "";
    
    // Starts at 2 because the label and the value fill the first two of the 17 columns. With ","
    // this builds 15 separators, and together with the one printed after the value the row ends in
    // 16 separators, which makes 17 cells.
    for (int i = 2; i < TOTAL_COLS; i++)
    {
      tail += delim;
    }
    
    tableToCsv.printValue(name, out);
    out.print(delim);
    tableToCsv.printValue(val, out);
    out.print(delim);
    out.print(tail);
    out.println();
  }

  /**
   * Writes a row of device values.
   * @param device BLocalBacnetDevice
   * @param out PrintWriter
   */
  private void writeDevice(BLocalBacnetDevice device, PrintWriter out)
  {
    // device object type
    int objectType = 8;
    // Stored in a field because every point row repeats this value in its second column, so
    // writeDevice has to run before writeObjects.
    deviceInstanceNumber = device.getObjectId().getInstanceNumber();
    int objInstanceNumber = deviceInstanceNumber;
    String keyName = device.getDisplayName(null);
    String objectName = device.getName();
    String description = device.getDescription();
    
    tableToCsv.printValue(keyName, out);
    out.print(delim);
    // Device rows use the device instance for both the device obj.-instance and the
    // object-instance columns.
    out.print(objInstanceNumber + delim);
    tableToCsv.printValue(objectName, out);
    out.print(delim);
    out.print(objectType + delim);
    out.print(objInstanceNumber + delim);
    tableToCsv.printValue(description, out);
    out.print(delim);
    // present-value-default blank
    out.print(delim);
    // min-present-value blank
    out.print(delim);
    // max-present-value blank
    out.print(delim);
    // settable: N
    out.print("N" + delim);
    // supports COV: N
    out.print("N" + delim);
    // hi-limit blank
    out.print(delim);
    // low-limit blank
    out.print(delim);
    // state-text-reference blank
    out.print(delim);
    // unit-code blank
    out.print(delim);
    // vendor-specific-address blank
    out.print(delim);
    // notification-class blank
    out.print(delim);
        
    out.println();
    out.flush();
  }

  /**
   * Recursively translate table into csv format.  Do not work on folders.
   * @param exportTable BComponent table or folder
   * @param out PrintWriter
   */
  private void writeObjects(BComponent exportTable, PrintWriter out)
  {
    // Only direct children are returned here; folders are handled by recursion further down, and
    // each nested call caches that folder's notification classes before its own points are
    // written.
    BIBacnetExportObject[] children = 
      (BIBacnetExportObject[])exportTable.getChildren(BIBacnetExportObject.class);
    
    // pre process to cache notification classes
    // so we can populate notification class instance in export data
    for (BIBacnetExportObject child : children)
    {
      // Notification classes are gathered first so that point rows in this folder can look up the
      // instance of their alarm class. The map is keyed by alarm class name, so when two
      // descriptors share a name the last one wins.
      if (child instanceof BBacnetNotificationClassDescriptor)
      {
        BBacnetNotificationClassDescriptor nc = (BBacnetNotificationClassDescriptor)child;
        notificationClassTable.put(nc.getAlarmClass().getName(), 
            nc.getObjectId().getInstanceNumber());
      }
    }
    
    for (int i = 0; i < children.length; i++)
    {
      BIBacnetExportObject obj = children[i];
      // Anything that is not a component cannot be walked or read by slot, so it is logged and
      // skipped.
      if (!obj.getType().is(BComponent.TYPE))
      {
        EDEUtil.logThrowableIfFine(logger, Level.WARNING, 
            "Found BacnetExportObject type that is not a BComponent: " 
            + obj.toString(), null);
        continue;
      }
      else if (obj.getType().is(BBacnetExportFolder.TYPE))
      {
        // recursively export any folders found
        writeObjects((BComponent)obj, out);
      }
      else
      {
        BComponent comp = (BComponent)obj;
        
        // verify object type
        if (!EDEUtil.isPoint(obj.getObjectId().getObjectType()))
        {
          EDEUtil.logThrowableIfFine(logger, Level.WARNING, 
              "Not Exporting bacnet object: " + obj.getObjectId(), null);
          continue;
        }
        
//        display-name,
        String keyName =  comp.getDisplayName(null);
        tableToCsv.printValue(keyName, out);
        out.print(delim);
//        device obj.-instance,
        out.print(deviceInstanceNumber + delim);
//        object-name,
        String objectName = obj.getObjectName();
        tableToCsv.printValue(objectName, out);
        out.print(delim);
//        object-type,
        BBacnetObjectIdentifier objectId = obj.getObjectId();
        int objectType = objectId.getObjectType();
        out.print(objectType + delim);
        // object-instance,
        int instanceNumber = objectId.getInstanceNumber();
        out.print(instanceNumber + delim);

//        description,
        String desc = "";
        try
        {
          // Exported objects may have no description slot; in that case the cell stays empty
          // rather than aborting the export.
          BValue bValue = comp.get("description");
          desc = bValue.toString();
        }
        catch (NoSuchSlotException nsse)
        {
        }
        tableToCsv.printValue(desc, out);
        out.print(delim);

        BOrd objectOrd = obj.getObjectOrd();
        // The ord is resolved relative to the current table or folder. A missing target or a
        // target that is not a control point still gets a row, with the remaining columns left
        // blank.
        BObject exportObj = objectOrd.get(exportTable);
        if (null == exportObj || !exportObj.getType().is(BControlPoint.TYPE))
        {
          // not a control point
          
          // blank columns from present-value-default through notification-class
          for (int j = 0; j < 10; j++)
          {
            out.print(delim);
          }
          
          out.println();
          out.flush();
          continue;
        }

//        present-value-default,
//        min-present-value,
//        max-present-value,
        boolean supportCov = obj instanceof BIBacnetCovSource;
        // Writes the ten remaining cells in column order. The helpers below each add their own
        // separator, except the final notification-class value.
        exportControlPoint(exportObj, out, objectId, supportCov);
//        settable,
//        supports COV,
//        hi-limit,
//        low-limit,
//        state-text-reference,
//        unit-code,
//        vendor-specific-address,
//        notification-class
        out.println();
        out.flush();
      }
    }
  }
  
  /**
   * @param exportPoint the export point object
   * @param out PrintWriter
   * @param objectId BBacnetObjectIdentifier
   * @param supportCov boolean representing if the point supports COV or not
   */
  private void exportControlPoint(BObject exportPoint, PrintWriter out, 
      BBacnetObjectIdentifier objectId, boolean supportCov)
  {
//        present-value-default,
    BControlPoint point = (BControlPoint)exportPoint;
    BAbstractProxyExt proxyExt = point.getProxyExt();
    try
    {
      // A point with no fallback slot throws and takes the catch branch, which writes an empty
      // cell. A null fallback writes nothing here, not even a separator.
      BValue bValue = point.get("fallback");
      if (null != bValue)
      {
        BValue fallbackValue = ((BStatusValue)bValue).getValueValue();
        tableToCsv.printValue(fallbackValue.toString(), out);
        out.print(delim);
      }
    }
    catch (Exception e)
    {
      out.print(delim);
    }
    
    // min-present-value,
    String minPresentValue = getFacetsValue(proxyExt, "min");
    // max-present-value,
    String maxPresentValue = getFacetsValue(proxyExt, "max");
    tableToCsv.printValue(minPresentValue, out);
    out.print(delim);
    tableToCsv.printValue(maxPresentValue, out);
    out.print(delim);

    // settable
    out.print(getWritableValue(objectId.getObjectType()));
    
    // supports COV,
    if (supportCov)
    {
      out.print("Y" + delim);
    }
    else
    {
      out.print("N" + delim);
    }
    
    // hi-limit,
    // low-limit,
    String limits = getLimits(point);
    out.print(limits);
    out.print(delim);
    
    // state-text-reference,
    
    // unit-code,
    BFacets pointFacets = proxyExt.getPointFacets();
    // Includes its own delimiter, and the next delimiter is the empty vendor-specific-address
    // cell.
    String unitCode = getUnitCode(pointFacets);
    out.print(unitCode);
    out.print(delim);
    
    // vendor-specific-address,
    
    // notification-class
    String alarmClass = alarmClassTable.get(point);
    if (alarmClass != null)
    {
      // The last column of the row is written without a trailing delimiter. When the alarm class
      // has no cached notification class, the text "null" is printed.
      out.print(notificationClassTable.get(alarmClass));
    }
    else
    {
      out.print(delim);
    }
  }
  
  /**
   * Commandable types: analog output (1), analog value (2), large analog value (46),
   * integer value (45), positive integer value (48), binary output (4), binary value (5),
   * multi-state output (14), multi-state value (19).
   * @param objType int object type
   * @return String, the writable value of the point
   */
  private String getWritableValue(int objType)
  {
    // Instances of the listed object types are marked settable "Y"; every other type is "N". Both
    // results carry a trailing delimiter.
    if (1 != objType
        && 2 != objType
        && 46 != objType
        && 45 != objType
        && 48 != objType
        && 4 != objType
        && 5 != objType
        && 14 != objType
        && 19 != objType)
    {
      return "N" + delim;
    }
    else
    {
      return "Y" + delim;
    }
  }
  /**
   * @param proxyExt BAbstractProxyExt proxy extension
   * @param facetKey String key
   * @return String, the value denoted by the string key in the point facets
   */
  private String getFacetsValue(BAbstractProxyExt proxyExt, String facetKey)
  {
    String value = "";
    if (null != proxyExt)
    {
      BFacets pointFacets = proxyExt.getPointFacets();
      // Returns an empty string when there is no proxy extension or no facet with this key, which
      // leaves the cell empty.
      BObject facetVal = pointFacets.getFacet(facetKey);
      if (null != facetVal)
      {
        value += facetVal.toString();
      }
    }
    
    return value;
  }
  
  /**
   * @param facets BFacets
   * @return String, the units code for a given facet
   */
  private String getUnitCode(BFacets facets)
  {
    // A missing facets object or the BACnet no-units value produces an empty cell. Otherwise the
    // BACnet engineering-units ordinal is written.
    String value = delim;
    if (null != facets)
    {
      BUnit units = (BUnit)facets.getFacet("units");
      BBacnetEngineeringUnits engineeringUnits = BBacnetEngineeringUnits.make(units);
      if (!BBacnetEngineeringUnits.noUnits.equals(engineeringUnits))
      {
        value = engineeringUnits.getOrdinal() + delim;
      }
      else
      {
        value = delim;
      }
    }
    return value;
  }
  
  /**
   * Pull the high and low limits out of the alarm extension if there is one present.
   * The alarm extension needs to have an out of range offNormal algorithm to have values here.
   * @param point The point to be checked
   * @return the limits as a string
   */
  private String getLimits(BControlPoint point)
  {
    String limits = "";
    
    BPointExtension[] extensions = point.getExtensions();
    for (int j = 0; j < extensions.length; j++)
    {
      BPointExtension ext = extensions[j];
      
      // The first alarm extension with an out-of-range algorithm supplies the limits. Every alarm
      // extension seen before that one also records its alarm class, and a later one overwrites an
      // earlier one.
      if (ext.getType().is(BAlarmSourceExt.TYPE))
      {
        BAlarmSourceExt alarmExt = (BAlarmSourceExt)ext;
        alarmClassTable.put(point, alarmExt.getAlarmClass());
        BOffnormalAlgorithm offNorm = alarmExt.getOffnormalAlgorithm();
        if (offNorm.getType().is(BOutOfRangeAlgorithm.TYPE))
        {
          BOutOfRangeAlgorithm oora = (BOutOfRangeAlgorithm)offNorm;
          // Loads the algorithm's properties before its limits are read.
          oora.lease();
          double highLimit = oora.getHighLimit();
          double lowLimit = oora.getLowLimit();
          
          limits += highLimit + delim;
          limits += lowLimit + delim;
          
          break;
        }
      }
    }

    // When no out-of-range alarm is found, two delimiters keep both limit cells present but empty.
    if (limits.equals(""))
    {
      limits = delim + delim;
    }
    
    return limits;
  }
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  
  private static final Logger logger = Logger.getLogger("bacnet.ede.export");
  
  /** Lexicon with all the display strings for this object's properties */
  public static final Lexicon lex = Lexicon.make(BLocalDeviceToEde.class);
  public static final String HEADER_ROW_PROJ_NAME = "PROJECT_NAME";
  public static final String HEADER_ROW_VERSION = "VERSION_OF_REFERENCEFILE";
  public static final String HEADER_ROW_TIMESTAMP = "TIMESTAMP_OF_LAST_CHANGE";
  public static final String HEADER_ROW_AUTHOR = "AUTHOR_OF_LAST_CHANGE";
  public static final String HEADER_ROW_LAYOUT = "VERSION_OF_LAYOUT";
  public static final String HEADER_ROW_RESOURCES = "LIMITED_RESOURCES";
  public static final String HEADER_ROW_COLS = 
      "#keyname,device obj.-instance,object-name,object-type,object-instance,"
      + "description,present-value-default,min-present-value,max-present-value,settable,"
      + "supports COV,hi-limit,low-limit,state-text-reference,unit-code,vendor-specific-address,"
      + "notification-class";
  
  /**
   * The device instance number; helps with the export process.  Must be set before using.
   */
  private int deviceInstanceNumber = -1;
  /**
   * The text delimiter used in the export file.
   */
  private String delim;
  
  private BITableToCsv tableToCsv = new BITableToCsv();
  private static final int TOTAL_COLS = 17;
  // Both maps are static, so they are shared by every exporter instance; they are cleared at the
  // end of each export.
  private static Hashtable<String, Integer> notificationClassTable = 
      new Hashtable<String, Integer>();
  private static Hashtable<BControlPoint, String> alarmClassTable = 
      new Hashtable<BControlPoint, String>();
  
}
