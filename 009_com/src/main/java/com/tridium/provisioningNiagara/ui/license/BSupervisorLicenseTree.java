package com.tridium.provisioningNiagara.ui.license;

import com.tridium.provisioningNiagara.license.BSupervisorLicenses;
import com.tridium.sys.license.dom.VendorLicense;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.util.Lexicon;

/**
 * The licences a supervisor keeps for its stations: one node per host id, with a child per
 * vendor licence. Selecting a node fires valueUpdated; getDetailsText describes the selection.
 */
@NiagaraType
@NiagaraTopic(name = "valueUpdated")
public class BSupervisorLicenseTree
  extends BTree
{
  public static final Topic valueUpdated = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSupervisorLicenseTree.class);

  public BSupervisorLicenseTree()
  {
    setModel(new Model());
    // Any selection change fires valueUpdated, so listeners can refresh the details text.
    setSelection(new TreeSelection()
    {
      public void updateTree() { fire(valueUpdated, null, null); }
    });
  }

  /** Reads the licences of the supervisor. */
  public void load(BSupervisorLicenses licenses, Context cx)
    throws Exception
  {
    // Kept so refresh and remove can reload; before the first load both do nothing.
    this.licenses = licenses;
    // The host nodes are built in a new list and swapped in whole before the tree is told to
    // update.
    List<HostNode> hosts = new ArrayList<>();
    Model model = (Model)getModel();
    for (String hostId : licenses.getLicensedHostIds())
      hosts.add(new HostNode(model, hostId, licenses.getLicenses(hostId)));
    model.hosts = hosts;
    model.updateTree();
  }

  public Command[] getCommands() { return new Command[] { refresh, remove }; }

  /** The licence of the selected node, or the host ids and vendors of the selected host. */
  public String getDetailsText()
  {
    TreeNode n = getSelection().getNode();
    // A licence node gives its licence element; a host node gives its id and one indented line per
    // vendor licence.
    if (n instanceof LicenseNode) return ((LicenseNode)n).license.getElement().toString();
    if (n instanceof HostNode)
    {
      StringBuilder sb = new StringBuilder(((HostNode)n).hostId).append('\n');
      for (LicenseNode l : ((HostNode)n).kids) sb.append("  ").append(l.getText()).append('\n');
      return sb.toString();
    }
    // Empty when nothing is selected.
    return "";
  }

  private class Model
    extends TreeModel
  {
    public int getRootCount() { return hosts.size(); }
    public TreeNode getRoot(int index) { return hosts.get(index); }
    List<HostNode> hosts = new ArrayList<>();
  }

  private static class HostNode
    extends TreeNode
  {
    HostNode(TreeModel model, String hostId, VendorLicense[] licenses)
    {
      super(model);
      this.hostId = hostId;
      for (VendorLicense l : licenses) kids.add(new LicenseNode(this, l));
    }

    public String getText() { return hostId; }
    public int getChildCount() { return kids.size(); }
    public TreeNode getChild(int index) { return kids.get(index); }

    final String hostId;
    final List<LicenseNode> kids = new ArrayList<>();
  }

  private static class LicenseNode
    extends TreeNode
  {
    LicenseNode(TreeNode parent, VendorLicense license)
    {
      super(parent);
      this.license = license;
    }

    public String getText() { return license.getVendor() + " " + license.getVersion(); }
    public Object getSubject() { return license; }
    public int getChildCount() { return 0; }
    /**
     * A licence node is a leaf, so any index is out of range.
     */
    public TreeNode getChild(int index) { throw new IndexOutOfBoundsException(); }

    final VendorLicense license;
  }

  private final Command refresh = new Command(this, lex, "SupervisorLicenseTree.refresh")
  {
    public CommandArtifact doInvoke()
    {
      try
      {
        // Reloads with no context.
        if (licenses != null) load(licenses, null);
      }
      catch (Exception e)
      {
        BDialog.warning(BSupervisorLicenseTree.this, lex.getText("SupervisorLicenseTree.error"), e.toString());
      }
      return null;
    }
  };

  private final Command remove = new Command(this, lex, "SupervisorLicenseTree.remove")
  {
    public CommandArtifact doInvoke()
    {
      TreeNode n = getSelection().getNode();
      // Only a licence node can be removed; a host node or no selection does nothing.
      if (!(n instanceof LicenseNode) || licenses == null) return null;
      if (BDialog.confirm(BSupervisorLicenseTree.this, lex.getText("SupervisorLicenseTree.remove"), n.getText()) != BDialog.YES) return null;
      try
      {
        // The tree is rebuilt after the removal; a failure in either is shown as a warning.
        licenses.remove(((LicenseNode)n).license);
        load(licenses, null);
      }
      catch (Exception e)
      {
        BDialog.warning(BSupervisorLicenseTree.this, lex.getText("SupervisorLicenseTree.error"), e.toString());
      }
      return null;
    }
  };

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  private BSupervisorLicenses licenses;
}
