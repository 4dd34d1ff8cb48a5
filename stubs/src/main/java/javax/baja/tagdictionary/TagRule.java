// Stand-in for the host framework's tag rule (tag dictionary framework absent): tags, tag groups and relations given to the entities its condition admits.
package javax.baja.tagdictionary;

public interface TagRule
{
}
