package com.tridium.nrio.components;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BInterface;

/**
 * Status of an IO-16 style module decoded from its IO status reply: analog and digital inputs
 * and the high speed counters with their running totals.
 */
@NiagaraType
public interface BINrioIoStatus
  extends BInterface
{
  /**
   * Each instance argument selects one channel of the kind the method names; the blob holds the
   * undecoded status bytes.
   */
  BBlob getIoStatus();
  void setIoStatus(BBlob v);
  void doClearTotals();
  boolean readIoStatus(byte[] data, int start, int length);
  void updateCounts(int inputNumber, long newCount);
  void addTotalCount(int inputNumber, long countDelta);
  void setCountHighSpeedDi(int inputNumber, long newCount);
  boolean getDi(int instance);
  int getAi(int instance);
  void setTotalCounts(int instance, long value);
  long getTotalCounts(int instance);
  long getDiCounts(int instance);
  byte[] copyBytes();
  boolean hasFirstUpdate();
}
