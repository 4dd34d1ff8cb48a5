/*
 * Provides the web table view for the entsec:PxGraphics agent, where each row is a Px view in the
 * station, with commands to create, open, edit, rename, delete and attach navigation hints to
 * those views. Every command finds its target by appending a selected slot path to "station:|" and
 * resolving that ORD. The add, settings, edit-nav and delete commands take two requests: the first
 * opens a dialog and a later submit does the work, then reloads or refreshes the table. Adding
 * writes a new .px file under the station's px directory and puts a BPxView, wrapped in its own
 * container component, into the station's Graphics folder. The nav commands add, change or remove
 * a BEntsecNav beside the view and then ask the enterprise security service to rebuild its default
 * nav tree.
 */
package com.norderio.entsecHx.securityUtilHx.graphics;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.ConfirmDialog;
import com.tridium.smartTableHx.DynamicDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;

/**
 * Registered as a view agent on entsec:PxGraphics, and offered only to users with read permission
 * on the target.
 */
@NiagaraType (
  agent = @AgentOn (
    types = { "entsec:PxGraphics" },
      requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BHxPxGraphicsView
  extends BHxQueryTableView

{
  /**
  * Singleton instance
  */
  public static final BHxPxGraphicsView INSTANCE = new BHxPxGraphicsView();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHxPxGraphicsView.class);

  // Each command is registered as an event so that requests for it reach its handle and process
  // methods; the fields set here are the ones getButtonCommands returns.
  protected BHxPxGraphicsView()
  {
    registerEvent(addCommand = new AddCommand(this));
    registerEvent(hyperlinkCommand = new HyperlinkCommand(this));
    registerEvent(editGraphic = new EditGraphic(this));
    registerEvent(graphicSettings = new GraphicSettings(this));
    registerEvent(deleteCommand = new DeleteCommand(this));
    registerEvent(removeNav = new RemoveNav(this));
    registerEvent(editNav = new EditNav(this));
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    super.write(op);
  }

  @Override
  public boolean process(HxOp op)
    throws Exception
  {
    return super.process(op);
  }

  // The last five commands are not declared in this class and so come from the inherited query
  // table view; the array order is the order the buttons appear in.
  @Override
  public SmartCommand[] getButtonCommands(HxOp op) {
    return new SmartCommand[] { addCommand,
                         hyperlinkCommand,
                         editGraphic,
                         graphicSettings,
                         editNav,
                         deleteCommand,
                         removeNav,
                         filterCommand,
                         columnsCommand,
                         refreshCommand,
                         reportCommand,
                         exportCommand };
  }

  // The icon is read from the row data rather than from the view object: the fourth column from
  // the end holds an icon ORD string. With seven columns, for example, the key column is index 7 -
  // 4 = 3.
  @Override
  public BImage getRowIcon(TableCursor<? extends BIObject> cursor, HxOp op) {
    BITable<?> table  = cursor.getTable();
    Column    keyColumn = table.getColumns().get(table.getColumns().size() - 4);
    // The cell is widened to Object only to call toString on it; the resulting text is passed
    // straight to BIcon.make as an ORD.
    String slotPath = ((Object)cursor.cell(keyColumn)).toString();

    BIcon     icon = BIcon.make(slotPath);
    return BImage.make(icon);
  }

  ////////////////////////////////////////////////////////////////////////////
  //  VIEW GRAPHIC COMMAND
  ///////////////////////////////////////////////////////////////////////////

  public class HyperlinkCommand
    extends SmartCommand
  {
    public HyperlinkCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "viewGraphic"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

    @Override
    public boolean readonlyEnablePolicy(HxOp op) { return true; }

    /**
     * Marks this command as the table's default action, and readonlyEnablePolicy keeps it enabled
     * for read-only users as well.
     */
    public boolean isDefaultAction() { return true; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {

      // Single selection is enforced by the enable policy, so only the first entry is used.
      String[] selectionList = SmartCommand.getSelectionList(op);
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BComplex c = (BComplex)ord.get();
      BComponent parent = c.getParentComponent();

      // The redirect goes to the container that holds the selected view, with no view named,
      // rather than to the selected object itself.
      ord = BOrd.make("station:|" + parent.getSlotPath());

      redirect(op, op.toUri(ord));
    }
  }


  ////////////////////////////////////////////////////////////////////////////
  //  Editor
  ///////////////////////////////////////////////////////////////////////////

  public class EditGraphic
    extends SmartCommand
  {
    public EditGraphic(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "editGraphic"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {

      String[] selectionList = SmartCommand.getSelectionList(op);
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BComplex c = (BComplex)ord.get();
      BComponent parent = c.getParentComponent();

      // Opens the container through a view named after the selected object. For a view at
      // slot:/Graphics/Lobby/Lobby the ORD is station:|slot:/Graphics/Lobby|view:Lobby/editor.
      ord = BOrd.make("station:|" + parent.getSlotPath() + "|view:" + c.getName() + "/editor");

      redirect(op, op.toUri(ord));
    }
  }


  ////////////////////////////////////////////////////////////////////////////
  //  Add Command
  ///////////////////////////////////////////////////////////////////////////

  public class AddCommand
    extends SmartCommand
  {
    public AddCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "add"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      // The first request only opens the dialog; the submit request comes back here to save, and
      // the table reloads only while the view is enabled.
      if (!dlg.isSubmit(op)) { dlg.open(op); return; }
      save(op);
      BHxSmartTableView sView = (BHxSmartTableView) getView();
      if (sView.isEnabled(op)) { sView.reloadTable(op); }
    }

    public BObject save(HxOp op)
      throws Exception
    {
      BComponent c  = (BComponent)getTab(op).save();

      // Field slots are named by the localized lexicon texts, so the submitted component is read
      // with the same texts in escaped form.
      String  viewName = c.get(SlotPath.escape(lexModule.getText("viewName", op))).toString();
      // Escaping makes the typed name usable as both a slot name and the .px file name; a space
      // becomes $20, so "Main Lobby" becomes "Main$20Lobby".
      viewName = SlotPath.escape(viewName);
      String  viewIcon = c.get(SlotPath.escape(lexModule.getText("viewIcon", op))).toString();
      BDynamicEnum media = (BDynamicEnum)c.get(SlotPath.escape(lexModule.getText("targetMedia", op)));

      // Convert media to type spec for getDefaultPxPage().
      BTypeSpec mediaTypeSpec;
      // Ordinal 0 is the WorkbenchPxMedia tag of mediaRange; every other ordinal maps to the Hx
      // media type.
      if (media.getOrdinal() == 0) mediaTypeSpec = BTypeSpec.make("workbench:WbPxMedia");
      else mediaTypeSpec = BTypeSpec.make("hx:HxPxMedia");
      byte[] bytes = getDefaultPxPage(mediaTypeSpec);

      // A name already used in the Graphics folder is rejected before its .px file is touched.
      BComponent graphics = (BComponent)Sys.getStation().get("Graphics");
      if (graphics != null && graphics.get(viewName) != null) throw new DuplicateSlotException(viewName);

      // Write the px file into the station's px directory.
      BOrd pxOrd = addPxPage(viewName, bytes, op);

      // The new view points at the .px file through the ORD that addPxPage returns.
      BPxView view = new BPxView(pxOrd);
      view.setIcon(BIcon.make(BOrd.make(viewIcon)));
      view.setMedia(mediaTypeSpec);

      // The Graphics folder is created the first time a graphic is added, so the lookup below is
      // never null.
      if (Sys.getStation().get("Graphics") == null) Sys.getStation().add("Graphics", new BFolder());

      BComponent folder = (BComponent)Sys.getStation().get("Graphics");

      // Each view sits in its own plain container with the same name. HyperlinkCommand and
      // EditGraphic navigate to this container, and DeleteCommand removes the whole container when
      // the parent is a plain BComponent.
      BComponent viewContainer = new BComponent();
      viewContainer.add(viewName, view);

      // A name already used in the folder was rejected above, before the .px file was written.
      folder.add(viewName, viewContainer);

      // The result is the op's current object; the new view is not returned.
      return op.get();
    }

    /**
     * Writes the bytes to <station home>/px/<name>.px and returns a file ORD relative to the
     * station home. For name "Lobby" it returns file:^px/Lobby.px. An existing file with that name
     * is truncated and overwritten.
     */
    private BOrd addPxPage(String name, byte[] bytes, HxOp op)
      throws Exception
    {
      File dir = new File(Sys.getStationHome(), "px");
      // mkdirs does nothing when the directory already exists, so repeated adds are harmless here.
      dir.mkdirs();

      File file = new File(dir, name + ".px");

      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      // The stream is closed in finally, so a failed write still releases the file handle before
      // the exception propagates.
      try { out.write(bytes); }
      finally { out.close(); }

      return BOrd.make("file:^px/" + name + ".px");
    }

    @Override
    public boolean process(HxOp op)
      throws Exception
    {
      // Requests outside this command's scope are ignored; the base command handles its own events
      // first, and anything left over goes to the field sheet of the dialog's tab.
      if (!matchesScope(op)) return false;
      if (super.process(op)) return true;
      return getTab(op).process();
    }

    public Tab getTab(HxOp op)
    {
      // Builds a fresh field component on every call with defaults: name "Graphic", the generic
      // view icon, and media ordinal 0 (Workbench).
      BComponent c = new BComponent();

      c.add(lexModule.getText("viewName", op), BString.make("Graphic"));
      c.add(lexModule.getText("viewIcon", op), BOrd.make("module://icons/x16/views/view.png"));
      c.add(lexModule.getText("targetMedia", op), BDynamicEnum.make(0, mediaRange));

      // The field op is named after the command, which ties the field sheet's form fields to this
      // command's scope.
      HxOp fieldOp = op.make(getName(op), c, null);
      Tab tab = new Tab(BHxFieldSheet.INSTANCE, fieldOp);

      return tab;
    }

    protected class AddDialog
      extends DynamicDialog
    {
      AddDialog(Command handler, String title) { super(title, handler); }

      @Override
      protected void writeContent(HxOp op) throws Exception { AddCommand.this.getTab(op).write(); }
    }

    /**
     * The dialog title is the command's display name; its content is the tab built by getTab.
     */
    protected AddDialog dlg = new AddDialog(this, getDisplayName(null));
  }


  ////////////////////////////////////////////////////////////////////////////
  //  Graphic Settings
  ///////////////////////////////////////////////////////////////////////////

  public class GraphicSettings
    extends SmartCommand
  {
    public GraphicSettings(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "graphicSettings"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      // Same two-step flow as AddCommand: open on the first request, save and reload on submit.
      if (!dlg.isSubmit(op)) { dlg.open(op); return; }
      save(op);
      BHxSmartTableView sView = (BHxSmartTableView) getView();
      if (sView.isEnabled(op)) sView.reloadTable(op);
    }

    public BObject save(HxOp op)
      throws Exception
    {
      String[] selectionList = SmartCommand.getSelectionList(op);

      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      // Here the selection resolves to the BPxView itself, not to its container as in
      // HyperlinkCommand.
      BPxView pxView = (BPxView)ord.get();

      BComponent c       = (BComponent)getTab(op).save();
      String  viewName   = c.get(SlotPath.escape(lexModule.getText("viewName", op))).toString();
      viewName = SlotPath.escape(viewName);

      String  viewIcon   = c.get(SlotPath.escape(lexModule.getText("viewIcon", op))).toString();
      BDynamicEnum media = (BDynamicEnum)c.get(SlotPath.escape(lexModule.getText("targetMedia", op)));

      // Convert media to type spec, since it is a BTypeSpec and not a string.
      BTypeSpec mediaTypeSpec;
      if (media.getOrdinal() == 0) mediaTypeSpec = BTypeSpec.make("workbench:WbPxMedia");
      else mediaTypeSpec = BTypeSpec.make("hx:HxPxMedia");

      // A rename moves the file on disk and renames the slot. The old file path is built from the
      // view's current name, not from its stored px file ORD, so a view whose file is named
      // differently has no matching file at that path to move.
      if (!pxView.getName().equals(viewName)) {
        File dir = new File(Sys.getStationHome(), "px");
        dir.mkdirs();

        File file = new File(dir, pxView.getName() + ".px");
        File newFile = new File(dir, viewName + ".px");
        // The file is moved before the slot is renamed and repointed, so the view's ORD and the
        // file on disk agree once the block finishes.
        FileUtil.move(file, newFile);

        // File ORD
        BOrd newOrd = BOrd.make("file:^px/" + viewName + ".px");

        // Rename view and begin pointing at different file ORD.
        pxView.getParent().asComponent().rename(pxView.getPropertyInParent(), viewName);
        pxView.setPxFile(newOrd);

      }

      // Media and icon are written only when they differ from the current values; the icon is
      // compared by its string form.
      if (!mediaTypeSpec.equals(pxView.getMedia())) pxView.setMedia(mediaTypeSpec);

      if (!viewIcon.equals(pxView.getIcon().toString())) pxView.setIcon(BIcon.make(viewIcon));

      return op.get();
    }

    @Override
    public boolean process(HxOp op)
      throws Exception
    {
      if (!matchesScope(op)) return false;
      if (super.process(op)) return true;
      return getTab(op).process();
    }

    public Tab getTab(HxOp op)
    {
      // Pre-fills the dialog from the selected view's current name, icon and media.
      String[] selectionList = SmartCommand.getSelectionList(op);
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BPxView pxView = (BPxView)ord.get();

      BComponent c = new BComponent();

      String  viewName = pxView.getName();
      String  viewIcon = pxView.getIcon().toString();
      BDynamicEnum media = BDynamicEnum.make(0, mediaRange);
      BTypeSpec mediaTypeSpec = pxView.getMedia();
      // Only a spec whose text is exactly hx:HxPxMedia selects ordinal 1; any other media,
      // including an unset one, shows as ordinal 0.
      if (mediaTypeSpec.toString().equals("hx:HxPxMedia")) media = BDynamicEnum.make(1, mediaRange);

      c.add(lexModule.getText("viewName", op), BString.make(viewName));
      c.add(lexModule.getText("viewIcon", op), BOrd.make(viewIcon));
      c.add(lexModule.getText("targetMedia", op), media);

      HxOp fieldOp = op.make(getName(op), c, null);
      Tab tab = new Tab(BHxFieldSheet.INSTANCE, fieldOp);

      return tab;
    }

    protected class GraphicSettingsDialog
      extends DynamicDialog
    {
      GraphicSettingsDialog(Command handler, String title) { super(title, handler); }

      @Override
      protected void writeContent(HxOp op) throws Exception { GraphicSettings.this.getTab(op).write(); }
    }

    /**
     * The dialog content is the pre-filled tab from getTab.
     */
    protected GraphicSettingsDialog dlg = new GraphicSettingsDialog(this, getDisplayName(null));
  }


  ////////////////////////////////////////////////////////////////////////////
  //  DELETE COMMAND
  ///////////////////////////////////////////////////////////////////////////

  public class DeleteCommand
    extends SmartCommand
  {
    public DeleteCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "delete"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      // Nothing is removed until the confirm dialog is submitted.
      if (!dlg.isSubmit(op)) { dlg.open(op); return; }

      String[] selectionList = SmartCommand.getSelectionList(op);

      // Nav needs to be rebuilt.
      boolean rebuildNav = false;

      for (int i = 0; i < selectionList.length; i++) {
        BOrd ord = BOrd.make("station:|" + selectionList[i]);
        BPxView pxView = (BPxView)ord.get();
        // If a nav hint sits beside this view, the nav tree must be rebuilt once the loop
        // finishes. When the parent is a plain BComponent (the container AddCommand creates), the
        // whole container is removed; otherwise only the view slot is removed from its parent.
        BComponent parent = pxView.getParentComponent();
        // Need to check if a nav hint exists, so nav can be re-built.
        if (((BEntsecNav[]) parent.getChildren(BEntsecNav.class)).length > 0) rebuildNav = true;
        // Remove .px file.
        BOrd pxOrd = pxView.getPxFile();
        // A .px file that cannot be resolved is skipped silently, so the view is still removed
        // from the station when its file is already gone.
        try {
          BIFile file = (BIFile) pxOrd.get();
          file.delete();
        } catch (UnresolvedException e) {
        }

        // Remove pxView from station.
        if (parent.getType().equals(BComponent.TYPE)) parent.getParent().asComponent().remove(parent.getPropertyInParent());
        else parent.remove(pxView.getPropertyInParent());
      }

      // If a nav hint was found for a removed object, rebuild nav tree.
      if (rebuildNav) {
        // The rebuild runs once after all removals, not once per view, and is followed by a full
        // refresh instead of a table reload.
        BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
        service.doRebuildDefaultNav();
        refresh(op);
      } else {
        // Regular refresh.
        BHxSmartTableView sView = (BHxSmartTableView) getView();
        if (sView.isEnabled(op)) sView.reloadTable(op);
      }
    }

    /**
     * A plain confirm dialog; it has no fields, so there is no tab to process.
     */
    private ConfirmDialog dlg = new ConfirmDialog(getDisplayName(null), this);
  }

  ////////////////////////////////////////////////////////////////////////////
  //  Remove Nav (From Nav Tree)
  ///////////////////////////////////////////////////////////////////////////

  public class RemoveNav
    extends SmartCommand
  {

    public RemoveNav(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "removeNav"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      // Only acts after the confirm dialog is submitted.
      if (!dlg.isSubmit(op)) { dlg.open(op); return; }
      save(op);
    }

    public BObject save(HxOp op)
      throws Exception
    {
      String[] selectionList = SmartCommand.getSelectionList(op);

      // Rebuild Nav if true
      boolean useful = false;

      // Loop over selection list
      for (int i = 0; i < selectionList.length; i++) {
        BOrd ord = BOrd.make("station:|" + selectionList[i]);
        BPxView pxView = (BPxView)ord.get();
        BComponent parent = pxView.getParent().asComponent();

        // Check for an existing nav object beside the pxView and remove it.
        Property navProp = null;
        // Only the first nav hint found beside each selected view is removed; any further hints
        // under the same parent stay.
        BEntsecNav[] navs = (BEntsecNav[]) parent.getChildren(BEntsecNav.class);
        if (navs.length > 0) {
          navProp = navs[0].getPropertyInParent();
          parent.remove(navProp);
          useful = true;
        }
      }

      // The rebuild and refresh run only when at least one hint was removed; otherwise the table
      // is left as it is.
      if (useful) {
        BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
        service.doRebuildDefaultNav();
        refresh(op);
      }
      return op.get();
    }

    @Override
    public boolean process(HxOp op)
      throws Exception
    {
      if (!matchesScope(op)) return false;
      if (super.process(op)) return true;
      // No tab processing is needed here because the confirm dialog has no field sheet.
      return false;
    }

    protected ConfirmDialog dlg = new ConfirmDialog(getDisplayName(null), this);
  }

  ////////////////////////////////////////////////////////////////////////////
  //  Edit Nav (From Nav Tab)
  ///////////////////////////////////////////////////////////////////////////

  public class EditNav
    extends SmartCommand
  {

    public EditNav(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "editNav"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      if (!dlg.isSubmit(op)) { dlg.open(op); return; }
      save(op);
    }

    public BObject save(HxOp op)
      throws Exception
    {
      String[] selectionList = SmartCommand.getSelectionList(op);
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BPxView pxView = (BPxView)ord.get();
      BComponent parent = pxView.getParent().asComponent();

      // Check for existing nav under parent container
      Property navProp = null;
      // Only the first nav hint under the container is treated as the existing one.
      BEntsecNav[] navs = (BEntsecNav[]) parent.getChildren(BEntsecNav.class);
      if (navs.length > 0) navProp = navs[0].getPropertyInParent();

      // The tab edits the existing hint when one is present (see getTab), so save returns either
      // that object or a newly built one.
      BEntsecNav nav = (BEntsecNav)getTab(op).save();

      // Add nav if not found, else update.
      if (navProp == null) {
        // A null slot name lets the parent pick the name of the new nav slot; the returned
        // property is kept so the last fallback below can remove it.
        navProp = parent.add(null, nav);
      } else {
        parent.set(navProp, nav);
      }

      // Recovery goes in three steps. First rebuild as saved. If that throws, reset the hint's
      // parent path to the property default and rebuild. If that throws as well, remove the hint,
      // rebuild again and show an error dialog carrying the first exception. Only the first path
      // refreshes the view.
      try {
        BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
        service.doRebuildDefaultNav();
        refresh(op);
      } catch (Exception e) {
        try {
          // Set nav to root, then rebuild.
          BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
          nav.setParentPath(BEntsecNav.parentPath.getDefaultValue().toString());
          service.doRebuildDefaultNav();
        } catch (Exception e1) {
          // Last resort: remove the nav hint, then rebuild again.
          e1.printStackTrace();
          parent.remove(navProp);
          BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
          service.doRebuildDefaultNav();
          ErrorDialog msgBox = new ErrorDialog("Error", this, e, "Navigation not able to be rebuilt. Removing nav hint and rebuilding.");
          msgBox.open(op);
        } //catch
      } //catch

      return op.get();
    }

    @Override
    public boolean process(HxOp op)
      throws Exception
    {
      if (!matchesScope(op)) return false;
      if (super.process(op)) return true;
      return getTab(op).process();
    }

    public Tab getTab(HxOp op)
    {
      String[] selectionList = SmartCommand.getSelectionList(op);
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BPxView pxView = (BPxView)ord.get();
      BComponent parent = pxView.getParent().asComponent();

      // A default hint for views that have none yet: four properties get flag value 4 and the icon
      // override starts as the view's own icon.
      BEntsecNav nav = new BEntsecNav();
      nav.setFlags(BEntsecNav.isGroup, 4);
      nav.setFlags(BEntsecNav.childTypes, 4);
      nav.setFlags(BEntsecNav.navView, 4);
      nav.setFlags(BEntsecNav.iconOverride, 4);
      nav.setIconOverride(pxView.getIcon());

      BEntsecNav[] navs = (BEntsecNav[]) parent.getChildren(BEntsecNav.class);
      // An existing hint replaces the default, so the dialog edits the live object in place.
      if (navs.length > 0) nav = navs[0];

      HxOp fieldOp = op.make(getName(op), nav, null);
      Tab tab = new Tab(BHxFieldSheet.INSTANCE, fieldOp);

      return tab;
    }

    /**
     * The dialog content is the nav field sheet from getTab.
     */
    protected EditNavDialog dlg = new EditNavDialog(this, getDisplayName(null));

    protected class EditNavDialog
      extends DynamicDialog
    {
      EditNavDialog(Command handler, String title) { super(title, handler); }

      @Override
      protected void writeContent(HxOp op) throws Exception { EditNav.this.getTab(op).write(); }
    }

  }

  // The lexicon facet names this module, so mediaRange's tags are looked up in this module's
  // lexicon.
  private static BFacets options = BFacets.make("lexicon", Sys.getModuleForClass(BHxPxGraphicsView.class).getModuleName());
  // Ordinal 0 is WorkbenchPxMedia and ordinal 1 is HxPxMedia; AddCommand and GraphicSettings map
  // these ordinals to and from media type specs.
  public static BEnumRange mediaRange = BEnumRange.make(null, new int[] { 0, 1 }, new String[] { "WorkbenchPxMedia",  "HxPxMedia" }, 2, options);

  ////////////////////////////////////////////////////////////////////////////
  //  Attributes
  ///////////////////////////////////////////////////////////////////////////

  protected SmartCommand addCommand;
  // Command instances are created once in the constructor and shared by every request to the view.
  protected SmartCommand hyperlinkCommand;
  protected SmartCommand editGraphic;
  protected SmartCommand graphicSettings;
  protected SmartCommand deleteCommand;
  protected SmartCommand editNav;
  protected SmartCommand removeNav;

  ///////////////////////////////////////////////////////////////////////

  private byte[] getDefaultPxPage(BTypeSpec media)
    throws Exception
  {
    // Builds the starting document for a new graphic: the media attribute is the spec's text, for
    // example media='hx:HxPxMedia', and the content is a ScrollPane wrapping a 500 by 400 white
    // CanvasPane named content.
    StringBuffer xml = new StringBuffer();
    xml.append("<?xml version='1.0' encoding='UTF-8'?>\n");
    xml.append("<!-- Niagara Presentation XML -->\n");
    xml.append("<px version='1.0' media='").append(media).append("'>\n\n");

    xml.append("<import>\n");
    xml.append("<module name='baja'/>\n");
    xml.append("<module name='gx'/>\n");
    xml.append("<module name='bajaui'/>\n");
    xml.append("</import>\n\n");

    xml.append("<content>\n");

    xml.append("<ScrollPane>\n");
    xml.append("  <CanvasPane name='content' viewSize='500,400' background='white'/>\n");
    xml.append("</ScrollPane>\n");

    xml.append("</content>\n\n");

    xml.append("</px>");

    // Encoded as UTF-8 so the bytes match the encoding declared in the XML header.
    return xml.toString().getBytes("UTF-8");
  }

}
