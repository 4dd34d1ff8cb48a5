package com.tridium.nc.cmds;

/**
 * ICloudCommand provides an interface for cloud commands.
 */
public interface ICloudCommand
{
   /**
    * Each command exposes its priority, name, caller, auth object, and whether its status response
    * is suppressed.
    */
   int getPriority();
   String getCommandName();
   String getCaller();
   Object getAuth();
   boolean getSuppressStatusResponse();
}
