/*
 * Provides the Workbench manager view for Niagara proxy points under a point device extension or
 * point folder that represents a remote station. Discover runs a BQL query for control points on
 * that station, and the results become LearnNode rows in the discovery table. Each LearnNode's
 * slot info is fetched from the station only when needed. When the station supports it,
 * loadNodesPartially fetches a whole batch of nodes in one call; otherwise loadNodes fetches them
 * one at a time over the fox point channel. doLoadValue must set folder, station and points before
 * any discovery or loading runs. When points are added, Model.addInstances keeps their custom
 * display names in the container's "displayNames" name map, which the two display-name columns
 * also read and write.
 */
package com.tridium.nd.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.discover.NiagaraLearnUtil;
import com.tridium.nd.discover.PointLearnNodeInfo;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.nd.point.BPointChannel;
import com.tridium.nv.BSlotInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.driver.ui.point.PointState;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType
(
  agent = @AgentOn(types = { "niagaraDriver:NiagaraPointDeviceExt", "niagaraDriver:NiagaraPointFolder" })
)
public class BNiagaraPointManager
  extends BPointManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BNiagaraPointManager.class);

  // The base manager calls these factories to build its parts; each returned class is an inner
  // class, so it can reach this manager's columns and station.
  protected MgrModel makeModel()
  {
    return new Model(this);
  }

  protected MgrController makeController()
  {
    return new Controller(this);
  }

  protected MgrLearn makeLearn()
  {
    return new Learn(this);
  }

  protected MgrState makeState() { return new State(); }

  // Table model for the existing proxy points; its columns are the cols array declared at the end
  // of the manager.
  class Model extends PointModel
  {
    Model(BNiagaraPointManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      return cols;
    }

    /**
     * Offers the boolean, numeric, enum and string point types, in that order, as the choices for
     * creating new points.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      ArrayList<MgrTypeInfo> list = new ArrayList<MgrTypeInfo>();
      addBooleanPointTypes(list, false);
      addNumericPointTypes(list, false);
      addEnumPointTypes(list, false);
      addStringPointTypes(list, false);
      return list.toArray(EMPTY_MGR_TYPE_INFO_ARRAY);
    }

    /**
     * Moves all the new components into the add container in one Mark operation, then records
     * their custom display names in the container's map; it needs at least one row and returns
     * null, so no undo artifact is produced.
     */
    public CommandArtifact addInstances(MgrEditRow[] rows, Context cx)
      throws Exception
    {
      String[] names = new String[rows.length];
      BComponent[] values = new BComponent[rows.length];
      for(int i=0; i<rows.length; ++i) { names[i]= rows[i].getName(); values[i] = rows[i].getTarget(); }
      Mark mark = new Mark(values, names);

      // The container comes from the first row only, so all rows are expected to share one add
      // container; an empty rows array fails here.
      BComponent container = rows[0].getEdit().getAddContainer();
      mark.moveTo(container, null);

      BNameMap map = (BNameMap)container.get("displayNames");
      for(int i=0; i<rows.length; ++i) 
      {
        // Rows made from discovery take their display name from the LearnNode, which
        // DisplayNameColumn keeps in step with edits, while rows created by New read it from the
        // display name cell.
        Object discoveredPoint = rows[i].getDiscovery();
        BFormat displayName;
        
        if(discoveredPoint == null)
        {
          displayName = (BFormat) rows[i].getCell(colDisplayName);
        }
        else
        {
          displayName = ((LearnNode) discoveredPoint).displayName;
        }
        
        // A default format means there is no custom name, so no entry is made, and no map is
        // created when every row has the default.
        if (displayName != null && !displayName.equals(BFormat.DEFAULT)) 
        {
          if (map == null) 
          {
            container.add("displayNames", map=BNameMap.NULL);
          }
          // BNameMap.make returns a new map with the entry added, so map is reassigned for each
          // row and written back once after the loop.
          map = BNameMap.make(map, names[i], displayName);
        }
      }

      if (map != null) container.set("displayNames", map);

      return null;
    }

  }

  // Discovery table whose rows are LearnNodes; its columns are dcols (slot path, handle, type).
  class Learn extends NiagaraLearn
  {
    Learn(BNiagaraPointManager mgr)
    {
      super(mgr);
    }

    protected MgrColumn[] makeColumns()
    {
      return dcols;
    }

    /**
     * Every depth is expandable, so the user can browse down through nested components to reach
     * individual slots.
     */
    public boolean isDepthExpandable(int depth) { return true; }

    /**
     * Reads the discovered type spec from the type column, looks it up in the registry, and asks
     * PointModel for the point types that fit it.
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {
      ArrayList<MgrTypeInfo> list = new ArrayList<MgrTypeInfo>();
      String typeSpec = dcolType.get(discovery).toString();
      
      TypeInfo type = Sys.getRegistry().getType(typeSpec);
      PointModel.addPointTypes(type, list, false);
      return list.toArray(EMPTY_MGR_TYPE_INFO_ARRAY);
    }

    /**
     * Loads the node's own slot info without its children, which may query the station, then uses
     * the node's path as the proxy point id and its facets as both point facets and device facets.
     */
    public void toRow(Object discovery, MgrEditRow row)
      throws Exception
    {
      LearnNode node = (LearnNode)discovery;
      node.loadNode(false);
      row.setDefaultName(node.name);
      row.setCell(colFacets, node.facets);
      row.setCell(colDeviceFacets, node.facets);
      row.setCell(colPointId, BString.make(node.toPointId()));
    }

    protected NiagaraLearn.Node makeNode()
    {
      return new LearnNode();
    }

    /**
     * A discovered node matches an existing component only when that component is a control point
     * with a Niagara proxy extension whose point id equals the node's path.
     */
    public boolean isExisting(Object discovery, BComponent comp)
    {
      LearnNode node = (LearnNode)discovery;
      if( comp instanceof BControlPoint)
      {
        BControlPoint pt = (BControlPoint) comp;
        // A control point with another kind of proxy extension is never an existing match.
        if (!(pt.getProxyExt() instanceof BNiagaraProxyExt))
        {
          return false;
        }
        BNiagaraProxyExt ext = (BNiagaraProxyExt) pt.getProxyExt();
        return ext.getPointId().equals(node.toPointId());
      }
      return false;
    }
  }

  // Tree node for one discovered slot. Nodes from the BQL discovery have no parent and take their
  // ord from the slot path column, while child nodes are built from their parent's child slot
  // infos and take their path from the parent.
  class LearnNode extends NiagaraLearn.Node
  {
    LearnNode parent;
    String name;

    // Used by Learn.makeNode
    public LearnNode()
    {
      
    }
    
    /**
     * Copies one batch result into this node; parent and cells are left as they were.
     */
    public void fromLearnNodeInfo(PointLearnNodeInfo info)
    {
      childSlotInfos = info.childSlotInfos;
      displayName = info.displayName;
      facets = info.facets;
      icon = info.icon;
      mySlotInfo = info.mySlotInfo;
      name = info.name;
      path = info.path;
      partiallyLoaded = info.partiallyLoaded;
      fullyLoaded = info.fullyLoaded;
    }
    
    /**
     * Builds a child node entirely from slot info the parent already holds, with no call to the
     * station; for a parent path "a/b" and slot name "c" the path becomes "a/b/c".
     */
    public LearnNode(LearnNode parent, BSlotInfo slotInfo)
    {
      this.parent = parent;
      mySlotInfo = slotInfo;
      name = mySlotInfo.getSlotName();
      path = parent.path + '/' + name;

      // At this point childSlotInfos still holds the empty array from its field initializer.
      NiagaraLearnUtil.computeFacets(mySlotInfo, childSlotInfos);
      facets = mySlotInfo.getFacets();
      // Only component slots get an ord in the second cell; property slots keep an empty string.
      String ord = "";
      if (slotInfo.getIsComponent())
      {
        ord = mySlotInfo.getSlotOrd().relativizeToSession().toString();
      }

      BTypeSpec typeSpec;
      try
      {
        // A type spec that can't be parsed falls back to BValue's spec, which the display-name
        // code below treats as a parent whose type can't be instantiated.
        typeSpec = BTypeSpec.make(slotInfo.getTypeSpec());
      }
      catch (Exception e)
      {
        typeSpec = BValue.TYPE.getTypeSpec();
      }
      // A default slot icon is replaced by the type's own icon, and a slot icon that can't be made
      // also falls back to the type icon; any other failure, such as a type that can't be
      // instantiated, leaves the standard object icon.
      try
      {
        BIcon infoIcon = mySlotInfo.getIcon();
        
        if (BIcon.DEFAULT.equals(infoIcon))
        {
          icon = BImage.make(typeSpec.getInstance().getIcon());
        }
        else
        {
          try
          {
            icon = BImage.make(infoIcon);
          }
          catch (Exception ex)
          {
            // getIcon on typeSpec
            icon = BImage.make(typeSpec.getInstance().getIcon());
          }
        }
      }
      catch (Exception e)
      {
        icon = BImage.make(BIcon.std("object.png"));
      }
      // A non-default slot display name is used as it is; otherwise frozen slots use the
      // property's default display name from the parent's type, and dynamic slots use the
      // unescaped slot name.
      displayName = slotInfo.getSlotDisplayName();
      BObject disp = displayName;
      
      if (disp.equals(BFormat.DEFAULT))
      {
        if (slotInfo.getIsFrozen())
        {
          try
          {
            BTypeSpec parentTypeSpec;
            // Index 2 of the parent's cells is the type cell, which can hold either a BTypeSpec or
            // a string depending on how the parent was built.
            Object obj = parent.cells[2];
            if (obj instanceof BTypeSpec)
            {
              parentTypeSpec = (BTypeSpec)obj;
            }
            else
            {
              parentTypeSpec = BTypeSpec.make(obj.toString());
            }
            
            // A parent with only the BValue fallback type has no real type to instantiate, so a
            // friendly form of the slot name is used instead.
            if (parentTypeSpec.equals(BValue.TYPE.getTypeSpec()))
            {
              disp = BString.make(TextUtil.toFriendly(SlotPath.unescape(slotInfo.getSlotName())));
            }
            else
            {
              BComplex complex = parentTypeSpec.getInstance().asComplex();
              Property prop = complex.getProperty(slotInfo.getSlotName());
              disp = BString.make(prop.getDefaultDisplayName(getCurrentContext()));
            }
          }
          catch (Exception e)
          {
            disp = BString.make(TextUtil.toFriendly(SlotPath.unescape(slotInfo.getSlotName())));
          }
        }
        else
        {
          disp = BString.make(SlotPath.unescape(slotInfo.getSlotName()));
        }
      }

      // The cell order is display name, ord, type; child nodes read the type from index 2 of their
      // parent's cells.
      cells = new BObject[] { disp, BString.make(ord), typeSpec };
      
    }

    /**
     * A node that hasn't been loaded reports that it has children so the tree shows it as
     * expandable; a loaded node has children only if its slot is a component.
     */
    public boolean hasChildren()
    {
      if(mySlotInfo == null) return true;
      return this.mySlotInfo.getIsComponent();
    }

    public NiagaraLearn.Node[] getChildren()
    {
      // discover children
      
      // Check if this node alrady has all information loaded, if the
      // information is not loaded, loadNode will populate it
      loadNode(true);
      // Only component slots can have children; hidden slots, links and annotations are skipped
      // because they can't be proxied as points.
      if(!mySlotInfo.getIsComponent()) return EMPTY_LEARN_NODE_ARRAY;

      ArrayList<LearnNode> kids = new ArrayList<LearnNode>(childSlotInfos.length);
      for(BSlotInfo childSlotInfo : childSlotInfos)
      {
        // ignore slots with hidden flag set
        if((childSlotInfo.getSlotFlags() & javax.baja.sys.Flags.HIDDEN) != 0) continue;

        String typeInfo = childSlotInfo.getTypeSpec();
        if(typeInfo.equals(BLink.TYPE.getTypeSpec().toString()))
        {
          continue;
        }
        if(typeInfo.equals(BWsAnnotation.TYPE.getTypeSpec().toString()))
        {
          continue;
        }

        kids.add(new LearnNode(this, childSlotInfo));
      }
      return kids.toArray(EMPTY_LEARN_NODE_ARRAY);
    }

    /**
     * Loads this node when it has never been loaded, or when children are asked for and it was
     * only partially loaded (&& binds tighter than ||). For example, a node loaded by a batch and
     * then expanded has partiallyLoaded true and fullyLoaded false, so it is loaded again.
     */
    void loadNode(boolean loadChildren)
    {
      // Make a batch of 1
      if (mySlotInfo == null || !partiallyLoaded || loadChildren && !fullyLoaded)
      {
        BNiagaraPointManager.this.loadNodes(new LearnNode[]{this}, loadChildren); 
      }
    }

    /**
     * The slot path is the proxy point id; when no path was set, one is derived from the text of
     * the display cell.
     */
    public String toPointId()
    {
      if (this.path == null)
      {
        this.path = NiagaraLearnUtil.toSlotPathString(cells[0].toString());
      }
      return this.path;
    }

    /**
     * DEFAULT means the node has no custom display name, and that is what addInstances checks for.
     */
    BFormat displayName = BFormat.DEFAULT;
    String path;
    BSlotInfo mySlotInfo;
    BSlotInfo[] childSlotInfos = EMPTY_SLOT_INFO_ARRAY;
    BFacets facets;
    /**
     * partiallyLoaded means this node's own slot info is present; fullyLoaded means its child slot
     * infos are present as well.
     */
    boolean partiallyLoaded;
    boolean fullyLoaded;
  }
  
  /**
   * Load nodes, or load all the children of a nodes (assuming loadChildren is true)
   * 
   * @param nodes
   * @param loadChildren
   */
  void loadNodes(LearnNode[] nodes, boolean loadChildren)
  {
    // First try to make one batch call based on ORDs of nodes
    if(loadChildren  || !loadNodesPartially(nodes))
    {
      // If any failure occurs in loadNodesPartially, load the one at a time (revert to pre-partially loaded code)
      for(LearnNode node : nodes)
      {
        // Check if this node is already partially loaded (its slotInfo is not null) and it is fully loaded
        // If it is partially loaded, we do not want to bother fully loading it here since it is the outer-most node
        // in the hierarchy and never expanded in the UI.  It will be done later if expanded
        // If not fully loaded, always discover children
        if (node.mySlotInfo != null && node.partiallyLoaded && (!loadChildren || node.fullyLoaded))
        {
          // If there's nothing to do, there's nothing to do.
          continue;
        }
        // Child nodes already hold a full path, while top-level discovery nodes build a slot ord
        // from the slot path column.
        String ord;
        //Create the ord accordingly
        if(node.parent != null) ord = node.path; 
        else ord = "slot:"+node.get(dcolPath).toString();
        
        // station is set by doLoadValue, so this runs only after a value has been loaded.
        BFoxSession session = (BFoxSession)station.getSession();
        BSlotInfo[] infos = null;
        BPointChannel channel = (BPointChannel)session.getConnection().getChannels().get("point", BPointChannel.TYPE);
        try
        {
          // The result lists this node's own slot first and its children after it, which is why
          // the array is split below.
          infos = channel.discoverSlots(station.getStationName(), BOrd.make("station:|" + ord));
        }
        catch (Exception e)
        {
          //If we reached this block, we could not load the node properly
          LOG.log(Level.SEVERE, "Could not discover slots for " + ord, e);
        }
        // A node whose discovery failed is left unloaded and the loop goes on with the remaining
        // nodes.
        if (infos == null) continue;
        // Put back into our node
        node.mySlotInfo = infos[0];
        
        //Construct child slots
        node.childSlotInfos = new BSlotInfo[infos.length - 1];
        System.arraycopy(infos, 1, node.childSlotInfos, 0, node.childSlotInfos.length);
        
        // If loaded like this, this is the same as fully loaded
        node.partiallyLoaded = true;
        node.fullyLoaded = true;
        
        // Now load the slotInfos into the various properties on LearnNode
        node.name = node.mySlotInfo.getSlotName();
        // The path is rebuilt from the ord the station returned, replacing the ord that was used
        // for the request.
        node.path = NiagaraLearnUtil.toSlotPathString(node.mySlotInfo.getSlotOrd().relativizeToSession().toString());
        NiagaraLearnUtil.computeFacets(node.mySlotInfo, node.childSlotInfos);
        node.facets = node.mySlotInfo.getFacets();
        node.displayName =node.mySlotInfo.getSlotDisplayName();
        
        try
        {
          // The icon is replaced only when the slot gives a non-default one; otherwise the node
          // keeps its current icon.
          BIcon infoIcon = node.mySlotInfo.getSlotIcon();
          
          if (!BIcon.DEFAULT.equals(infoIcon))
          {
            node.icon = BImage.make(infoIcon);
          }
        }
        catch(Exception e)
        {
          // This can happen if we see a missing type being used. It's ok to not have an icon otherwise.
        }
      }
    }
  }

  /**
   * Attempt to "Load" nodes partially in one batch via the proxy station.
   * 
   * @param nodes
   * @return returns false if for some reason the undelying proxy device can not use the partial discovery APIs
   */
  private boolean loadNodesPartially(LearnNode[] nodes)
  { 
    // check for support of new discovery mode
    if(!NiagaraLearnUtil.supportsPartialNodeLoading(station))
    {
      // Returning false sends loadNodes back to loading one node at a time; loadNodes skips this
      // batch method entirely whenever children are requested.
      return false;
    }
    
    // When the station's batch results don't include the out slot, an extra ord is requested for
    // each control point, e.g. "…/Temp" is requested together with "…/Temp/out".
    boolean manualOutSlotMode = !NiagaraLearnUtil.partiallyLoadedNodesWillIncludeOutSlot(station);
    
    // a mapping of ord to node in the tree
    Map<BOrd, LearnNode> ordsToNodes = new HashMap<BOrd, LearnNode>();
    List<BOrd> ordList = new ArrayList<BOrd>();
    // Populate the node list and the ord list
    for(LearnNode node : nodes)
    {
      // Check if this node is already partially loaded (its slotInfo is not null)
      // If it is partially loaded, we do not want to bother fully loading it here since it is the outer-most node
      // in the hierarchy and never expanded in the UI.  It will be done later if expanded
      if (node.mySlotInfo == null || !node.partiallyLoaded)
      {
        //Make ord from node path
        boolean needsOutSlotOrd = manualOutSlotMode;
        if (needsOutSlotOrd)
        {
          // Only spend cycles determining output slot if we are in manual outSlot mode
          try
          {
            // If the type can't be resolved, needsOutSlotOrd stays true, so the out ord is still
            // requested.
            String typeSpec = node.get(dcolType).toString();
            TypeInfo type = Sys.getRegistry().getType(typeSpec);
            needsOutSlotOrd = type.is(BControlPoint.TYPE);
          }
          catch (Exception ignore)
          {
            // ignore, we'll explicitly load out slot separately 
          }
        }
        
        if(node.parent != null)
        {
          BOrd ord = BOrd.make(node.path);
          ordList.add(ord);
          ordsToNodes.put(ord, node);
          if (needsOutSlotOrd)
          {
            ordList.add(BOrd.make(node.path + "/out")); 
          }
        }
        else // This node is probably a device or a device folder
        {
          String slotPath = "slot:" + node.get(dcolPath).toString();
          BOrd ord = BOrd.make(slotPath);
          ordList.add(ord);
          ordsToNodes.put(ord, node);
          if (needsOutSlotOrd)
          {
            ordList.add(BOrd.make(slotPath + "/out")); 
          }
        }
      }
    }
    
    // When every node is already loaded, no remote call is made and true is returned.
    if(!ordsToNodes.isEmpty())
    {
      try
      {
        Map<BOrd, PointLearnNodeInfo> partiallyLoadedNodes = NiagaraLearnUtil.loadNodesPartiallyViaProxyStation(station, ordList.toArray(EMPTY_ORD_ARRAY), null);
        // Only ords that map to a node are copied back; results for the extra "/out" ords find no
        // node here and are skipped.
        partiallyLoadedNodes.forEach((ord, learnNodeInfo) -> 
        {
          LearnNode node = ordsToNodes.get(ord);
          if(node != null) node.fromLearnNodeInfo(learnNodeInfo);
        });
      }
      catch(Exception e)
      {
        // If there is an error like an unsupported operation exception, the station
        // doesn't support discoverSlotsPartially
        if(LOG.isLoggable(Level.FINE))
        {
          LOG.log(Level.FINE, "Could not discover partial slots in batch, reverting to legacy discover slots", e);
        }
        
        // Tell the caller if we couldn't work with this mode of batch discovery only
        return false;
      }
    }
    
    return true;
  }
  
  // Keeps the last discovery table when the user leaves an ord and refills the learn table on
  // return, so results reappear without running Discover again.
  class State extends PointState
  {
    protected void saveForOrd(BAbstractManager m)
    {
      super.saveForOrd(m);
      BNiagaraPointManager manager = (BNiagaraPointManager)m;
      Learn learn = (Learn)manager.getLearn();
      lastLearn = learn.lastLearn;
    }

    protected void restoreForOrd(BAbstractManager m)
    {
      super.restoreForOrd(m);
      BNiagaraPointManager manager = (BNiagaraPointManager)m;
      Learn learn = (Learn)manager.getLearn();
      if(lastLearn != null)
        learn.updateTable(lastLearn);
    }

    BITable<?> lastLearn;
  }
  
  // Casts the value to a point folder and fetches its device extension and station before calling
  // the base class, so anything the base load starts already sees these fields; if fetching fails,
  // they keep whatever values they held before.
  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    folder = (BIPointFolder)value;
    try
    {
      points = (BNiagaraPointDeviceExt) folder.getDeviceExt();
      station = (BNiagaraStation) points.getDevice();
    }
    catch (Exception e)
    {
      // leave points and station unset
    }

    super.doLoadValue(value, cx);
  }

  class Controller extends PointController
  {
    Controller(BNiagaraPointManager mgr)
    {
      super(mgr);
      //no cancel (discover) on niagara, it looks it up locally, no need for cancel
      cancel.setFlags(0);
    }

    /**
     * After the base discover step, runs a BQL query for control points on the station, and the
     * results fill the discovery table.
     */
    public CommandArtifact doDiscover(Context cx)
      throws Exception
    {
      super.doDiscover(cx);

      Learn learn = (Learn)getLearn();
      
      learn.bqlDiscover(station, BTypeSpec.make("control:ControlPoint"), cx);
      return null;
    }

    /**
     * Loads all the selected nodes in one batch, without children, before the base add, so the
     * per-row loadNode in toRow finds them already loaded and makes no further calls.
     */
    protected CommandArtifact doAdd(Object[] discovery, Context cx) 
      throws Exception
    {
      LearnNode[] nodes = new LearnNode[discovery.length];
      System.arraycopy(discovery, 0, nodes, 0, discovery.length);
      loadNodes(nodes, false);
      return super.doAdd(discovery, cx);
    }
    
  }
  
  // Shows the escaped point id (a slot path) in unescaped form.
  static class PointIdColumn extends MgrColumn.PropPath
  {
    PointIdColumn(Property[] path, int flags)
    {
      super(path, flags);
    }

    public String toDisplayString(Object row, Object cell, Context cx)
    {
      return SlotPath.unescape(cell.toString());
    }
  }

  // Edits a component's whole displayNames map, which holds custom names for that component's own
  // slots.
  static class DisplayNamesColumn extends MgrColumn
  { 
    DisplayNamesColumn(String colName, int flags)
    {
      super(colName, flags);
    }

    public Object get(Object row)
    {
      if (row instanceof BComplex)
      {
        BValue val = ((BComplex)row).get("displayNames");
        if (val instanceof BNameMap) return val;
      }
      return null;
    }

    public BValue load(MgrEditRow row)
    {
      // Returns a copy, so edits don't touch the live map until save runs.
      BValue result = row.getTarget().get("displayNames");
      if (result != null) result = result.newCopy();
      return result;
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      // Entries for slots the target doesn't have are dropped, e.g. a map with keys "a" and "b" on
      // a target that has only slot "a" is saved with just "a"; the map is then added if missing
      // or set only when it differs from the current one.
      if (value == null) return;

      BComponent target = row.getTarget();
      BNameMap names = (BNameMap) value;
      
      //Drop entries for slots the target doesn't have
      String[] propNames =  names.list();
      if(propNames != null)
      {
        for(String propName : propNames)
        {
          if(target.get(propName) == null)
          {
            names = BNameMap.remove(names, propName);
          }
        }
      }

      BValue old = target.get("displayNames");
      if (old == null)
      {
        target.add("displayNames", names, 261, cx);
      }
      else if (old.equivalent(names) == false)
      {
        target.set(target.getProperty("displayNames"), names, cx);
      }
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      // Only a single selected row can be edited; an editor of the same class is reused rather
      // than replaced.
      if (rows.length != 1) return null;
      BValue val = rows[0].getCell(colIndex);
      if (val == null) return null;

      Context cx = rows[0].getManager().getCurrentContext();
      BWbFieldEditor editor = BWbFieldEditor.makeFor(val, cx);

      if (currentEditor != null && currentEditor.getClass() == editor.getClass())
        editor = (BWbFieldEditor)currentEditor;

      editor.loadValue(val, cx);
      return editor; 
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor)
        throws Exception
    {
      BWbFieldEditor fe = (BWbFieldEditor)editor;
      BValue val = (BValue)fe.saveValue();
      // The one edited value is written to every selected row.
      for(int i=0; i<rows.length; ++i) 
        rows[i].setCell(colIndex, val);
    }

  }
  
  // A point's own display name, kept in its parent's displayNames map under the point's slot name;
  // for discovery rows it is kept on the LearnNode instead.
  static class DisplayNameColumn extends MgrColumn
  { 
    DisplayNameColumn(String colName, int flags)
    {
      super(colName, flags);
    }

    public Object get(Object row)
    {
      if (row instanceof LearnNode)
      {
        LearnNode node = (LearnNode)row;
        return node.displayName;
      }
      BComplex c = (BComplex)row;
      BComplex parent = c.getParent();
      if (parent != null)
      {
        BNameMap map = (BNameMap)parent.get("displayNames");
        if (map != null)
        {
          BFormat format = map.get(c.getName());
          if (format != null) return format;
        }
      }
      // DEFAULT stands for no custom name, both when there is no parent and when the map has no
      // entry.
      return BFormat.DEFAULT;
    }

    public BValue load(MgrEditRow row)
    {
      LearnNode node = (LearnNode)row.getDiscovery();
      if (node != null) return node.displayName;

      BComplex c = row.getTarget();
      BComplex parent = c.getParent();
      if (parent != null)
      {
        BNameMap map = (BNameMap)parent.get("displayNames");
        if (map != null)
        {
          BFormat format = map.get(c.getName());
          if (format != null) return format;
        }
      }
      return BFormat.DEFAULT;
    }

    /**
     * For discovery rows only the node is updated, and addInstances writes the name later. For
     * existing points, a map is created only for a non-default name, and saving DEFAULT removes
     * the point's entry, e.g. resetting "Temp" removes the "Temp" key.
     */
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      if (value == null) return;

      LearnNode node = (LearnNode)row.getDiscovery();
      if (node != null)
      {
        node.displayName = (BFormat)value;
        return;
      }

      BComplex c = row.getTarget();
      BComponent parent = (BComponent)c.getParent();
      if (parent != null)
      {
        BNameMap map = (BNameMap)parent.get("displayNames");
        if (map == null)
        {
          if (!value.equals(BFormat.DEFAULT))
          {
            map = BNameMap.make(BNameMap.DEFAULT, c.getName(), ((BFormat)value));
            parent.add("displayNames", map);
          }
        }
        else
        {
          if (!value.equals(BFormat.DEFAULT))
            map = BNameMap.make(map, c.getName(), (BFormat)value);
          else
            map = BNameMap.remove(map, c.getName());
          parent.set("displayNames", map);
        }
      }
    }

    public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
    {
      if (rows.length != 1) return null;
      BFormat displayName = (BFormat)rows[0].getCell(colIndex);
      BWbFieldEditor ed = (BWbFieldEditor)currentEditor;
      if (ed == null)
      {
        ed = BWbFieldEditor.makeFor(displayName);
      }

      // this cause the editor widget to be smaller than the
      // actual column size, so give it the column width in chars
      BFacets facets = BFacets.make("fieldWidth", BInteger.make(30)); 

      ed.loadValue(displayName, facets);
      return ed; 
    }

    public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor widget)
        throws Exception
    {
      BWbFieldEditor ed = (BWbFieldEditor)widget;
      // The editor's value is turned into a BFormat from its text and copied to each row's
      // discovery node, so addInstances picks it up.
      BFormat displayName = BFormat.make(ed.saveValue().toString());
      for(int i=0; i<rows.length; ++i) 
      {
        rows[i].setCell(colIndex, displayName);
        LearnNode node = (LearnNode)rows[i].getDiscovery();
        if (node != null) node.displayName = displayName;
      }
    }

  }
  
  // Shows discovered slot paths in unescaped form.
  public static class DiscoveredPathColumn extends NiagaraLearn.Column
  {
    public DiscoveredPathColumn(String displayName, String projection)
    {
      super(displayName, projection);
    }
    
    public String toDisplayString(Object row, Object cell, Context cx)
    {
      return SlotPath.unescape(super.toDisplayString(row, cell, cx));
    }
  }

  
  static final Logger LOG = Logger.getLogger("niagaraDriver");
  private static final Version VER_3_7 = new Version("3.7");
  private static final Version VER_4_4 = new Version("4.4");
  private static final Version VER_4_9U1 = new Version("4.9.1.29");
  
  // Shared empty arrays serve as toArray targets and as default values, so no new empty array is
  // allocated each time.
  private static final MgrTypeInfo[] EMPTY_MGR_TYPE_INFO_ARRAY = new MgrTypeInfo[0];
  private static final BSlotInfo[] EMPTY_SLOT_INFO_ARRAY = new BSlotInfo[0];
  private static final LearnNode[] EMPTY_LEARN_NODE_ARRAY = new LearnNode[0];
  private static final BOrd[] EMPTY_ORD_ARRAY = new BOrd[0];
  
  // Lexicon lookups
  final Lexicon driverLex = Lexicon.make("driver");
  // Lexicon text is looked up once for each manager instance and used as column headings.
  final String lexOut = driverLex.getText("out");
  
  final String lexSlotPath = UiLexicon.bajaui().getText("slotPath");
  final String lexHandle = UiLexicon.bajaui().getText("handle");
  final String lexType = UiLexicon.bajaui().getText("type");
  final String lexDisplayNames = UiLexicon.bajaui().getText("displayNames");
  final String lexDisplayName = UiLexicon.bajaui().getText("displayName");

  // Standard columns
  MgrColumn colPath        = new MgrColumn.Path(2);
  MgrColumn colName        = new MgrColumn.Name();
  MgrColumn colDisplayName = new DisplayNameColumn(lexDisplayName, 3);
  MgrColumn colType        = new MgrColumn.Type(3);

  // Folder level columns
  MgrColumn colPointId = new PointIdColumn(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.pointId }, 1);
  MgrColumn colString         = new MgrColumn.ToString(lexOut, 0);
  MgrColumn colSubStatus      = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.subscriptionStatus }, 0);
  MgrColumn colEnabled        = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.enabled }, 3);
  MgrColumn colTuning         = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.tuningPolicyName }, 3);
  MgrColumn colFacets         = new MgrColumn.PropPath(new Property[] { BControlPoint.facets }, 3);
  MgrColumn colFaultCause     = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.faultCause }, 2);
  MgrColumn colReadValue      = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.readValue }, 2);
  MgrColumn colDeviceFacets   = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.deviceFacets }, 3);
  MgrColumn colConversion     = new MgrColumn.PropPath(new Property[] { BControlPoint.proxyExt, BNiagaraProxyExt.conversion }, 3);
  MgrColumn colDisplayNames   = new DisplayNamesColumn(lexDisplayNames, 6);

  // The order of this array sets the column order of the points table.
  MgrColumn[] cols = { colPath, colName, colDisplayName, colType, 
                       colPointId, colString, colEnabled, colFacets, 
                       colTuning, colSubStatus, colFaultCause, colReadValue, colDeviceFacets, colConversion, colDisplayNames };
                       
  // The discovery path and type columns are also read in loadNodes, loadNodesPartially and toTypes
  // to build ords and to look up types.
  MgrColumn dcolPath         = new DiscoveredPathColumn(lexSlotPath, "toPathString");
  MgrColumn dcolHandle       = new NiagaraLearn.Column(lexHandle, "handle", 2);
  MgrColumn dcolType         = new NiagaraLearn.Column(lexType, "type");
  

  MgrColumn[] dcols = { dcolPath, dcolHandle, dcolType };

  // Set by doLoadValue and read by node loading and discovery; station is the remote station that
  // all slot discovery goes to.
  BIPointFolder folder;
  BNiagaraStation station;
  BNiagaraPointDeviceExt points;
  
}
