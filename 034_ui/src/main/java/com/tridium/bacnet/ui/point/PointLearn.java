/*
 * Offers BACnet discovery results in a point manager as an expandable tree and decides which
 * control point types each result can become. When a discovery job completes, its discovery points
 * become the tree roots, and expanding a node asks that job to discover that node's children.
 * toTypes picks and orders candidate point types from the property's ASN type, which comes from
 * the device's property info or, failing that, from the value's type. isExisting matches database
 * points to results by object id, property and array index.
 */
package com.tridium.bacnet.ui.point;

import com.tridium.bacnet.asn.AsnConst;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BBacnetDiscoverPointsJob;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnet.job.BDiscoveryPointTable;

import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.job.BJob;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public abstract class PointLearn
  extends MgrLearn
  implements AsnConst
{
  /**
   * Keeps the manager as a BBacnetPointManager so toTypes can reach its device for property info.
   */
  public PointLearn(BBacnetPointManager manager)
  {
    super(manager);
    pointManager = manager;
  }
  
  /**
   * Every tree node handled here must be a BDiscoveryPoint; any other object makes this cast fail.
   */
  protected BDiscoveryPoint lr(Object obj)
  {
    return (BDiscoveryPoint)obj;
  }
  
  BBacnetDiscoverPointsJob getDiscoveryJob()
  {
    return (BBacnetDiscoverPointsJob)getJob();
  }
  
  protected MgrColumn[] makeColumns()
  {
    return dcols;
  }
  
  /**
   * Leases the job for 1 before reading its children, then shows those children as the new tree
   * roots and keeps them in lastLearn.
   */
  public void jobComplete(BJob job)
  {
    job.lease(1);
    lastLearn = (BDiscoveryPoint[])job.getChildren(BDiscoveryPoint.class);
    updateRoots(lastLearn);
  }
  
  /**
   * Each depth can be expanded; whether a given node expands is left to hasChildren.
   */
  public boolean isDepthExpandable(int depth)
  {
    return true;
  }
  
  public boolean hasChildren(Object dis)
  {
    return lr(dis).hasChildren();
  }
  
  /**
   * Runs a fresh discovery through the current job each time a node is expanded, so it needs a
   * BBacnetDiscoverPointsJob to be the current job.
   */
  public Object[] getChildren(Object dis)
  {
    BDiscoveryPointTable tbl = getDiscoveryJob().discover(lr(dis));
    Object[] kids = tbl.getChildren(BDiscoveryPoint.class);
    return kids;
  }
  
  /**
   * The first entry of the result is the preferred type. A null result offers no type for that
   * node.
   */
  @Override
  public MgrTypeInfo[] toTypes(Object dis)
  {
    BDiscoveryPoint learn = lr(dis);
    Array<MgrTypeInfo> typeList = new Array(MgrTypeInfo.class);
    
    int objectType = learn.getObjectId().getObjectType();
    int propId = learn.getPropertyId();
    
    // output object types offer the writable point type first
    boolean writableFirst = false;
    if ((objectType == 1) || (objectType == 4) || (objectType == 14)) {
      writableFirst = true;
    }
    // Device property info takes precedence; the value's own type is used only when the device has
    // no info for this object and property pair.
    PropertyInfo propInfo = pointManager.getDevice().getPropertyInfo(objectType, propId);
    int asnType;
    if (propInfo == null)
    {
      Type type = learn.getValue().getType();
      asnType = AsnUtil.getAsnType(type);
    }
    else
    {
      asnType = propInfo.getAsnType();
    }
    // Cases that end in break still fall through to the string types added after the switch. For
    // example, object type 1 with ASN type 4 gives NumericWritable, NumericPoint, StringPoint,
    // StringWritable.
    switch (asnType)
    {
    case 1: 
      addBooleanTypes(typeList, writableFirst);
      break;
    case 2: 
      // For the combinations accepted by isMultiStatePresentValue, enum types lead; otherwise
      // numeric types lead.
      if (isMultiStatePresentValue(propId, objectType))
      {
        addEnumTypes(typeList, writableFirst);
        addBooleanTypes(typeList, writableFirst);
        addNumericTypes(typeList, writableFirst);
      }
      else
      {
        addNumericTypes(typeList, writableFirst);
        addEnumTypes(typeList, writableFirst);
        addBooleanTypes(typeList, writableFirst);
      }
      break;
    case 3: 
      addNumericTypes(typeList, writableFirst);
      addEnumTypes(typeList, writableFirst);
      addBooleanTypes(typeList, writableFirst);
      break;
    case 4: 
    case 5: 
      addNumericTypes(typeList, writableFirst);
      break;
    // Boolean types are offered ahead of enum types only when the property info names the binary
    // PV type. A null propInfo means enum types only, plus string types.
    case 9: 
      if (isBinaryPv(propInfo)) {
        addBooleanTypes(typeList, writableFirst);
      }
      addEnumTypes(typeList, writableFirst);
      break;
    case 0: 
      return null;
    case -1: 
      return null;
    // Array properties produce types only for an index above 0; index 0 or none gives null. Each
    // branch returns directly, so the string types after the switch are not added twice.
    case -2: 
      if (learn.getPropertyArrayIndex() > 0) {
        switch (learn.getObjectId().getObjectType())
        {
        case 1: 
        case 2: 
          addNumericTypes(typeList, true);
          addBooleanTypes(typeList, true);
          addEnumTypes(typeList, true);
          addStringTypes(typeList, false);
          
          return (MgrTypeInfo[])typeList.trim();
        case 4: 
        case 5: 
          addBooleanTypes(typeList, true);
          addEnumTypes(typeList, true);
          addNumericTypes(typeList, true);
          addStringTypes(typeList, false);
          
          return (MgrTypeInfo[])typeList.trim();
        case 14: 
        case 19: 
          addEnumTypes(typeList, true);
          addNumericTypes(typeList, true);
          addBooleanTypes(typeList, true);
          addStringTypes(typeList, false);
          
          return (MgrTypeInfo[])typeList.trim();
        }
        // Object types not matched above get non-writable-first ordering in every group.
        addNumericTypes(typeList, false);
        addBooleanTypes(typeList, false);
        addEnumTypes(typeList, false);
        addStringTypes(typeList, false);
        
        return (MgrTypeInfo[])typeList.trim(); }
      return null;
    case -3: 
      return null;
    }
    addStringTypes(typeList, false);
    return (MgrTypeInfo[])typeList.trim();
  }
  
  /**
   * Both conditions must hold: property 85 and object type 13, 14 or 19.
   */
  static boolean isMultiStatePresentValue(int propertyId, int objectType)
  {
    return (propertyId == 85) && ((objectType == 13) || (objectType == 14) || (objectType == 19));
  }
  
  static boolean isBinaryPv(PropertyInfo info)
  {
    return (info != null) && ("bacnet:BacnetBinaryPv".equals(info.getType()));
  }
  
  /**
   * Adds exactly two entries. The flag only swaps the writable and read-only order. The other add
   * methods follow the same pattern.
   */
  void addNumericTypes(Array<MgrTypeInfo> typeList, boolean writableFirst)
  {
    if (writableFirst)
    {
      typeList.add(MgrTypeInfo.make(BNumericWritable.TYPE));
      typeList.add(MgrTypeInfo.make(BNumericPoint.TYPE));
    }
    else
    {
      typeList.add(MgrTypeInfo.make(BNumericPoint.TYPE));
      typeList.add(MgrTypeInfo.make(BNumericWritable.TYPE));
    }
  }
  
  void addBooleanTypes(Array<MgrTypeInfo> typeList, boolean writableFirst)
  {
    if (writableFirst)
    {
      typeList.add(MgrTypeInfo.make(BBooleanWritable.TYPE));
      typeList.add(MgrTypeInfo.make(BBooleanPoint.TYPE));
    }
    else
    {
      typeList.add(MgrTypeInfo.make(BBooleanPoint.TYPE));
      typeList.add(MgrTypeInfo.make(BBooleanWritable.TYPE));
    }
  }
  
  void addEnumTypes(Array<MgrTypeInfo> typeList, boolean writableFirst)
  {
    if (writableFirst)
    {
      typeList.add(MgrTypeInfo.make(BEnumWritable.TYPE));
      typeList.add(MgrTypeInfo.make(BEnumPoint.TYPE));
    }
    else
    {
      typeList.add(MgrTypeInfo.make(BEnumPoint.TYPE));
      typeList.add(MgrTypeInfo.make(BEnumWritable.TYPE));
    }
  }
  
  void addStringTypes(Array<MgrTypeInfo> typeList, boolean writableFirst)
  {
    if (writableFirst)
    {
      typeList.add(MgrTypeInfo.make(BStringWritable.TYPE));
      typeList.add(MgrTypeInfo.make(BStringPoint.TYPE));
    }
    else
    {
      typeList.add(MgrTypeInfo.make(BStringPoint.TYPE));
      typeList.add(MgrTypeInfo.make(BStringWritable.TYPE));
    }
  }
  
  /**
   * Only control points can match. Components of any other type are never reported as existing.
   */
  public boolean isExisting(Object dis, BComponent comp)
  {
    BDiscoveryPoint learn = lr(dis);
    if (comp.getType().is(BControlPoint.TYPE))
    {
      BControlPoint dbPoint = (BControlPoint)comp;
      // Assumes every control point compared here carries a BBacnetProxyExt, or this cast throws.
      BBacnetProxyExt ext = (BBacnetProxyExt)dbPoint.getProxyExt();
      
      // An empty index string maps to -1 so it can be compared with the extension's array index. A
      // non-numeric index throws NumberFormatException.
      int arrayIndex = learn.getIndex().length() > 0 ? Integer.parseInt(learn.getIndex()) : -1;
      // All three must match: the object id, the property identifier tag, and the array index.
      return (ext.getObjectId().equals(learn.getObjectId())) && (ext.getPropertyId().getTag().equals(learn.getPropertyIdentifier())) && (ext.getPropertyArrayIndex() == arrayIndex);
    }
    return false;
  }
  
  /**
   * Holds the results of the last completed job. It stays null until jobComplete runs.
   */
  BDiscoveryPoint[] lastLearn;
  BBacnetPointManager pointManager;
  /**
   * The lexicon and its column labels are loaded once, when the class initialises.
   */
  static Lexicon lex = UiLexicon.makeUiLexicon(PointLearn.class);
  static String lexName = lex.getText("learn.objectName");
  static String lexObjectId = lex.getText("learn.objectId");
  static String lexPropertyId = lex.getText("pointManager.property");
  static String lexIndex = lex.getText("pointManager.index");
  static String lexValue = lex.getText("pointManager.value");
  static String lexDescription = lex.getText("pointManager.description");
  MgrColumn dcolName = new MgrColumn.Prop(lexName, BDiscoveryPoint.objectName, 0);
  MgrColumn dcolObjectId = new MgrColumn.Prop(lexObjectId, BDiscoveryPoint.objectId, 0);
  MgrColumn dcolPropertyId = new MgrColumn.Prop(lexPropertyId, BDiscoveryPoint.propertyIdentifier, 0);
  MgrColumn dcolIndex = new MgrColumn.Prop(lexIndex, BDiscoveryPoint.index, 0);
  MgrColumn dcolValue = new MgrColumn.Prop(lexValue, BDiscoveryPoint.value, 0);
  MgrColumn dcolDescription = new MgrColumn.Prop(lexDescription, BDiscoveryPoint.description, 0);
  /**
   * The order here is the order the discovery table shows its columns, since makeColumns returns
   * this array.
   */
  MgrColumn[] dcols = { dcolName, dcolObjectId, dcolPropertyId, dcolIndex, dcolValue, dcolDescription };
}
