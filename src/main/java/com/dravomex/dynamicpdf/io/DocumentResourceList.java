/*
 * Collects the resources a PDF document writes and hands out the object numbers they will occupy.
 * add deduplicates by each resource's uid, so a repeated uid gets back the number it received
 * first, while addUnique always appends and reserves new numbers. Each added resource advances the
 * counter by its getRequiredPdfObjects value, so the numbers form consecutive blocks.
 * assignObjectNumbers gives inline resources an index from the document, and drawAll writes every
 * resource in insertion order.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class DocumentResourceList
{
    /**
     * Resources in the order they were added; drawAll writes them in this order.
     */
    private ArrayList resources;
    /**
     * Maps a resource uid (Long) to the first object number it received (Integer); addUnique adds
     * nothing here.
     */
    private Hashtable objectNumbers;
    /**
     * Next free object number; the constructor's argument sets where numbering starts.
     */
    private int nextObjectNumber;
    /**
     * Message prefixes that add and drawAll put in front of the exceptions they wrap.
     */
    private static String[] messages = { decryptString(prepareChars("")), decryptString(prepareChars("")) };
    
    public DocumentResourceList(final int nextObjectNumber)
    {
        this.resources = new ArrayList();
        this.objectNumbers = new Hashtable();
        this.nextObjectNumber = nextObjectNumber;
    }
    
    // Decodes an obfuscated string with a repeating five-value XOR key
    private static String decryptString(char[] array)
    {
        for (int length = array.length, i = 0; length > i; ++i)
        {
            int n = 0;
            switch (i % 5)
            {
                case 0: {
                    n = 29;
                    break;
                }
                case 1: {
                    n = 4;
                    break;
                }
                case 2: {
                    n = 97;
                    break;
                }
                case 3: {
                    n = 24;
                    break;
                }
                default: {
                    n = 84;
                    break;
                }
            }
            array[i] = (char)(array[i] ^ n);
        }
        return new String(array).intern();
    }
    
    private static char[] prepareChars(final String s)
    {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1)
        {
            final char[] array = charArray;
            final int n = 0;
            array[n] = (char)(array[n] ^ 'T');
        }
        return charArray;
    }
    
    protected int getResourceCount()
    {
        return this.resources.size();
    }
    
    int findObjectNumber(final Resource resource)
    {
        // Unboxing throws NullPointerException when the uid was never registered through add.
        return (Integer) this.objectNumbers.get(new Long(resource.getUid()));
    }
    
    void drawAll(final DocumentWriter documentWriter)
    {
        int n = 0;
        if (DocumentWriter.flowFlag || n < this.resources.size())
        {
            do
            {
                try
                {
                    ((Resource) this.resources.get(n)).draw(documentWriter);
                }
                catch (IndexOutOfBoundsException ex)
                {
                    throw new GeneratorException(new StringBuffer().append(DocumentResourceList.messages[1]).append(ex).toString());
                }
                ++n;
            }
            while (n < this.resources.size());
        }
    }
    
    public int add(final Resource resource)
    {
        final Long uid = new Long(resource.getUid());
        try
        {
            int objectNumber;
            // Starting at 10, adding A that needs 2 objects returns 10 and moves the counter to
            // 12; adding A again returns 10 with no change, and B then gets 12.
            if (this.objectNumbers.containsKey(uid))
            {
                objectNumber = (Integer) this.objectNumbers.get(uid);
                if (!DocumentWriter.flowFlag)
                {
                    return objectNumber;
                }
            }
            objectNumber = this.nextObjectNumber;
            this.resources.add(resource);
            this.objectNumbers.put(uid, new Integer(objectNumber));
            this.nextObjectNumber += resource.getRequiredPdfObjects();
            return objectNumber;
        }
        catch (NullPointerException ex)
        {
            throw new GeneratorException(new StringBuffer().append(DocumentResourceList.messages[0]).append(ex).toString());
        }
    }
    
    public void addDel(final Resource r, final DocumentWriter documentWriter)
    {
        documentWriter.writeReference(this.add(r));
    }
    
    /**
     * Skips the uid map, so the same resource added twice gets two separate blocks and
     * findObjectNumber cannot find it.
     */
    public int addUnique(final Resource resource)
    {
        final int nextObjectNumber = this.nextObjectNumber;
        this.resources.add(resource);
        this.nextObjectNumber += resource.getRequiredPdfObjects();
        return nextObjectNumber;
    }
    
    /**
     * Returns the live list rather than a copy, so changes made through it affect drawAll and
     * assignObjectNumbers.
     */
    public ArrayList getResources()
    {
        return this.resources;
    }
    
    public ArrayList getResourceList()
    {
        return this.resources;
    }
    
    public void assignObjectNumbers(final DocumentWriter documentWriter)
    {
        int n = 0;
        if (DocumentWriter.flowFlag || n < this.resources.size())
        {
            do
            {
                // Only inline resources get an index, taken from the document's counter, which is
                // then advanced by one.
                if (((Resource) this.resources.get(n)).isInline())
                {
                    ((Resource) this.resources.get(n)).setIndex(documentWriter.getDocument().getNextIndex());
                    documentWriter.getDocument().setNextIndex(documentWriter.getDocument().getNextIndex() + 1);
                }
                ++n;
            }
            while (n < this.resources.size());
        }
    }
    
    /**
     * All three map getters return this same live table.
     */
    public Hashtable getObjectNumbers()
    {
        return this.objectNumbers;
    }
    
    public Hashtable getObjectNumberMap()
    {
        return this.objectNumbers;
    }
    
    public Hashtable getUidMap()
    {
        return this.objectNumbers;
    }
    
    void reset() {
    }
    
    /**
     * Returns the next free number, not the last one handed out.
     */
    public int getCurrentObjectNumber()
    {
        return this.nextObjectNumber;
    }
    
    /**
     * Moves the numbering counter; later add or addUnique calls continue from this value.
     */
    public void setCurrentObjectNumber(final int nextObjectNumber)
    {
        this.nextObjectNumber = nextObjectNumber;
    }
}
