/*
 * Finds the help tree node whose content matches the document open in Workbench and selects it.
 * doInvoke reads the active ord and target from the owning shell, which must be a BNiagaraWbShell,
 * and calls sync. sync picks the API tree for bajadoc files and the TOC tree otherwise, searches
 * only roots from the same module, and on a miss retries itself with a chain of fallback ords.
 * When every attempt fails, an error dialog shows the active ord.
 */
package com.tridium.help.ui;

import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.BTree;
import javax.baja.util.Lexicon;
import javax.baja.workbench.sidebar.BIWbSideBar;

/**
 * Synchronize the help trees with the active Ord from the Workbench.
 * 
 */
public class HelpSyncTreeCommand
  extends Command
{
  public HelpSyncTreeCommand(BWidget owner)
  {
    super(owner, LEX, "HelpProfile.syncTree");
  }

  @Override
  public CommandArtifact doInvoke()
  {
    BNiagaraWbShell shell = (BNiagaraWbShell)getOwner();
    BOrd activeOrd = shell.getActiveOrd();
    OrdTarget activeOrdTarget = shell.getActiveOrdTarget();

    // A null result also covers having no help side bar and having an ord that names no module.
    boolean found = sync(activeOrdTarget, activeOrd, null, true) != null;

    if (!found)
    {
      BGridPane g = new BGridPane(1);
      g.setHalign(BHalign.left);
      g.add(null, new BLabel(LEX.getText("HelpProfile.syncTree.nodeNotFound")));
      g.add(null, new BLabel(activeOrd.toString()));
      BDialog.open(getOwner(), BDialog.TITLE_ERROR, g, 1, BDialog.ERROR_ICON);
    }

    return null;
  }

  /**
   * Attempts run in this order: the ord with its fragment, then the same ord with lookForFragment
   * false. For jsdoc pages the module's jsdoc index.html comes next, followed by the docDeveloper
   * index.html; for other module pages the module's doc/index.html comes next. These fallback ords
   * are computed only when overrideOrd is null, so a retry cannot produce further ones of the same
   * kind, which ends the recursion.
   */
  private HelpTreeNode sync(OrdTarget activeOrdTarget, BOrd activeOrd, BOrd overrideOrd,
                            boolean lookForFragment)
  {
    BHelpSideBar sideBar = getPrimaryHelpSideBar();
    if(sideBar == null)
      return null;

    BOrd ord;
    OrdTarget target;
    if (overrideOrd != null)
    {
      // Gives the ord the same local:| form as the content ords built by the tree nodes, so
      // equality checks against them can match.
      ord = BOrd.make(BOrd.make("local:"), overrideOrd).normalize();
      target = ord.resolve();
    }
    else
    {
      ord = BOrd.make(BOrd.make("local:"), activeOrd).normalize();
      target = activeOrdTarget;
    }
    String pathFragment = target.getFilePathFragment();

    FilePath filePath = target.getFilePath();

    if (pathFragment == null)
    {
      // Without a fragment the first pass and the fragment-free pass would match the same ord, so
      // the retry below is skipped.
      lookForFragment = false;
    }

    // On the fragment-free pass the resolved object's nav ord, when it has a non-null one,
    // replaces the ord used for matching.
    if (pathFragment != null && !lookForFragment)
    {
      BObject obj = target.get();
      if (obj instanceof BINavNode)
      {
        // may need to resolve to another Ord 
        BOrd navOrd = ((BINavNode)obj).getNavOrd();
        if (navOrd != null && !navOrd.isNull())
        {
          ord = navOrd.normalize();
        }
      }
    }

    String moduleName = getModuleName(ord);
    if (moduleName == null) // can't work with Ord that does not refer to a module
    {
      return null;
    }

    BOrd tocRootNoteFallback = null;

    boolean isBajaDoc = false;
    boolean isJsDoc = false;
    BOrd jsDocModuleIndexOrd = null;
    if (filePath != null)
    {
      String name = filePath.getName();
      if (name.endsWith(".bajadoc"))
      {
        isBajaDoc = true;
      }
      if (filePath.toString().startsWith(JS_DOC))
      {
        isJsDoc = true;
        if (overrideOrd == null)
        {
          String jsDocModuleName = filePath.toString().substring(JS_DOC.length()).split("/")[0];
          jsDocModuleIndexOrd = BOrd.make("local:|" + JS_DOC + jsDocModuleName + "/index.html");
          if (jsDocModuleIndexOrd.equals(ord))
          {
            jsDocModuleIndexOrd = null;
          }
        }
      }
      else if (overrideOrd == null && filePath.toString().startsWith("module://"))
      {
        // see if Ord maps to a TOC root node
        // Ord will be in the format: module://<moduleName>/doc/index.html
        tocRootNoteFallback = BOrd.make("local:|module://" + moduleName + "/doc/index.html");
        // Dropped when the page already is the module's doc index, so no retry repeats the same
        // ord.
        if (tocRootNoteFallback.equals(ord))
        {
          tocRootNoteFallback = null;
        }
      }
    }

    BTreePane treeNode = isBajaDoc ? sideBar.getApiWidget() : sideBar.getTocWidget();
    BTree tree = treeNode.getTree();

    HelpTreeNode helpNode = null;

    // Only roots whose content ord belongs to the same module are searched, and the first matching
    // node wins.
    for(int i=0; i<tree.getModel().getRootCount(); ++i)
    {
      HelpTreeNode rootNode = (HelpTreeNode)(tree.getModel().getRoot(i));

      String rootModuleName = getModuleName(rootNode.getContentOrd());
      if(rootModuleName != null && rootModuleName.equals(moduleName))
      {
        helpNode = findTreeNode((HelpTreeNode)(tree.getModel().getRoot(i)), ord);
      }

      if(helpNode != null)
      {
        break;
      }
    }

    if(helpNode != null)
    {
      // Reveals the match: expands its ancestors, selects it, scrolls to it and brings the chosen
      // tree's tab to the front.
      tree.expandToNode(helpNode);
      tree.getSelection().select(helpNode);
      tree.scrollNodeToVisible(helpNode);
      sideBar.setSelectedTab(treeNode);

      return helpNode;
    }

    // fallback to Ord minus fragment
    if (lookForFragment)
    {
      return sync(activeOrdTarget, activeOrd, null, false);
    }

    // an Ord under docDeveloper
    // fallback to module name index.html, or the index.html for docDeveloper
    if (isJsDoc)
    {
      if (jsDocModuleIndexOrd != null)
      {
        return sync(activeOrdTarget, activeOrd, jsDocModuleIndexOrd, true);
      }

      // don't recurse if the user already tried to fallback on the index.html
      else if (overrideOrd == null || !overrideOrd.equals(DEVELOPER_DOC_INDEX))
      {
        return sync(activeOrdTarget, activeOrd, BOrd.make("module://docDeveloper/doc/index.html"), false);
      }
    }

    // some Ord in a module
    if (tocRootNoteFallback != null)
    {
      return sync(activeOrdTarget, activeOrd, tocRootNoteFallback, false);
    }

    return null;
  }

  /**
   * Returns the first BHelpSideBar in the shell's side bar list, or null when there is none.
   */
  private BHelpSideBar getPrimaryHelpSideBar()
  {
    BNiagaraWbShell shell = (BNiagaraWbShell)getOwner();
    BIWbSideBar[] bars = shell.pane.getSideBar().list();
    for(BIWbSideBar bar : bars)
    {
      if(bar instanceof BHelpSideBar)
        return (BHelpSideBar)bar;
    }
    return null;
  }

  /**
   * Normalizes the ord and reads the first query with the module scheme. A body such as
   * "//help/doc/x.html" splits into "", "", "help", …, so index 2 holds the module name. Any
   * exception, such as a null ord or a body with too few segments, yields null.
   */
  private static String getModuleName(BOrd ord)
  {
    try
    {
      ord = ord.normalize();

      OrdQuery[] queries = ord.parse();
      for(OrdQuery query : queries)
      {
        if(query.getScheme().equals("module"))
          return query.getBody().split("/")[2]; // "workbench" from "module://workbench/doc/..."
      }

      return null;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * Depth-first, pre-order search by ord equality. getChildCount builds children lazily, so
   * searching a subtree can parse bajadoc indexes for nodes not yet expanded.
   */
  private HelpTreeNode findTreeNode(HelpTreeNode node, BOrd ord)
  {
    if(node.getContentOrd().equals(ord))
    {
      return node;
    }

    for(int i=0; i<node.getChildCount(); ++i)
    {
      HelpTreeNode foundNode = findTreeNode((HelpTreeNode)node.getChild(i), ord);
      if(foundNode != null)
        return foundNode;
    }

    return null;
  }

  private final String JS_DOC = "module://docDeveloper/doc/jsdoc/";
  private final BOrd DEVELOPER_DOC_INDEX = BOrd.make("local:|module://docDeveloper/doc/index.html");

  private static final Lexicon LEX = Lexicon.make("help");
}
