package com.tridium.ace.app;

import com.tridium.ace.kit.Kit;

import java.util.Collection;

import javax.baja.util.Version;

/**
 * Model of an ACE application.
 *
 */
public interface App
{

  /**
   * Retrieve the version of ACE.
   *
   * @return the version of Ace
   */
  public Version getAceVersion();

  /**
   * @return the Collection of kits in the application
   */
  public Collection<Kit> getKits();

  /**
   * @return the Collection of components in the app
   */
  public Collection<Component> getComponents();

  /**
   * @return the Root component in the app
   */
  public Component getRootComponent();

  /**
   * @return the list of links in the application
   */
  public Collection<Link> getLinks();

}
