/*
 * Provides a workbench view for editing category masks across a session's nav tree, shown as a
 * tree table with one column per category. doLoadValue finds the category service, builds one root
 * Node per categorizable space and loads the category list. Each Node builds its children lazily
 * and reads its mask either from its component or from the service's ord-to-category map. The
 * Controller edits Node.mask and marks nodes dirty. doSaveValue writes dirty masks back, either
 * onto components inside a transaction per component space or into a rebuilt ord map. The fields
 * visible, viewIdx and visibleSize are shared by the model, renderer, controller and commands, and
 * map table columns from 2 upward onto entries of categories.
 */
package com.tridium.workbench.category;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.sys.schema.ComponentSlotMap;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TreeTableTheme;
import com.tridium.util.HistoryCategoryUtil;
import com.tridium.workbench.nav.NavMonitor;
import com.tridium.workbench.util.WbUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.category.BICategorizable;
import javax.baja.category.BOrdToCategoryMap;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavListener;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.space.BComponentSpace;
import javax.baja.space.BSpace;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.table.BTable;
import javax.baja.ui.treetable.BTreeTable;
import javax.baja.ui.treetable.TreeTableCellRenderer;
import javax.baja.ui.treetable.TreeTableController;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BCategoryBrowser shows the categorizable nav tree of a session and lets
 * the user assign category masks per node; nodes without a mask inherit
 * the applied mask of their parent.
 */
@NiagaraType(agent = @AgentOn(types = "baja:CategoryService", requiredPermissions = "R"))
public class BCategoryBrowser
  extends BWbComponentView
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCategoryBrowser.class);

  public BCategoryBrowser()
  {
    table = new BTreeTable();
    table.setStyleClasses("category-browser");
    table.setMultipleSelection(false);

    model = new Model();
    table.setModel(model);
    table.setCellRenderer(new Renderer());
    table.setController(new Controller());

    setContent(new BTitlePane(lex.getText("category.browser.title"), table));
    
    // viewSupport answers the permission and debug-click checks used by the Renderer and
    // Controller, and receives the loaded categories in doLoadValue.
    viewSupport = new CategoryViewSupport(this);
  }

  public void started() throws Exception
  {
    super.started();
    // The Model is also a nav listener; started and stopped add and remove it, so nav events reach
    // it only while the view runs.
    BNavRoot.INSTANCE.addNavListener(model);
  }

  public void stopped() throws Exception
  {
    super.stopped();
    BNavRoot.INSTANCE.removeNavListener(model);
  }
  
  public BMenu[] getViewMenus()
  {
    BMenu menu = UiLexicon.bajaui().buildMenu("CategoryBrowser");
    menu.add(null, new ShowConfigured());
    return new BMenu[] { menu };
  }

  public BToolBar getViewToolBar()
  {
    BToolBar toolBar = new BToolBar();
    toolBar.add(null, new ShowConfigured());
    return toolBar;
  }

  public void doLoadValue(BObject obj, Context cx)
    throws Exception
  {
    // When the loaded value is the service itself it is used directly; any other value makes the
    // view look the category service up through WbUtil.
    if (obj instanceof BCategoryService)
      service = (BCategoryService)obj;
    else
      service = (BCategoryService)WbUtil.findService(this, BCategoryService.TYPE);

    BISession session = BOrd.toSession(service);
    BINavNode[] spaces = session.getNavChildren();
    int len = 0;
    // Only nav children that are spaces, nav nodes and categorizable become roots. Component
    // spaces root at their root component. Other spaces are resolved by ord through addRoot and
    // are left out if that throws or does not give a nav node.
    for (int i = 0; i < spaces.length; ++i)
    {
      if (spaces[i] instanceof BSpace &&
          spaces[i] instanceof BINavNode &&
          spaces[i] instanceof BICategorizable)
      {
        if (spaces[i] instanceof BComponentSpace)
        {
          BComponent root = ((BComponentSpace)spaces[i]).getRootComponent();
          Node node = new Node(model, root);
          roots.add(node);
          // Category.load gets one more than the root mask's size, and the first entry of its
          // result is dropped. For example, a 5-entry result leaves the 4 entries at positions 1
          // to 4, and len becomes 4. len is reset by each component space and stays 0 when there
          // is none, which leaves only the tree and Inherit columns.
          Category.Result res = Category.load(getWbShell(), node.mask.size()+1);
          len = res.categories.length-1;
          categories = new Category[len];
          System.arraycopy(res.categories, 1, categories, 0, len);
          viewSupport.updateNamedCategories(categories);
        }
        else
          addRoot(((BSpace)spaces[i]).getOrdInSession());
      }
    }
    // All loaded categories start visible, in loaded order.
    loadVisible(len);

    if (!model.needsInitialization()) model.updateTreeTable(true);
  }

  private void addRoot(final BOrd ord)
  {
    try
    {
      // The ord is resolved against the current value, the loaded service. On failure, a message
      // goes to standard output and the root is left out.
      final BObject obj = ord.get(getCurrentValue());
      if (!(obj instanceof BINavNode))
        return;
      addRoot((BINavNode)obj);
    }
    catch (Exception e)
    {
      System.out.println("Cannot add root: " + ord);
      e.printStackTrace();
    }
  }

  private void addRoot(final BINavNode nav)
  {
    try
    {
      // Non-categorizable nodes are skipped here because Node.init throws for them.
      if (nav instanceof BICategorizable)
        roots.add(new Node(model, nav));
    }
    catch (Exception e)
    {
      System.out.println("Cannot add root: " + nav.getNavOrd());
      System.out.println("  " + e);
    }
  }

  public BObject doSaveValue(BObject obj, Context cx)
    throws Exception
  {
    // prepare ord map
    BOrdToCategoryMap ordMap = service.getOrdMap();
    // The current ord map is copied into a HashMap so that dirty ord-mapped nodes can overwrite or
    // remove their entries by ord before the map is rebuilt.
    int len = ordMap.size();
    Map<BOrd, BCategoryMask> map = new HashMap<BOrd, BCategoryMask>();
    for (int i = 0; i < len; ++i)
      map.put(ordMap.getOrd(i), ordMap.getCategoryMask(i));

    // do component native categories
    for (int i = 0; i < roots.size(); ++i)
    {
      Node root = (Node)roots.get(i);
      // Non-virtual component roots write masks onto their components inside one transaction per
      // space, committed after the whole subtree is walked. Virtual nodes met on the way go to the
      // ord map. Any other root is saved entirely through the ord map.
      if (root.nav instanceof BComponent && !root.virtual)
      {
        BComponentSpace space = ((BComponent)root.nav).getComponentSpace();
        Transaction tx = space.newTransaction();
        saveComponentNodes(root, tx, map);
        tx.commit();
      }
      else
        saveOrdMappedNodes(root, map);
    }

    // map ords to categories as array
    Array<BOrd> ords = new Array<BOrd>(BOrd.class);
    Array<BCategoryMask> masks = new Array<BCategoryMask>(BCategoryMask.class);
    Iterator<BOrd> it = map.keySet().iterator();
    while (it.hasNext())
    {
      BOrd ord = it.next();
      BCategoryMask mask = map.get(ord);
      // Only entries with a non-null mask are kept. The service then gets the new map, and the
      // category sheets are updated with the same context.
      if (mask != null && !mask.isNull())
      {
        ords.add(ord);
        masks.add(mask);
      }      
    }

    // set ord map into category service and update sheets
    service.set(BCategoryService.ordMap, BOrdToCategoryMap.make(ords.trim(), masks.trim()), cx);
    BCategorySheet.update(service, cx);
    return service;
  }

  private void saveComponentNodes(Node node, Context cx, Map<BOrd, BCategoryMask> map)
  {
    // Only dirty nodes are written, and an inherited node stores BCategoryMask.NULL on its
    // component. Children are walked only once built, because kids stays null until build runs.
    if (node.dirty)
    {
      if (node.inherited())
        ((BComponent)node.nav).setCategoryMask(BCategoryMask.NULL, cx);
      else
        ((BComponent)node.nav).setCategoryMask(node.mask, cx);
    }

    if (node.kids == null) return;
    for (int i = 0; i < node.kids.length; ++i)
    {
      // Virtual children and their whole subtrees are saved through the ord map instead of the
      // transaction.
      if (node.kids[i].virtual)
        saveOrdMappedNodes(node.kids[i], map);
      else
        saveComponentNodes(node.kids[i], cx, map);
    }
  }
  
  private boolean remoteStationUsesHistoryShorthand()
  {
    // Both version checks return false for sessions that are not a BFoxSession. Otherwise they
    // compare the remote station version: 4.9 or later enables shorthand history ords, and 4.14 or
    // later also makes remoteStationConvertsOrdsOnServer true.
    if (service.getSession() instanceof BFoxSession == false)
      return false;

    BFoxSession fs = (BFoxSession)service.getSession();
    Version version = fs.getConnection().getRemoteVersion();
    return version.compareTo(VER_49) >= 0;
  }
  
  private boolean remoteStationConvertsOrdsOnServer()
  {
    if (service.getSession() instanceof BFoxSession == false)
      return false;

    BFoxSession fs = (BFoxSession)service.getSession();
    Version version = fs.getConnection().getRemoteVersion();
    return version.compareTo(VER_4_14) >= 0;
  }

  private void saveOrdMappedNodes(Node node, Map<BOrd, BCategoryMask> map)
  {
    if (node.dirty)
    {
      // if the station supports history shorthand ord syntax, save using the shorthand ord
      BOrd ord = node.categorizableOrd;
      
      // The key starts as the session-relative categorizable ord. Ords the helper reports as case
      // sensitive keep their exact text. Others are converted to history shorthand on 4.9 or later
      // stations, with true passed as the last argument only below 4.14.
      String ordStr = ord.relativizeToSession().toString();
      boolean caseSensitive = HistoryCategoryUtil.isCaseSensitiveInOrdToCategoryMap(ordStr);
      if (remoteStationUsesHistoryShorthand() && !caseSensitive)
      {
        boolean serverSideOrdConversion = remoteStationConvertsOrdsOnServer();
        ord = HistoryCategoryUtil.convertToShorthand(ord, ((BFoxSession)service.getSession()).getStationName(), !serverSideOrdConversion);
        
        // Any lowercase copy of the shorthand key is removed, so the node's mask is not kept under
        // two spellings.
        if (serverSideOrdConversion)
        {
          // remove the lower case entry of the converted ord from the map
          map.remove(BOrd.make(TextUtil.toLowerCase(ord.toString())));    
        }
      }
      
      // For a case-sensitive ord containing capitals, the all-lowercase key is removed so that
      // only the exact-case entry remains.
      if (caseSensitive)
      {
        String lowerCaseOrdStr = TextUtil.toLowerCase(ordStr);
        if (!ordStr.equals(lowerCaseOrdStr))  
        {
          // remove lower case entry if it exists since case sensitive ord needs to be saved to map
          map.remove(BOrd.make(lowerCaseOrdStr));          
        }
      }

      // Inheriting removes the entry and an explicit mask replaces it. As in saveComponentNodes,
      // children that were never built are skipped.
      if (node.inherited())
        map.remove(ord);
      else
        map.put(ord, node.mask);
    }
        
    if (node.kids == null) return;

    for (int i = 0; i < node.kids.length; ++i)
    {
      saveOrdMappedNodes(node.kids[i], map);
    }
  }
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////  

  static final Lexicon lex = Lexicon.make(BCategoryBrowser.class);

  /**
   * Class handles for the history module are loaded lazily by Node.applied and Node.build. If
   * loading throws, the field stays null and the load is tried again on the next call.
   */
  static Class<?> rootHistoryFolderClass = null;
  static Class<?> historyMirrorClass = null;
  
  private static final Version VER_49 = new Version("4.9");
  private static final Version VER_4_14 = new Version("4.14");

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
  
  class Model
    extends TreeTableModel
    implements NavListener
  {
    public int getRootCount() { return roots.size(); }
    
    public TreeTableNode getRoot(int index)
    {
      return (TreeTableNode)roots.get(index);
    }
    
    /**
     * Column 0 is the tree, column 1 is Inherit, and each column c from 2 up shows
     * categories[viewIdx[c-2]]. For example, with visible {true,false,true}, viewIdx starts 0,2
     * and visibleSize is 2, so there are 4 columns and column 3 shows categories[2].
     */
    public int getColumnCount() { return visibleSize+2; }

    public String getColumnName(int col)
    {
      if (col == 0) return "";
      if (col == 1) return lex.getText("category.inherit.label");
      return categories[viewIdx[col-2]].display;
    }
    
    /**
     * Exported values follow what the Renderer paints: a marker text where a dot or inherit check
     * appears, the not-applicable text for explicit roots, and the default string otherwise.
     */
    public BObject export(int row, int col)
    {
      if (col == 0)
        return super.export(row, col);
      
      if (col == 1)
      {
        Node node = (Node)BCategoryBrowser.this.model.rowToNode(row);
        if (node.inherited()) 
        {
          return BString.make(lex.getText("category.marker")); 
        }
          
        if (node.isRoot)
        {
          return BString.make(lex.getText("category.notApplicable"));
        }
        else
        {
          return BString.DEFAULT;
        }
      }
      
      Node node = (Node)BCategoryBrowser.this.model.rowToNode(row);
      // Category columns read the bit at the category's own index, not at the column position.
      // Inherited nodes read the mask resolved through their ancestors.
      int n = categories[viewIdx[col-2]].index;
      if (node.inherited()) 
      {
        return node.applied().get(n) ? (BObject)BString.make(lex.getText("category.marker")) : BString.DEFAULT;
      }
      else 
      {
        return node.mask.get(n) ? (BObject)BString.make(lex.getText("category.marker")) : BString.DEFAULT;
      }            
    }
    
    public void navEvent(NavEvent event)
    {
      // For events with id 2, the parent ord is matched to an already built node. If that
      // component's slot map reports broker properties not yet loaded, the node is flagged so that
      // its children are rebuilt on its next expansion.
      if (event.getId() != 2) 
      {
        return;
      }
      
      Node parent = eventToNode(event);
      if (parent != null)
      {
        if (parent.nav instanceof BComponent == false)
        {
          return;
        }
        
        BComponent comp = (BComponent)parent.nav;
        // For a virtual gateway, the root of its virtual space is checked; if that lookup throws,
        // the gateway itself is used.
        if (comp instanceof BVirtualGateway)
        {
          // use the root of the gateway's virtual space
          try
          {
            BVirtualGateway gateway = (BVirtualGateway)comp;
            comp = (BComponent) gateway.getVirtualSpace().getRootComponent();
          }
          catch (Exception err)
          {
            // fall back to the gateway component itself
          }
        }
              
        ComponentSlotMap slotmap = (ComponentSlotMap)comp.fw(1);
        if (!slotmap.isBrokerPropsLoaded())
        {
          parent.performFullLoad = true;
        }
      }
    }
    
    Node eventToNode(NavEvent event)
    {
      BOrd ord = event.getParentOrd();
      if (ord == null) return null;
      
      String ordStr = ord.relativizeToSession().toString();
      // The lookup string is lowercased unless the helper flags the ord as case sensitive,
      // matching the case conversion init applies to navOrdRelStr. For a case-sensitive ord, the
      // first lowercase match is kept and returned only when no root gives an exact match.
      boolean caseSensitive = HistoryCategoryUtil.isCaseSensitiveInOrdToCategoryMap(ordStr);
      
      String lowercaseRelOrd = TextUtil.toLowerCase(ordStr);
      
      Node insensitiveMatch = null;
      Node node = null;
      for (int j=0; j < roots.size(); j++) 
      {
        Node rootNode = (Node)roots.get(j);

        if (caseSensitive) 
          node = findNodeByNavOrd(ordStr, rootNode);
        else
          node = findNodeByNavOrd(lowercaseRelOrd, rootNode);
        
        if (node != null)
          break;
        
        // track matching node if we have one to use if the case sensitive search fails
        if(caseSensitive && insensitiveMatch == null) 
          insensitiveMatch = findNodeByNavOrd(lowercaseRelOrd, rootNode);
      }
      if (node != null)
        return node;
      else
        return insensitiveMatch;
    }
    
    /**
     * Descends only through nodes whose string is a prefix of the target, and only through
     * children already built. For example, "slot:/a/b" passes "slot:/" and "slot:/a" before
     * matching, and a subtree never built is never found.
     */
    Node findNodeByNavOrd(String ord, Node node) 
    {
      if(ord.equals(node.navOrdRelStr))
        return node;
      
      if (ord.startsWith(node.navOrdRelStr))
      {
        Node[] children = node.kids;
        if (children != null) 
          for (Node child : children) 
          {
            Node result = findNodeByNavOrd(ord, child);
            if (result != null)
              return result;
          }
      }
      return null;
    }
  }

  class Node
    extends TreeTableNode
  {

    /**
     * A root with no mask gets one made from "1" and is marked dirty, so that mask is written on
     * the next save.
     */
    Node(Model model, BINavNode nav) 
    { 
      super(model);
      this.nav = nav; 
      isRoot = true; 
      init(); 
      if (mask == null) { mask = BCategoryMask.make("1"); dirty = true; }
    }
    
    Node(Node parent, BINavNode nav)
    { 
      super(parent);
      this.nav = nav; 
      isRoot = false; 
      init(); 
    }
    
    /**
     * Throws for non-categorizable nav nodes. Computes the session-relative ords and the
     * case-converted strings used by findNode and findNodeByNavOrd, then resolves the nav ord
     * against the service. The mask comes from the component for non-virtual components and from
     * the service's ord map otherwise.
     */
    void init()
    {
      if (!(nav instanceof BICategorizable))
        throw new IllegalStateException(nav.getClass().getName() + " is not BICategorizable");
      
      virtual = nav instanceof BVirtualComponent;
      BOrd navOrd = nav.getNavOrd();
      BOrd navOrdRel = navOrd.relativizeToSession();
      categorizableOrd = BCategoryService.getCategorizableOrd(nav, null).relativizeToSession();
      categorizableOrdRelStr = HistoryCategoryUtil.convertCaseForOrdToCategoryMap(categorizableOrd.toString());
      navOrdRelStr = HistoryCategoryUtil.convertCaseForOrdToCategoryMap(navOrdRel.toString());
      object = navOrd.get(service);
      icon = BImage.make(nav.getNavIcon());
      
      // non-virtual components carry their own mask, all others come from the ord map
      if (nav instanceof BComponent && !virtual)
        mask = ((BICategorizable)nav).getCategoryMask();
      else
        mask = HistoryCategoryUtil.getOrdMapCategoryMask(categorizableOrd, service);            
    }
    
    public Object getSubject() { return nav; }
    public Object getValueAt(int col) 
    {
      if (col == 0) return nav.getNavDisplayName(null);
      else          return "";
    }
    public BImage getIcon() { return icon; }
    public boolean hasChildren() 
    {
      // Before children are built, the nav node answers, so an expander can show without building;
      // getChildCount and getChild build first.
      if (kids == null) return nav.hasNavChildren();
      else              return kids.length > 0;
    }    
    public int getChildCount() 
    { 
      build(); 
      return kids.length;
    }
    public TreeTableNode getChild(int index) 
    { 
      build(); 
      return kids[index]; 
    }
    
    /**
     * A null mask and a null-valued mask both mean the node inherits.
     */
    boolean inherited()
    {
      return mask == null || mask.isNull(); 
    }
    
    /**
     * Walks up until a node with its own mask is found. A root history folder parent is skipped in
     * favour of its parent. Roots get a mask in their constructor when none is read, and they
     * cannot be switched to inherit from the Inherit column.
     */
    BCategoryMask applied()
    {   
      if (inherited())
      {        
        Node parentNode = (Node)getParent();

        // a root history folder is skipped; inherit from its parent instead
        try
        {
          if (rootHistoryFolderClass == null)
          {
            rootHistoryFolderClass = Sys.loadClass("history", "com.tridium.history.BRootHistoryFolder");
          }
          
          if (rootHistoryFolderClass.isInstance(parentNode.nav))
          {
            parentNode = (Node)parentNode.getParent();
          }
        }
        catch (Exception err) 
        {
        }

        return parentNode.applied();
      }
      else
      {
        return mask;
      }
    }

    /**
     * Builds once unless expanded() has set buildChildren; the flag is cleared first, so each
     * request causes one rebuild. A rebuild creates fresh Nodes that reread their masks from their
     * sources.
     */
    void build() 
    {
      if (!buildChildren && kids != null) return;
      buildChildren = false;
      
      enterBusy();
      try
      {
        if (object instanceof BStation && !isRoot)
        {
          // stations below the root show no children
          kids = new Node[0];
          return;
        }
        
        // build, skipping history mirrors
        BINavNode[] n = nav.getNavChildren();
        Array<Node> kidList = new Array<Node>(Node.class);
        for (int i = 0; i < n.length; ++i)
        {
          // Only categorizable children become Nodes, and history mirrors are skipped. If the
          // mirror class fails to load, only the mirror check is skipped.
          if (n[i] instanceof BICategorizable)
          {
            try
            {
              if (historyMirrorClass == null)
              {
                historyMirrorClass = Sys.loadClass("history", "com.tridium.history.BHistoryMirror");
              }
              
              if(historyMirrorClass.isInstance(n[i]))
                continue;
            }
            catch (Exception err) 
            {
            }
            kidList.add(new Node(this, n[i]));
          }
        }
        kids = (Node[])kidList.trim();
      }
      finally
      {
        exitBusy();
      }
    }
    
    /**
     * A pending full load flagged by navEvent becomes a rebuild on the next build call.
     */
    public void expanded()
    {
      if (performFullLoad)
      {
        performFullLoad = false;
        buildChildren = true;
      }
      
      NavMonitor.touch();
    }

    BObject object;
    BINavNode nav;
    BOrd categorizableOrd;
    String categorizableOrdRelStr;
    String navOrdRelStr;
    boolean virtual;
    /**
     * kids stays null until build runs, so saving and findNodeByNavOrd, which walk it directly,
     * see only built subtrees.
     */
    Node[] kids;
    BImage icon; 
    /**
     * mask is null or null-valued when the node inherits; dirty marks nodes that doSaveValue must
     * write.
     */
    BCategoryMask mask;
    boolean dirty = false;
    boolean isRoot;
    boolean performFullLoad = false;
    boolean buildChildren = false;
  }
  
  class Renderer
    extends TreeTableCellRenderer
  {
    /**
     * Nodes with their own mask get the table's band brush. The selection colours return the
     * normal ones, so a selected row is painted like an unselected one.
     */
    public BBrush getBackground(Cell cell) 
    { 
      Node node = (Node)BCategoryBrowser.this.model.rowToNode(cell.row);
      if (!node.inherited())
        return Theme.table().getBandBrush(getTable());
      else 
        return super.getBackground(cell); 
    }
    
    public BBrush getSelectionForeground(Cell cell) { return getForeground(cell); }
    public BBrush getSelectionBackground(Cell cell) { return getBackground(cell); }

    public void paintCell(Graphics g, Cell cell) 
    { 
      BTable table = getTable();
      TreeTableTheme theme = Theme.treeTable();
      
      // background color & border
      paintCellBackground(g, cell);
      
      // foreground
      BBrush fg = g.getBrush();
      
      // values
      if (cell.column == 0)
      {
        // Draws indent, expander, icon and name from left to right, advancing x after each part.
        double x = 0;
        Node node = (Node)BCategoryBrowser.this.model.rowToNode(cell.row);
        int depth = node.getDepth();
        x += theme.getIndent(depth);
        if (BCategoryBrowser.this.model.isDepthExpandable(depth))
        {
          if (node.hasChildren())
          {
            // 2 = expanded, 1 = collapsed
            int state = node.isExpanded() ? 2 : 1;

            double y = (cell.height - theme.getExpanderHeight()) / 2d;
            paintExpander(g, theme, x, y, state);
          }
          x += theme.getExpanderWidth() + 5d;
        }
        
        // icon
        BImage icon =  BCategoryBrowser.this.model.getRowIcon(cell.row);
        if (icon != null)
        {
          // The 16-pixel icon is centred vertically; for example, a 20-high cell gives y 2, and x
          // then moves 18 past it. Inherited nodes use the disabled image and the disabled text
          // brush.
          double y = (cell.height - 16d) / 2d;
          if (node.inherited())
            g.drawImage(icon.getDisabledImage(), x, y);
          else
            g.drawImage(icon, x, y);
          x += 18d;
        }
        
        // text
        String text = getCellText(cell);
        if (text != null && text.length() > 0)
        {
          BFont font = theme.getCellFont(table);
          if (node.inherited())
            g.setBrush(theme.getTextDisabled());
          else
            g.setBrush(fg);
          g.setFont(font);
          // The baseline (height + ascent - descent) / 2 centres the text; with height 20, ascent
          // 12 and descent 4 it is 14.
          g.drawString(text, x,  ((double)cell.height + font.getAscent() - font.getDescent()) / 2d);
        }
      }
      else if (cell.column == 1)
      {
        Node node = (Node)BCategoryBrowser.this.model.rowToNode(cell.row);
        // The Inherit column shows a check image for inherited nodes and the not-applicable text
        // for roots.
        if (node.inherited()) 
        {
          g.drawImage(INHERIT, 4d, (cell.height - INHERIT.getHeight()) / 2d);
        }
        else if (node.isRoot)
        { 
          BFont font = theme.getCellFont(table);
          g.setBrush(theme.getTextDisabled());
          g.setFont(font);
          g.drawString(lex.getText("category.notApplicable"),
              4d, 
              ((double)cell.height + font.getAscent() - font.getDescent()) / 2d);
        }
      }
      else  // column marker
      {
        Node node = (Node)BCategoryBrowser.this.model.rowToNode(cell.row);
        Category category = categories[viewIdx[cell.column-2]];
        int n = category.index;        

        // Categories the user lacks permissions on are shaded, but their dot is still drawn:
        // dimmed for a bit of the applied mask, and normal for a bit of the node's own mask.
        if (!viewSupport.hasCategoryPermissions(category))
        {
          // darken the cell of categories the user has no permissions on
          g.setBrush(Theme.table().getControlShadow());
          g.fillRect(0d, 0d, cell.width, cell.height);
        }
        if (node.inherited())
        {
          if (node.applied().get(n))
            g.drawImage(DOT.getDisabledImage(), 4d, (cell.height - DOT.getDisabledImage().getHeight()) / 2d);          
        }
        else
        {
          if (node.mask.get(n))
            g.drawImage(DOT, 4d, (cell.height - DOT.getHeight()) / 2d);
        }
      }
      
      paintVerticalLine(g, cell);
    }
    
    private void paintExpander(Graphics g, TreeTableTheme theme, double x, double y, int state)
    {
      BBrush origBrush = g.getBrush();
      
      Theme.tree().paintExpander(g, null, x, y, state == 2);
  
      g.setBrush(origBrush);
    }
    
    BBrush EXPANDER_BRUSH = BColor.black.toBrush();
    BBrush CONNECTING_BRUSH = BColor.make(192, 192, 192).toBrush();
    
    BImage DOT = BImage.make("module://icons/x16/bullet.png");
    BImage INHERIT = BImage.make("module://icons/x16/check.png");
  }

  // Handle clicks on the tree table cells
  class Controller
    extends TreeTableController
  {
    /**
     * A category column can be edited with debug clicks enabled, or with admin read plus
     * permissions on that category. col must be 2 or more here.
     */
    private boolean isColumnEditable(int col)
    {
      // All columns are editable when "Enable debug clicks" flag is set
      if (viewSupport.hasDebugClickEnabled())
        return true;
      
      // Cannot edit without admin read
      if (!viewSupport.hasAdminRead())
        return false;
      
      return viewSupport.hasCategoryPermissions(categories[viewIdx[col-2]]);      

    }
    
    public void cellPressed(BMouseEvent event, int row, int col)
    {
      // The tree and Inherit columns are always editable. The left button edits and the right
      // button opens the clear menu.
      boolean editable = (col == 0 || col == 1 ? true : isColumnEditable(col));
      if (event.isButton1Down() && editable)
        leftClick(event, row, col);
      else if (event.isButton3Down() && editable)
        rightClick(event, row, col);
    }
    
    @Override
    protected void cellEntered(BMouseEvent event, int row, int column)
    {
      Node node = (Node)BCategoryBrowser.this.model.rowToNode(row);
      String text = ((BINavNode)node.getSubject()).getNavDisplayName(null).toString();
      text += "/" + BCategoryBrowser.this.model.getColumnName(column);
      getWbShell().showStatus(text);
    }
   
    private void leftClick(BMouseEvent event, int row, int col)
    {
      if (col == 0)
      {
        super.cellPressed(event, row, col);
        return;
      }
      if (col == 1) // Inherit
      {
        // Roots are left alone. An inheriting node takes its applied mask, so the displayed bits
        // stay the same but become its own; an explicit node drops its mask and starts inheriting.
        Node node = (Node)BCategoryBrowser.this.model.rowToNode(row);
        if (node.isRoot)
          return;
        if (node.inherited())
          node.mask = node.applied();
        else
          node.mask = null;
        node.dirty = true;
        setModified();
        repaint();
        return;
      }
            
      Node node = (Node)BCategoryBrowser.this.model.rowToNode(row);
      BCategoryMask m = node.mask;
      if (m == null) 
        m = BCategoryMask.NULL;
      
      // The new mask is rebuilt from the loaded categories only: each set bit is kept except the
      // clicked category's, which is flipped. For example, with indexes 1,2,3 and bits 1 and 3
      // set, clicking index 2 gives 1,2,3 and clicking index 1 gives 3. An inheriting node starts
      // from BCategoryMask.NULL, not its applied mask. A null result leaves the node unchanged.
      Array<Integer> indexes = new Array<Integer>(Integer.class);
      for (int i=0; i<categories.length;i++) 
      {
        int n = categories[i].index;
        if (viewIdx[col-2] == i) 
        {
          if (!m.get(n))
            indexes.add(n);
        }
        else if (m.get(n))
        {
          indexes.add(n);
        }
      }
      
      int[] ndx = new int[indexes.size()];
      for (int i=0; i < indexes.size(); i++) 
      {
        ndx[i] = ((Integer)indexes.get(i)).intValue();
      }
      
      BCategoryMask newMask = BCategoryMask.make(ndx);
      if (!newMask.isNull()) 
      {
        node.mask = newMask;
        node.dirty = true;
        setModified();
        repaint();
      }
    }
    
    private void rightClick(BMouseEvent event, int row, int col)
    {
      BMenu menu = new BMenu();
      // The clear command acts on the node under the mouse and everything below it.
      menu.add(null, new ClearConfigured((Node)BCategoryBrowser.this.model.rowToNode(row)));
      menu.open(BCategoryBrowser.this, event.getX(), event.getY());
    }

    /**
     * Adds show-all, hide-all and the column chooser to the table's options menu.
     */
    protected BMenu makeOptionsMenu()
    {
      BMenu menu = super.makeOptionsMenu();
      menu.add(null, new BSeparator());
      menu.add(null, new ShowAllColumns(true));
      menu.add(null, new ShowAllColumns(false));
      menu.add(null, new ConfigureColumns(false));
      return menu;
    }
  }

  class ShowConfigured
    extends Command
  {
    ShowConfigured()
    {
      super(BCategoryBrowser.this, lex, "category.showConfigured");
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Expands the ancestors of every node holding a configured mask.
      new ShowConfiguredVisitor().visitAll();
      return null;
    }
  }
  
  class ClearConfigured
    extends Command
  {
    ClearConfigured(Node fromNode)
    {
      super(BCategoryBrowser.this, lex, "category.clearConfigured");
      this.fromNode = fromNode;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // Clears explicit masks at and below the node; the view is marked modified and the changes
      // are written on save.
      new ClearConfiguredVisitor(fromNode).visitAll();
      return null;
    }
    
    Node fromNode;
  }
  
  abstract class ConfiguredNodeVisitor
  {
    /**
     * Runs two passes. The first takes components whose categoryMask is not null, found by a BQL
     * query on the station; the second takes every ord in the service's ord map. Each ord is
     * searched for under every root, and matches go to visitNode. The busy state ends and the
     * table repaints even if the walk throws.
     */
    void visitAll()
    {
      enterBusy();
      try
      {
        // get all components with a category mask set
        BOrd query = BOrd.make("station:|slot:/|bql:select navOrd from baja:Component where not categoryMask.isNull");
        BITable<BIObject> table = (BITable)query.resolve(service).get();
        Column col = (Column)table.getColumns().get(0);
        TableCursor<BIObject> c = table.cursor();
        Array<BOrd> arr = new Array<BOrd>(BOrd.class);
        while (c.next())
          arr.add(BOrd.make(c.cell(col).toString(null)).relativizeToSession());
        
        // visit nodes of configured components
        BOrd[] ords = (BOrd[])arr.trim();
        new BatchResolve(ords).resolve(service);
        // The cast requires the service's session to be a BFoxSession; its station name is used
        // for history shorthand matching.
        String stationName = ((BFoxSession) service.getSession()).getStationName();
        
        for (int i = 0; i < ords.length; ++i)
        {
          String ord = ords[i].toString();
          for (int j=0; j < roots.size(); j++) {
            findNode(ord, (Node)roots.get(j), false, false, stationName);
          }
        }    

        // visit nodes of ords in the ord map
        BOrdToCategoryMap ordMap = service.getOrdMap();
        int len = ordMap.size();
        for (int i = 0; i < len; ++i)
        {
          String ord = ordMap.getOrd(i).relativizeToSession().toString();
          boolean ignoreCase = ord.equals(TextUtil.toLowerCase(ord)); // if all lowercase we allow case insensitive search
          // Shorthand conversion happens in findNode only when ignoreCase is also set, so a
          // "history:^" ord is compared in shorthand form only when it is all lowercase.
          boolean convertHistory = ord.startsWith("history:^");
          for (int j=0; j < roots.size(); j++) {
            findNode(ord, (Node)roots.get(j), ignoreCase, convertHistory, stationName);
          }
        }    
      }
      finally
      {
        exitBusy();
        repaint();
      }
    }
        
    /**
     * Uses getChildCount and getChild, which build children, so unbuilt parts of the tree are
     * built along matching paths. An exact match visits the node and stops; a prefix match
     * descends.
     */
    void findNode(String ord, Node node, boolean ignoreCase, boolean convertHistory, String stationName)
    {
      String compareOrd = node.categorizableOrdRelStr;

      boolean ordIsLocalHistoryDevice = false;

      if (ignoreCase && convertHistory) 
      {
        // compare against the shorthand form, but remember whether the original ord is the local history device
        ordIsLocalHistoryDevice = compareOrd.equalsIgnoreCase("history:/" + stationName);
        compareOrd = HistoryCategoryUtil.convertToShorthand(node.categorizableOrd, stationName).toString();
      }

      if ((ignoreCase && ord.equalsIgnoreCase(compareOrd)) ||
           ord.equals(compareOrd))
      { 
        visitNode(node);
      }
      else if (
          (ignoreCase && ord.regionMatches(true, 0, compareOrd, 0, compareOrd.length())) ||
          ord.startsWith(compareOrd) ||
          // the local history device also matches shorthand "history:^" ords
          (ordIsLocalHistoryDevice && ord.startsWith("history:^")) || 
          // "history:///" matches local "history:/" ords
          ("history:///".equals(compareOrd) && ord.startsWith("history:/") && !ord.startsWith("history://"))
      )
      {
        for (int i = 0; i < node.getChildCount(); ++i)
          findNode(ord, (Node)node.getChild(i), ignoreCase, convertHistory, stationName);
      }
    }
    
    abstract void visitNode(Node node);
  }

  class ShowConfiguredVisitor
    extends ConfiguredNodeVisitor
  {
    void visitNode(Node node)
    {
      // A match expands its parent and every ancestor up to the root, so the matched node becomes
      // visible; a matched root expands nothing.
      if (!node.isRoot)
        expandNode((Node)node.getParent());
    }
    
    void expandNode(Node node)
    {
      node.setExpanded(true);
      if (!node.isRoot)
        expandNode((Node)node.getParent());
    }
  }
  
  class ClearConfiguredVisitor
    extends ConfiguredNodeVisitor
  {
    ClearConfiguredVisitor(Node fromNode)
    {
      this.fromNode = fromNode;
    }
    
    void visitNode(Node node)
    {
      // Clears only non-root nodes with an explicit mask inside fromNode's subtree, fromNode
      // included. The repaint comes from visitAll.
      if (node.isRoot) return;
      if (!isAncestor(fromNode, node)) return;
      if (node.inherited()) return;
      
      node.mask = null;
      node.dirty = true;
      setModified();
    }
    
    boolean isAncestor(Node ancestor, Node candidate)
    {
      // Walks the candidate's parents; reaching a root without meeting the ancestor means the
      // candidate lies outside its subtree.
      if (candidate == ancestor) return true;
      if (candidate.isRoot) return false;
      return isAncestor(ancestor, (Node)candidate.getParent());
    }
    
    Node fromNode;
  }
  
  class ShowAllColumns
    extends Command
  {
    ShowAllColumns(boolean show)
    {
      super(BCategoryBrowser.this, 
            show ? lex.getText("category.showAll")
                 : lex.getText("category.hideAll"));
      this.show = show;
    }

    public CommandArtifact doInvoke()
    {
      // Sets every flag and rebuilds viewIdx; relayout applies the new column count.
      for (int i = 0; i < visible.length; ++i)
        visible[i] = show;
      updateVisible();
      table.relayout();
      return null;
    }

    boolean show;
  }

  class ConfigureColumns
    extends Command
  {
    ConfigureColumns(boolean show)
    {
      super(BCategoryBrowser.this, lex.getText("category.show"));
    }

    public CommandArtifact doInvoke()
    {
      // Fills the list with all categories and preselects the visible ones. After the dialog
      // returns, each selection state is copied back into visible.
      BCheckList list = new BCheckList();
      for (int i = 0; i < categories.length; ++i)
        list.addItem(categories[i].display);
      list.getSelection().deselectAll();
      for (int i = 0; i < categories.length; ++i)
        if (visible[i]) list.getSelection().select(i);      
      BDialog.open(BCategoryBrowser.this,  lex.getText("category.categories"), list, 1);
      for (int i = 0; i < categories.length; ++i)
        visible[i] = list.getSelection().isSelected(i);    
      updateVisible();
      table.relayout();
      return null;
    }
  }

  
////////////////////////////////////////////////////////////////
//BWbComponentView Support
////////////////////////////////////////////////////////////////
  
  private void updateVisible()
  {
    // Packs the indexes of visible categories into the front of viewIdx. Entries past visibleSize
    // keep old values but are never read, because the column count is visibleSize + 2.
    visibleSize = 0;
    for (int i = 0; i < visible.length; ++i)
      if (visible[i]) viewIdx[visibleSize++] = i;
  }
  
  private void loadVisible(int len)
  {
    // visible and viewIdx are sized to the category count and keep that length until the next
    // load.
    visible = new boolean[len];
    viewIdx = new int[len];
    visibleSize = len;
    for (int i = 0; i < len; ++i)
    {
      visible[i] = true;
      viewIdx[i] = i;
    }
  }
  
  boolean[] visible;
  int visibleSize;
  int[] viewIdx;
  BTreeTable table;
  Model model;
  /**
   * Root nodes in display order. The Model reads them for root rows, and saving, searching and
   * event matching walk them.
   */
  Array<Node> roots = new Array(Node.class);
  private CategoryViewSupport viewSupport;
  
////////////////////////////////////////////////////////////////
//Attribute
////////////////////////////////////////////////////////////////
  
  
  private BCategoryService service;
  /**
   * Categories shown as columns, selected through viewIdx. Each entry's index is its bit in a
   * mask, which need not equal its array position.
   */
  Category[] categories;
  
}
