package com.tridium.workbench.metadata;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.job.BJob;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

/**
 * BMetadataBrowser shows the properties of the components under the one it is on, as columns,
 * and runs a BMetadataJob that sets one of them on the selected components.
 */
@NiagaraType(agent = @AgentOn(types = "baja:Component", requiredPermissions = "W"))
public class BMetadataBrowser
  extends BWbView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMetadataBrowser.class);

  protected void doLoadValue(BObject value, Context cx)
  {
    model.load((BComponent)value);
  }

  /** The nodes the user selected. */
  public BINavNode[] getSelectedNodes() { return selected.clone(); }
  public void setSelectedNodes(BINavNode[] nodes) { selected = nodes.clone(); }

  /** The job still running, or null. */
  public BJob findJobInProgress() { return job != null && job.isAlive() ? job : null; }

  /** Runs the job. */
  public void setJob(BJob job)
  {
    this.job = job;
    job.doSubmit(getCurrentContext());
  }

  public BJob getJob() { return job; }

  /** The columns: the property names of the components below the loaded one. */
  class Model
  {
    void load(BComponent root)
    {
      Set<String> names = new LinkedHashSet<>();
      for (BComponent kid : root.getChildComponents())
        for (Property p : kid.getPropertiesArray())
        {
          names.add(p.getName());
          types.putIfAbsent(p.getName(), kid.get(p).getType());
        }
      columns = names.toArray(new String[0]);
    }

    String[] getAllColumns() { return columns.clone(); }

    /** The type of the column's values: that of the first component that has the property. */
    javax.baja.sys.Type getColumnType(String column) { return types.get(column); }

    private String[] columns = new String[0];
    private final java.util.Map<String, javax.baja.sys.Type> types = new java.util.HashMap<>();
  }

  final Model model = new Model();
  private BINavNode[] selected = new BINavNode[0];
  private BJob job;
}
