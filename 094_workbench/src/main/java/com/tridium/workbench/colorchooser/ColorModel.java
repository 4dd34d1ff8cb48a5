package com.tridium.workbench.colorchooser;

import java.util.ArrayList;
import java.util.List;

/**
 * ColorModel is the color a color chooser edits, as hue, saturation and brightness from 0 to 1;
 * its agents, the chooser's widgets, hear each change.
 */
public class ColorModel
{
  public interface Agent
  {
    void colorChanged();
  }

  public float getHue() { return hue; }
  public float getSat() { return sat; }
  public float getBri() { return bri; }

  /** Sets the color and tells the agents. */
  public void set(float hue, float sat, float bri)
  {
    this.hue = hue;
    this.sat = sat;
    this.bri = bri;
    // Agents are told only after all three parts are set, so they never see a half-changed color.
    // They are told even when nothing changed.
    for (Agent a : agents) a.colorChanged();
  }

  /**
   * An agent added twice is told twice.
   */
  public void addAgent(Agent agent) { agents.add(agent); }

  private float hue;
  private float sat;
  /**
   * Starts at hue 0, saturation 0 and brightness 1, which is white.
   */
  private float bri = 1;
  private final List<Agent> agents = new ArrayList<>();
}
