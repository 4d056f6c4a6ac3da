/*
 * Maps structure tag names to shared StandardTagType instances, with one lazily created instance
 * per standard tag plus one MarkedContentTagType. The tagNames table is built once during class
 * initialization by passing each literal through prepareChars and then decodeString. Every getter
 * and every forName branch refers to an entry of that table by a fixed index, so a getter and its
 * forName branch must use the same index. forName narrows by first character, compares whole names
 * and returns the matching getter's cached instance; any other name gets a fresh StandardTagType.
 * Each getter fills its own static cache field on its first call and returns that field
 * afterwards.
 */
package com.dravomex.dynamicpdf;

public abstract class TagType {

		/**
		 * Holds 42 decoded names at indices 0 to 41. Static initializers run in textual order, so
		 * the array is filled before any getter or forName can run. The index order does not
		 * follow the cache fields below; each getter hard-codes its own index, for example 22 for
		 * getAnnotation and 41 for getArticle.
		 */
		private static String[] tagNames = {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
		};

		/**
		 * There is one cache field per getter. Each stays null until its getter's first call
		 * stores the instance that getter creates, and nothing in this class resets them.
		 */
		private static StandardTagType paragraphCache = null;
		private static StandardTagType headingCache = null;
		private static StandardTagType headingLevel1Cache = null;
		private static StandardTagType headingLevel2Cache = null;
		private static StandardTagType headingLevel3Cache = null;
		private static StandardTagType headingLevel4Cache = null;
		private static StandardTagType headingLevel5Cache = null;
		private static StandardTagType headingLevel6Cache = null;
		private static StandardTagType tableCache = null;
		private static StandardTagType tableHeaderCache = null;
		private static StandardTagType documentCache = null;
		private static StandardTagType partCache = null;
		private static StandardTagType articleCache = null;
		private static StandardTagType sectionCache = null;
		private static StandardTagType divisionCache = null;
		private static StandardTagType blockQuotationCache = null;
		private static StandardTagType captionCache = null;
		private static StandardTagType tableOfContentCache = null;
		private static StandardTagType tableOfContentItemCache = null;
		private static StandardTagType indexCache = null;
		private static StandardTagType nonStructuralElementCache = null;
		private static StandardTagType privateCache = null;
		private static StandardTagType listCache = null;
		private static StandardTagType listItemCache = null;
		private static StandardTagType labelCache = null;
		private static StandardTagType listBodyCache = null;
		private static StandardTagType tableRowCache = null;
		private static StandardTagType tableDataCellCache = null;
		private static StandardTagType tableHeaderRowGroupCache = null;
		private static StandardTagType tableBodyRowGroupCache = null;
		private static StandardTagType tableFooterRowGroupCache = null;
		private static StandardTagType spanCache = null;
		private static StandardTagType quotationCache = null;
		private static StandardTagType noteCache = null;
		private static StandardTagType referenceCache = null;
		private static StandardTagType bibliographyEntryCache = null;
		private static StandardTagType codeCache = null;
		private static StandardTagType linkCache = null;
		private static StandardTagType annotationCache = null;
		private static StandardTagType rubyCache = null;
		private static StandardTagType warichuCache = null;
		private static StandardTagType figureCache = null;
		private static StandardTagType formulaCache = null;
		private static StandardTagType formCache = null;
		/**
		 * Typed as MarkedContentTagType rather than StandardTagType, and filled only by
		 * getMarkedContent.
		 */
		private static MarkedContentTagType markedContentCache = null;

		/**
		 * The base default is false. It is package-private, so only classes in this package can
		 * call or override it.
		 */
		boolean isStandard() { return false; }

		/**
		 * Gets the name of the type, as written in the structure tree and the content.
		 * @return The name.
		 */
		public abstract String getName();

		/**
		 * Resolves a name in two steps. The switch on the first character narrows the candidates;
		 * its case labels are char codes, so 65 is 'A'. Then equals against tagNames entries picks
		 * the getter whose cached instance is returned. A name matching no branch, including one
		 * whose first character has no case, gets a new uncached StandardTagType on every call, so
		 * two lookups of such a name give distinct objects. An empty string makes charAt(0) throw
		 * StringIndexOutOfBoundsException, and null throws NullPointerException.
		 */
		static StandardTagType forName(String tagName) {
			switch (tagName.charAt(0)) {
					case 65:
						if (tagNames[22].equals(tagName))
							{
								return TagType.getAnnotation();
							}
						else if (tagNames[41].equals(tagName))
							{
								return TagType.getArticle();
							}
					// When no name in a case matches, break leads to the uncached fallback;
					// control does not move on to another case.
					break;
					case 66:
						if (tagNames[12].equals(tagName))
							{
								return TagType.getBibliographyEntry();
							}
						else if (tagNames[18].equals(tagName))
							{
								return TagType.getBlockQuotation();
							}
					break;
					case 67:
						if (tagNames[6].equals(tagName))
							{
								return TagType.getCaption();
							}
						else if (tagNames[23].equals(tagName))
							{
								return TagType.getCode();
							}
					break;
					case 68:
						if (tagNames[11].equals(tagName))
							{
								return TagType.getDivision();
							}
						else if (tagNames[24].equals(tagName))
							{
								return TagType.getDocument();
							}
					break;
					case 70:
						if (tagNames[33].equals(tagName))
							{
								return TagType.getFigure();
							}
						else if (tagNames[25].equals(tagName))
							{
								return TagType.getForm();
							}
						else if (tagNames[13].equals(tagName))
							{
								return TagType.getFormula();
							}
					break;
					case 72:
						// Compares against an inline literal instead of a tagNames entry;
						// getHeading passes the same literal to its constructor, so change both
						// together.
						if ("".equals(tagName))
							{
								return TagType.getHeading();
							}
						else if (tagNames[5].equals(tagName))
							{
								return TagType.getHeadingLevel1();
							}
						else if (tagNames[1].equals(tagName))
							{
								return TagType.getHeadingLevel2();
							}
						else if (tagNames[8].equals(tagName))
							{
								return TagType.getHeadingLevel3();
							}
						else if (tagNames[37].equals(tagName))
							{
								return TagType.getHeadingLevel4();
							}
						else if (tagNames[30].equals(tagName))
							{
								return TagType.getHeadingLevel5();
							}
						else if (tagNames[26].equals(tagName))
							{
								return TagType.getHeadingLevel6();
							}
					break;
					case 73:
						if (tagNames[16].equals(tagName))
							{
								return TagType.getIndex();
							}
					break;
					case 76:
						if (tagNames[34].equals(tagName))
							{
								return TagType.getLabel();
							}
						else if (tagNames[29].equals(tagName))
							{
								return TagType.getLink();
							}
						else if ("".equals(tagName))
							{
								return TagType.getList();
							}
						else if (tagNames[17].equals(tagName))
							{
								return TagType.getListBody();
							}
						else if (tagNames[0].equals(tagName))
							{
								return TagType.getListItem();
							}
					break;
					case 78:
						if (tagNames[14].equals(tagName))
							{
								return TagType.getNonStructuralElement();
							}
						else if (tagNames[10].equals(tagName))
							{
								return TagType.getNote();
							}
					break;
					case 80:
						// Mirrors the inline literal in getParagraph; editing one without the
						// other breaks the match.
						if ("".equals(tagName))
							{
								return TagType.getParagraph();
							}
						else if (tagNames[36].equals(tagName))
							{
								return TagType.getPart();
							}
						else if (tagNames[20].equals(tagName))
							{
								return TagType.getPrivate();
							}
					break;
					case 81:
						if (tagNames[40].equals(tagName))
							{
								return TagType.getQuotation();
							}
					break;
					case 82:
						if (tagNames[15].equals(tagName))
							{
								return TagType.getReference();
							}
						else if (tagNames[39].equals(tagName))
							{
								return TagType.getRuby();
							}
					break;
					case 83:
						if (tagNames[3].equals(tagName))
							{
								return TagType.getSection();
							}
						else if (tagNames[21].equals(tagName))
							{
								return TagType.getSpan();
							}
					break;
					// Nine candidates share this first character, the largest group. A new
					// table-related tag needs both a branch here and a getter using the same
					// index.
					case 84:
						if (tagNames[27].equals(tagName))
							{
								return TagType.getTable();
							}
						else if (tagNames[32].equals(tagName))
							{
								return TagType.getTableBodyRowGroup();
							}
						else if (tagNames[38].equals(tagName))
							{
								return TagType.getTableDataCell();
							}
						else if (tagNames[9].equals(tagName))
							{
								return TagType.getTableFooterRowGroup();
							}
						else if (tagNames[7].equals(tagName))
							{
								return TagType.getTableHeader();
							}
						else if (tagNames[19].equals(tagName))
							{
								return TagType.getTableHeaderRowGroup();
							}
						else if (tagNames[28].equals(tagName))
							{
								return TagType.getTableRow();
							}
						else if (tagNames[4].equals(tagName))
							{
								return TagType.getTableOfContent();
							}
						else if (tagNames[31].equals(tagName))
							{
								return TagType.getTableOfContentItem();
							}
					break;
					case 87:
						if (tagNames[35].equals(tagName))
							{
								return TagType.getWarichu();
							}
					break;
			}
			// Reached for every unmatched name; the result is not stored in any cache field.
			return new StandardTagType(tagName);
		}

		/**
		 * Creates annotationCache from tagNames[22] on the first call and returns that same object
		 * afterwards; forName's 'A' case tests the same index.
		 */
		public static StandardTagType getAnnotation() {
			StandardTagType ret;
			if (TagType.annotationCache == null) {
				ret = TagType.annotationCache = new StandardTagType(tagNames[22]);
			} else {
				ret = TagType.annotationCache;
			}
			return ret;
		}

		/**
		 * Builds articleCache from tagNames[41], the last entry of the table, and reuses it;
		 * forName's 'A' case checks index 41 as well.
		 */
		public static StandardTagType getArticle() {
			StandardTagType ret;
			if (TagType.articleCache == null) {
				ret = TagType.articleCache = new StandardTagType(tagNames[41]);
			} else {
				ret = TagType.articleCache;
			}
			return ret;
		}

		/**
		 * Backs forName's first 'B' test. bibliographyEntryCache is created once from tagNames[12]
		 * and then reused.
		 */
		public static StandardTagType getBibliographyEntry() {
			StandardTagType ret;
			if (TagType.bibliographyEntryCache == null) {
				ret = TagType.bibliographyEntryCache = new StandardTagType(tagNames[12]);
			} else {
				ret = TagType.bibliographyEntryCache;
			}
			return ret;
		}

		/**
		 * Returns blockQuotationCache, built from tagNames[18] while it is still null; later calls
		 * skip construction.
		 */
		public static StandardTagType getBlockQuotation() {
			StandardTagType ret;
			if (TagType.blockQuotationCache == null) {
				ret = TagType.blockQuotationCache = new StandardTagType(tagNames[18]);
			} else {
				ret = TagType.blockQuotationCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[6]. After the first call captionCache is non-null, so the else branch
		 * returns it.
		 */
		public static StandardTagType getCaption() {
			StandardTagType ret;
			if (TagType.captionCache == null) {
				ret = TagType.captionCache = new StandardTagType(tagNames[6]);
			} else {
				ret = TagType.captionCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[23], which forName's 'C' case tests after the caption check.
		 */
		public static StandardTagType getCode() {
			StandardTagType ret;
			if (TagType.codeCache == null) {
				ret = TagType.codeCache = new StandardTagType(tagNames[23]);
			} else {
				ret = TagType.codeCache;
			}
			return ret;
		}

		/**
		 * Maps to tagNames[11] and caches the result in divisionCache.
		 */
		public static StandardTagType getDivision() {
			StandardTagType ret;
			if (TagType.divisionCache == null) {
				ret = TagType.divisionCache = new StandardTagType(tagNames[11]);
			} else {
				ret = TagType.divisionCache;
			}
			return ret;
		}

		/**
		 * Maps to tagNames[24], which forName's 'D' case tests second.
		 */
		public static StandardTagType getDocument() {
			StandardTagType ret;
			if (TagType.documentCache == null) {
				ret = TagType.documentCache = new StandardTagType(tagNames[24]);
			} else {
				ret = TagType.documentCache;
			}
			return ret;
		}

		/**
		 * Maps to tagNames[33], the first of three candidates that forName checks under 'F'.
		 */
		public static StandardTagType getFigure() {
			StandardTagType ret;
			if (TagType.figureCache == null) {
				ret = TagType.figureCache = new StandardTagType(tagNames[33]);
			} else {
				ret = TagType.figureCache;
			}
			return ret;
		}

		/**
		 * Maps to tagNames[25]. Its cache is separate from formulaCache even though both sit under
		 * 'F'.
		 */
		public static StandardTagType getForm() {
			StandardTagType ret;
			if (TagType.formCache == null) {
				ret = TagType.formCache = new StandardTagType(tagNames[25]);
			} else {
				ret = TagType.formCache;
			}
			return ret;
		}

		/**
		 * Maps to tagNames[13], the last 'F' candidate in forName.
		 */
		public static StandardTagType getFormula() {
			StandardTagType ret;
			if (TagType.formulaCache == null) {
				ret = TagType.formulaCache = new StandardTagType(tagNames[13]);
			} else {
				ret = TagType.formulaCache;
			}
			return ret;
		}

		/**
		 * Unlike most getters, this one passes an inline literal rather than a tagNames entry; the
		 * literal matches the one forName compares in its 'H' case.
		 */
		public static StandardTagType getHeading() {
			StandardTagType ret;
			if (TagType.headingCache == null) {
				ret = TagType.headingCache = new StandardTagType("");
			} else {
				ret = TagType.headingCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[5]. The six level getters use indices 5, 1, 8, 37, 30 and 26 in that
		 * order, each with its own cache field.
		 */
		public static StandardTagType getHeadingLevel1() {
			StandardTagType ret;
			if (TagType.headingLevel1Cache == null) {
				ret = TagType.headingLevel1Cache = new StandardTagType(tagNames[5]);
			} else {
				ret = TagType.headingLevel1Cache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[1] with headingLevel2Cache.
		 */
		public static StandardTagType getHeadingLevel2() {
			StandardTagType ret;
			if (TagType.headingLevel2Cache == null) {
				ret = TagType.headingLevel2Cache = new StandardTagType(tagNames[1]);
			} else {
				ret = TagType.headingLevel2Cache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[8] with headingLevel3Cache.
		 */
		public static StandardTagType getHeadingLevel3() {
			StandardTagType ret;
			if (TagType.headingLevel3Cache == null) {
				ret = TagType.headingLevel3Cache = new StandardTagType(tagNames[8]);
			} else {
				ret = TagType.headingLevel3Cache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[37] with headingLevel4Cache.
		 */
		public static StandardTagType getHeadingLevel4() {
			StandardTagType ret;
			if (TagType.headingLevel4Cache == null) {
				ret = TagType.headingLevel4Cache = new StandardTagType(tagNames[37]);
			} else {
				ret = TagType.headingLevel4Cache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[30] with headingLevel5Cache.
		 */
		public static StandardTagType getHeadingLevel5() {
			StandardTagType ret;
			if (TagType.headingLevel5Cache == null) {
				ret = TagType.headingLevel5Cache = new StandardTagType(tagNames[30]);
			} else {
				ret = TagType.headingLevel5Cache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[26] with headingLevel6Cache, the last heading test in forName.
		 */
		public static StandardTagType getHeadingLevel6() {
			StandardTagType ret;
			if (TagType.headingLevel6Cache == null) {
				ret = TagType.headingLevel6Cache = new StandardTagType(tagNames[26]);
			} else {
				ret = TagType.headingLevel6Cache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[16], the only candidate under 'I' in forName.
		 */
		public static StandardTagType getIndex() {
			StandardTagType ret;
			if (TagType.indexCache == null) {
				ret = TagType.indexCache = new StandardTagType(tagNames[16]);
			} else {
				ret = TagType.indexCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[34], the first test in forName's 'L' case.
		 */
		public static StandardTagType getLabel() {
			StandardTagType ret;
			if (TagType.labelCache == null) {
				ret = TagType.labelCache = new StandardTagType(tagNames[34]);
			} else {
				ret = TagType.labelCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[29] and caches the result in linkCache.
		 */
		public static StandardTagType getLink() {
			StandardTagType ret;
			if (TagType.linkCache == null) {
				ret = TagType.linkCache = new StandardTagType(tagNames[29]);
			} else {
				ret = TagType.linkCache;
			}
			return ret;
		}

		/**
		 * Constructs from an inline literal, the same one forName compares in its 'L' case, rather
		 * than from a tagNames entry.
		 */
		public static StandardTagType getList() {
			StandardTagType ret;
			if (TagType.listCache == null) {
				ret = TagType.listCache = new StandardTagType("");
			} else {
				ret = TagType.listCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[17] and caches the result in listBodyCache.
		 */
		public static StandardTagType getListBody() {
			StandardTagType ret;
			if (TagType.listBodyCache == null) {
				ret = TagType.listBodyCache = new StandardTagType(tagNames[17]);
			} else {
				ret = TagType.listBodyCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[0], the first table entry.
		 */
		public static StandardTagType getListItem() {
			StandardTagType ret;
			if (TagType.listItemCache == null) {
				ret = TagType.listItemCache = new StandardTagType(tagNames[0]);
			} else {
				ret = TagType.listItemCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[14], the first candidate under 'N'.
		 */
		public static StandardTagType getNonStructuralElement() {
			StandardTagType ret;
			if (TagType.nonStructuralElementCache == null) {
				ret = TagType.nonStructuralElementCache = new StandardTagType(tagNames[14]);
			} else {
				ret = TagType.nonStructuralElementCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[10] and caches the result in noteCache.
		 */
		public static StandardTagType getNote() {
			StandardTagType ret;
			if (TagType.noteCache == null) {
				ret = TagType.noteCache = new StandardTagType(tagNames[10]);
			} else {
				ret = TagType.noteCache;
			}
			return ret;
		}

		/**
		 * Builds from an inline literal shared with forName's 'P' case. The unqualified
		 * paragraphCache is the same static field as TagType.paragraphCache.
		 */
		public static StandardTagType getParagraph() {
			StandardTagType ret;
			if (paragraphCache == null) {
				ret = TagType.paragraphCache = new StandardTagType("");
			} else {
				ret = TagType.paragraphCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[36] and caches the result in partCache.
		 */
		public static StandardTagType getPart() {
			StandardTagType ret;
			if (TagType.partCache == null) {
				ret = TagType.partCache = new StandardTagType(tagNames[36]);
			} else {
				ret = TagType.partCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[20] and caches the result in privateCache.
		 */
		public static StandardTagType getPrivate() {
			StandardTagType ret;
			if (TagType.privateCache == null) {
				ret = TagType.privateCache = new StandardTagType(tagNames[20]);
			} else {
				ret = TagType.privateCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[40], the only candidate under 'Q'.
		 */
		public static StandardTagType getQuotation() {
			StandardTagType ret;
			if (TagType.quotationCache == null) {
				ret = TagType.quotationCache = new StandardTagType(tagNames[40]);
			} else {
				ret = TagType.quotationCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[15], which forName tests before the ruby name.
		 */
		public static StandardTagType getReference() {
			StandardTagType ret;
			if (TagType.referenceCache == null) {
				ret = TagType.referenceCache = new StandardTagType(tagNames[15]);
			} else {
				ret = TagType.referenceCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[39] and caches the result in rubyCache.
		 */
		public static StandardTagType getRuby() {
			StandardTagType ret;
			if (TagType.rubyCache == null) {
				ret = TagType.rubyCache = new StandardTagType(tagNames[39]);
			} else {
				ret = TagType.rubyCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[3] and caches the result in sectionCache.
		 */
		public static StandardTagType getSection() {
			StandardTagType ret;
			if (TagType.sectionCache == null) {
				ret = TagType.sectionCache = new StandardTagType(tagNames[3]);
			} else {
				ret = TagType.sectionCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[21] and caches the result in spanCache.
		 */
		public static StandardTagType getSpan() {
			StandardTagType ret;
			if (TagType.spanCache == null) {
				ret = TagType.spanCache = new StandardTagType(tagNames[21]);
			} else {
				ret = TagType.spanCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[27], the first of the nine 'T' candidates.
		 */
		public static StandardTagType getTable() {
			StandardTagType ret;
			if (TagType.tableCache == null) {
				ret = TagType.tableCache = new StandardTagType(tagNames[27]);
			} else {
				ret = TagType.tableCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[32] and caches the result in tableBodyRowGroupCache.
		 */
		public static StandardTagType getTableBodyRowGroup() {
			StandardTagType ret;
			if (TagType.tableBodyRowGroupCache == null) {
				ret = TagType.tableBodyRowGroupCache = new StandardTagType(tagNames[32]);
			} else {
				ret = TagType.tableBodyRowGroupCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[38] and caches the result in tableDataCellCache.
		 */
		public static StandardTagType getTableDataCell() {
			StandardTagType ret;
			if (TagType.tableDataCellCache == null) {
				ret = TagType.tableDataCellCache = new StandardTagType(tagNames[38]);
			} else {
				ret = TagType.tableDataCellCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[9] and caches the result in tableFooterRowGroupCache.
		 */
		public static StandardTagType getTableFooterRowGroup() {
			StandardTagType ret;
			if (TagType.tableFooterRowGroupCache == null) {
				ret = TagType.tableFooterRowGroupCache = new StandardTagType(tagNames[9]);
			} else {
				ret = TagType.tableFooterRowGroupCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[7]; its cache is distinct from tableHeaderRowGroupCache.
		 */
		public static StandardTagType getTableHeader() {
			StandardTagType ret;
			if (TagType.tableHeaderCache == null) {
				ret = TagType.tableHeaderCache = new StandardTagType(tagNames[7]);
			} else {
				ret = TagType.tableHeaderCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[19] and caches the result in tableHeaderRowGroupCache.
		 */
		public static StandardTagType getTableHeaderRowGroup() {
			StandardTagType ret;
			if (TagType.tableHeaderRowGroupCache == null) {
				ret = TagType.tableHeaderRowGroupCache = new StandardTagType(tagNames[19]);
			} else {
				ret = TagType.tableHeaderRowGroupCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[4] and caches the result in tableOfContentCache.
		 */
		public static StandardTagType getTableOfContent() {
			StandardTagType ret;
			if (TagType.tableOfContentCache == null) {
				ret = TagType.tableOfContentCache = new StandardTagType(tagNames[4]);
			} else {
				ret = TagType.tableOfContentCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[31], the last 'T' test in forName.
		 */
		public static StandardTagType getTableOfContentItem() {
			StandardTagType ret;
			if (TagType.tableOfContentItemCache == null) {
				ret = TagType.tableOfContentItemCache = new StandardTagType(tagNames[31]);
			} else {
				ret = TagType.tableOfContentItemCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[28] and caches the result in tableRowCache.
		 */
		public static StandardTagType getTableRow() {
			StandardTagType ret;
			if (TagType.tableRowCache == null) {
				ret = TagType.tableRowCache = new StandardTagType(tagNames[28]);
			} else {
				ret = TagType.tableRowCache;
			}
			return ret;
		}

		/**
		 * Uses tagNames[35], the only candidate under 'W'.
		 */
		public static StandardTagType getWarichu() {
			StandardTagType ret;
			if (TagType.warichuCache == null) {
				ret = TagType.warichuCache = new StandardTagType(tagNames[35]);
			} else {
				ret = TagType.warichuCache;
			}
			return ret;
		}

		/**
		 * Lazily builds the single MarkedContentTagType held here, from tagNames[2], the one index
		 * no StandardTagType getter uses. forName has no branch that calls this getter.
		 */
		public static MarkedContentTagType getMarkedContent() {
			MarkedContentTagType ret;
			if (markedContentCache == null) {
				ret = markedContentCache = new MarkedContentTagType(tagNames[2]);
			} else {
				ret = markedContentCache;
			}
			return ret;
		}

	    // XORs each char with a five-value rotating key
	    private static String decodeString(char[] c) {
	    	// The key is 113, 96, 57, 66, 54, chosen by i % 5, so it repeats every five chars:
	    	// indices 0 and 5 use 113, and index 4 uses 54. XOR is its own inverse, so applying
	    	// the same key twice restores the input. The array is overwritten in place, and
	    	// intern() makes equal results share one String object, though forName still compares
	    	// with equals.
	    	int len = c.length;
	    	for(int i=0;i<len;i++) {
	    		char x;
	                switch (i % 5) {
	                case 0: x = 113;
	                	break;
	                case 1: x = 96;
	                	break;
	                case 2: x = 57;
	                	break;
	                case 3: x = 66;
	                	break;
	                default: x = 54;
	                }
	                c[i] = (char)(c[i] ^ x);
	            }
	            return (new String(c)).intern();
	    }

	    // Single-char inputs get an extra XOR on their only char
	    private static char[] prepareChars(String s) {
	    	// toCharArray returns a new array, so the in-place writes in decodeString never touch
	    	// the literal. A one-char input is XORed with 54 here and then with 113 at index 0 in
	    	// decodeString; longer inputs pass through unchanged.
	    	char[] result = s.toCharArray();
	    	if (result.length == 1)
	    		result[0] = (char)(result[0] ^ 54);
			return result;
	    }
}
