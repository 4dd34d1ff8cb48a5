package com.tridium.provisioningNiagara.tls;

import static org.junit.Assert.assertSame;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.BComponent;

import org.junit.Test;

public class SetTlsLevelJobStepTest
{
  /** A saved station's TLS level step loads again with its level. */
  @Test
  public void savedStepLoadsWithItsTlsLevel() throws Exception
  {
    BComponent root = new BComponent();
    root.add("SetTls", new BSetTlsLevelJobStep(BSslTlsEnum.tlsv1_2));
    BComponent loaded = (BComponent)ValueDocDecoder.unmarshal(ValueDocEncoder.marshal(root));
    assertSame(BSslTlsEnum.tlsv1_2, ((BSetTlsLevelJobStep)loaded.get("SetTls")).getTlsLevel());
  }
}
