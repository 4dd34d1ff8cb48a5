package com.tridium.build;

/**
 * DevkitPluginCommand is a build command that the devkit module supplies (bajadoc, htmldoc,
 * index); Main loads it by class name.
 */
public interface DevkitPluginCommand
{
  /**
   * Run the command on the module; false stops the build of the remaining modules.
   */
  boolean execute(Module module, Arguments opts);
}
