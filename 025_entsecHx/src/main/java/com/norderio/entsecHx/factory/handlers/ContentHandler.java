package com.norderio.entsecHx.factory.handlers;

import javax.baja.hx.HxOp;

/**
 * Content Handler provides custom content information to wizard
 * steps.
 *
 */
public abstract class ContentHandler
{
  /**
   * Information should be placed into the content of the step
   */
  abstract public void writeContent(HxOp op) throws Exception;

}
