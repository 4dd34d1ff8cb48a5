package com.tridium.build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Basic implementation of a Directed Graph data structure.  This
 * implementation requires that vertex objects implement equals()
 * and hashCode().
 *
 */
public class Digraph
{

//////////////////////////////////////////////////////////////////////////
// Graph operations
//////////////////////////////////////////////////////////////////////////

  /**
   * Return true if the vertex is in the graph.
   */
  public boolean hasVertex(Object vertex) 
  {
    boolean has = false;
    // Every added vertex maps to a non-null Vertex, so a null lookup means it is absent.
    if( graph.get(vertex) != null )
      has = true;
    return has;
  }
  
  /**
   * Add a vertex to the graph.  Nothing happens if vertex is already in graph.
   */
  public void addVertex(Object vertex) 
  {
    try {
      // A null target adds just the vertex; the null check in addEdge rejects a null vertex, which
      // is rethrown with this message.
      addEdge(vertex, null);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("vertex cannot be null.");
    }
  }
  
  /**
   * Add the edge between two vertices.  
   */
  public void addEdge(Object fromVertex, Object toVertex)
  {
    if (fromVertex == null)
    {
      throw new IllegalArgumentException("fromVertex cannot be null.");
    }
    
    Vertex v = getVertex(fromVertex);
    
    if( toVertex != null )
    {
      // getVertex creates the target vertex when it is absent, so adding an edge always adds both
      // ends. Kids is a set, so a duplicate edge is ignored.
      Vertex w = getVertex(toVertex);
      v.kids.add(w);
    }
  }

  /**
   * Remove the edge between two vertices.  If toVertex is null, 
   *  then the vertex and all edges from and to it are removed.
   */
  public void removeEdge(Object fromVertex, Object toVertex)
  {
    if (fromVertex == null)
    {
      throw new IllegalArgumentException("fromVertex cannot be null.");
    }
    
    Vertex v = (Vertex)graph.get(fromVertex);
    
    if( v == null )
    {
      return;  // fromVertex is not in graph, nothing to remove
    }
    
    // A null toVertex removes the whole vertex, so removeVertex works by calling this with null.
    if( toVertex == null )
    {
      // remove all edges from this vertex and remove the vertex itself
      v.kids.clear();
      graph.remove(fromVertex);
      
      // remove any edges to this vertex
      Iterator verts = graph.values().iterator();
      while( verts.hasNext() )
      {
        Vertex w = (Vertex)verts.next();
        // Vertex equality is based on the wrapped object, so every incoming edge to the removed
        // vertex is found and removed.
        w.kids.remove(v);
      }
    }
    else // toVertex is not null, remove edge from fromVertex to toVertex
    {
      // remove edges from v to w
      v.kids.remove(graph.get(toVertex));
    }
  }
  
  /**
   * Remove a vertex from the graph.  Nothing happens if vertex is not in graph.
   */
  public void removeVertex(Object vertex) 
  {
    try {
      removeEdge(vertex, null);
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("vertex cannot be null.");
    }
  }
  
  
  //////////////////////////////////////////////////////////////////////////
  // Graph searches
  //////////////////////////////////////////////////////////////////////////
  /**
   * Get an array of neighbors of a vertex.  
   */
  public Object[] getNeighbors( Object v )
  {
    if (v == null)
    {
      throw new IllegalArgumentException("fromVertex cannot be null.");
    }
    
    // getVertex never returns null, so an unknown vertex is added to the graph with no neighbours
    // instead of reaching the throw below.
    Vertex vert = getVertex(v);
    if( vert == null )
    {
      throw new IllegalArgumentException("fromVertex is not in the graph.");
    }
    
    Iterator it = vert.kids.iterator();
    Object[] neighbors = new Object[vert.kids.size()];
    int ii = 0;
    while( it.hasNext() )
    {
      vert = (Vertex)it.next();
      neighbors[ii++] = vert.obj;
    }
    return neighbors;
  }
  
  /**
   * Provide a copy of the internal vertex objects in Topological order
   */
  public Object[] topologicalSort()
  {
    // Use an internal search to perform a sort
    final LinkedList list = new LinkedList();
    // A vertex is prepended once all its descendants are finished, so each vertex comes before
    // everything it has edges to. For edges a->b and b->c the order is [a, b, c].
    DepthFirstSearch search = new DepthFirstSearch()
    {
      protected final void visit(Vertex vertex) 
      {
        super.visit(vertex);
        list.addFirst(vertex.obj);
      }    
    };
    // A cycle makes search throw CyclicGraphException rather than return a partial order.
    search.search();
    return list.toArray(new Object[list.size()]);
  }
  
  /**
   * True if there is a cyclic dependency.
   */
  public boolean isCyclic() 
  {
    try 
    {
      // Any cycle is reported by visit throwing when it reaches a GRAY vertex.
      DepthFirstSearch search = new DepthFirstSearch();
      search.search();
      return false;
    } 
    catch (CyclicGraphException e) 
    {
      return true;
    }
  }
  
//////////////////////////////////////////////////////////////////////////
// Other
//////////////////////////////////////////////////////////////////////////  
  
  /**
   * Get Vertex associated with object, creating it if needed.  
   */
  private final Vertex getVertex(Object obj)
  {
    Vertex v = (Vertex)graph.get(obj);
    if (v == null)
    {
      v = new Vertex(obj);
      graph.put(obj, v);
    }
    return v;
  }  
  
  /**
   * To string
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    Iterator it = graph.values().iterator(); 
    while(it.hasNext())
    {
      Vertex v = (Vertex)it.next();
      buf.append(v.obj).append(": ").append(v.kids).append("\n");
    }    
    return buf.toString();
  }  
  
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////  
  
  public Digraph() 
  {
    init();
  }
  
  private final void init() 
  {
    this.graph = new HashMap();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////
  
  private Map graph;  // vertex object -> Vertex
  /**
   * WHITE is unvisited, GRAY is on the current DFS path, and BLACK is finished.
   */
  private static final int WHITE = 0,
                           GRAY  = 1,
                           BLACK = 2;  
  
//////////////////////////////////////////////////////////////////////////
// Inner Classes
//////////////////////////////////////////////////////////////////////////

  /**
   * Graph vertex wrapping a user object.
   */
  private static class Vertex 
  {    
    public boolean equals(Object obj) 
    {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      final Vertex other = (Vertex) obj;
      if (this.obj == null) 
      {
        if (other.obj != null) return false;
      } else if (!this.obj.equals(other.obj)) return false;
      return true;
    }
    
    public int hashCode() 
    {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((obj == null) ? 0 : obj.hashCode());
      return result;
    }
    public String toString()
    {
      return obj.toString();
    }
    
    private final void init()
    {
      this.color = WHITE;
      this.kids = new HashSet();      
    }  
        
    public Vertex(Object o) 
    {
      init();
      this.obj = o;
    }
    
    private Object obj;
    private int color;
    private HashSet kids;
  }
  
  /**
   * Inner class to implement a DepthFirstSearch, not an external API
   */
  private class DepthFirstSearch
  {
    /**
     * Perform search on owning digraph
     */
    private final void search() 
    {
      // Initialize all vertices in graph to WHITE
      Iterator it = owner.graph.values().iterator();
      while(it.hasNext()) 
      {
        ((Vertex)it.next()).color = WHITE;
      }
      
      // perform depth first search
      it = owner.graph.values().iterator();
      while(it.hasNext()) 
      {
        Vertex vertex = (Vertex)it.next();
        switch(vertex.color) 
        {
          case WHITE:
            visit(vertex);
            break;
          case GRAY:
            // Every visit ends by painting its vertex BLACK, so a GRAY vertex is never seen here
            // between top-level visits.
            throw new IllegalStateException();
          default:
            break;
        }
      }
    }
    
    /**
     * visit a vertex
     */
    protected void visit(Vertex vertex) 
    {
      vertex.color = GRAY;
      Iterator it = vertex.kids.iterator();
      while(it.hasNext()) 
      {
        Vertex vChild = (Vertex)it.next();
        switch(vChild.color) 
        {
          case WHITE:
            visit(vChild);
            break;
          // A GRAY child is an ancestor still on the current path, so this edge closes a cycle.
          case GRAY:
            throw new CyclicGraphException(vertex.toString() + " has cyclic dependency on " + vChild.toString(), vertex.obj, vChild.obj);
          default:
            break;
        }
      }
      // BLACK is set only after every child is done, which lets the topological sort override
      // visit and record the vertex after super.visit.
      vertex.color = BLACK;
    }
    
    private DepthFirstSearch()
    {
      owner = Digraph.this;
    }
    final Digraph owner;
  }
}
