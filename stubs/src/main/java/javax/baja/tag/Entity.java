// Stand-in for the host framework's taggable entity (the framework core is absent).
package javax.baja.tag;

public interface Entity
  extends Taggable
{
  Relations relations();
}
