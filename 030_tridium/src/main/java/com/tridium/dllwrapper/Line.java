package com.tridium.dllwrapper;

/**
 * This class holds a myLine identifier along with the line number that it was parsed on.
 * This data can be set at initialization or as needed for any individual String line
 * read in from a given .h file.
 *
 */
public class Line{

  //Constructors for Line Used During CodeGeneration
  
  Line(){
    myLineNumber = 0;
    myLine = null;
  }
  
  /**
  * This constructor sets sets the internal variables with incoming params
  * @param myLineNumber: An integer representing the line number of the given myLine object in the .h file
  * @param myLine: A String representation of the currently parsed token 
  */
  Line(int myLineNumber,String myLine){
    // The line number is the 1-based position in the source .h file, as counted by
    // CodeGenerator.parseFile.
    this.myLineNumber = myLineNumber;
    this.myLine = myLine;
  }
  
  //Getters 
  
  /**
  * Get method for the string representation of the "myLine" field
  * @return: myLine: A string representation of the myLine field
  */
  public String getMyLine(){
    return myLine;
  }

  //Setters 
  
  /**
  * Set method for the string representation of the "myLine" field
  * @param : curLine: A string representation that the myLine field will be changed to
  */
  public void setMyLine(String curLine){
    myLine = curLine;
  }
  
  /**
  * Get method for the integer number of representation of the "myLineNumber" field
  * @return: myLineNumber: A integer representation of the myLineNumber field
  */
  public int getMyLineNumber(){
    return myLineNumber;
  }

/**
  * Set method for the integer number of representation of the "myLineNumber" field
  * @param : lineNum: A integer representation that the myLineNumber field will be changed to
  */
  public void setMyLineNumbeR(int lineNum){
    // Note the capital R at the end of this setter's name; callers must use it exactly as written.
    myLineNumber = lineNum;
  }

  /**
  * This provides a debugging to print a line object to the console
  */   
  public void print(){
    System.out.println(myLineNumber + "\t: " + myLine);
  }  
  
  
  //Internal Representation
  private int myLineNumber;
  private String myLine;
  
}
