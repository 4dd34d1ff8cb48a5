/*
 * Shows and edits the category mask of the viewed component in a check list with inherit,
 * select-all, deselect-all and go-to-service controls. doLoadValue reads the component's own and
 * applied masks; when the own mask is null, inherit is checked and the applied mask is shown
 * grayed as the trump state. doSaveValue writes either a null mask (inherit) or the list's
 * selection. Virtual components are saved into the category service's ord-to-mask map, then
 * update() asks the service to apply it; any other component gets setCategoryMask directly.
 */
package com.tridium.workbench.category;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.ui.theme.Theme;

import java.util.HashMap;
import java.util.Map;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.category.BICategorizable;
import javax.baja.category.BOrdToCategoryMap;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BCategorySheet provides a property sheet view of category
 * assignments for a component.
 *
 */
@NiagaraType(agent = @AgentOn(types = "baja:Component", requiredPermissions = "R"))
public class BCategorySheet
  extends BWbComponentView
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategorySheet.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BCategorySheet()
  {
    // This view does not register for component events automatically.
    autoRegisterForComponentEvents = false;
    
    viewSupport = new CategoryViewSupport(this);
    list = new BCategoryCheckList( viewSupport);
    // A modified event from the list marks this view modified, so toggling a row enables saving.
    linkTo(list, pluginModified, setModified);
    
    BCheckBox box = new BCheckBox(inherit);
    box.setFont(Theme.widget().getBoldText());

    BGridPane right = new BGridPane(0);
    right.setValign(BValign.top);
    right.setColumnAlign(BHalign.fill);
    right.add("a", box);
    right.add("b", new BButton(selectAll));
    right.add("c", new BButton(deselectAll));
    right.add("d", new BButton(gotoService));

    BGridPane bottom = new BGridPane(3);
    bottom.setUniformColumnWidth(true);
    bottom.setColumnAlign(BHalign.fill);
    bottom.add("refresh", refresh);
    bottom.add("save", save);
    
    BEdgePane pane = new BEdgePane();
    pane.setCenter(list);
    pane.setRight(right);
    pane.setBottom(bottom);
    
    setContent(new BTitlePane(lex.getText("category.sheet.title"), pane));
  }

////////////////////////////////////////////////////////////////
// BWbView
////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject obj, Context cx) throws Exception
  {
    BWbShell shell = getWbShell();
    if (shell != null)
    {
      // The refresh and save buttons take the shell's commands; without a shell they stay
      // disabled.
      refresh.setCommand(shell.getRefreshCommand(), true, true);
      save.setCommand(shell.getSaveCommand(), true, true);
    }
    else
    {
      refresh.setEnabled(false);
      save.setEnabled(false);
    }
    

    categorizable = (BICategorizable)obj;
    BCategoryMask mask = categorizable.getCategoryMask();
    BCategoryMask applied = categorizable.getAppliedCategoryMask();
    
    // For a nav node the trump mask is the parent's applied mask, i.e. what the component would
    // inherit.
    if (categorizable instanceof BINavNode)
    {
      Object parent = ((BINavNode)obj).getNavParent();
      if (parent instanceof BICategorizable)
        applied = ((BICategorizable)parent).getAppliedCategoryMask();
    }
    
    inherit.setSelected(mask.isNull());
    // When inheriting, the list shows the applied mask both as selection and as trump state.
    if (mask.isNull()) mask = applied;
    
    list.load(shell, mask, applied);
  }

  public BObject doSaveValue(BObject obj, Context cx) throws Exception
  {
    BCategoryMask mask;
    // Inherit saves the NULL mask; otherwise a selection that yields a null mask is refused with a
    // CannotSaveException.
    if (inherit.isSelected())
    {
      mask = BCategoryMask.NULL;
    }
    else
    {
      mask = list.save();
      if (mask.isNull()) throw new CannotSaveException(lex.getText("category.mustBeInOne"));
    }

    if (categorizable instanceof BVirtualComponent)
    {
      // A virtual component has no mask slot of its own, so its mask is kept in the category
      // service's map keyed by the session-relative ord.
      BOrd categoryService = BOrd.make(getWbShell().getActiveOrd(), "service:baja:CategoryService");
      BCategoryService categoryServiceLease = (BCategoryService)categoryService.get();
      // The service is leased before its ord map is read and replaced.
      categoryServiceLease.lease(1);
      BOrdToCategoryMap map = categoryServiceLease.getOrdMap();
      int len = map.size();
      // Copying the map into a HashMap lets this component's entry be replaced or removed by key;
      // entry order is not kept.
      Map<BOrd, BCategoryMask> newMap = new HashMap<>();
      for(int i=0; i<len; ++i)
        newMap.put(map.getOrd(i), map.getCategoryMask(i));
  
      BOrd ord = ((BVirtualComponent)categorizable).getCategorizableOrd()
          .relativizeToSession();
      // A NULL mask (inherit) removes this component's entry instead of storing it.
      if ((mask != null) && !mask.isNull())
        newMap.put(ord, mask);
      else
        newMap.remove(ord);
  
      Array<BOrd> newMapOrds = new Array(BOrd.class);
      Array<BCategoryMask> newMapMasks = new Array(BCategoryMask.class);
      // Rebuilds the parallel ord and mask arrays, leaving out any entry whose mask is null.
      for (BOrd o: newMap.keySet())
      {
        BCategoryMask  m = newMap.get(o);
        if ((m != null) && !m.isNull())
        {
          newMapOrds.add(o);
          newMapMasks.add(m);
        }
      }
      categoryServiceLease.setOrdMap(
          BOrdToCategoryMap.make(newMapOrds.trim(), newMapMasks.trim()));
      update(categoryServiceLease, cx);
    }
    else
      ((BComponent)categorizable).setCategoryMask(mask, cx);

    return obj;
  }

  /**
   * Asks the session for the remote Version, treating any failure as unknown. If the user has
   * operator read and the version is not null and at least 4.8, it triggers the service's
   * updateRpc silently. Otherwise it calls update() only when the user has admin invoke, and
   * ignores any exception.
   */
  static void update(BCategoryService categoryService, Context cx)
  {
    Version remoteVersion = null;
    try
    {
      remoteVersion = (Version)((BObject)categoryService.getSession()).fw(404, "baja", null, null, null);
    }
    catch (Exception e) {}

    BPermissions userPermissions = categoryService.getPermissions(cx);
    boolean isNCEOrLater = false;
    if (userPermissions.hasOperatorRead() && (remoteVersion != null) && (!remoteVersion.isNull())
        && (remoteVersion.compareTo(new Version("4.8")) >= 0))
    {
      isNCEOrLater = true;
    }
    
    if (isNCEOrLater)
      FoxRpcUtil.doSilentRpc(categoryService, "updateRpc", new Object[0]);
    else
    {
      if (userPermissions.hasAdminInvoke())
      {
        try
        {
          categoryService.update();
        }
        catch (Exception e) {}
      }
    }
  }

////////////////////////////////////////////////////////////////
// Inherit
////////////////////////////////////////////////////////////////

  class InheritToggle extends ToggleCommand
  {
    InheritToggle(BWidget owner)
    {
      super(owner, lex, "category.inherit");
    }

    public void setSelected(boolean sel)
    {
      // Turning inherit on puts the list in trump mode and marks the view modified.
      super.setSelected(sel);
      list.setTrump(sel);
      setModified();
    }
  }

////////////////////////////////////////////////////////////////
// SelectAll
////////////////////////////////////////////////////////////////

  class SelectAllCommand extends Command
  {
    SelectAllCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.selectAll");
    }

    public CommandArtifact doInvoke()
    {
      list.selectAll();
      setModified();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// DeselectAll
////////////////////////////////////////////////////////////////

  class DeselectAllCommand extends Command
  {
    DeselectAllCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui().module, "commands.deselectAll");
    }

    public CommandArtifact doInvoke()
    {
      list.deselectAll();
      setModified();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// GotoService
////////////////////////////////////////////////////////////////

  class GotoServiceCommand extends Command
  {
    GotoServiceCommand(BWidget owner)
    {
      super(owner, lex, "category.gotoService");
    }

    public CommandArtifact doInvoke()
    {
      // Nothing happens until a load has found a category service.
      if (list.service != null) BCategorySheet.this.getWbShell().hyperlink(list.service.getNavOrd());
      return null;
    }
  }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final static Lexicon lex = Lexicon.make(BCategorySheet.class);

  BICategorizable categorizable;
  BCategoryCheckList list;
  /**
   * Field initializers run before the constructor body, so these commands exist when the
   * constructor wraps them in widgets.
   */
  InheritToggle inherit = new InheritToggle(this);
  Command selectAll = new SelectAllCommand(this);
  Command deselectAll = new DeselectAllCommand(this);
  Command gotoService = new GotoServiceCommand(this);
  /**
   * Plain buttons here get their commands in doLoadValue, once a shell is known.
   */
  BButton refresh = new BButton(UiLexicon.bajaui().getText("commands.refresh.label"));
  BButton save = new BButton(UiLexicon.bajaui().getText("commands.save.label"));
  private CategoryViewSupport viewSupport;

}
