package com.tridium.batchJob;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.timezone.BTimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BLocalTimeUtilTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  /** A bog file's times are read in the offset they were written in, not in the local zone. */
  @Test
  public void bogFileTimesKeepTheirOffset() throws Exception
  {
    // 5 h 30 min gives 5 × 3 600 000 + 30 × 60 000 = 19 800 000 ms.
    BTimeZone india = BTimeZone.make("UTC+05:30", 19800000);
    BAbsTime t = BAbsTime.make(1680655628500L, india);
    BComponent doc = new BComponent();
    doc.add("t", t);
    File f = dir.newFile("doc.bog");
    try (FileOutputStream out = new FileOutputStream(f); ValueDocEncoder enc = new ValueDocEncoder(out))
    {
      // Zipped, so the reader has to unpack the bog before decoding the time.
      enc.setZipped(true);
      enc.encodeDocument(doc);
    }
    BIFile file = BFileSystem.INSTANCE.findFile(BFileSystem.INSTANCE.localFileToPath(f));
    BAbsTime read = (BAbsTime)((BComponent)BLocalTimeUtil.decodeBogFile(file)).get("t");
    assertEquals(t.getMillis(), read.getMillis());
    // The read time keeps the written +05:30 offset, not the local zone of the machine running the
    // test.
    assertEquals(19800000, read.getTimeZone().getUtcOffset());
  }

  /** Offsets of one or two hour digits, with or without minutes, Z for UTC; fractions past milliseconds are dropped. */
  @Test
  public void decodeRules() throws Exception
  {
    BAbsTime t = decode("2023-04-05T06:07:08.5+05:30");
    // +05:30 moves 06:07:08.5 back by 5.5 h, to 00:37:08.5 UTC, which is the same instant as the Z
    // form below.
    assertEquals(1680655028500L, t.getMillis());
    assertEquals(19800000, t.getTimeZone().getUtcOffset());
    assertEquals(BTimeZone.UTC, decode("2023-04-05T00:37:08.5Z").getTimeZone());
    // Digits past the third fraction digit are dropped, so .5001 gives the same 500 ms as .5.
    assertEquals(1680655028500L, decode("2023-04-05T00:37:08.5001Z").getMillis());
    // A single hour digit with no minutes: -3 gives -3 × 3 600 000 = -10 800 000 ms.
    assertEquals(-3 * 3600000, decode("2023-04-05T06:07:08-3").getTimeZone().getUtcOffset());
    // Each of these must fail with IOException: a date alone, a time without an offset, and an
    // offset whose minutes follow a minus sign.
    for (String bad : new String[] { "2023-04-05", "2023-04-05T06:07:08", "2023-04-05T06:07:08+05-30" })
    {
      try
      {
        decode(bad);
        fail(bad);
      }
      catch (IOException expected) {}
    }
    // A zone whose offset equals the time's own offset returns the same instance.
    assertSame(t, BLocalTimeUtil.getAdjustedTimeZone(t, BTimeZone.make("Asia/Kolkata")));
    // Moving into another zone keeps the instant and changes only the zone.
    assertEquals(t.getMillis(), BLocalTimeUtil.getAdjustedTimeZone(t, BTimeZone.UTC).getMillis());
  }

  private static BAbsTime decode(String s) throws IOException
  {
    return (BAbsTime)BLocalTimeUtil.DEFAULT.decodeFromString(s);
  }
}
