/*
 * Holds one state of a comparison between two strings: the strings, an edit distance, an index and
 * a position into each string, a boolean array of diagonal moves and a list of Points. Setters
 * overwrite single fields, the addColArray methods replace the boolean array with a longer copy,
 * and addLinkedListItem appends to the list, creating it when needed.
 */
package com.bravoria.test.ft.application;

import java.awt.Point;
import java.util.LinkedList;
import java.util.List;

public class DifferenceString
{
  String left;
  String right;
  int editDistance;
  
  int leftIndex = 0;
  int rightIndex = 0; 
  
  int leftPos = 0;
  int rightPos = 0; 
  
  boolean colArray[];  // keep track of the diag move
  
  List list = null;  
  /**
   * Starts at -1 and changes only through setNodeIndex.
   */
  int listNodeIndex = -1;  

  public DifferenceString()
  {      
  }   
   
  /**
   * The array and list references are stored as given, so the caller and this object share them.
   */
  public DifferenceString( String left, 
			                   String right,
			                   int editDistance,
			                   int leftIndex, 
			                   int rightIndex,
			                   int leftPos,
			                   int rightPos,
			                   boolean colArray[],
			                   LinkedList list )
			   
  {      
     this.left         = left;
     this.right        = right;
     this.editDistance = editDistance;
     
     this.leftIndex  = leftIndex;
     this.rightIndex = rightIndex;
     
     this.leftPos  = leftPos;
     this.rightPos = rightPos;
     
     this.colArray = colArray;  
     this.list     = list;  
  }   
  
  public void setLeft( String left )
  {
     this.left = left;   
  }
  
  public void setRight( String right )
  {
     this.right = right;   
  }
  
  public void setEditDistance( int editDistance)
  {
     this.editDistance = editDistance;   
  }
  
  public void setLeftIndex( int leftIndex)
  {
     this.leftIndex = leftIndex;   
  }
  
  public void setRightIndex( int rightIndex)
  {
     this.rightIndex = rightIndex;   
  }
  
  public void setLeftPos( int leftPos)
  {
     this.leftPos = leftPos;   
  }
  
  public void setRightPos( int rightPos)
  {
     this.rightPos = rightPos;   
  }
  
  public void setColArray( boolean[] colArray)
  {
     this.colArray = colArray;   
  }
  
  public void setNodeIndex( int index )
  {
     this.listNodeIndex = index;   
  }
  
  /**
   * Builds a new array one longer than oldArray, copies it, and puts bool last; null counts as
   * empty. For example, null with true gives {true}, and {false} with true gives {false, true}.
   * The current colArray is discarded, not extended.
   */
  public void addColArray( boolean[] oldArray, boolean bool )
  {
  	int length = oldArray == null ? 0 : oldArray.length;
    this.colArray = new boolean[length + 1];
  
    int i = 0;
    for (  ; i < length; i++ )
       this.colArray[i] = oldArray[i];

    this.colArray[i] = bool;
  }
  
  /**
   * Appends newArray to the current colArray; for example, {true} followed by {false, false} gives
   * {true, false, false}. A null current array counts as empty, but a null newArray throws
   * NullPointerException.
   */
  public void addColArray( boolean[] newArray )
  {
  	boolean[] oldArray = this.colArray;
  	
  	int length = oldArray == null ? 0 : oldArray.length;
	int newLength = newArray.length;
  	
    this.colArray = new boolean[length + newLength];
  
    int i = 0;
    for (  ; i < length; i++ )
       this.colArray[i] = oldArray[i];

    for ( int j = 0 ; j < newLength; j++ )
       this.colArray[i + j] = newArray[j];
  }
  
  /**
   * The list is created on first use, so a no-argument instance can take points without a list
   * being set.
   */
  public void addLinkedListItem( Point p )
  {
  	if ( list == null )
	list = new LinkedList();

	list.add(p);
  }
  
}
