package com.tridium.file.types.bog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BBogSchemeTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void bogSchemeOpensTheFileAsAComponentSpace() throws Exception
  {
    BComponent root = new BComponent();
    BComponent a = new BComponent();
    a.add("label", BString.make("hello"));
    root.add("a", a);
    File f = tmp.newFile("x.bog");
    // The encoder writes root as a bog document. Closing it flushes the file before the ord below
    // reads it.
    ValueDocEncoder enc = new ValueDocEncoder(new FileOutputStream(f));
    enc.encodeDocument(root);
    enc.close();

    // The file base is opened by bog: as its own component space, and slot:/a is resolved inside
    // that space.
    OrdTarget t = BOrd.make("file:" + f.getAbsolutePath() + "|bog:|slot:/a").resolve();
    assertTrue(t.getComponentSpace() instanceof BBogSpace);
    assertEquals("hello", ((BComponent)t.get()).get("label").toString());
  }

  @Test(expected = InvalidOrdBaseException.class)
  public void bogSchemeRefusesABaseThatIsNoBogFile() throws Exception
  {
    // A base that is not a bog file is refused with InvalidOrdBaseException.
    BOrd.make("file:" + tmp.newFile("x.csv").getAbsolutePath() + "|bog:").resolve();
  }
}
