package com.galbevo.ua.types.opcua;

import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.types.opcua.server.BaseDataVariableTypeNode;

/**
 * What a node of the SamplingIntervalDiagnosticsType type offers.
 */
public interface SamplingIntervalDiagnosticsType {
  /**
   * These accessors return BaseDataVariableTypeNode instead of UaProperty. Each still pairs with a
   * getter and a setter for its value.
   */
  BaseDataVariableTypeNode getSampledMonitoredItemsCountNode();
  UnsignedInteger getSampledMonitoredItemsCount();
  void setSampledMonitoredItemsCount(UnsignedInteger value);
  BaseDataVariableTypeNode getMaxSampledMonitoredItemsCountNode();
  UnsignedInteger getMaxSampledMonitoredItemsCount();
  void setMaxSampledMonitoredItemsCount(UnsignedInteger value);
  /**
   * SamplingInterval is a Double, while the three counts are UnsignedInteger.
   */
  BaseDataVariableTypeNode getSamplingIntervalNode();
  Double getSamplingInterval();
  void setSamplingInterval(Double value);
  BaseDataVariableTypeNode getDisabledMonitoredItemsSamplingCountNode();
  UnsignedInteger getDisabledMonitoredItemsSamplingCount();
  void setDisabledMonitoredItemsSamplingCount(UnsignedInteger value);
}
