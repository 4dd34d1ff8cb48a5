package com.galbevo.ua.types.gds;

import com.galbevo.ua.server.ServerCodegenModel;

/**
 * The part of the GDS model that clients and servers share: its data types.
 */
public final class GdsCommonInformationModel {
  /**
   * Built once when the class is first loaded; it holds only the GDS data type dictionary.
   */
  public static final ServerCodegenModel MODEL = ServerCodegenModel.builder()
      .setDataTypeDictionary(GdsDataTypeDictionaryHelper.createDataTypeDictionary()).build();

  private GdsCommonInformationModel() {
  }
}
