/*
 * Writes one indirect object holding a dictionary with the single key xrefKey. Its array maps page
 * indexes to the structure elements on each page. Each page slot gives the page number followed by
 * either one shallow reference or an array of references, looked up through the table's element
 * index. Slots with no entry or an empty element list are left out.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CrossReferenceResource extends Resource {
  private static byte[] xrefKey = {78, 117, 109, 115};
  private StructureTreeRoot table;
  
  public CrossReferenceResource(StructureTreeRoot table) {
    this.table = null;
    this.table = table;
  }
  
  @Override
  public void draw(DocumentWriter writer) {
	  boolean flagged = Enums.enabled;

	  writer.writeBeginObject();
	  writer.writeDictionaryOpen();
	  writer.writeName(CrossReferenceResource.xrefKey);
	  writer.writeArrayOpen();

	  // The loop runs to capacity() rather than a size, so unused slots come back null and are
	  // skipped by the check below.
	  ResizableArray resizable = this.table.getPageEntries();
	  int counter = 0;
	  boolean check = !flagged;

	  while (true) {
		  if (check) {
			  if (counter >= resizable.capacity()) {
				  writer.writeArrayClose();
				  writer.writeDictionaryClose();
				  writer.writeEndObject();
				  return;
			  }

			  check = false;
			  continue;
		  }

		  entry: {
			  if (resizable.get(counter) != null) {
				  int count = resizable.get(counter).getElementList().size();

				  if (count != 0) {
					  writer.writeNumber(counter);

					  // A single reference is written instead of an array.
					  if (resizable.get(counter).isFlag()) {
						  if (this.table.getPageElement(counter, 0) == null) {
							  break entry;
						  }

						  // The element's object number is looked up in the element index map and
						  // parsed from its string form. When Enums.enabled is false, the array
						  // branch below is then skipped.
						  writer.writeReferenceShallow(Integer.parseInt(this.table.getElementIndex().get(this.table.getPageElement(counter, 0)).toString()));

						  if (!flagged) {
							  break entry;
						  }
					  }

					  // For example, page 2 with three elements where the second is missing gives
					  // 2 followed by an array of reference, null, reference.
					  writer.writeArrayOpen();
					  int innerCounter = 0;
					  boolean innerCheck = !flagged;

					  while (true) {
						  if (innerCheck) {
							  if (innerCounter >= count) {
								  writer.writeArrayClose();
								  break;
							  }

							  innerCheck = false;
						  } else {
							  // A missing element becomes null, so positions in the array still
							  // match the element list indexes.
							  if (this.table.getPageElement(counter, innerCounter) != null) {
								  writer.writeReferenceShallow(Integer.parseInt(this.table.getElementIndex().get(this.table.getPageElement(counter, innerCounter)).toString()));

								  if (flagged) {
									  writer.writeNull();
								  }
							  } else {
								  writer.writeNull();
							  }

							  innerCounter++;
							  innerCheck = true;
						  }
					  }
				  }
			  }
		  }

		  counter++;
		  check = true;
	  }
  }
}
