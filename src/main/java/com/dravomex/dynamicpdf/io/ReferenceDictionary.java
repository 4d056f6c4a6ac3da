/*
 * Writes an XObject dictionary that pairs each entry of names with the indirect reference drawn by
 * the PdfObjectHolder at the same index in references. names needs at least as many entries as
 * references, or names.get throws.
 */
package com.dravomex.dynamicpdf.io;

import java.util.ArrayList;

class ReferenceDictionary
{
    private static byte[] xNameBytes = {'/','X'};

    private static byte[] dictName = {'X', 'O', 'b', 'j', 'e', 'c', 't'};

    private ArrayList references = null;
    private ArrayList names = null;

    ReferenceDictionary(ArrayList references, ArrayList names)
    {
        this.references = references;
        this.names = names;
    }

    /**
     * Each pair writes the name first, then the reference, in list order.
     */
    private void writeEntries(DocumentWriter w)
    {
        com.dravomex.dynamicpdf.merger.PdfObjectHolder doc;
        int branch = FormFieldWriter.branchFlag;
        int i = 0;
        if (branch != 0 || i < references.size())
        {
            do
            {
                doc = (com.dravomex.dynamicpdf.merger.PdfObjectHolder)references.get(i);
                w.writeName(names.get(i).toString());
                doc.drawReference(w);
                i++;
            }
            while (i < references.size());
        }
    }

    /**
     * Writes nothing when references is null, so the key is left out of the enclosing dictionary.
     */
    public void writeTo(DocumentWriter context)
    {
        if (references != null)
        {
            context.writeName(dictName);
            context.writeDictionaryOpen();
            writeEntries(context);
            context.writeDictionaryClose();
        }
    }

}
