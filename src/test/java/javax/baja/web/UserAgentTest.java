package javax.baja.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UserAgentTest
{
  /** A blank User-Agent header parses, naming no known product. */
  @Test
  public void blankHeaderParses()
  {
    UserAgent agent = new UserAgent(" ");
    assertFalse(agent.isMozilla());
    assertEquals(0, agent.getComments().length);
  }
}
