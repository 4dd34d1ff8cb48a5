package com.tridium.opcUaCore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.galbevo.ua.ServiceException;
import com.galbevo.ua.StatusException;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.cert.DefaultCertificateValidator;
import com.galbevo.ua.stack.cert.ValidationResult;
import com.galbevo.ua.stack.core.ApplicationDescription;
import com.galbevo.ua.stack.core.StatusCodes;
import com.galbevo.ua.stack.transport.security.Cert;
import com.tridium.opcUaCore.enums.BCertificateType;

public class OpcUaCertificateValidationListenerTest
{
  private static Cert cert(String name) throws Exception
  {
    // The .pem file is read from beside this class; if it is missing, the stream is null and the
    // read below throws.
    try (InputStream in = OpcUaCertificateValidationListenerTest.class.getResourceAsStream(name + ".pem"))
    {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      // Copies one byte at a time until read returns -1 at end of stream.
      for (int c; (c = in.read()) >= 0; ) b.write(c);
      return Cert.decode(b.toByteArray());
    }
  }

  @Test
  public void acceptsTrustedAndRefusesUntrustedOrExpiredCertificates() throws Exception
  {
    DefaultCertificateValidator validator = new DefaultCertificateValidator();
    validator.setValidationListener(new OpcUaCertificateValidationListener(BCertificateType.make(0)));
    Cert trusted = cert("trusted");
    Cert expired = cert("expired");
    validator.addTrustedCertificate(trusted);
    // The expired certificate is also trusted, so its rejection below can only come from its
    // validity period.
    validator.addTrustedCertificate(expired);
    ApplicationDescription app = ApplicationDescription.builder().setApplicationUri("urn:test:trusted").build();
    assertEquals(ValidationResult.AcceptPermanently, validator.validate(trusted, app));
    assertEquals(ValidationResult.Reject, validator.validate(cert("untrusted"), null));
    assertEquals(ValidationResult.Reject, validator.validate(expired, null));
    // The same trusted certificate is refused here only because the application URI differs.
    assertEquals(ValidationResult.Reject, validator.validate(trusted, ApplicationDescription.builder().setApplicationUri("urn:other").build()));
  }

  @Test
  public void statusCodesBecomeMessages()
  {
    String message = OpcUaCoreUtil.getLocalizedMessage(new StatusException(StatusCodes.Bad_UserAccessDenied));
    assertTrue(message, message.contains("Bad_UserAccessDenied"));
    assertEquals("Requested operation is not implemented.", OpcUaCoreUtil.getLocalizedDescription(new StatusCode(StatusCodes.Bad_NotImplemented)));
    message = OpcUaCoreUtil.getLocalizedMessage(new ServiceException("Read failed", new StatusCode(StatusCodes.Bad_NoData)));
    // A ServiceException message keeps its own text and adds the status in parentheses.
    assertTrue(message, message.startsWith("Read failed (") && message.contains("Bad_NoData"));
  }
}
