package com.tridium.ui.px;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.ui.px.PxProperty;

/**
 * PxPropertyComponent is a component of a Px document with the Px
 * properties that drive its properties, by property name.
 */
public class PxPropertyComponent
{
  public PxPropertyComponent(BComponent component) { this.component = component; }

  public BComponent getComponent() { return component; }

  /**
   * The Px property drives the component's property of the name.
   */
  public void addTarget(PxProperty pxProperty, String propertyName)
  {
    // Targets keep the order they were added in, and duplicates are kept.
    targets.add(new Target(pxProperty, propertyName));
  }

  /**
   * A new array is made on each call, so changing it leaves the targets here unchanged.
   */
  public Target[] getTargets() { return targets.toArray(new Target[0]); }

  public static class Target
  {
    Target(PxProperty pxProperty, String propertyName)
    {
      this.pxProperty = pxProperty;
      this.propertyName = propertyName;
    }

    public final PxProperty pxProperty;
    public final String propertyName;
  }

  private final BComponent component;
  private final List<Target> targets = new ArrayList<>();
}
