package com.tridium.help.ui;

import com.tridium.help.HelpSystem;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.util.BMiniTabbedPane;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.sidebar.BIWbSideBar;
import javax.baja.workbench.sidebar.BWbSideBar;

/**
 * The help side bar holds the table of contents and anything else that appears
 * on the left-hand side panel of the help browser.
 */
@NiagaraType
@NiagaraActions({ @NiagaraAction(name = "loadHelp"),
  @NiagaraAction(name = "search"),
  @NiagaraAction(name = "tabChanged")
})
public class BHelpSideBar
  extends BWbSideBar
{
  public static final Action loadHelp = newAction(0, null);

  public void loadHelp()
  {
    invoke(loadHelp, null, null);
  }

  public static final Action search = newAction(0, null);

  public void search()
  {
    invoke(search, null, null);
  }

  public static final Action tabChanged = newAction(0, null);

  public void tabChanged()
  {
    invoke(tabChanged, null, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHelpSideBar.class);

  /**
   * Construct the ui for this side bar.
   */
  public BHelpSideBar()
  {
    edge = new BEdgePane();
    setContent(edge);
    buildUI();
  }

  /**
   * Centralized batch module loading with main UI refresh.
   */
  public static void loadHelp(BWidget owner)
  {
    // All open help sidebars are disabled before loading starts. They are enabled again in the
    // callback, which is moved onto the UI thread with invokeLater.
    disableHelpSideBars();
    HelpSystem.load(owner, success -> invokeLater(BHelpSideBar::reloadHelpSideBars));
  }

  /**
   * Disable the UI for all side bars during module loading.
   */
  private static void disableHelpSideBars()
  {
    for (BHelpSideBar bar: getHelpSideBars())
    {
      bar.setEnabled(false);
    }
  }

  /**
   * Refresh each side bar and rebuild the UI if the help files exist.
   */
  private static void reloadHelpSideBars()
  {
    // Checked once for all bars. Bars are always enabled again, but they are rebuilt only when
    // help now exists, even if the load failed.
    boolean helpExists = HelpSystem.exists();
    for (BHelpSideBar bar: getHelpSideBars())
    {
      bar.setEnabled(true);
      if (helpExists)
      {
        bar.reinit();
      }
    }
  }

  // Collects help sidebars from every Niagara workbench shell, so a single load refreshes every
  // open help window.
  private static Iterable<BHelpSideBar> getHelpSideBars()
  {
    ArrayList<BHelpSideBar> helpbars = new ArrayList<>();
    BWidgetShell[] shells = getApplication().getShells();
    for (BWidgetShell shell : shells)
    {
      if (shell instanceof BNiagaraWbShell)
      {
        BIWbSideBar[] bars = ((BNiagaraWbShell) shell).pane.getSideBar().list();
        for (BIWbSideBar bar : bars)
        {
          if (bar instanceof BHelpSideBar)
          {
            helpbars.add((BHelpSideBar) bar);
          }
        }
      }
    }
    return helpbars;
  }

  /**
   * Reset the UI so it can be reloaded from scratch.
   */
  protected final void reinit()
  {
    // Rebuild the UI of this side bar
    buildUI();

    // Synchronously lay out and repaint
    relayoutSync();
    repaint();
  }

  public void doLoadHelp()
  {
    loadHelp(this);
  }

  public void doSearch()
  {
    // Needs buildSearch to have run first; before that searchModel and searchText are null.
    searchModel.search(searchText.getText());
  }

  public void doTabChanged()
  {
    BLabelPane pane = tabs.getSelectedLabelPane();
    if (pane != null)
    {
      String label = pane.getLabel().getText();
      // The selected tab is found by comparing its label with the lexicon text, so this depends on
      // the label set in buildUI.
      if (label.equals(text("help.search")))
        searchText.requestFocus();
    }
  }

  // Can run more than once, from the constructor and from reinit, so old panels and named links
  // are cleared before they are made again. linkTo would clash on an existing name.
  private void buildUI()
  {
    // Reset the bottom and center panels to empty widgets before rebuilding
    edge.setBottom(new BNullWidget());
    edge.setCenter(new BNullWidget());

    // Make sure everything is removed to link properly
    if (get("lnkTabs") != null)
      remove("lnkTabs");
    if (get("lnkLoadHelp") != null)
      remove("lnkLoadHelp");

    if (HelpSystem.exists())
    {
      // Populate the Table of Contents and Documentation tabs
      tabs.removeAll();
      tocWidget = buildToc();
      apiWidget = buildApi();
      tabs.addPane(text("help.toc"), tocWidget);
      tabs.addPane(text("help.api"), apiWidget);
      tabs.addPane(text("help.search"), buildSearch());
      edge.setCenter(tabs);
      linkTo("lnkTabs", tabs, BMiniTabbedPane.selectionModified, tabChanged);

      // Check if the help files are out of date
      if (!HelpSystem.upToDate())
      {
        // We need to reinstall the help files
        BButton btn = new BButton(text("help.load"));
        linkTo("lnkLoadHelp", btn, BButton.actionPerformed, loadHelp);
        BLabel lab = new BLabel(text("help.load.outOfDate"), BHalign.left);
        BEdgePane e2 = new BEdgePane();
        e2.setLeft(new BBorderPane(btn, 3, 6, 3, 3));
        e2.setCenter(lab);
        edge.setBottom(e2);
      }
    }
    else
    {
      // We need to get the help from somewhere
      BButton btn = new BButton(text("help.load"));
      linkTo("lnkLoadHelp", btn, BButton.actionPerformed, loadHelp);
      BGridPane pane = new BGridPane(1);
      pane.setColumnAlign(BHalign.center);
      pane.add(null, new BLabel(BImage.make("module://icons/x32/question.png")));
      pane.add(null, btn);
      edge.setCenter(pane);
    }
  }

  /**
   * Creates and returns the search widget.
   */
  private BWidget buildSearch()
  {
    // EdgePane for the search row
    BEdgePane aPane = new BEdgePane();
    aPane.setLeft( new BLabel(text("help.find")));
    searchText = new BTextField("", 20, true); // Text field for search
    aPane.setCenter(searchText);
    BButton searchBtn = new BButton(text("help.search"));
    aPane.setRight(searchBtn);  // Search button

    SearchTreeModel model = new SearchTreeModel();
    TreeController con = new HelpTreeController();
    // Kept so that doSearch can run the query against this model.
    this.searchModel = model;

    // Setup the tree.
    BTree tree = new BTree(model, con);
    BEdgePane ep = new BEdgePane();
    ep.setTop(new BBorderPane(aPane, 2, 1, 1, 2));
    ep.setCenter(new BTreePane(tree));

    // Link the search text field to the search action
    if (get("lnkSearch") != null)
    {
      remove("lnkSearch");
    }
    linkTo("lnkSearch", searchText, BTextField.actionPerformed, search);

    // The button calls doSearch directly, while the Enter key in the field goes through the linked
    // search action.
    searchBtn.setCommand(new Command(this, text("help.search"))
    {
      public CommandArtifact doInvoke()
      {
        ((BHelpSideBar) this.getOwner()).doSearch();
        return null;
      }
    }, false, false);

    return ep;
  }

  /**
   * Creates the table of contents widget.
   */
  private BTreePane buildToc()
  {
    String[] names = HelpSystem.getModulesHavingFile("doc/toc.xml");
    TreeModel model = new TocTreeModel(names);
    TreeController controller = new HelpTreeController();
    BTree tree = new BTree(model, controller);
    return new BTreePane(tree);
  }

  /**
   * Creates the API documentation widget.
   */
  private BTreePane buildApi()
  {
    String[] docModules = HelpSystem.getModulesHavingFile("doc/bajadoc.index");
    DocTreeModel model = new DocTreeModel();
    ArrayList<DocModuleNode> roots = new ArrayList<>();
    for (String module : docModules)
    {
      // The index is read as UTF-8, one bajadoc root per line, and blank lines are skipped. If one
      // module fails, its trace is printed and the other modules are still listed.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(HelpSystem.getJarEntryInputStream(module, "doc/bajadoc.index"), Charset.forName("UTF-8"))))
      {
        String bajadocRoot;
        while ((bajadocRoot = reader.readLine()) != null)
        {
          if (!bajadocRoot.isEmpty())
            roots.add(new DocModuleNode(model, module, bajadocRoot));
        }
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Roots are sorted by display text without regard to case, so modules mix together in the API
    // tree.
    roots.sort(Comparator.comparing(DocModuleNode::getText, String::compareToIgnoreCase));
    model.setRoots(roots);
    TreeController controller = new HelpTreeController();
    BTree tree = new BTree(model, controller);
    return new BTreePane(tree);
  }

  /**
   * @return The saved widget containing the table of contents data.
   */
  BTreePane getTocWidget()
  {
    return tocWidget;
  }

  /**
   * @return The saved widget containing the Bajadoc data.
   */
  BTreePane getApiWidget()
  {
    return apiWidget;
  }

  /**
   * Select the tab holding the given widget.
   */
  void setSelectedTab(BWidget widget)
  {
    tabs.selectPane(widget);
  }

  /**
   * Lexicon helper.
   */
  private static String text(String key)
  {
    return UiLexicon.bajaui().getText(key);
  }

  private final BEdgePane edge;
  private final BMiniTabbedPane tabs = new BMiniTabbedPane(BValign.top);
  private BTextField searchText; // Text field for bajadoc search
  private SearchTreeModel searchModel;
  private BTreePane tocWidget;  // Table of contents saved widget
  private BTreePane apiWidget;  // Bajadoc saved widget
}
