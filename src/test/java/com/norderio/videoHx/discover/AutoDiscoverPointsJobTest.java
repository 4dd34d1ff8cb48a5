package com.norderio.videoHx.discover;

import static org.junit.Assert.assertArrayEquals;

import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.nvideo.BVideoDeviceFolder;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

import org.junit.Test;

/** The auto-discover job of a video device system copies the discovered leaves of its discovery folder. */
public class AutoDiscoverPointsJobTest
{
  @Test
  public void jobKeepsCopiesOfTheLeavesOnly() throws Exception
  {
    BVideoDeviceFolder system = new BVideoDeviceFolder();
    BFolder found = new BFolder();
    // The job reads the child named discoveryFolder.
    system.add("discoveryFolder", found);
    found.add("motion", new BTestLeaf());
    found.add("tamper", new BTestLeaf());
    // A plain folder is not a leaf, and it must not be copied.
    found.add("notes", new BFolder());

    BAutoDiscoverPointsJob job = new BAutoDiscoverPointsJob(system);
    // The job runs in this thread with no context.
    job.run(null);

    Property[] props = job.getDynamicPropertiesArray();
    String[] names = new String[props.length];
    for (int i = 0; i < props.length; i++) names[i] = props[i].getName();
    // The copies keep the leaves' names and order.
    assertArrayEquals(new String[] { "motion", "tamper" }, names);
  }

  public static class BTestLeaf extends BNDiscoveryLeaf
  {
    public TypeInfo[] getValidDatabaseTypes() { return new TypeInfo[0]; }
    public String getDiscoveryName() { return getName(); }
    public void updateTarget(BComponent target) {}
    /**
     * No leaf ever matches an existing component.
     */
    public boolean isExisting(BComponent target) { return false; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestLeaf.class);
  }
}
