// Stand-in for the oBIX toolkit's feed (no registry serves the toolkit): a stream of events with a filter contract.
package obix;

public class Feed
  extends Obj
{
  public String getElement() { return "feed"; }
  public boolean isFeed() { return true; }

  public Contract getIn() { return in; }
  public void setIn(Contract in) { this.in = in; }
  public Contract getOf() { return of; }
  public void setOf(Contract of) { this.of = of; }

  private Contract in;
  private Contract of;
}
