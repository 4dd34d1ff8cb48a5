/*
 * Static helpers let video views work with cameras from two driver frameworks: ndriver-based
 * drivers, which are called directly, and devDriver-based ones, whose classes are loaded by name
 * and called through reflection. isNDriver picks the branch in most methods, so each pair of
 * branches must build the same kind of result from different slot names. Query and field builders
 * read the property list of a camera's id struct to make column paths. Discovery helpers submit
 * jobs, resolve leaf types, turn leaves into new components or points, and mark leaves whose
 * events already exist. Most reflective branches print a failure and return null, false or an
 * empty string instead of throwing.
 */
package com.norderio.videoHx;

import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.ui.NMgrColumnUtil;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.nvideo.display.BDisplayDeviceExt;
import com.tridium.nvideo.recordingServer.BVideoRecordingServerDeviceExt;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;
import com.norderio.videoHx.discover.BAutoDiscoverPointsJob;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDeviceExt;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BQuery;
import javax.baja.registry.DependencyInfo;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * Every member is static, and the abstract modifier stops anyone from creating an instance.
 */
public abstract class VideoHxUtil
{
  /**
   * Column labels come from this lexicon, using keys of the form "videoDeviceId.<property>" or
   * "deviceId.<property>".
   */
  static final Lexicon secUtilLex = Lexicon.make(VideoHxUtil.class);

  /**
   * Creates a throwaway instance of the camera type only to reach its id struct, trying the
   * "videoDeviceId" slot before "deviceId". Callers use just the struct's property list. A type
   * that has neither slot throws a RuntimeException, and that exception reaches every query and
   * field builder below.
   */
  public static BComplex getVideoDeviceIdComponent(Type cameraType)
  {
    BComponent instance = cameraType.getInstance().asComponent();
    if (instance.get("videoDeviceId") != null)
    {
      return instance.get("videoDeviceId").asComplex();
    }
    if (instance.get("deviceId") != null)
    {
      return instance.get("deviceId").asComplex();
    }
    else
    {
      throw new RuntimeException("Unknown Video Device id for type:"+cameraType);
    }

  }

  /**
   * Counts a type as ndriver when its own module is ndriver or when any module info of that module
   * lists ndriver as a direct dependency. Dependencies of those dependencies are not followed.
   */
  public static boolean isNDriver(Type type)
  {
    if (type.getModule().getModuleName().equals("ndriver")) return true;
    ModuleInfo[] moduleInfos = type.getModule().getAllModuleInfo();
    for (int i = 0; i < moduleInfos.length; i++)
    {
      DependencyInfo[] info = moduleInfos[i].getDependencies();
      for (int j = 0; j < info.length; j++)
      {
        ModuleInfo m = info[j].getModuleInfo();
        if (m.getModuleName().equals("ndriver")) return true;
      }
    }
    return false;
  }

  /**
   * Paths here target discovery leaves rather than stations. Axis cameras take their columns
   * straight from the Axis discovery leaf's properties. For other ndriver cameras, each id
   * property p becomes "id.p", because ndriver leaves keep the id under "id" (see
   * getComponentFromLeaf). For devDriver cameras the path is plain "p", with a label from the key
   * "deviceId.p".
   */
  public static void addVideoDeviceIdToDiscoveryQuery(BQuery query, Type cameraType)
  {
    Property[] props = null;
    boolean naxisDiscovery = cameraType.toString().equals("naxisVideo:AxisVideoCamera");
    if (naxisDiscovery)
    {
      BComplex c = BTypeSpec.make("naxisVideo:AxisCameraDiscoveryLeaf").getInstance().asComplex();
      props = c.getPropertiesArray();
    }
    else
    {
      props = VideoHxUtil.getVideoDeviceIdComponent(cameraType).getPropertiesArray();
    }

    for (int i = 0; i < props.length; i++)
    {
      if(naxisDiscovery)
      {
        QueryUtil.addColumn(query, new TypeSpecPath(props[i]));
      }
      else if (VideoHxUtil.isNDriver(cameraType))
      {
        QueryUtil.addColumn(query,new TypeSpecPath(props[i].getType().getTypeSpec(), "id."+props[i].getName(), secUtilLex.getText("videoDeviceId."+props[i].getName())));
      }
      else
      {
        QueryUtil.addColumn(query,new TypeSpecPath(props[i].getType().getTypeSpec(), props[i].getName(), secUtilLex.getText("deviceId."+props[i].getName())));
      }
    }
  }
  /**
   * Builds paths into camera components, prefixed by the struct slot name. For example, an id
   * property "p" gives "videoDeviceId.p" for ndriver cameras and "deviceId.p" otherwise. The
   * prefix follows isNDriver, not the slot getVideoDeviceIdComponent actually found.
   */
  public static void addVideoDeviceIdToQuery(BQuery query, Type cameraType)
  {
    Property[] props = VideoHxUtil.getVideoDeviceIdComponent(cameraType).getPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      if (VideoHxUtil.isNDriver(cameraType))
      {
        QueryUtil.addColumn(query,new TypeSpecPath(props[i].getType().getTypeSpec(), "videoDeviceId."+props[i].getName(), secUtilLex.getText("videoDeviceId."+props[i].getName())));
      }
      else
      {
        QueryUtil.addColumn(query,new TypeSpecPath(props[i].getType().getTypeSpec(), "deviceId."+props[i].getName(), secUtilLex.getText("deviceId."+props[i].getName())));
      }
    }
  }

  /**
   * Returns the same paths as addVideoDeviceIdToQuery with "status" appended in the last slot. For
   * example, devDriver id properties a and b give {"deviceId.a", "deviceId.b", "status"}.
   */
  public static String[] getDeviceFields(Type cameraType)
  {
    Property[] props = VideoHxUtil.getVideoDeviceIdComponent(cameraType).getPropertiesArray();
    String[] fields = new String[props.length+1];
    for (int i = 0; i < props.length; i++)
    {
      if (VideoHxUtil.isNDriver(cameraType))
      {
        fields[i] = "videoDeviceId."+props[i].getName();
      }
      else
      {
        fields[i] = "deviceId."+props[i].getName();
      }
    }
    fields[props.length] = "status";
    return fields;
  }

  /**
   * Starts discovery using the device's "discoveryPreferences" slot. The returned ord is resolved
   * against the device to get the running job. On the devDriver side, any reflection or invocation
   * failure is printed and the method returns null, so callers must handle null.
   */
  public static BJob submitDiscoveryJob(BComponent deviceSys)
  {
    if (VideoHxUtil.isNDriver(deviceSys.getType()))
    {
      BOrd ord = ((BINDiscoveryHost) deviceSys).submitDiscoveryJob((BNDiscoveryPreferences) deviceSys.get("discoveryPreferences"));
      return (BJob) ord.get(deviceSys);
    }
    else
    {
      try
      {
        // The interface and the preferences class must both come from the devDriver module,
        // because getMethod matches the parameter type exactly.
        Class<?> bIDdfDiscoveryHostClass = Sys.loadClass("devDriver", "com.tridium.ddf.discover.BIDdfDiscoveryHost");
        Class<?> bDdfAutoDiscoveryPreferencesClass = Sys.loadClass("devDriver", "com.tridium.ddf.discover.auto.BDdfAutoDiscoveryPreferences");
        java.lang.reflect.Method submitMethod =
          bIDdfDiscoveryHostClass.getMethod("submitDiscoveryJob", bDdfAutoDiscoveryPreferencesClass);
        if (submitMethod == null) return null;
        BComplex preferences = ((BComplex) deviceSys.get("discoveryPreferences"));
        BOrd ord = (BOrd) submitMethod.invoke(deviceSys, preferences);
        return (BJob) ord.get(deviceSys);

      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Exceptions are printed and the method reports false. These include a devDriver type spec that
   * cannot be resolved.
   */
  public static boolean isDiscoveryHost(BComponent device)
  {
    try
    {
      if (device instanceof BINDiscoveryHost) return true;
      if (device.getType().is(BTypeSpec.make("devDriver:IDdfDiscoveryHost").getResolvedType()))
      {
        return true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
      return false;
  }


  /**
   * True means the discovery dialog should be shown, which happens when the preferences'
   * doNotAskAgain flag is false. Any other preferences type gives false. So does a missing slot,
   * because its null value throws inside the try and the exception is caught.
   */
  public static boolean showDiscoveryDialog(BComponent container)
  {
    try
      {
      BObject preferences = container.get("discoveryPreferences");
        if (preferences instanceof BNDiscoveryPreferences)
        {
          return !((BNDiscoveryPreferences) preferences).getDoNotAskAgain();
        }
        else if (preferences.getType().is(BTypeSpec.make("devDriver:DdfDiscoveryPreferences").getResolvedType()))
        {
          Class<?> bIDdfDiscoveryPreferencesClass = Sys.loadClass("devDriver", "com.tridium.ddf.discover.BDdfDiscoveryPreferences");
          java.lang.reflect.Method doNotAskAgainMethod = bIDdfDiscoveryPreferencesClass.getMethod("getDoNotAskAgain");
          return !(Boolean) doNotAskAgainMethod.invoke(preferences);

        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    return false;
  }

  /**
   * Any target that is not a BDisplayDeviceExt gets the devDriver display extension type.
   */
  public static Type getDisplayType(HxOp op)
  {
    if (op.get() instanceof BDisplayDeviceExt) return ((BDisplayDeviceExt) op.get()).getVideoSystem().getVideoDisplayType();
    return BTypeSpec.make("devVideoDriver:DdfDisplayDeviceExt").getResolvedType();
  }

  /**
   * When the target is not a device extension, a BajaRuntimeException is thrown instead of
   * guessing a type.
   */
  public static Type getRecordingServerType(HxOp op)
  {
    if (op.get() instanceof BDeviceExt)
    {
      return ((BVideoRecordingServerDeviceExt) op.get()).getVideoSystem().getVideoRecordingServerType();
    }
    else
    {
      throw new BajaRuntimeException("Cannot determine Video Recording Server Type ");
    }
  }

    /**
     * Maps a job type to the leaf type its results use. Job types from neither framework throw.
     */
    public static Type getLeafType(Type jobType)
    {
      if (jobType.is(BNDiscoveryJob.TYPE)) return BNDiscoveryLeaf.TYPE;
      else if (jobType.is(BTypeSpec.make("devDriver:DdfDiscoveryJob").getResolvedType())) return BTypeSpec.make("devDriver:DdfDiscoveryLeaf").getResolvedType();
      else throw new BajaRuntimeException("Cannot determine Leaf for a BJob of Type "+jobType);
    }

  /**
   * Returns the leaf interface type rather than a concrete leaf, so it can be used to test any
   * leaf of that framework.
   */
  public static Type getLeafType(BComplex container)
  {
    if (VideoHxUtil.isNDriver(container.getType())) return BINDiscoveryLeaf.TYPE;
    return BTypeSpec.make("devDriver:IDdfDiscoveryLeaf").getResolvedType();
  }

  /**
   * Builds an unsaved database component from the first valid type a leaf offers, and returns null
   * if the leaf offers none. The devDriver branch stores a copy of the whole leaf as "deviceId".
   * The ndriver branch copies only the leaf's "id" into "videoDeviceId", then lets updateTarget
   * apply the leaf's own values. Copies are needed because a value can have only one parent.
   */
  public static BComponent getComponentFromLeaf(BComponent container, BComplex complexLeaf, Context cx)
  {
    if(!(complexLeaf instanceof BNDiscoveryLeaf))
    {
      try
      {
        Class<?> biDdfDiscoveryLeafClass = Sys.loadClass("devDriver","com.tridium.ddf.discover.BIDdfDiscoveryLeaf");
        java.lang.reflect.Method getValidDatabaseTypesMethod = biDdfDiscoveryLeafClass.getMethod("getValidDatabaseTypes");
        TypeInfo[] types = (TypeInfo[]) getValidDatabaseTypesMethod.invoke(complexLeaf);
        if (types.length < 1) return null;
        BComponent c = (BComponent)types[0].getInstance();
        c.set("deviceId", complexLeaf.newCopy());
        return c;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    BNDiscoveryLeaf leaf = (BNDiscoveryLeaf) complexLeaf;
    TypeInfo[] types = leaf.getValidDatabaseTypes();
    if (types.length >= 1)
    {
      BVideoDeviceId videoDeviceId = (BVideoDeviceId) leaf.get("id");
      BComponent c = (BComponent) types[0].getInstance();
      if (videoDeviceId != null) c.set("videoDeviceId", videoDeviceId.newCopy());
      leaf.updateTarget(c);
      return c;
    }
    else
    {
      return null;
    }
  }

  /**
   * devDriver leaves are named from their "description" slot, escaped so the text is a legal slot
   * name. If the slot is missing, the method prints the exception and returns null.
   */
  public static String getComponentNameFromLeaf(BComponent container, BComplex complexLeaf, Context cx)
  {
    if (complexLeaf instanceof BNDiscoveryLeaf)
    {
      BNDiscoveryLeaf leaf = (BNDiscoveryLeaf) complexLeaf;
      return leaf.getDiscoveryName();
    }
    else
    {
      try
      {
        return SlotPath.escape(complexLeaf.get("description").toString());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * ndriver preferences count as useful only when they are a subclass with more than one property.
   * devDriver preferences count as useful when their "min" slot holds something other than the
   * base DdfIdParams type.
   */
  public static boolean hasUsefulPreferences(BComponent c)
  {
    if (VideoHxUtil.isNDriver(c.getType()))
    {
      BNDiscoveryPreferences preferences = (BNDiscoveryPreferences)c.get("discoveryPreferences");
      return preferences!=null && (preferences.getType() != BNDiscoveryPreferences.TYPE) && (preferences.getPropertiesArray().length >1);
    }
    BComplex preferences = (BComplex)c.get("discoveryPreferences");
    return preferences != null && (
      preferences.get("min").getType() != BTypeSpec.make("devDriver:DdfIdParams").getResolvedType());
  }

  /**
   * Gets the discovery name from a point leaf of either framework. A devDriver failure yields an
   * empty string, not null.
   */
  public static String getDiscoveryNameForLeaf(Object o)
  {
    if( o instanceof BNPointDiscoveryLeaf)
    {
      BNPointDiscoveryLeaf leaf = (BNPointDiscoveryLeaf) o;
      return leaf.getDiscoveryName();
    }
    try
    {
      Class<?> leafClass = BTypeSpec.make("devDriver:DdfPointDiscoveryLeaf").getResolvedType().getTypeClass();
      java.lang.reflect.Method getDiscoveryNameMethod = leafClass.getMethod("getDiscoveryName");
      return (String) getDiscoveryNameMethod.invoke(o);

    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * ndriver columns are collected into an Array and copied into a typed array of the same length,
   * leaving any null entries as null. The devDriver utility is invoked as a static method taking a
   * BComplex. If that fails, the result is null.
   */
  public static MgrColumn[] getMgrColumns(BComponent component)
  {
    if (VideoHxUtil.isNDriver(component.getType()))
    {
      Array<MgrColumn> columns = new Array<MgrColumn>(MgrColumn.class);
      NMgrColumnUtil.getColumnsFor(component, columns);
      MgrColumn[] mgrCol = new MgrColumn[columns.size()];
      Object[] columsArray = columns.array();
      for (int i = 0; i < columsArray.length; i++)
      {
        if (columsArray[i] != null)
        {
          mgrCol[i] = (MgrColumn) columsArray[i];
        }
      }
      return mgrCol;
    }
    else
    {
      try
      {
        Class<?> ddfMgrColumnUtilClass = Sys.loadClass("devDriver", "com.tridium.ddf.ui.DdfMgrColumnUtil");
        java.lang.reflect.Method getColumnsForMethod = ddfMgrColumnUtilClass.getMethod("getColumnsFor", BComplex.class);
        return (MgrColumn[]) getColumnsForMethod.invoke(ddfMgrColumnUtilClass, component);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Marks each discovered point leaf with two facets on its slot. "dbExistence" tells whether the
   * op's component already has a child with the leaf's name, and "eventType" holds a readable form
   * of that name. Results of a BNDiscoveryJob are read from its root discovery objects. Results of
   * a BAutoDiscoverPointsJob are the job's own properties whose values match its leaf type.
   */
  public static void updateExistenceFacetsForEvents(BJob job, HxOp op)
  {
    Object[] leafs = null;
    BComponent eventsContainer = op.getComponent();
    if ((job.getType().is(BNDiscoveryJob.TYPE)))
    {
      BNDiscoveryJob autoDiscoveryJob = (BNDiscoveryJob) job;
      leafs = autoDiscoveryJob.getRootDiscoveryObjects();
      for (int i=0; i<leafs.length;i++)
      {
        BNPointDiscoveryLeaf leaf = (BNPointDiscoveryLeaf)leafs[i];
        Property prop = leaf.getPropertyInParent();
        String leafName = leaf.getDiscoveryName();
        if (leafName == null || leafName.equals(""))
        {
          // Used when a leaf has no discovery name. The display name is made friendly and then
          // escaped, so a display name "Motion Detect" gives the slot name "Motion$20Detect".
          leafName = SlotPath.escape(TextUtil.toFriendly(leaf.getDisplayName(op)));
        }
        BBoolean eventExists = BBoolean.make(eventsContainer.get(leafName) != null);
        // Unescaping and making the name friendly turns a slot-style name such as "motionDetect"
        // into the label "Motion Detect".
        BString eventType = BString.make(SlotPath.unescape(TextUtil.toFriendly(leafName)));
        BFacets facets = leaf.getParent().getSlotFacets(prop);
        BFacets facetUpdates =BFacets.make(new String[]{"dbExistence","eventType"},
          new BIDataValue[] {eventExists, eventType});
        // The new facets are merged into the slot's existing facets, with the two new keys
        // replacing any earlier values.
        leaf.getParent().asComponent().setFacets(prop, BFacets.make(facets, facetUpdates));
      }
    }
    else if (job.getType().is(BAutoDiscoverPointsJob.TYPE))
    {
      BAutoDiscoverPointsJob autoDiscoveryJob= (BAutoDiscoverPointsJob) job;
      try
      {
        Object jobComponent = null;
        jobComponent = job;

        if (jobComponent != null)
        {
          Type leafType = autoDiscoveryJob.getLeafType();
          // The cursor stops only on properties whose value is an instance of the leaf type's
          // class. Other job slots are skipped.
          for (SlotCursor<Property> c = ((BComponent)jobComponent).getProperties(); c.next(leafType.getTypeClass());)
          {
            Property prop = c.property();

            BStruct leaf = (BStruct)((BComponent)jobComponent).get(prop);
            String leafName = "";
            if (leaf.getType().is(BNPointDiscoveryLeaf.TYPE))
            {
              leafName = ((BNPointDiscoveryLeaf) leaf).getDiscoveryName();
            }
            else
            {
              // Leaves of another framework are read through a reflective getDiscoveryName lookup
              // on the leaf type's class.
              java.lang.reflect.Method getDiscoveryNameMethod = leafType.getTypeClass().getMethod("getDiscoveryName");
              leafName = (String) getDiscoveryNameMethod.invoke(leaf);
            }

            if (leafName == null || leafName.equals(""))
            {
              leafName = SlotPath.escape(TextUtil.toFriendly(leaf.getDisplayName(op)));
            }
            BBoolean eventExists = BBoolean.make(eventsContainer.get(leafName) != null);
            BString eventType = BString.make(SlotPath.unescape(TextUtil.toFriendly(leafName)));
            BFacets facets = ((BComponent)jobComponent).getSlotFacets(prop);
            BFacets facetUpdates =BFacets.make(new String[]{"dbExistence","eventType"},
              new BIDataValue[] {eventExists, eventType});
            ((BComponent)jobComponent).setFacets(prop, BFacets.make(facets, facetUpdates));
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
  }

  /**
   * Creates an unsaved control point from the first valid type a leaf offers, and attaches a new
   * instance of proxyType as its proxy. ndriver leaves then fill in the point through
   * updateTarget. For devDriver leaves, copies of "readParameters", "writeParameters" and
   * "pointId" are set on the proxy. Returns null when the leaf offers no type or when reflection
   * fails.
   */
  public static BControlPoint eventLeafToPoint(BComplex complexLeaf, Type proxyType, Context cx)
  {
    if (complexLeaf instanceof BNDiscoveryLeaf)
    {
      BNPointDiscoveryLeaf leaf = (BNPointDiscoveryLeaf) complexLeaf;
      TypeInfo[] types = leaf.getValidDatabaseTypes();
      if (types.length >= 1)
      {
        BControlPoint controlPoint = (BControlPoint) types[0].getInstance();
        BAbstractProxyExt proxy = (BAbstractProxyExt) proxyType.getInstance();
        controlPoint.setProxyExt(proxy);
        leaf.updateTarget(controlPoint);
        return controlPoint;
      }
      else
      {
        return null;
      }
    }
    else
    {
      try
      {
        Class<?> bDdfPointDiscoveryLeafClass = BTypeSpec.make("devDriver:DdfPointDiscoveryLeaf").getResolvedType().getTypeClass();
        java.lang.reflect.Method getValidDatabaseTypesMethod = bDdfPointDiscoveryLeafClass.getMethod("getValidDatabaseTypes");
        TypeInfo[] types = (TypeInfo[]) getValidDatabaseTypesMethod.invoke(complexLeaf);
        if (types.length < 1) return null;
        BControlPoint controlPoint = (BControlPoint) types[0].getInstance();
        BComplex proxy = (BComplex) proxyType.getInstance();
        proxy.set("readParameters", complexLeaf.get("readParameters").newCopy());
        proxy.set("writeParameters", complexLeaf.get("writeParameters").newCopy());
        proxy.set("pointId", complexLeaf.get("pointId").newCopy());
        controlPoint.setProxyExt((BAbstractProxyExt) proxy);
        return controlPoint;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * Points the tab's view at the shared field sheet instance.
   */
  public static void registerOptionalFieldEditors(Tab tab, HxOp op)
  {
    tab.view = BHxVideoFieldSheet.INSTANCE;
  }

}
