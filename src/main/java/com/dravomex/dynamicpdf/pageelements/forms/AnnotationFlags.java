package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The {@code AnnotationFlags} class represents the flags of an annotation.
 */
public final class AnnotationFlags extends Enums {

	private static String[] strings = new String[] {decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey(""))};

	public AnnotationFlags(int val) {
		super(val);
	}

	private static String decodeChars(char[] arr) {
		for (int i = 0, len = arr.length; i < len; i++) {
			arr[i] = (char) (arr[i] ^ "%O56c".charAt(i % 5));
		}
		return new String(arr).intern();
	}

	private static char[] prepareKey(String val) {
		char[] n = val.toCharArray();
		if (n.length == 1) n[0] = (char) (n[0] ^ 99);
		return n;
	}

	/**
	 * VAR_INVISIBLE: If set, do not display the annotation if it does not belong to one of 
	 * the standard annotation types and no annotation handler is available.
	 */
	public static final int VAR_INVISIBLE = 1;
	/**
	 * VAR_HIDDEN: If set, do not display the annotation or print it or allow it to be 
	 * edited.
	 */
	public static final int VAR_HIDDEN = 2;
	/**
	 * VAR_PRINT: If set, print the annotation when the page is printed. If clear, never print 
	 * the annotation, regardless of whether or not it is displayed onscreen.
	 */
	public static final int VAR_PRINT = 4;
	/**
	 * VAR_NO_ZOOM: If set, do not scale the annotation’s appearance to match the magnification 
	 * of the page. The location of the annotation on the page (defined by the upper-left corner 
	 * of its annotation rectangle) shall remain fixed, regardless of the page magnification.
	 */
	public static final int VAR_NO_ZOOM = 8;
	/**
	 * VAR_NO_ROTATE: If set, do not rotate the annotation’s appearance to match the rotation of the page. 
	 * The upper-left corner of the annotation rectangle shall remain in a fixed location on the page, 
	 * regardless of the page rotation.
	 */
	public static final int VAR_NO_ROTATE = 16;
	/**
	 * VAR_NO_VIEW : If set, do not display or print the annotation or allow it to be edited.
	 */
	public static final int VAR_NO_VIEW = 32;
	/**
	 * VAR_READ_ONLY : If set, the annotation shall not interact with the user.
	 */
	public static final int VAR_READ_ONLY = 64;
	/**
	 * VAR_NONE : No flag set.
	 */
	public static final int VAR_NONE = 0;

	public static final AnnotationFlags NONE = new AnnotationFlags(VAR_NONE);
	public static final AnnotationFlags INVISIBLE = new AnnotationFlags(VAR_INVISIBLE);
	public static final AnnotationFlags HIDDEN = new AnnotationFlags(VAR_HIDDEN);
	public static final AnnotationFlags PRINT = new AnnotationFlags(VAR_PRINT);
	public static final AnnotationFlags NO_ZOOM = new AnnotationFlags(VAR_NO_ZOOM);
	public static final AnnotationFlags NO_ROTATE = new AnnotationFlags(VAR_NO_ROTATE);
	public static final AnnotationFlags NO_VIEW = new AnnotationFlags(VAR_NO_VIEW);
	public static final AnnotationFlags READ_ONLY = new AnnotationFlags(VAR_READ_ONLY);

	@Override
	public boolean equals(Object obj) {
		boolean eq = obj instanceof AnnotationFlags;
		if (eq) {
			AnnotationFlags oo = (AnnotationFlags)obj;
			eq = oo.getValue() == getValue();
		}
		return eq;
	}

	@Override
	public String getName() {
		String s;
		switch (getValue()) {
			case VAR_INVISIBLE:
				s = strings[6];
				break;
			case VAR_HIDDEN:
				s = strings[1];
				break;
			case VAR_PRINT:
				s = strings[2];
				break;
			case VAR_NO_ZOOM:
				s = strings[7];
				break;
			case VAR_NO_ROTATE:
				s = strings[0];
				break;
			case VAR_NO_VIEW:
				s = strings[5];
				break;
			case VAR_READ_ONLY:
				s = strings[4];
				break;
			case VAR_NONE:
				s = strings[3];
				break;
			default:
				s = String.valueOf(getValue());
				break;
		}
		return s;
	}

	@Override
	public String toString() {
		return getName();
	}
}
