package javax.baja.seriestransform.graph;

/**
 * The details of the rendering context that a graph is resolved in, handed from node to node.
 */
public class GraphNodeParams
{
}
