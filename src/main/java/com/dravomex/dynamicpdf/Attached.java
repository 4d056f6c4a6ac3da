/*
 * Records which page edges an artifact is attached to as four flags and writes them as an
 * attachedName entry in an artifact property list. Artifact calls write while building its marked
 * content and reads the is-getters to decide whether a property list is needed at all.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Attached
{
private boolean left = false;
private boolean right = false;
private boolean top = false;
private boolean bottom = false;
private static byte[] attachedName = new byte[] {65, 116, 116, 97, 99, 104, 101, 100};
private static byte[] leftKey = new byte[] {47, 76, 101, 102, 116};
private static byte[] rightKey = new byte[] {47, 82, 105, 103, 104, 116};
private static byte[] topKey = new byte[] {47, 84, 111, 112};
private static byte[] bottomKey = new byte[] {47, 66, 111, 116, 116, 111, 109};

// Holds the page edges an artifact is attached to.
Attached() {}
	/**
	* Initializes a new <code>Attached</code> class
	*/
    public Attached(Edge edge)
    {
       	markEdge(edge);
    }

	   /**
	   * Initializes a new <code>Attached</code> class
	   */
   public Attached(Edge edge1, Edge edge2)
   {
      	markEdge(edge1);
      	markEdge(edge2);
   }

	/**
	* Initializes a new <code>Attached</code> class
	*/
    public Attached(Edge edge1, Edge edge2, Edge edge3)
    {
       	markEdge(edge1);
		markEdge(edge2);
		markEdge(edge3);
    }

	/**
	* Initializes a new <code>Attached</code> class
	*/
    public Attached(Edge edge1,Edge edge2,Edge edge3,Edge edge4)
    {
       	markEdge(edge1);
		markEdge(edge2);
		markEdge(edge3);
		markEdge(edge4);
    }


/**
 * Edge values 0 to 3 set left, right, top and bottom, and other values are ignored. A repeated
 * edge changes nothing, and flags are never cleared, so setEdge can only add edges.
 */
private void markEdge(Edge edge) 
	{
	switch (edge.getValue())
		{
		case 0 : left = true; break;
		case 1 : right = true; break;
		case 2 : top = true; break;
		case 3 : bottom = true; break;
		}
	}

public void write(PageWriter writer) 
	{
	// With no edge set, nothing is written. Keys always go out in left, right, top, bottom order,
	// whatever order the edges were given in. They are sent through write rather than writeName,
	// so the stored bytes are emitted as they are.
	if (left || right || top || bottom)
		{
		writer.writeName(attachedName);
		writer.p();
		if (left) writer.write(leftKey);
		if (right) writer.write(rightKey);
		if (top) writer.write(topKey);
		if (bottom) writer.write(bottomKey);
		writer.o();
		}
	}

public boolean isLeft() {
	return left;
}

public boolean isRight() {
	return right;
}

public boolean isBottom() {
	return bottom;
}

public boolean isTop() {
	return top;
}

public void setEdge(Edge edge) {
    markEdge(edge);
    }

}
