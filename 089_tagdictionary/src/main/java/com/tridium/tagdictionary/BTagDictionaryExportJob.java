/*
 * Runs one export of a tag dictionary to a file ord as a job: run starts the job log, passes the
 * dictionary, ord and context to ExportUtil, and writes each returned result to the log. Any red
 * result marks the job failed, and it throws once all results are logged.
 */
package com.tridium.tagdictionary;

import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.ImportUtil;

import java.util.List;

import javax.baja.gx.BColor;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagDictionary;

@NiagaraType
public class BTagDictionaryExportJob
  extends BSimpleJob
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTagDictionaryExportJob.class);

  private final BOrd fileOrd;
  private final BTagDictionary dict;

  public BTagDictionaryExportJob()
  {
    this.fileOrd = BOrd.NULL;
    this.dict = null;
  }

  /**
   * Supplies the dictionary and target ord that run hands to ExportUtil.
   */
  public BTagDictionaryExportJob(BTagDictionary dictionary, BOrd file)
  {
    this.fileOrd = file;
    this.dict = dictionary;
  }

  public void run(Context cx)
    throws Exception
  {
    log().start("tagdictionary", "tagDictionaryExportJob.start", new String[]{dict.getName(), fileOrd.toString()});
    List<ImportUtil.ResultInfo> results = ExportUtil.ExportTagDictionary(dict, fileOrd, cx);
    boolean hasFailed = false;
    for (ImportUtil.ResultInfo result : results)
    {
      // A red foreground is the only test for failure; results in any other color are logged as
      // plain messages.
      if (result.getForeground().equals(BColor.red))
      {
        hasFailed = true;
        log().failed(result.getInfo());
      }
      else
      {
        log().message(result.getInfo());
      }
    }
    // Throwing after the loop lets every result reach the log before the job ends failed.
    if (hasFailed)
    {
      throw new LocalizableRuntimeException("tagdictionary", "tagDictionaryExortJob.failed");
    }
  }

}
