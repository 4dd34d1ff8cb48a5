package com.tridium.ace.app;

import com.tridium.ace.kit.Kit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.baja.util.Version;

/**
 * ACE Application container.
 *
 */
public class AceApp implements App
{

  @Override
  public Version getAceVersion()
  {
    return aceVersion;
  }

  @Override
  public List<Kit> getKits()
  {
    return kits;
  }

  @Override
  public Collection<Component> getComponents()
  {
    return comps;
  }

  @Override
  public List<Link> getLinks()
  {
    return links;
  }

  /**
   * The first component added is treated as the root; an app with no components returns null.
   */
  @Override
  public Component getRootComponent()
  {
    if (comps.size() > 0)
    {
      return comps.get(0);
    }
    return null;
  }

  /**
   * Name accessor.
   *
   * @return String name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Name setter.
   *
   * @param name name
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Version setter.
   *
   * @param aceVersion ACE version of this application
   */
  public void setAceVersion(Version aceVersion)
  {
    this.aceVersion = aceVersion;
  }

  /**
   * Set the list of kits.
   *
   * @param kits List of kits in the application
   */
  public void setKits(List<Kit> kits)
  {
    this.kits = kits;
  }

  /**
   * Set the list of links.
   *
   * @param links List of links in the application
   */
  public void setLinks(List<Link> links)
  {
    this.links = links;
  }

  /**
   * Adds a kit to the iterable list of kits within this application.
   *
   * @param kit App Kit to add
   */
  public void addKit(AppKit kit)
  {
    // Appends to whatever list setKits last installed, so a list passed to setKits must be
    // mutable.
    kits.add(kit);
  }

  /**
   * Adds a component to the iterable list of components within this application.
   *
   * @param component AceComponent to add
   */
  public void addComponent(AceComponent component)
  {
    comps.add(component);
  }

  /**
   * Fields start non-null (empty name, Version.NULL, empty lists), so getters return usable values
   * before any setter is called.
   */
  private String name = "";
  private Version aceVersion = Version.NULL;
  private List<Kit> kits = new ArrayList<>();
  /**
   * The component list is final and has no setter; components arrive only through addComponent,
   * which keeps index 0 as the root.
   */
  private final List<Component> comps = new ArrayList<>();
  private List<Link> links = new ArrayList<>();
}
