/*
 * A field editor shows a comma-delimited role-id string as a check list and writes it back as such
 * a string. doLoadValue splits the string into currentRoles, locates a role service and calls
 * setupView. When a service is found and the editor is writable, setupView adds the current roles
 * checked, tops the list up with unchecked enabled roles to at most ten entries, and adds an edit
 * button. The edit button opens a dialog listing every enabled role the user may grant; on OK, a
 * changed selection rebuilds the main list. If the username facet names a user who is not a super
 * user, offered roles are limited to those that user holds.
 */
package com.tridium.workbench.role;

import com.tridium.workbench.fieldeditors.BDialogFE;
import com.tridium.workbench.util.WbUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.role.BAbstractRole;
import javax.baja.role.BIRole;
import javax.baja.role.BIRoleService;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;

/**
 * Field editor for a comma-delimited list of role ids, shown as a check list
 * with an edit button that opens a dialog listing all available roles.
 */
@NiagaraType
public class BRoleFE extends BDialogFE {

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleFE.class);

  public BRoleFE() {
    // The flow pane is created once here. The check list and edit button are added to it lazily,
    // and only the first time each is needed.
    pane = new BFlowPane();
    setContent(pane);
  }

  @Override
  public void doSetReadonly(boolean readonly) {
    super.doSetReadonly(readonly);
    // Cached because setupView reads it to decide whether to offer extra roles and the edit
    // button, and addCheckList reads it when first creating the list.
    this.readonly = readonly;
    relayout();
  }

  protected void doLoadValue(BObject value, Context cx) {
    // The username facet names the user whose own roles bound what may be offered. Without the
    // facet, user keeps its previous value, which starts as null and means no filtering.
    if (cx != null && cx.getFacet("username") != null) {
      BUserService us = (BUserService) WbUtil.findService(this, BUserService.TYPE);
      user = (us != null) ? us.getUser(((BString)cx.getFacet("username")).getString()) : null;
    }
    // A value that is not a BString leaves the current view untouched.
    if (!(value instanceof BString)) {
      return;
    }
    String rolesValue = ((BString) value).getString();
    currentRoles = BUser.splitRoles(rolesValue);

    // Searches for a service reachable from this widget first, and falls back to the station's
    // registered service only when running inside a station.
    roleService = (BIRoleService) WbUtil.findService(this, BIRoleService.TYPE);
    if (roleService == null && Sys.isStation()) {
      roleService = (BIRoleService) Sys.getService(BIRoleService.TYPE);
    }
    if (roleService != null) {
      // Leases the service with depth 1 and a 30000 ms lease time before its roles are read.
      roleService.lease(1, 30000);
    }

    setupView(currentRoles, roleService);
  }

  protected BObject doSaveValue(BObject value, Context cx) {
    // Only checked items are saved, so unchecked extra roles never reach the value; checking rows
    // for a and b yields "a,b".
    return BString.make(delimitSelected(roles));
  }

  /**
   * Creates the list only once. Later calls deselect and then clear it, so a reload starts from an
   * empty list with no stale selection indices.
   */
  private void addCheckList() {
    if (roles == null) {
      roles = new BCheckList();
      roles.setEnabled(!readonly);
      roles.setController(new RoleListController());
      pane.add(null, roles);
    }
    roles.getSelection().deselectAll();
    roles.getModel().removeAllItems();
  }

  private void addEditButton() {
    if (editButton == null) {
      editButton = getEditButton();
      getEditButton().computePreferredSize();
      pane.add(null, editButton);
    }
  }

  private void setupView(Set<String> currentRoles, BIRoleService roleService) {
    addCheckList();
    addCurrentRoles(roles, currentRoles);
    // A read-only editor, or one without a role service, shows only the current roles, with no
    // extras and no edit button.
    if (roleService != null && !readonly) {
      roleService.lease();
      addEditButton();
      addTopRolesFrom(roles, roleService, currentRoles, user);
    }
    // A check-list action marks the editor modified; RoleListController does the same on mouse
    // release.
    linkTo(roles, BCheckList.actionPerformed, setModified);
    relayout();
  }

  /**
   * Role i is added at row i and checked, which relies on the list having been emptied first. Each
   * row shows the raw id until addRolesFrom replaces it with an item carrying the display name.
   */
  private static void addCurrentRoles(BCheckList roles, Set<String> currentRoles) {
    int i = 0;
    for (String roleId : currentRoles) {
      roles.getModel().addItem(new RoleItem(roleId));
      roles.getSelection().select(i++);
    }
  }

  private static void addTopRolesFrom(BCheckList roles, BIRoleService roleService, Set<String> currentRoles, BUser user)
  {
    addRolesFrom(roles, roleService, currentRoles, user, DISPLAY_TOP_ROLES);
  }

  /**
   * maxRoles caps the list's total size, counting current roles, and DISPLAY_ALL_ROLES lifts the
   * cap. With 3 current roles and a cap of 10, at most 7 unchecked roles are appended; current
   * roles found among the enabled ones are not counted. With 10 or more current roles, the loop
   * never runs, so those rows keep their raw ids as labels.
   */
  private static void addRolesFrom(BCheckList roles, BIRoleService roleService, Set<String> currentRoles, BUser user, int maxRoles) {
    if (roleService == null) {
      return;
    }
    Set<String> allowedRoles = null;
    // A non-super user may only offer roles they hold themselves. Super users, or an unknown user,
    // see every enabled role.
    if (user != null && !user.getPermissions(roleService).isSuperUser()) {
      user.lease();
      allowedRoles = BUser.splitRoles(user.getRoles());
    }
    int rolesAdded = 0;
    int maxRolesToAdd = maxRoles - currentRoles.size();
    List<String> availableRoles = roleService.getEnabledRoleIds();
    for (Iterator<String> it = availableRoles.iterator(); it.hasNext() && (maxRoles == DISPLAY_ALL_ROLES || rolesAdded < maxRolesToAdd);) {
      String roleId = it.next();
      String unescaped = SlotPath.unescape(roleId);
      if (allowedRoles != null && !allowedRoles.contains(unescaped)) {
        continue;
      }
      BIRole role = roleService.getRole(roleId);
      RoleItem roleItem = new RoleItem(role);
      int currentIndex = findRole(currentRoles, unescaped);
      // A role not yet listed is appended and explicitly unchecked. A role that is already listed
      // is replaced in place at the same row index, so it keeps its position.
      if (currentIndex < 0) {
        roles.getModel().addItem(roleItem);
        roles.getSelection().deselect(roles.getModel().indexOfItem(roleItem));
        rolesAdded++;
      } else {
        // Replace the existing RoleItem with one containing the current displayName
        roles.getModel().setItem(currentIndex, roleItem);
      }
    }
  }

  /**
   * Returns the id's position in the set's iteration order, which is the row index addCurrentRoles
   * gave it, or -1 if the id is absent.
   */
  private static int findRole(Set<String> roleIds, String idToFind)
  {
    int index = 0;
    for (String roleId : roleIds)
    {
      if (roleId.equals(idToFind)) return index;
      index++;
    }
    return -1;
  }

  /**
   * Open a dialog to edit the value
   */
  public void doEditPressed() {
    // The dialog list is built from scratch: the main list's checked roles come first and checked,
    // then every other allowed enabled role follows, with no cap.
    BEdgePane pane = new BEdgePane();
    editDialogRoles = new BCheckList();
    pane.setCenter(editDialogRoles);
    /* Show all current roles */
    addCurrentRoles(editDialogRoles, BUser.splitRoles(delimitSelected(roles)));
    /* Show all other roles */
    addRolesFrom(editDialogRoles, roleService, BUser.splitRoles(delimitSelected(roles)), user, DISPLAY_ALL_ROLES);
    // 3 = ok | cancel buttons, 1 = ok
    int retVal = BDialog.open(this, lex.get("roleFE.editRoles", "Edit Roles"), pane, 3);
    if (retVal == 1) {
      /* Set new value */
      Set<String> rolesFromEditDialog = BUser.splitRoles(delimitSelected(editDialogRoles));
      if (currentRoles != null) {
        // Compares as sets, so order does not matter: {a,b} against {b,a} counts as unchanged and
        // nothing is rebuilt. If no string value was ever loaded, currentRoles is null and the
        // dialog's result is dropped.
        boolean rolesChanged = !(currentRoles.containsAll(rolesFromEditDialog) && rolesFromEditDialog.containsAll(currentRoles));
        if (rolesChanged) {
          currentRoles = rolesFromEditDialog;
          // The main list becomes the dialog's checked roles, all checked, then is topped up with
          // unchecked extras to at most ten entries.
          updateChecklist(editDialogRoles, roles);
          addTopRolesFrom(roles, roleService, currentRoles, user);
          setModified();
          relayout();
        }
      }
    }
  }

  /**
   * Copies only the source's checked items into the destination, keeping their order, and checks
   * each one.
   */
  private static void updateChecklist(BCheckList source, BCheckList destination) {
    ListModel model = destination.getModel();
    model.removeAllItems();
    int i = 0;
    for (Object role : source.getSelectedItems()) {
      model.addItem(role);
      destination.getSelection().select(i++);
    }
  }

  /**
   * Marks the editor modified once the default mouse-release handling has toggled the clicked row.
   */
  private class RoleListController extends BCheckList.CheckListController {
    @Override
    protected void itemReleased(BMouseEvent event, int index) {
      super.itemReleased(event, index);
      BRoleFE.this.setModified();
    }
  }

  /**
   * Re-escapes each checked row's unescaped id with SlotPath.escape and joins the results with
   * commas; every list item must be a RoleItem for the cast to work.
   */
  private static String delimitSelected(BCheckList roles) {
    int[] roleIds = roles.getSelection().getItems();
    ListModel roleList = roles.getModel();
    StringJoiner joiner = new StringJoiner(",");
    for (int roleId : roleIds) {
      RoleItem roleItem = (RoleItem)roleList.getItem(roleId);
      joiner.add(SlotPath.escape(roleItem.unescapedRoleId));
    }
    return joiner.toString();
  }

  /**
   * Wrapper for the unescaped roleId and the possibly present displayName
   */
  private static class RoleItem {
    final String unescapedRoleId;
    final String displayName;

    RoleItem(String unescapedRoleId) {
      this.unescapedRoleId = unescapedRoleId;
      displayName = unescapedRoleId;
    }

    RoleItem(BIRole role) {
      unescapedRoleId = SlotPath.unescape(role.getRoleIdentifier());
      // Only a BAbstractRole supplies a display name; any other role is labelled by its unescaped
      // id.
      displayName = (role instanceof BAbstractRole ? ((BAbstractRole)role).getDisplayName(null) : unescapedRoleId);
    }

    @Override public String toString() {
      // The BCheckList view will call toString on this object to
      // get text for display.
      return displayName;
    }
  }
  
  static final Lexicon lex = Lexicon.make(BRoleFE.class);
  
  private BIRoleService roleService = null;
  private Set<String> currentRoles = null;
  private BUser user = null;

  private BFlowPane pane = null;
  private BCheckList roles = null;
  private BWidget editButton = null;
  private BCheckList editDialogRoles = null;

  private boolean readonly = false;
  
  /**
   * Ten is the total row limit for the main list; -1 is the sentinel that addRolesFrom treats as
   * no limit.
   */
  private static final int DISPLAY_TOP_ROLES = 10;
  private static final int DISPLAY_ALL_ROLES = -1;

}
