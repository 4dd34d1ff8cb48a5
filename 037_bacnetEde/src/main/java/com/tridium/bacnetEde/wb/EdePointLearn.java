/*
 * Drives the discovery side of a BACnet point manager: when a point discovery job finishes, its
 * BDiscoveryPoint children become the roots of the learn tree. For each discovered entry, toTypes
 * chooses which control point types are offered and in what order. The choice uses the object
 * type, the settable facet, and an ASN type taken from the device's property info or, failing
 * that, from the discovered value. isExisting ties an existing control point to a discovery entry,
 * and six fixed columns label the table from the bacnet lexicon.
 */
package com.tridium.bacnetEde.wb;

import com.tridium.bacnet.asn.AsnConst;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDiscoveryPoint;
import com.tridium.bacnetEde.BEdeRecord;
import com.tridium.bacnetEde.jobs.BPointDiscoveryJob;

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
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public abstract class EdePointLearn
  extends MgrLearn
  implements AsnConst {

  public EdePointLearn(BEdeBacnetPointManager man) { super(man); }

  /**
   * Every method here casts the opaque discovery object through this, so anything other than a
   * BDiscoveryPoint fails with a ClassCastException.
   */
  protected BDiscoveryPoint lr(Object dis) { return (BDiscoveryPoint)dis; }

  BPointDiscoveryJob getDiscoveryJob() { return (BPointDiscoveryJob)getJob(); }

  protected MgrColumn[] makeColumns() { return dcols; }

  /**
   * When discovery job completes, update the
   * tree with the new points.
   */
  public void jobComplete(BJob job) {
    // The job is leased one level deep before reading it, so that getChildren can see the
    // discovery points under it.
    job.lease(1);
    // Only BDiscoveryPoint children are taken, and they replace the tree roots as one batch.
    BDiscoveryPoint[] root = (BDiscoveryPoint[])job.getChildren(BDiscoveryPoint.class);
    updateRoots(root);
  }

  public MgrTypeInfo[] toTypes(Object dis)
  {
    BDiscoveryPoint lr = lr(dis);
    Array<MgrTypeInfo> typeList = new Array<MgrTypeInfo>(MgrTypeInfo.class);

    int objectType = lr.getObjectId().getObjectType();
    int propId     = lr.getPropertyId();

    // This flag only reorders the offered types: it puts the writable variant ahead of the
    // read-only one, and both are still offered.
    boolean writableFirst = false;
    BFacets facets = lr.getFacets();
    // The settable facet counts only when it is a BBoolean whose text equals TRUE. A missing facet
    // or a false value leaves the read-only type first.
    BObject bObject = facets.get(BEdeRecord.settable.getName());
    // output objects (analog 1, binary 4, multi-state 14) or settable records prefer writable points
    if ( objectType == 1       || 
         objectType == 4       || 
         objectType == 14      || 
        (null != bObject 
         && bObject.getType().is( BBoolean.TYPE )
         && bObject.toString().equals(BBoolean.TRUE.toString())))
    {
      writableFirst = true;
    }

    BEdeBacnetPointManager mgr = (BEdeBacnetPointManager)getManager();
    // A null result means the device has no property info for this pair, and the fallback below is
    // used.
    PropertyInfo propInfo = mgr.getDevice().getPropertyInfo(objectType, propId);
    int asnType = -1;

    if (propInfo == null)
    {
      // unknown property: use the returned value's type as the ASN type
      asnType = AsnUtil.getAsnType(lr.getValue().getType());
    }
    else
    {
      asnType = propInfo.getAsnType();
    }

    // A null return offers no types. That happens for -3, -1 and 0, and also for -2 when there is
    // no positive array index.
    switch(asnType)
    {
      case -3:
        return null;

      case -2:
        // array property: only a specific element can be proxied
        if (lr.getPropertyArrayIndex() > 0)
        {
          // For array elements, writableFirst is ignored. The object type alone sets the family
          // order and the writable-first choice, and the default branch puts read-only first
          // everywhere.
          switch (lr.getObjectId().getObjectType())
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

            default:
              addNumericTypes(typeList, false);
              addBooleanTypes(typeList, false);
              addEnumTypes(typeList, false);
              addStringTypes(typeList, false);
              return (MgrTypeInfo[])typeList.trim();
          }
        }
        return null;

      case -1:
      case 0:
        return null;

      // boolean
      case 1:
        addBooleanTypes(typeList, writableFirst);
        break;

      // unsigned, signed
      case 2:
      // Integer values are offered as enums first, then booleans, then numeric points.
      case 3:
        // Example: an unsigned value on a non-output, non-settable object yields EnumPoint,
        // EnumWritable, BooleanPoint, BooleanWritable, NumericPoint, NumericWritable, then the two
        // string types.
        addEnumTypes(typeList, writableFirst);
        addBooleanTypes(typeList, writableFirst);
        addNumericTypes(typeList, writableFirst);
        break;

      // real, double
      case 4:
      case 5:
        // Example: a real property on object type 1 sets writableFirst, giving NumericWritable,
        // NumericPoint, StringPoint, StringWritable.
        addNumericTypes(typeList, writableFirst);
        break;

      // enumerated
      case 9:
        // binary present values should also be offered as booleans
        if (propInfo != null && propInfo.getType().equals("bacnet:BacnetBinaryPv"))
        {
          addBooleanTypes(typeList, writableFirst);
        }
        addEnumTypes(typeList, writableFirst);
        break;

      default:
        // Any other ASN type offers only the string types added below.
        break;
    }

    // Every case that breaks out of the switch ends with the string types, read-only first, so a
    // string proxy is always available.
    addStringTypes(typeList, false);
    return (MgrTypeInfo[])typeList.trim();
  }

  /**
   * Each add helper appends exactly two entries for one point family, and the flag only swaps
   * their order.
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


  public boolean isExisting(Object dis, BComponent comp)
  {
    BDiscoveryPoint learn = lr(dis);
    // Only control points can match. The cast of the proxy extension expects it to be a
    // BBacnetProxyExt.
    if (comp.getType().is(BControlPoint.TYPE))
    {
      BControlPoint dbPoint = (BControlPoint)comp;
      BBacnetProxyExt ext = (BBacnetProxyExt)dbPoint.getProxyExt();
      // An empty index string stands for no array index and maps to -1. For example, "3" matches
      // only an extension whose array index is 3.
      int ndx = (learn.getIndex().length() > 0 ? Integer.parseInt(learn.getIndex()) : -1);
      // All three of object id, property identifier tag and array index must agree for the
      // component to count as already present.
      return (ext.getObjectId().equals(learn.getObjectId()) &&
              ext.getPropertyId().getTag().equals(learn.getPropertyIdentifier()) &&
              ext.getPropertyArrayIndex() == ndx);
    }
    return false;
  }


  /**
   * The lexicon texts are read once when the class loads, and every instance shares them.
   */
  static Lexicon lex = Lexicon.make("bacnet");

  static String lexName = lex.getText("learn.objectName");
  static String lexObjectId = lex.getText("learn.objectId");
  static String lexPropertyId = lex.getText("pointManager.property");
  static String lexIndex = lex.getText("pointManager.index");
  static String lexValue = lex.getText("pointManager.value");
  static String lexDescription = lex.getText("pointManager.description");

  /**
   * Each column shows one BDiscoveryPoint property. The columns are instance fields, so they are
   * built per learn object.
   */
  MgrColumn dcolName = new MgrColumn.Prop(lexName, BDiscoveryPoint.objectName, 0);
  MgrColumn dcolObjectId = new MgrColumn.Prop(lexObjectId, BDiscoveryPoint.objectId, 0);
  MgrColumn dcolPropertyId = new MgrColumn.Prop(lexPropertyId, BDiscoveryPoint.propertyIdentifier, 0);
  MgrColumn dcolIndex = new MgrColumn.Prop(lexIndex, BDiscoveryPoint.index, 0);
  MgrColumn dcolValue = new MgrColumn.Prop(lexValue, BDiscoveryPoint.value, 0);
  MgrColumn dcolDescription = new MgrColumn.Prop(lexDescription, BDiscoveryPoint.description, 0);

  /**
   * The order of this array is the column order of the discovery table returned by makeColumns.
   */
  MgrColumn[] dcols = {dcolName, dcolObjectId, dcolPropertyId, dcolIndex, dcolValue, dcolDescription};

} //End of EdePointLearn Class.
