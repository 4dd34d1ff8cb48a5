// Stand-in for the BACnet stack's ReadRange acknowledgement (BACnet module absent): the items read and where they lie.
package com.tridium.bacnet.services.confirmed;

public class ReadRangeAck
{
  public ReadRangeAck(byte[] itemData, long firstSequenceNumber, boolean firstItem, boolean lastItem, boolean moreItems)
  {
    this.itemData = itemData;
    this.firstSequenceNumber = firstSequenceNumber;
    this.lastItem = lastItem;
    this.moreItems = moreItems;
  }

  public byte[] getItemData() { return itemData; }
  public long getFirstSequenceNumber() { return firstSequenceNumber; }
  public boolean includesLastItem() { return lastItem; }
  public boolean isMoreItems() { return moreItems; }

  public boolean equals(Object o)
  {
    return o instanceof ReadRangeAck && ((ReadRangeAck)o).firstSequenceNumber == firstSequenceNumber
      && java.util.Arrays.equals(((ReadRangeAck)o).itemData, itemData);
  }
  public int hashCode() { return java.util.Arrays.hashCode(itemData); }

  private final byte[] itemData;
  private final long firstSequenceNumber;
  private final boolean lastItem;
  private final boolean moreItems;
}
