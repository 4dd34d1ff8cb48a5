package com.tridium.workbench.util;

import com.tridium.util.BSessionInfo;

import javax.baja.agent.AgentInfo;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * BSessionInfoDialog shows what a session tells of itself: the user, the
 * host, whether the server proved who it is, whether the session is
 * encrypted and when it last connected. Agents on a session info type give
 * their own body.
 */
@NiagaraType
public class BSessionInfoDialog
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionInfoDialog.class);

  public BSessionInfoDialog() {}

  /** The dialog of the info: the first dialog agent on its type, else a plain one; loaded with the info. */
  public static BSessionInfoDialog make(BSessionInfo info)
  {
    BSessionInfoDialog dialog = null;
    // Agents are tried in the order the type lists them. Those whose instance is not a
    // BSessionInfoDialog are skipped, and the first that is one is used.
    for (AgentInfo agent : info.getType().getAgents(null))
    {
      Object instance = agent.getInstance();
      if (instance instanceof BSessionInfoDialog) { dialog = (BSessionInfoDialog)instance; break; }
    }
    // With no such agent, the plain dialog shows the same five rows.
    if (dialog == null) dialog = new BSessionInfoDialog();
    // The dialog is loaded here in both cases, so callers get it with its body built.
    dialog.load(info);
    return dialog;
  }

  public void load(BSessionInfo info)
  {
    // The info must be set before buildBody, because subclasses that override it read info.
    this.info = info;
    // Each load rebuilds the body and replaces the content of the previous load.
    setContent(buildBody());
  }

  public BSessionInfo getInfo() { return info; }

  protected BWidget buildBody()
  {
    BGridPane grid = new BGridPane(1);
    // The user row appears only when there is a username; the other four rows always appear. The
    // user and host labels take 250 as their width, the rest 300.
    if (info.getUsername() != null) grid.add(null, buildRow(BImage.make(userIcon), wordWrappedLabel(info.getConnectedAsMessage(info.getUsername()), BHalign.left, 250)));
    grid.add(null, buildRow(BImage.make(info.getHostnameIcon()), wordWrappedLabel(info.getHostnameMessage(), BHalign.left, 250)));
    grid.add(null, buildRow(BImage.make(info.getIdentityVerifiedIcon()), wordWrappedLabel(info.getIdentityVerifiedMessage(), BHalign.left, 300)));
    grid.add(null, buildRow(BImage.make(info.getSessionEncryptedIcon()), wordWrappedLabel(info.getSessionEncryptedMessage(), BHalign.left, 300)));
    grid.add(null, buildRow(BImage.make(info.getLastConnectedIcon()), wordWrappedLabel(info.getLastConnectedMessage(), BHalign.left, 300)));
    return grid;
  }

  /** The icon at the left of the row's body. */
  protected BWidget buildRow(BImage icon, BWidget body)
  {
    BEdgePane row = new BEdgePane();
    row.setLeft(new BLabel(icon));
    row.setCenter(body);
    return row;
  }

  /** A label whose text breaks into lines within the width. */
  protected BLabel wordWrappedLabel(String text, BHalign halign, int width)
  {
    BLabel label = new BLabel(text, halign);
    // The label breaks its text into lines instead of growing wider.
    label.setWordWrapEnabled(true);
    return label;
  }

  protected BSessionInfo info;
  /**
   * The icon is shared by every dialog.
   */
  protected static final BIcon userIcon = BIcon.make("module://icons/x32/user.png");
}
