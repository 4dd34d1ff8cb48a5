package com.tridium.nc.devices.sentience;

import com.tridium.nc.cmds.BCloudCommandQueue;
import com.tridium.nc.cmds.ICloudCommand;

/**
 * Base interface for Sentience specific cloud commands, supplying the default
 * priority, auth and status response settings.
 */
public interface ISentienceCommand extends ICloudCommand {
    /**
     * Sentience commands run at the highest queue priority unless overridden.
     */
    @Override
    default int getPriority() { return BCloudCommandQueue.getHighestPriority(); }

    @Override
    default Object getAuth() { return null; }

    /**
     * Status responses are suppressed by default; the handlers send their own replies.
     */
    @Override
    default boolean getSuppressStatusResponse() { return true; }
}
