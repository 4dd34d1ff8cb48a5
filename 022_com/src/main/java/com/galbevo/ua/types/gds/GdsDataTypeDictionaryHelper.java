package com.galbevo.ua.types.gds;

import com.galbevo.ua.typedictionary.DataTypeDictionary;

/**
 * Builds the dictionary of the GDS namespace's generated data type classes.
 */
public final class GdsDataTypeDictionaryHelper {
  private GdsDataTypeDictionaryHelper() {
  }

  /**
   * Returns a new dictionary on each call; ApplicationRecordDataType is its only entry.
   */
  public static DataTypeDictionary createDataTypeDictionary() {
    return new DataTypeDictionary().add(ApplicationRecordDataType.SPECIFICATION);
  }
}
