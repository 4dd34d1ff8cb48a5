// Stand-in for the oBIX toolkit's list (no registry serves the toolkit): children of one contract.
package obix;

public class List
  extends Obj
{
  public List() {}

  public List(String name, Contract of)
  {
    super(name);
    this.of = of;
  }

  public String getElement() { return "list"; }
  public boolean isList() { return true; }

  public Contract getOf() { return of; }
  public void setOf(Contract of) { this.of = of; }

  private Contract of;
}
