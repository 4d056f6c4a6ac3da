/*
 * Holds an ordered list of child page elements and forwards layout, height measurement and
 * split-point calls to each child in list order. Alongside that list it keeps a list of children
 * that are themselves containers, so ID lookups can reach into them, and a lazily built map from
 * string ID to child that add and insert keep up to date once it exists. Drawing takes one of two
 * paths. It either draws every child straight through, or draws the non-form children inside one
 * graphics-state save and restore and then outputs the form elements afterwards, each by its own
 * or the document's output setting. Every element actually output raises the document writer's
 * drawn-element count by one.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class Group extends PageElement implements IPageElementContainer {
	
	/**
	 * Message prefixes built once at class load by decodeChars. Index 0 is used when updating the
	 * ID index fails, 1 for a bad insert position, 2 for ID lookups and 3 for positional lookups.
	 */
	private static String[] decodeStrings = 
		{decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray(""))};

	/**
	 * Children in layout and drawing order. It stays null until add, insert, getEnumerator or
	 * getPageElement(int) creates it, so every other reader checks for null first.
	 */
	private ArrayList elements = null;
	/**
	 * The children that implement IPageElementContainer, in the order they were added.
	 * getPageElementByID searches them after this group's own index.
	 */
	private ArrayList containers = null;
	/**
	 * Maps each non-empty string ID to its child. It is built on the first ID lookup, and add and
	 * insert update it only after that, so before then the next lookup builds it from the current
	 * children.
	 */
	private Hashtable idIndex = null;
	
	private long classId = 1979032355532309791L;

	public Group(){
		Group.super.checkLicense(classId);
	}
	
	private void ensureElements(){
		if(elements == null) elements = new ArrayList();
	}
	
	private void ensureContainers(){
		if(containers == null) containers = new ArrayList();
	}
	
	/**
	 * Builds the index by walking the children in list order. A later child with the same ID
	 * replaces the earlier entry, and children with a null or empty ID are left out.
	 */
	private void ensureIdIndex(){
		if(idIndex == null){
			idIndex = new Hashtable();
			for(int i = 0; i < size(); i++){
				PageElement child = getPageElement(i);
				if(child.getStrID() != null && child.getStrID().length() > 0){
					idIndex.put(child.getStrID(), child);
				}
			}
		}
	}
	
	/**
	 * Applies a repeating five-position XOR key to each character in place and returns the
	 * interned string.
	 */
	private static String decodeChars(char a[]) 
	{ 
		final int length = a.length; 
		for (int i = 0; length > i; i++) 
		{ 
			char c = a[i]; 
			switch (i % 5) 
			{ 
				case 0: 
					c = (char)(c ^ 119); 
					break; 
				case 1: 
					c = (char)(c ^ 42); 
					break; 
				case 2: 
					c = (char)(c ^ 124); 
					break; 
				case 3: 
					c = (char)(c ^ 19); 
					break; 
				default: 
					c = (char)(c ^ 6); 
					break; 
			} 
			a[i] = c; 
		} 
		return (new String(a)).intern(); 
    }
	
	private static char[] toCharArray(String s) 
	{ 
		char a[] = s.toCharArray(); 
		if (a.length == 1) 
		{ 
			a[0] = (char)(a[0] ^ 6); 
		} 
		return a; 
    }

    /**
     * Passes the same x offset and areas to each child in turn; an empty group adds nothing.
     */
    @Override
    public void addToArea(float x, ContentArea area, LayoutContentArea content){
		if(elements != null){
			for(int i = 0; i < elements.size(); i++){
				((PageElement)elements.get(i)).addToArea(x, area, content);
			}
		}
	}
    
    @Override
    protected void checkLicense(long l){
		return;
	}
	
	/**
	 * Measures height by visiting each child in list order.
	 */
	@Override
	public void visitGroup(HeightProfile v){
		if(elements != null){
        	for(int i = 0; i < elements.size(); i++){
        		((PageElement)elements.get(i)).visitGroup(v);
        	}
        }
	}
	
	/**
	 * Lets each child in list order contribute to the split-point calculation.
	 */
	@Override
	public void visitUnit(SplitPointCalculator v){
		if(elements != null){
        	for(int i = 0; i < elements.size(); i++){
        		((PageElement)elements.get(i)).visitUnit(v);
        	}
        }
	}
	
	/**
	 * Appends to the end of the list. The child's ID is recorded only if the index already exists,
	 * and the child is also tracked as a nested container when it implements
	 * IPageElementContainer.
	 */
	public void add(PageElement e){
        
        ensureElements();
        elements.add(e);
        
        if(idIndex != null && e.getStrID() != null && e.getStrID().length() > 0){
        	try{
    			idIndex.put(e.getStrID(), e);
        	}catch(NullPointerException npe){
				throw new GeneratorException(decodeStrings[0] + npe);
			}
        }
        
        if(e instanceof IPageElementContainer){
			ensureContainers();
			containers.add(e);
		}
        
	}

	@Override
	public void draw(PageWriter w){
		
		if(elements != null){
			
			boolean drawAsGroup = false;
			
			// Only direct children are checked. Any document form output other than RETAIN always
			// takes the split path.
			if(w.getDocumentWriter().getDocument().getFormSettings().getOutput() == FormOutput.RETAIN){
				// Any flattened or removed field forces the form elements to be handled separately
				for(int i = 0; i < elements.size(); i++){
					PageElement e = (PageElement)elements.get(i);
					if(e.getFormFieldOutput() == FormFieldOutput.FLATTEN || e.getFormFieldOutput() == FormFieldOutput.REMOVE){
						drawAsGroup = true;
						break;
					}
				}
			}else{
				drawAsGroup = true;
			}
			
			if(drawAsGroup){
				// Form elements collected here are output after the graphics state is restored,
				// keeping their relative order.
				ArrayList defferedElements = new ArrayList();
				// q is written just before the first non-form child, so a group holding only form
				// elements writes no q/Q pair.
				boolean wroteQ = false;
				for(int i = 0; i < elements.size(); i++){
					
					PageElement e = (PageElement)elements.get(i);
					
					// Children of kind 64 are cast to FormElement and deferred. Example: [text,
					// field with output 2, rectangle] writes q, text, rectangle, Q, then draws the
					// field, and the drawn count rises by 3.
					if(e.getKind() == 64){
						defferedElements.add((FormElement)e);
					}else{
						if(!wroteQ){
							w.write_q_(false);
							wroteQ = true;
						}
						
						w.requireLicense(e.getRequiredLicenseLevel());
						e.draw(w);
						w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
					}
				}
				
				if(wroteQ) w.write_Q(false);
				
				for(int i = 0; i < defferedElements.size(); i++){
					FormElement fe = (FormElement)defferedElements.get(i);
					// A value of 0 outputs the field through write, 1 only records its license
					// level and outputs nothing, 2 draws it through draw, and 3 falls back to the
					// document settings. Any other value does nothing.
					switch(fe.getOutput().getValue()){
						case 0:
							w.requireLicense(fe.getRequiredLicenseLevel());
							fe.write(w);
							w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
							break;

						case 1:
							w.requireLicense(fe.getRequiredLicenseLevel());
							break;

						case 2:
							w.requireLicense(fe.getRequiredLicenseLevel());
							fe.draw(w);
							w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
							break;
							
						case 3:
							// Output is taken from the document settings
	                        if(fe instanceof Signature){
	                            switch(w.getDocumentWriter().getDocument().getFormSettings().getSignatureFieldsOutput().getValue()){
	                            	
	                            	case 0:
	                            		w.requireLicense(fe.getRequiredLicenseLevel());
		                                fe.write(w);
		                                w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
		                                break;
		                                
	                            	case 1:
	                            		w.requireLicense(fe.getRequiredLicenseLevel());
	                            		break;
	                            		
	                            	case 2:
	                            		w.requireLicense(fe.getRequiredLicenseLevel());
		                                fe.draw(w);
		                                w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
		                                break;
		                                
	                            	case 3:
	                            		switch(w.getDocumentWriter().getDocument().getFormSettings().getOutput().getValue()){
	                            			case 0:
	                            				w.requireLicense(fe.getRequiredLicenseLevel());
	                            				fe.write(w);
	                            				w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
	                            				break;
	                            			case 1:
	                            				w.requireLicense(fe.getRequiredLicenseLevel());
	                            				break;
	                            			case 2:
	                            				w.requireLicense(fe.getRequiredLicenseLevel());
	                            				fe.draw(w);
	                            				w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
	                            				break;
	                            		}
	                            		break;
	                            }
	                        }else{
	                        	switch(w.getDocumentWriter().getDocument().getFormSettings().getOutput().getValue()){
	                        		case 0:
	                        			w.requireLicense(fe.getRequiredLicenseLevel());
	                        			fe.write(w);
	                        			w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
	                        			break;
	                        			
	                        		case 1:
	                        			w.requireLicense(fe.getRequiredLicenseLevel());
	                        			break;
	                        			
	                        		case 2:
	                        			w.requireLicense(fe.getRequiredLicenseLevel());
	                        			fe.draw(w);
	                        			w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
	                        			break;
	                        	}
	                        }
	                        
	                        break;
					}
				}
			}else{
				
				// Straight path: with RETAIN output and no flatten or remove request, every child,
				// form elements included, is drawn in order without q/Q wrapping.
				for(int i = 0; i < elements.size(); i++){
					PageElement e = (PageElement)elements.get(i);
					w.requireLicense(e.getRequiredLicenseLevel());
					e.draw(w);
					w.getDocumentWriter().setDrawnElementCount(w.getDocumentWriter().getDrawnElementCount() + 1);
				}
				
			}
		}
		 
	}
	
	/**
	 * Creates an empty list first if needed, so the iterator is never null and an unused group
	 * yields nothing.
	 */
	public Iterator getEnumerator(){
		ensureElements();
		return elements.iterator();
	}
	
	/**
	 * An index outside 0..size-1 is rethrown as GeneratorException, with the original exception's
	 * text appended.
	 */
	public PageElement getPageElement(int index){
		
		ensureElements();
		
		try{
			return (PageElement)elements.get(index);
		}catch(IndexOutOfBoundsException ioobe){
			throw new GeneratorException(decodeStrings[3] + ioobe);
		}
		
	}
	
	/**
	 * Searches direct children only, not nested containers, and returns null when no child has the
	 * ID. A null id makes Hashtable throw, which is rethrown as GeneratorException.
	 */
	public PageElement getPageElement(String id){
		ensureIdIndex();
		try{
			return (PageElement)idIndex.get(id);
		}catch(NullPointerException npe){
			throw new GeneratorException(decodeStrings[2] + npe);
		}
	}

	/**
	 * Looks in this group's own index first, then asks each nested container in the order they
	 * were added and returns the first match. A group that has never had a child returns null at
	 * once.
	 */
	@Override
	public PageElement getPageElementByID(String id){
		PageElement e = null;
		if(this.elements == null){
			return null;
		}else{
			
			ensureIdIndex();
			try{
				e = (PageElement)idIndex.get(id);
			}catch(NullPointerException npe){
				throw new GeneratorException(decodeStrings[2] + npe);
			}
			
			if(e == null && containers != null){
				for(int i = 0; i < containers.size(); i++){
					e = ((IPageElementContainer)containers.get(i)).getPageElementByID(id);
					
					if(e != null){
						return e;
					}
				}
			}
		}
		
		return e;
	}
	
	/**
	 * Returns the backing list itself, or null before any child exists. Changing it directly skips
	 * the ID index and container tracking that add and insert maintain.
	 */
	public ArrayList getElements(){
		return elements;
	}
	
   protected boolean hasElements() { return (elements != null && elements.size() > 0); }
    
    protected boolean hasPageElements() { return (elements != null && elements.size() > 0); }
    
    /**
     * i may range from 0 to size, and size appends; any other position becomes GeneratorException.
     * The index and container updates match add, with the container entry always appended whatever
     * i is.
     */
    public void insert(int i, PageElement e){
		ensureElements();
		try{
			elements.add(i, e);
		}catch(IndexOutOfBoundsException ioobe){
			throw new GeneratorException(decodeStrings[1] + ioobe);
		}
		
        if(idIndex != null && e.getStrID() != null && e.getStrID().length() > 0){
        	try{
        		idIndex.put(e.getStrID(), e);
        	}catch(NullPointerException npe){
    			throw new GeneratorException(decodeStrings[0] + npe);
    		}
        }
        
        if(e instanceof IPageElementContainer){
			ensureContainers();
			containers.add(e);
		}
	}
	
	/**
	 * Counts direct children only; it is 0 when the list was never created.
	 */
	public int size(){ return (elements == null ? 0 : elements.size()); }

	
}
