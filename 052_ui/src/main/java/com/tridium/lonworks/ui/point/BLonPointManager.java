/*
 * Provides the Workbench manager view for LON proxy points under a point device extension or
 * folder, wiring a point model, a learn handler and a controller together. LonPointModel supplies
 * the shared column array and creates each new point with a proxy ext matched to its point kind,
 * then copies the discovered device facets onto learned rows before they are added. PointLearn
 * fills the discovery side and reads colTarget, colElement and colFacets from this class to
 * prefill rows, and completed dynamic device operations rebuild its discovery rows. Edits to the
 * facets column first adjust the proxy ext's device units, then save the point facets.
 */
package com.tridium.lonworks.ui.point;

import com.tridium.lonworks.discover.BLonCreationEntry;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.proxy.BLonBooleanProxyExt;
import javax.baja.lonworks.proxy.BLonEnumProxyExt;
import javax.baja.lonworks.proxy.BLonFloatProxyExt;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.lonworks.proxy.BLonStringProxyExt;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * LonPointManager supports adding LON proxy points to Lon device components.
 */
@NiagaraType(
  agent =
  @AgentOn ( types =
  {
    "lonworks:LonPointDeviceExt",
    "lonworks:LonPointFolder"
  },
                                      requiredPermissions = "r"
  )
)

public class BLonPointManager
  extends BPointManager
{

//region /*+ Component Declarations */

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonPointManager.class);

  //endregion

//endregion

//region /*+ Manager */

  @Override
  protected MgrModel makeModel()
  {
    // The returned model takes its columns from the cols array of this manager instance.
    return new LonPointModel(this);
  }

  @Override
  protected MgrLearn makeLearn()
  {
    // The learn handler must stay a PointLearn, because handleComponentEvent casts getLearn() back
    // to this type.
    return new PointLearn(this);
  }

  @Override
  protected MgrController makeController()
  {
    // Anonymous PointController that keeps the inherited command objects but offers only the set
    // listed below.
    return new PointController(this)
    {
      @Override
      protected MgrController.IMgrCommand[] makeCommands()
      {
        // The controller offers just these seven inherited commands, in this array order.
        return new MgrController.IMgrCommand[]
          {
            newFolder,
            allDescendants,
            edit,
            discover,
            learnMode,
            add,
            quickAdd
          };
      }
    };
  }

  @Override
  public void handleComponentEvent(BComponentEvent event)
  {
    // An event with id 5 on the device's dynamicOpComplete slot rebuilds the learn tree so it
    // reflects the finished device operation; every event, matching or not, still reaches the base
    // handler afterwards.
    if (event.getId() == 5 && event.getSlot() == BDynamicDevice.dynamicOpComplete)
    {
      ((PointLearn) getLearn()).updateDiscoveryRows();
    }

    super.handleComponentEvent(event);
  }

  // Keeps the proxy ext's device units in step when the point's units switch
  // between temperature and temperature differential
  private void updateUnit(MgrEditRow row, BValue value, Context cx)
  {
    // Requires the row's target to be an existing control point whose proxy ext is a BLonProxyExt,
    // since both casts throw otherwise.
    BControlPoint cp = (BControlPoint) row.getTarget();
    BLonProxyExt proxyExt = (BLonProxyExt) cp.getProxyExt();
    BFacets deviceFacets = proxyExt.getDeviceFacets();
    BUnit devUnit = (BUnit) deviceFacets.get(BFacets.UNITS);
    BUnit newUnit = (BUnit) ((BFacets) value).get(BFacets.UNITS);
    // Nothing changes when the new point facets carry no units, when the device facets carry none,
    // or when the edit is not a switch between the temperature and temperature differential
    // quantities.
    if (newUnit != null)
    {
      if (devUnit != null)
      {
        BUnit newDevUnit = null;
        String devUnitName = devUnit.getUnitName();

        // Example: a device unit named "N" of quantity temperature, with the point edited to a
        // differential unit, is replaced by the unit looked up as "N degrees"; the other branch
        // cuts "N degrees" back to "N".
        if (isTemp(devUnit) && isTempDiff(newUnit))
        {
          newDevUnit = UnitDatabase.getUnit(devUnitName + " degrees");
        }
        else if (isTempDiff(devUnit) && isTemp(newUnit))
        {
          newDevUnit = UnitDatabase.getUnit(devUnitName.substring(0, devUnitName.indexOf(" degrees")));
        }

        // The new unit is written in two places, the proxy ext's device facets and the facets of
        // the data point property the ext targets, so the two stay in agreement.
        if (newDevUnit != null)
        {
          BFacets newFacets = makeNewUnits(deviceFacets, newDevUnit);
          proxyExt.setDeviceFacets(newFacets);

          BLonData dataPoint = proxyExt.getDataPoint();
          Property prop = dataPoint.getProperty(proxyExt.getTargetName());

          dataPoint.setFacets(prop, makeNewUnits(prop.getFacets(), newDevUnit));
        }
      }
    }
  }

  private static final boolean isTemp(BUnit unit)
  {
    // Matches the quantity by its exact name in the default unit database.
    UnitDatabase.Quantity quantity = UnitDatabase.getDefault().getQuantity(unit);
    return quantity.getName().equals("temperature");
  }

  private static final boolean isTempDiff(BUnit unit)
  {
    UnitDatabase.Quantity quantity = UnitDatabase.getDefault().getQuantity(unit);
    return quantity.getName().equals("temperature differential");
  }

  private BFacets makeNewUnits(BFacets facets, BUnit unit)
  {
    // Drops the existing units entry before adding the new one, keeping every other facet key as
    // it was.
    BFacets newFacets = BFacets.makeRemove(facets, BFacets.UNITS);
    return BFacets.make(newFacets, BFacets.UNITS, unit);
  }

  // Shared with PointLearn, which reads its learn column titles from this lexicon.
  static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLonPointManager.class);
  static Lexicon driverLex = Lexicon.make("driver");
  // The value column's title is the driver lexicon's "out" text, resolved once when the class
  // loads.
  static String lexOut = driverLex.getText("out");
  // The column fields are package visible because PointLearn.toRow writes cells for colTarget,
  // colElement and colFacets directly.
  MgrColumn colName = new MgrColumn.Name();
  MgrColumn colType = new MgrColumn.Type(0x3);
  MgrColumn colValue = new MgrColumn.ToString(lexOut, 0);
  MgrColumn colTarget = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.targetComp"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.targetComp}, 0x7);
  MgrColumn colElement = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.targetName"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.targetName}, 0x7);
  // Facets column whose save runs updateUnit before the base save, so the proxy ext's device units
  // follow the edited point units.
  MgrColumn colFacets = new MgrColumn.Prop(BControlPoint.facets, 0x3) {
    @Override
    public void save(MgrEditRow row, BValue value, Context cx) {
      updateUnit(row, value, cx);
      super.save(row, value, cx);
    }
  };
  MgrColumn colFaultCause = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.faultCause"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.faultCause}, 0x4);
  MgrColumn colEnabled = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.enabled"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.enabled}, 0x6);
  MgrColumn colReadValue = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.readValue"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.readValue}, 0x6);
  MgrColumn colWriteValue = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.writeValue"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.writeValue}, 0x6);
  MgrColumn colLinkType = new MgrColumn.PropPath(lexicon.getText("point.columnTitle.linkType"),
    new Property[]{BControlPoint.proxyExt, BLonProxyExt.linkType}, 0x3);

  MgrColumn colConversion = new MgrColumn.PropPath(
                  new Property[] {BControlPoint.proxyExt, BLonProxyExt.conversion}, 
                           0x3 );

  // Order in which the model receives its columns; LonPointModel returns this same array instead
  // of a copy.
  MgrColumn[] cols = new MgrColumn[] { colName, colValue, colFaultCause, colType, colTarget, colElement, colFacets, colConversion,
                                       colEnabled, colReadValue, colWriteValue, colLinkType };

//endregion

/////////////////////////////////////////////////////////////////
// Base Model
/////////////////////////////////////////////////////////////////

  class LonPointModel
    extends PointModel
  {
    LonPointModel(BLonPointManager mgr)
    {
      super(mgr);
    }

    /**
     * Return columns for this model.
     */
    protected MgrColumn[] makeColumns()
    {
      return cols;
    }

    public BComponent newInstance(MgrTypeInfo type) throws Exception
    {
      // Creates the point from the chosen type, then picks the proxy ext by point kind; because
      // instanceof is used, subclasses of each point class get the same ext as their base class.
      BControlPoint pt = (BControlPoint)type.newInstance();
      Object proxyExt;
      // The checks run boolean, numeric, enum, string in that order, and the first match wins.
      if (pt instanceof BBooleanPoint)
        proxyExt = new BLonBooleanProxyExt();
      else if (pt instanceof BNumericPoint)
        proxyExt = new BLonFloatProxyExt();
      else if (pt instanceof BEnumPoint)
        proxyExt = new BLonEnumProxyExt();
      else if (pt instanceof BStringPoint)
      {
        proxyExt = new BLonStringProxyExt();
      }
      else
      {
        // any other point type gets a null proxy ext
        pt.setProxyExt(new BNullProxyExt());
        return pt;
      }

      pt.setProxyExt((BAbstractProxyExt)proxyExt);
      return pt;
    }

    /**
     * Sets the device facets of each learned row's proxy ext before adding.
     */
    @Override
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      // Only rows that came from discovery are changed; rows with no discovery object keep the
      // device facets their proxy ext was created with.
      for (int i = 0; i < rows.length; ++i)
      {
        Object discovery = rows[i].getDiscovery();
        BComponent instance = rows[i].getTarget();

        if (discovery != null)
        {
          BLonCreationEntry entry = (BLonCreationEntry) discovery;
          // for Lon, the facets of the point need to be set based-on what the new point is binding to
          BFacets facets = entry.getFacets();
          BLonProxyExt proxyExt = (BLonProxyExt)((BControlPoint) instance).getProxyExt();
          // Done before the base addInstances so each learned point is added with device facets
          // taken from the entry it binds to.
          proxyExt.setDeviceFacets(facets);
        }
      }

      return super.addInstances(rows, cx);
    }
  }
}
