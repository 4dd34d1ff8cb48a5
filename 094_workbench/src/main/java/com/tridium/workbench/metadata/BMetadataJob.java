package com.tridium.workbench.metadata;

import javax.baja.job.BSimpleJob;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMetadataJob sets (or adds) a property of the given name to a value on components, and on
 * their descendants when asked.
 */
@NiagaraType
public class BMetadataJob
  extends BSimpleJob
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMetadataJob.class);

  public BMetadataJob() {}

  public BMetadataJob(int version, BINavNode[] nodes, String name, BValue value, boolean add, boolean applyDescendants, Context cx)
  {
    // Copied, so later changes to the caller's array do not change which nodes the job touches.
    this.nodes = nodes.clone();
    this.name = name;
    this.value = value;
    this.add = add;
    this.applyDescendants = applyDescendants;
  }

  public void run(Context cx) throws Exception
  {
    // Nodes that are not components are skipped.
    for (BINavNode n : nodes)
      if (n instanceof BComponent) apply((BComponent)n, cx);
  }

  /** Sets the property where the component has it; adds it where it has not and add is set. */
  private void apply(BComponent c, Context cx)
  {
    Property p = c.getProperty(name);
    // Each component gets its own copy of the value, so no two components share an instance.
    if (p != null) c.set(p, value.newCopy(), cx);
    else if (add) c.add(name, value.newCopy(), cx);
    // Counted even when the component neither had the property nor had it added.
    ++count;
    // Descendants are visited whether or not this component had the property. The recursion goes
    // as deep as the tree.
    if (applyDescendants)
      for (BComponent kid : c.getChildComponents()) apply(kid, cx);
  }

  /** The components the job changed. */
  public int getCount() { return count; }

  private BINavNode[] nodes = new BINavNode[0];
  private String name = "";
  private BValue value;
  private boolean add;
  private boolean applyDescendants;
  private int count;
}
