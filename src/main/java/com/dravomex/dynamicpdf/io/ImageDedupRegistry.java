package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageInformation;
import com.dravomex.dynamicpdf.merger.DecodedStream;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.TypedResource;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Maintains the list of objects in the
 * document.
 */
public class ImageDedupRegistry extends ObjectRegistry {
	private static String digestAlgorithm = decode(toChars(""));

	/**
	 * Image information. 
	 */
    private ArrayList imageInfos = new ArrayList();
	
    /**
     * Creates a new instance of ImageDedupRegistry.
     *
     * @param startingObjectNumber first number in the sequence
     */
    public ImageDedupRegistry(int startingObjectNumber) {
    	super(startingObjectNumber);
    }

    /**
     * Creates a new instance of ImageDedupRegistry.
     *
     * @param startingObjectNumber first number in the sequence
     * @param initialCapacity initial size of the list.
     */
    public ImageDedupRegistry(int startingObjectNumber, int initialCapacity) {
        super(startingObjectNumber, initialCapacity);
    }

    /**
     * Searches for an image that matches the specified dimensions and digest. 
     */
    private int findExisting(int length, byte[] digest, int w, int h)
    {
    	if (imageInfos != null)
    	{
	        for (int i = 0; i < imageInfos.size(); i++)
	        {
	        	ImageInformation ii = (ImageInformation)imageInfos.get(i);
	        	
	        	if(ii.getWidth() != w)
	        		continue;
	        	if(ii.getHeight() != h)
	        		continue;
	        	if(ii.getLength() != length)
        			continue;
        		if(!sameBytes(digest, ii.getDigest()))
        			continue;
        		
	        	//Match found
	            return Integer.parseInt(getObjectNumbers().get(new Long(ii.getUid())) + ""); 
	        }
    	}
        
        return -1;
    } 
    
    /**
     * Returns true if the two arrays contain exactly the same bytes, false 
     * otherwise.
     * 
     * @param a1 array to compare
     * @param a2 array to compare
     * @return boolean indicating equality
     */
    private boolean sameBytes(byte[] a1, byte[] a2)
    {
    	boolean result = false;
    	
    	if(a1.length == a2.length)
    	{    		
    		int i = 0;

    		if(DocumentWriter.loopGuard || i < a1.length)
    		{
	    		do
	    		{
	    			if(a1[i] != a2[i])
	    				return result;
	    			
	    			i++;
	    		}
	    		while (i < a1.length);
	    	}
    		
    		result = true;
    	}
    	
    	return result;
    }
    
    private byte[] digest2(byte[] bytes)
    {
        try {
            return MessageDigest.getInstance(digestAlgorithm).digest(bytes);
          } 
          catch (Exception e) { }
          return null;
    }

    /**
     * Restores an obfuscated string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        return chars;
    }
    
    /**
     * Adds the resource to the collection and returns the
     * object number of that resource.  If the resource already
     * exists, that resource will simply be referenced.
     *
     * Images with the same dimensions and data digest as an image
     * already added reuse the object of that image.
     *
     * @param resource Resource object to add to the list.
     * @return Object number of the added/updated resource
     */
    @Override
    public int add(Resource resource) {
        Long uid = new Long(resource.getUid());
        
        if (super.getObjectNumbers().containsKey(uid)) {
            //resource already exists
            return Integer.parseInt(super.getObjectNumbers().get(uid) + ""); //get the object number of existing resource 
        }
        
        if(resource instanceof TypedResource)
        {
        	TypedResource imageResource =  (TypedResource)resource;
        	long resourceUid = imageResource.getUid();
        	PdfObject image = imageResource.getContent();
        	
        	if(image instanceof DecodedStream)
        	{
        		DecodedStream decodedStream = (DecodedStream)image;
        		
        		if(decodedStream.isIdentityFilter())
        		{
		        	byte[] bytes  = decodedStream.decodeData();
		        	
		        	byte[] digest = digest2(bytes);
		        	int w = decodedStream.getColumns();
		        	int h = decodedStream.getRows();
		        	int length = bytes.length;
		        	
		        	/* 
		        	 * Search the list of images for a match, and record this as the matching image.
		        	 * Do not record any duplicates in the list.
		        	 */
		        	int result = findExisting(length, digest, w, h);
		        	if(result > 0) 
		        	{
		        		return result;
		        	}
		        	else
		        	{
		        		ImageInformation ii = new ImageInformation(w, h, digest, length, resourceUid);
		        		
		        		if (imageInfos == null) 
		                    imageInfos = new ArrayList();
		                
		                imageInfos.add(ii);
		        	}
        		}
            }
        }
        else if(resource instanceof ImageData)
        {            
        	ImageData imageData=(ImageData)resource;
        	
            byte[] bytes = imageData.getCompressedData();
            byte[] digest = digest2(bytes);
            int w = imageData.getWidth();
            int h = imageData.getHeight();
            int length = bytes.length;
            long resourceUid = resource.getUid();
            
            /* 
        	 * Search the list of images for a match, and record this as the matching image.
        	 * Do not record any duplicates in the list.
        	 */
        	int result = findExisting(length, digest, w, h);
        	if(result > 0) 
        	{
        		return result;
        	}
        	else
        	{
        		ImageInformation ii = new ImageInformation(w, h, digest, length, resourceUid);
        		
        		if (imageInfos == null) 
                    imageInfos = new ArrayList();
                
                imageInfos.add(ii);
        	}
        }
        
        //object numbers are consistent if your starting number is always the same
        int objectNumber = super.getCurrentObjectNumber(); 

        //add all the objects
        super.getResources().add(resource);

        //maps uid to object number
        super.getObjectNumbers().put(new Long(resource.getUid()), new Integer(objectNumber)); 
        
        //increments object number
        super.setCurrentObjectNumber(super.getCurrentObjectNumber() + resource.getRequiredPdfObjects()); 

        return objectNumber;
    }
    
    @Override
    void clearImageInfos()
    {
    	this.imageInfos = null;
    }
}
