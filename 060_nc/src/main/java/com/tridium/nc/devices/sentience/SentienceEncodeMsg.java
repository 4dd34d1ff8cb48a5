/*
 * Common base type for outbound Sentience messages, adding nothing to CloudEncodeMsg.
 */
package com.tridium.nc.devices.sentience;

import com.tridium.nc.devices.CloudEncodeMsg;

public abstract class SentienceEncodeMsg implements CloudEncodeMsg
{
}
