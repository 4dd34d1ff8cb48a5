/*
 * Renders spy pages for a network's cyclic thread pool worker. The root page shows the registered
 * overview, and find resolves a sub-page by matching its header name against threadPoolSpies. Each
 * ThreadPoolSpy first writes a shared header linking to all four pages, with the current page as
 * plain text, then passes the body to a matching spy method on the worker. The Work page is itself
 * a directory: it turns names beginning with "stack" into stack-trace pages chosen by index.
 */
package com.tridium.nd.spy;

import com.tridium.nd.BCyclicThreadPoolWorker;
import com.tridium.nd.BNiagaraNetwork;

import javax.baja.spy.ISpyDir;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

public final class SpyCyclicThreadPoolWorker
    extends Spy
    implements ISpyDir
{
  public SpyCyclicThreadPoolWorker(BNiagaraNetwork network)
  {
    // The worker is fetched once at construction, and every inner page reads this field.
    worker = network.getWorkers();
  }

  public void write(SpyWriter out) throws Exception
  {
    spyRegisteredOverview.write(out);
  }

  public String[] list()
  {
    // No children are listed, so pages are reached only through find, normally by following the
    // header links.
    return emptyArray;
  }

  public Spy find(String name)
  {
    // This is a linear match on header names. An empty name finds the overview, whose header name
    // is "", and any other unknown name returns null.
    for (int i=0; i<threadPoolSpies.length; i++)
    {
      if (threadPoolSpies[i].getHeaderName().equals(name))
      {
        return threadPoolSpies[i];
      }
    }
    return null;
  }

  private abstract class ThreadPoolSpy
    extends Spy
  {
    public void write(SpyWriter out) throws Exception
    {
      writeHeader(out, this);
    }

    protected abstract String getHeaderName();

    protected abstract String getHeaderDisplayName();
  }

  private class SpyRegisteredOverview
      extends ThreadPoolSpy
  {
    @Override
    public void write(SpyWriter out) throws Exception
    {
      super.write(out);
      worker.spyRegisteredOverview(out);
    }

    @Override
    protected String getHeaderName()
    {
      return "";
    }

    @Override
    protected String getHeaderDisplayName()
    {
      return "Registered Overview";
    }
  }

  private class SpyWorker
      extends ThreadPoolSpy
  {
    public void write(SpyWriter out) throws Exception
    {
      super.write(out);
      worker.spyWorker(out);
    }

    @Override
    protected String getHeaderName()
    {
      return "worker";
    }

    @Override
    protected String getHeaderDisplayName()
    {
      return "Worker";
    }
  }

  private class SpyRegisteredObjects
      extends ThreadPoolSpy
  {
    public void write(SpyWriter out) throws Exception
    {
      // When the worker is not running, the Worker page is rendered in place of this one,
      // including its header, which then marks Worker as the current page.
      if (!worker.isRunning())
      {
        spyWorker.write(out);
        return;
      }
      super.write(out);
      worker.spyRegisteredObjects(out);
    }

    @Override
    protected String getHeaderName()
    {
      return "registeredObjects";
    }

    @Override
    protected String getHeaderDisplayName()
    {
      return "Registered Objects";
    }
  }

  private class SpyWork
      extends ThreadPoolSpy
      implements ISpyDir
  {
    @Override
    public void write(SpyWriter out) throws Exception
    {
      super.write(out);
      out.w("<p>Spying the Work that's processed will have an impact on performance. ")
          .w("To enable or disable process spying, please set the 'niagara.network.spywork'")
          .w(" System Property to either true or false. To see individual work stack traces, ")
          .w("please also set 'niagara.network.spywork.stacktrace' to true. Please note, this")
          .w(" will cause even more of a performance hit. <hr>");
      worker.spyWorkInfo(out);
    }

    public String[] list()
    {
      return emptyArray;
    }

    public Spy find(String name)
    {
      // Any name with this prefix gets a page, for example "stack3". The index is parsed only when
      // the page is written, so a name like "stackx" fails at write time with
      // NumberFormatException rather than here.
      if (name.startsWith("stack"))
      {
        return new SpyWorkStackTrace(name);
      }
      return null;
    }

    @Override
    protected String getHeaderName()
    {
      return "work";
    }

    @Override
    protected String getHeaderDisplayName()
    {
      return "Work";
    }
  }

  private class SpyWorkStackTrace
      extends Spy
  {
    private SpyWorkStackTrace(String name)
    {
      this.name = name;
    }

    public void write(SpyWriter out) throws Exception
    {
      // This strips the "stack" prefix and parses the rest, so "stack12" asks the worker for trace
      // 12.
      int index = Integer.parseInt(name.substring("stack".length(), name.length()));
      worker.spyWorkStackTrace(index, out);
    }

    private String name;
  }

  /**
   * The current page is detected by reference comparison with spy. A spy that is not in
   * threadPoolSpies therefore leaves every entry as a link.
   */
  private void writeHeader(SpyWriter out, Spy spy)
  {
    out.w("<p><b>Cyclic Thread Pool Worker -</b> ");
    for (int i=0; i<threadPoolSpies.length; i++)
    {
      ThreadPoolSpy s = threadPoolSpies[i];
      out.w("[");
      writeSpyHeaderLink(out, s.getHeaderName(), s.getHeaderDisplayName(), s != spy);
      out.w("] ");
    }
    out.w("</p><hr>");
  }

  private String getSpyNav(String name)
  {
    StringBuilder buff = new StringBuilder();
    // For example, "work" gives "spy:/niagaraNetwork/threadPoolWorker/work", and the overview's
    // empty name gives the bare "spy:/niagaraNetwork/threadPoolWorker".
    buff.append("spy:/niagaraNetwork/").append(spyName);
    if (name.length() > 0)
    {
      buff.append("/").append(name);
    }
    return buff.toString();
  }

  private void writeSpyHeaderLink(SpyWriter out, String name, String displayName, boolean anchor)
  {
    if (anchor)
    {
      out.a(getSpyNav(name), displayName);
    }
    else
    {
      out.safe(displayName);
    }
  }

  private SpyRegisteredOverview spyRegisteredOverview = new SpyRegisteredOverview();
  private SpyRegisteredObjects spyRegisteredWorkers   = new SpyRegisteredObjects();
  private SpyWorker spyWorker                         = new SpyWorker();
  private SpyWork spyWork                             = new SpyWork();

  /**
   * This array sets both the order of the header links and the search order used by find. It must
   * come after the four field initializers, because initializers run in textual order and earlier
   * placement would fill it with nulls.
   */
  private ThreadPoolSpy[] threadPoolSpies =
    {
      spyRegisteredOverview,
      spyRegisteredWorkers,
      spyWorker,
      spyWork
    };

  public static final String spyName = "threadPoolWorker";

  private static final String[] emptyArray = new String[0];

  private BCyclicThreadPoolWorker worker;

  public static final String workSpyName = "work";
}
