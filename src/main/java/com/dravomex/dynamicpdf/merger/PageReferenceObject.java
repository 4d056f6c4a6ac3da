package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>Represents a PDF page reference object.</p>
 */
public class PageReferenceObject extends com.dravomex.dynamicpdf.ResourceObject
{ 
   private static byte[] emptyName = {0x4F, 0x62, 0x6A}; // "Obj"

   private DictionaryObject dictionary = null; 
	
/**
 * <p>Constructs a new PageReferenceObject.</p>
 * @param root The reference object.
 * @param parent The DictionaryObject whose entries are written.
 */
   public PageReferenceObject(ReferenceObject root, DictionaryObject parent)
   {  
      super(0,0); 
      this.dictionary = parent; 
      this.reference = root; 
   } 
	
/**
 * <p>Writes the content of the object to the writer.</p>
 * @param writer The writer to write to.
 */
   @Override
   public void writeTo(DocumentWriter writer, int position)
   {
      if (dictionary != null) 
      { 
         writer.writeDictionaryOpen(); 
         dictionary.drawEntries(writer); 
         int startDiv = writer.pageIndexOf(reference.getTarget().getPage());
         for (int i = 0 ; i < writer.getDocument().getPages().size(); i++)  
         { 
            if (startDiv == writer.getPageObject(i + 1)) 
            {
               super.setLength(i); 
               break; 
            }
         } 
         writer.writeName(emptyName);
         if (super.getResource() != null) 
         {
            writer.writeReferenceShallow(super.getResource());
         }    
         writer.writeDictionaryClose();           
      } 
   }

   private ReferenceObject reference = null; 
/**
 * <p>Determines whether the referenced object has the given number.</p>
 * @param position The number to compare with.
 * @return Returns true if the referenced object has the given number; otherwise, false.
 */
   @Override
   public boolean isLinked(int position)
   {
      return reference.getTarget().getPage().getObjectNumber() == position; 
   }
/**
 * <p>Gets the reference object.</p>
 * @return The reference object.
 */
   @Override
   public ReferenceObject getDictionary()
   {
      return reference; 
   }
}
