/*
 * Builds the learn tree for LON proxy points from the nearest LON device above the manager's
 * target and turns its entries into point rows. load must run first: it sets dev, brings the
 * device's component tree up to date, then fills the root rows through LonLearnUtil, and
 * updateDiscoveryRows can later be rerun on the same dev. Each entry may hold child entries, which
 * form the levels below the roots. For a chosen entry, toTypes lists the point types offered for
 * its target data type, toRow prefills the manager's cells, and isExisting matches existing points
 * by target component and element name.
 */
package com.tridium.lonworks.ui.point;

import com.tridium.lonworks.discover.BLonCreationEntry;
import com.tridium.lonworks.discover.LonLearnUtil;
import com.tridium.util.CompUtil;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.londata.BLonBigInteger;
import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.lonworks.londata.BLonDouble;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonInteger;
import javax.baja.lonworks.londata.BLonLong;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

////////////////////////////////////////////////////////////////
// Learn
////////////////////////////////////////////////////////////////

/**
 * PointLearn builds discovery rows from the enclosing LonDevice
 * and maps them to the proxy point types that can be created.
 */
public class PointLearn
  extends MgrLearn
{
  ////////////////////////////////////////////////////////////////
  // Overrides
  ////////////////////////////////////////////////////////////////

  public PointLearn(BAbstractManager manager)
  {
    super(manager);
  }

  /**
   * Load this model with a given target component.
   */
  public void load(BComponent target)
  {
    super.load(target);
    // Throws NullPointerException when the target has no BLonDevice ancestor, so this learn
    // handler only works below a LON device.
    dev = (BLonDevice) CompUtil.closestAncestor(target, BLonDevice.class).orElseThrow(NullPointerException::new);
    // Integer.MAX_VALUE as the depth updates the whole subtree below the device before the
    // discovery rows are built from it.
    dev.getComponentSpace().update(dev, Integer.MAX_VALUE);
    updateDiscoveryRows();
  }

  void updateDiscoveryRows()
  {

    ArrayList<BLonCreationEntry> list = new ArrayList<>();
    // LonLearnUtil fills the list from dev, and the array passed to updateRoots replaces the
    // tree's root entries; this relies on dev having been set by load.
    LonLearnUtil.doUpdateDiscoveryRows(list, dev, getManager().getCurrentContext());
    BLonCreationEntry[] rows = list.toArray(new BLonCreationEntry[0]);
    updateRoots(rows);

  }

  /**
   * Return the columns titles to use.
   */
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[]
      {
        new MgrColumn.Prop(lex.getText("learn.columnTitle.targetName"), BLonCreationEntry.targetName, 0x1),
        new MgrColumn.Prop(lex.getText("learn.columnTitle.elementName"), BLonCreationEntry.elementName, 0x1),
        new MgrColumn.Prop(lex.getText("learn.columnTitle.units"), BLonCreationEntry.units, 0x1)
      };
  }

  public boolean isDepthExpandable(int depth)
  {
    // Every level of the tree may be expanded; hasChildren decides for each entry.
    return true;
  }

  public boolean hasChildren(Object discovery)
  {
    return getChildren(discovery).length > 0;
  }

  public Object[] getChildren(Object discovery)
  {
    // A null result becomes an empty array, so hasChildren and the tree never see null.
    Object[] children = ((BLonCreationEntry) discovery).getChildren(BLonCreationEntry.class);
    if (children == null)
    {
      return new Object[0];
    }
    else
    {
      return children;
    }
  }

  public BImage getIcon(Object discovery)
  {
    return BImage.make(((BLonCreationEntry) discovery).getIcon());
  }

  public MgrTypeInfo[] toTypes(Object discovery)
    throws Exception
  {

    BLonCreationEntry creatEntry = (BLonCreationEntry) discovery;
    ArrayList<MgrTypeInfo> list = new ArrayList<>();

    // The same writable flag is passed to every add call below.
    boolean writable = creatEntry.getIsTargetComponentWritable();

    Type type = creatEntry.getTarget().getType();
    // Example: a BLonBoolean target lists boolean types first, then numeric and string, with no
    // enum types; a target type not named in these checks gets only string types.
    if (type == BLonFloat.TYPE || type == BLonInteger.TYPE || type == BLonDouble.TYPE || type == BLonLong.TYPE || type == BLonBigInteger.TYPE)
    {
      PointModel.addNumericPointTypes(list, writable);
      PointModel.addBooleanPointTypes(list, writable);
      PointModel.addStringPointTypes(list, writable);
      PointModel.addEnumPointTypes(list, writable);
    }
    else if (type == BLonBoolean.TYPE)
    {
      PointModel.addBooleanPointTypes(list, writable);
      PointModel.addNumericPointTypes(list, writable);
      PointModel.addStringPointTypes(list, writable);
    }
    else if (type == BLonEnum.TYPE)
    {
      PointModel.addEnumPointTypes(list, writable);
      PointModel.addStringPointTypes(list, writable);
      PointModel.addNumericPointTypes(list, writable);
      PointModel.addBooleanPointTypes(list, writable);
    }
    else
    {
      PointModel.addStringPointTypes(list, writable);
    }

    return list.toArray(new MgrTypeInfo[0]);
  }

  ////////////////////////////////////////////////////////////////
  // Map to Data
  ////////////////////////////////////////////////////////////////


  public void toRow(Object discovery, MgrEditRow row)
    throws Exception
  {
    BLonCreationEntry creatEntry = (BLonCreationEntry) discovery;
    BLonPointManager pm = (BLonPointManager) row.getManager();

    // Fills the new row's default name and the manager's target, element and facets cells from the
    // entry; the target cell takes the entry's target path name.
    row.setDefaultName(creatEntry.getDefaultProxyName());
    row.setCell(pm.colTarget, BString.make(creatEntry.getTargetPathName()));
    row.setCell(pm.colElement, BString.make(creatEntry.getElementName()));
    row.setCell(pm.colFacets, creatEntry.getFacets());
  }

  public boolean isExisting(Object discovery, BComponent component)
  {
    // Components that are not control points never count as existing.
    if (!(component instanceof BControlPoint))
    {
      return false;
    }

    BLonCreationEntry creatEntry = (BLonCreationEntry) discovery;
    BControlPoint cp = (BControlPoint) component;
    BLonProxyExt ext = (BLonProxyExt) cp.getProxyExt();

    String targetName = ext.getTargetComp();

    // A point counts as existing only when its proxy ext's target component equals the entry's
    // target name and its proxy ext's target name equals the entry's element name.
    return ((targetName.equals(creatEntry.getTargetName())) &&
            (ext.getTargetName().equals(creatEntry.getElementName())));
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  static Lexicon lex = BLonPointManager.lexicon;
  /**
   * Set by load and reused by each later updateDiscoveryRows call.
   */
  BLonDevice dev;

}
