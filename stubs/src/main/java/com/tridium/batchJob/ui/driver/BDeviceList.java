// Stand-in for the batch job workbench module's device list (module absent): the ids of the devices a job is to run on, picked from a network.
package com.tridium.batchJob.ui.driver;

import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BNetworkBatchAgent;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.transfer.BTransferWidget;

public class BDeviceList
  extends BTransferWidget
{
  public static final Topic listUpdated = newTopic(0, null);
  public static final Topic transferWidgetFocusGained = newTopic(0, null);

  public BDeviceList() { this(""); }

  public BDeviceList(String header) { this.header = header; }

  /** Offers the batch devices of the network. */
  public void load(BDeviceNetwork network)
    throws Exception
  {
    this.network = network;
  }

  /** The devices of the network the list may hold. */
  public BDevice[] getAvailableDevices()
    throws Exception
  {
    return network == null ? new BDevice[0] : BNetworkBatchAgent.get(network, null).listBatchDevices(network);
  }

  public void addDevices(BString[] ids)
  {
    for (BString id : ids) if (list.indexOfItem(id) < 0) list.addItem(id);
    fire(listUpdated, null, null);
  }

  /** Sets the job's devices to the listed ones. */
  public void saveToJob(BDeviceNetworkJob job)
  {
    BSimple[] ids = new BSimple[list.getItemCount()];
    for (int i = 0; i < ids.length; i++) ids[i] = (BSimple)list.getItem(i);
    job.setDevicesToProcess(BValueList.make(ids));
  }

  public void loadFromJob(BDeviceNetworkJob job)
    throws Exception
  {
    list.removeAllItems();
    for (BSimple id : job.getDevicesToProcess().toArray()) list.addItem(id);
    load(job.getNetwork());
    fire(listUpdated, null, null);
  }

  public String getHeader() { return header; }
  public ListModel getModel() { return list.getModel(); }
  public ListSelection getSelection() { return list.getSelection(); }
  public BWidget getContainer() { return container; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceList.class);

  private final String header;
  private final BList list = new BList();
  private final BScrollPane container = new BScrollPane(list);
  private BDeviceNetwork network;
}
