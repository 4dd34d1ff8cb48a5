// Stand-in for the host framework's mark of a scheme whose users may take several prototypes (user module absent).
package javax.baja.user;

public interface IHasPrototypeMergePolicy
{
  BUserPrototypeMergePolicy getPrototypeMergePolicy();
}
