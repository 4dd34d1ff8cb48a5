/*
 * Each run gathers pending point updates from the cloud proxies of running points that have no
 * fatal fault and whose poll frequency equals this updater's rate. It then sends them to the cloud
 * connector in chunks of the extension's batch size, one low-priority history update message per
 * chunk. Sends complete asynchronously: a failure marks every point in that chunk as write-failed,
 * and a success marks each one written and stamps its last-sent time. Nothing is collected or sent
 * while the cloud device is disabled or the connector is missing or disconnected.
 */
package com.tridium.nc.point;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudPointData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BAbsTime;

/**
 * Asks each cloud point proxy of a given poll rate whether it has an update
 * ready to be added to a batch of point updates, and sends the batches.
 */
public class BatchPointUpdater
  implements Runnable
{

  private final BCloudPointDeviceExt pointDeviceExt;
  private final BPollFrequency rate;
  private final Logger log;

  BatchPointUpdater(BCloudPointDeviceExt pointDeviceExt, BPollFrequency rate)
  {
    this.pointDeviceExt = pointDeviceExt;
    this.rate = rate;
    // Each rate gets its own logger, for example FAST logs under "ncloud.point.priority".
    this.log  = Logger.getLogger("ncloud.point." + rateName(rate));
  }

  @Override
  public void run()
  {
    // Read once per run, so every chunk sent in this run uses the same size.
    final int batchSize = pointDeviceExt.getBatchSize();
    log.finest(() -> String.format("BatchPointUpdater.run(%s), batch size:%s", rate, batchSize));
    try
    {
      BControlPoint[] points = pointDeviceExt.getPoints();
      BCloudDevice device = pointDeviceExt.getCloudDevice();
      BICloudConnector connector = device.resolveConnector();
      // Checked before collecting, so no proxy is asked to add updates when they could not be
      // sent.
      if (!canUpdate(device, connector))
      {
        return;
      }
      List<CloudPointData> updates = new ArrayList<>();
      // All matching proxies append to one shared list; each proxy's addBatchUpdate decides
      // whether it has anything to add.
      Arrays.stream(points)
        .filter(pt -> pt.isRunning() && !CloudUtilities.cloudProxy(pt).isFatalFault()) // disabled/fault/down points not able to add updates
        .filter(pt -> CloudUtilities.cloudProxy(pt).getPollFrequency() == rate )
        .forEach(pt -> CloudUtilities.cloudProxy(pt).addBatchUpdate(updates));
      if (!updates.isEmpty())
      {
        // Start index of the next chunk. With 25 updates and a batch size of 10 the chunks are
        // [0,10), [10,20) and [20,25), and the loop ends when the counter reaches 25.
        int batchCounter = 0;
        do
        {
          // The cast is needed because batch returns List<?>. The chunk is a subList view of
          // updates, which is not changed after collection.
          @SuppressWarnings("unchecked")
          final List<CloudPointData> batch = (List<CloudPointData>) batch(updates, batchCounter, batchSize);
          batchCounter += batch.size();
          CloudEncodeMsg ptHistoryMsg =
            pointDeviceExt.getCloudDevice().getFactory().createHistoryUpdateMsg(NiagaraMessageType.loPriPoint);
          Map<String, Object> properties = new HashMap<>();
          properties.put("PointValues", batch);
          // The loop does not wait for the returned stage, so every chunk is dispatched before any
          // completes and callbacks may run after run() returns.
          connector.sendMessage(ptHistoryMsg.encode(properties), ptHistoryMsg.getProperties(properties)).whenComplete(
            (resp, err) -> {
              if (err != null)
              {
                log.warning(() -> String.format("Batch point update failed for point count %d at %s:%s",
                  batch.size(), rate, err));
                log.logp(Level.FINE, "BatchPointUpdater", "connector.sendMessage()", "Batch point update error", err);
                // Each proxy in the failed chunk records the error's message as its write failure.
                batch.forEach(ptUpdate -> ptUpdate.getProxyExt().writeFail("Batch point update failed: " + err.getLocalizedMessage()));
              }
              else
              {
                log.fine(() -> String.format("Batch point update sent: point count %d at %s",
                  batch.size(), rate));
                batch.forEach(ptUpdate -> {
                  // Success confirms the proxy's current write value and records when the chunk
                  // went out.
                  ptUpdate.getProxyExt().writeOk(ptUpdate.getProxyExt().getWriteValue());
                  ptUpdate.getProxyExt().setLastSentToCloud(BAbsTime.now());
                });
              }
            }
          );
        }
        while (batchCounter < updates.size());
      }
      else
      {
        log.finest(() -> String.format("No batch point updates for %s", rate));
      }
    }
    catch (Exception e)
    {
      // Catches exceptions thrown synchronously so they do not leave run(); the stack trace is
      // attached only when FINE logging is on.
      log.log(Level.SEVERE, "Exception in batch update for " + rate + ": " + e,
        log.isLoggable(Level.FINE) ? e : null);
    }
  }

  /**
   * Checks run in order and the first failing one logs at CONFIG and returns false.
   */
  private boolean canUpdate(BCloudDevice device, BICloudConnector connector)
  {
    if (device.isDisabled())
    {
      log.config("Cloud Device is disabled");
      return false;
    }
    if (connector == null)
    {
      log.config("Cloud Connector is null");
      return false;
    }
    if (!connector.isConnected())
    {
      log.config("Cloud Connector is disconnected");
      return false;
    }
    return true;
  }

  /**
   * Returns a view of at most batchSize elements from start, with the last chunk truncated. For
   * size 25, start 20 and batch size 10 it returns subList(20, 25). start must not exceed the list
   * size.
   */
  public static List<?> batch(List<?> fullList, int start, int batchSize)
  {
    final int len = fullList.size();
    if (start + batchSize > len)
    {
      return fullList.subList(start, fullList.size());
    }
    return fullList.subList(start, start + batchSize);
  }

  /**
   * Any ordinal other than FAST, NORMAL or SLOW maps to "default".
   */
  private static String rateName(BPollFrequency rate)
  {
    switch (rate.getOrdinal())
    {
      case BPollFrequency.FAST: return "priority";
      case BPollFrequency.NORMAL: return "standard";
      case BPollFrequency.SLOW: return "background";
      default: return "default";
    }
  }

}
