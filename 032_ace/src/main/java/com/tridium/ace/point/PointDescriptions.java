package com.tridium.ace.point;

import java.util.ArrayList;

/**
 * The point descriptors of a device's app, in app order.
 */
public class PointDescriptions
  extends ArrayList<PointDescriptor>
{
}
