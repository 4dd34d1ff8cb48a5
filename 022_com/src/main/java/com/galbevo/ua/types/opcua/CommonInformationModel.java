package com.galbevo.ua.types.opcua;

import com.galbevo.ua.server.ServerCodegenModel;

/**
 * The part of the standard namespace's model that clients and servers share: its data types.
 */
public final class CommonInformationModel {
  /**
   * Built once when the class is first loaded; it holds only this namespace's data type
   * dictionary.
   */
  public static final ServerCodegenModel MODEL = ServerCodegenModel.builder()
      .setDataTypeDictionary(DataTypeDictionaryHelper.createDataTypeDictionary()).build();

  private CommonInformationModel() {
  }
}
