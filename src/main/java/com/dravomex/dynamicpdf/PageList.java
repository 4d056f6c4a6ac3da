package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class PageList {

    private static byte[] typeKey = {84, 121, 112, 101};
    private static byte[] pagesValue = {80, 97, 103, 101, 115};
    private static byte[] kidsKey = {75, 105, 100, 115};
    private static byte[] parentKey = {80, 97, 114, 101, 110, 116};
    private static byte[] countKey = {67, 111, 117, 110, 116};

    private ArrayList pages = new ArrayList();
    private boolean dirty = false;
    
    public boolean isDirty() {
        return dirty;
    }

    // This method is used to add a page to a document.
    public int add(Page newPage){
      pages.add(newPage);
      return pages.size() -1;
    }

    public void add(int index, Page newPage){
      pages.add(index, newPage);
    }

    public int countTreeNodes(){
      if(pages.size() <= 16)
         //Root node is page node
         return 1;
      else 
         //takes into account fractional remainers and root node
         //add in root node;
         return ((pages.size() - 1)/16) + 2;
    }
  
    public void drawPageTree(DocumentWriter docWriter, int firstRef, int last)
    {
      //Root is not a page node but has the kids
      if(pages.size() > 16)
      {
         //This is the root node which must have a page tree stament
         docWriter.writeBeginObject();
         docWriter.writeDictionaryOpen();
         docWriter.writeName(typeKey);
         docWriter.writeName(pagesValue);
         docWriter.writeName(kidsKey);
         docWriter.writeArrayOpen();
         //Update the immidiate reference list
         //Starting node number + the : 1 for root + (number of page nodes)/16
         int lastObjectNumber = docWriter.getObjectNumber();
         lastObjectNumber++;//first object number after root node where leafs should go
         int lastRef = lastObjectNumber + ((pages.size() - 1)/16);
         for(int i = lastObjectNumber; i <= lastRef; i++)
         {
            docWriter.writeReference(i);
         }
         docWriter.writeArrayClose();
         docWriter.writeName(countKey);
         docWriter.writeNumber(pages.size());
         docWriter.writeDictionaryClose();
         docWriter.writeEndObject();
         //Draw the node tree;
         int pageCount = 0;
         while(firstRef <= last)
         {
             docWriter.writeBeginObject();
             docWriter.writeDictionaryOpen();
             docWriter.writeName(typeKey);
             docWriter.writeName(pagesValue);
             docWriter.writeName(parentKey);
             //reference back to the root node
             docWriter.writeReference(lastObjectNumber - 1);
             docWriter.writeName(kidsKey);
             docWriter.writeArrayOpen();
             pageCount = 0;
             while(pageCount < pages.size())
             {
                 //write the object references off to the current root node
                 docWriter.writeReference(firstRef);
                 firstRef++;
                 pageCount++;
                 if(pageCount % 16 == 0 || firstRef > last)
                 {
                    break;
                 }
             }//while
             docWriter.writeArrayClose();
             docWriter.writeName(countKey);
             docWriter.writeNumber(pageCount);
             docWriter.writeDictionaryClose();
             docWriter.writeEndObject();
         }//while
      }//if
      else
      {
         //there is only the root, which is the leaf
         docWriter.writeBeginObject();
         docWriter.writeDictionaryOpen();
         docWriter.writeName(typeKey);
         docWriter.writeName(pagesValue);
         docWriter.writeName(kidsKey);
         docWriter.writeArrayOpen();
         while(true)
         {
            if(firstRef > last)
            {
               docWriter.writeArrayClose();
               docWriter.writeName(countKey);
               docWriter.writeNumber(pages.size());
               docWriter.writeDictionaryClose();
               docWriter.writeEndObject();
               return;
            }//if
            //write the object references off to the current root node
            docWriter.writeReference(firstRef);
            firstRef++;
         }//while
      }//else
    }

    public Iterator getIterator(){
       return pages.iterator();
    }

         public Page getPage(int indexNumber){
         return (Page)pages.get(indexNumber);
     }

     //
     //Specifies the number of pages in the current PDF document.
    public int size(){
         //readonly
         return pages.size();
     }

}
