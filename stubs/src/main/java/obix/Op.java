// Stand-in for the oBIX toolkit's op (no registry serves the toolkit): an operation with input and output contracts.
package obix;

public class Op
  extends Obj
{
  public String getElement() { return "op"; }
  public boolean isOp() { return true; }

  public Contract getIn() { return in; }
  public void setIn(Contract in) { this.in = in; }
  public Contract getOut() { return out; }
  public void setOut(Contract out) { this.out = out; }

  private Contract in;
  private Contract out;
}
