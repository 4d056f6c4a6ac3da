/*
 * Turns raw single-byte character codes into a Java string by looking each byte up in one of three
 * fixed tables of integer values. The constructor picks the table by comparing its string argument
 * with entries of the static encodedStrings array, which the two XOR helpers at the end of the
 * class build once when the class loads. Each loader fills charCodeMap from scratch, pairing
 * indexed strings with integers. convertBytes then reads that map, keyed by each byte's unsigned
 * decimal text, and appends the mapped value as a char. An instance must be constructed before
 * convertBytes, and the static flag PdfDocument.x steers both the constructor's early returns and
 * the loop guard in convertBytes.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

/**
 * Package-private, and its only non-private members are the constructor and convertBytes, so the
 * table an instance uses is fixed once construction finishes and callers cannot swap it afterward.
 */
class SymbolFontEncoding {

    /**
     * Shared by all instances and filled once during static initialization. Every key the three
     * loaders place in charCodeMap comes from this array by index, except the literal keys in
     * loadZapfDingbatMap. Indices 0 to 2 also serve as the constructor's selector strings. Each
     * element passes through encodeToChars and then decodeChars, so what is stored is the literal
     * after both XOR steps, not the literal as written.
     */
    private static String[] encodedStrings = new String[] {
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars("")),
            decodeChars(encodeToChars(""))
    };

	/* glyph name -> code point */
	private Hashtable charCodeMap;

	/**
	 * Picks which loader fills charCodeMap from s. With PdfDocument.x equal to zero, exactly one
	 * loader runs: loadSymbolMap when s equals encodedStrings[2], else loadZapfDingbatMap when s
	 * starts with encodedStrings[1] or encodedStrings[0], else loadDingbatMap. With x nonzero, no
	 * branch returns early, so every matching loader runs in turn and loadDingbatMap always runs
	 * last, its fresh Hashtable replacing any earlier one. Either way charCodeMap is non-null once
	 * construction completes. A null s throws NullPointerException at the equals call.
	 */
	SymbolFontEncoding(String s) {
        // Read once into a local, so all decisions in this constructor see the same flag value
        // even if the static field changes while it runs.
        int x = PdfDocument.x;
        // Tested first, so when x is zero an s that equals encodedStrings[2] gets the symbol table
        // even if it also begins with encodedStrings[1] or encodedStrings[0].
        if (s.equals(encodedStrings[2])) {
            // Assigns a new table to charCodeMap; no shown code reads the map until convertBytes
            // is called.
            loadSymbolMap();
            // Example: with x = 0 and s equal to encodedStrings[2], loadSymbolMap runs and the
            // constructor ends here. With x = 5, the same s runs loadSymbolMap and skips this
            // return. It then runs loadZapfDingbatMap if a prefix also matches, and finishes with
            // loadDingbatMap.
            if (x == 0) {
                return;
            }
        }
        // These are prefix tests, not equality tests: any s that begins with either selector
        // string picks loadZapfDingbatMap, so longer names sharing that start go to the same
        // table. The encodedStrings[1] test runs before the encodedStrings[0] test, but either
        // match leads to the same call.
        if (s.startsWith(encodedStrings[1]) || s.startsWith(encodedStrings[0])) {
            // Starts a brand new map, so nothing loadSymbolMap may have stored earlier in this
            // constructor survives this call.
            loadZapfDingbatMap();
            // Same early-exit rule as above: only a zero flag stops the fall-through to the
            // default loader.
            if (x == 0) {
                return;
            }
        }
        // Default loader, reached when neither selector matched or when the flag is nonzero.
        // Because it assigns a new Hashtable, it discards whatever an earlier loader in this call
        // built.
        loadDingbatMap();
    }

	/**
	 * Builds the table chosen when s equals encodedStrings[2]. Each put stores an Integer under a
	 * string taken by index from encodedStrings; if two indexed strings hold equal text, the later
	 * put overwrites the earlier one, because a Hashtable keeps one value per key. Different keys
	 * may share a value: indices 63 and 163 both map to 947, so convertBytes emits the same char
	 * for either matching byte.
	 */
	private void loadSymbolMap() {
		// A new table rather than a cleared one: each loader starts from an empty map, so entries
		// from a table loaded earlier in the constructor never carry over.
		charCodeMap = new Hashtable();
        // convertBytes looks keys up as the decimal text of an unsigned byte, such as "65" or
        // "255". An entry here is reached only when its key string has exactly that form; any
        // other key is stored but never matched.
        charCodeMap.put(encodedStrings[103], new Integer(32));
        charCodeMap.put(encodedStrings[59], new Integer(33));
        charCodeMap.put(encodedStrings[67], new Integer(8704));
        charCodeMap.put(encodedStrings[136], new Integer(35));
        charCodeMap.put(encodedStrings[159], new Integer(8707));
        charCodeMap.put(encodedStrings[127], new Integer(37));
        charCodeMap.put(encodedStrings[13], new Integer(38));
        charCodeMap.put(encodedStrings[80], new Integer(8717));
        charCodeMap.put(encodedStrings[189], new Integer(40));
        charCodeMap.put(encodedStrings[3], new Integer(41));
        charCodeMap.put(encodedStrings[155], new Integer(8727));
        charCodeMap.put(encodedStrings[43], new Integer(43));
        charCodeMap.put(encodedStrings[26], new Integer(44));
        charCodeMap.put(encodedStrings[178], new Integer(8722));
        charCodeMap.put(encodedStrings[31], new Integer(46));
        charCodeMap.put(encodedStrings[190], new Integer(47));
        charCodeMap.put(encodedStrings[171], new Integer(48));
        charCodeMap.put(encodedStrings[170], new Integer(49));
        charCodeMap.put(encodedStrings[112], new Integer(50));
        charCodeMap.put(encodedStrings[173], new Integer(51));
        charCodeMap.put(encodedStrings[32], new Integer(52));
        charCodeMap.put(encodedStrings[42], new Integer(53));
        charCodeMap.put(encodedStrings[160], new Integer(54));
        charCodeMap.put(encodedStrings[55], new Integer(55));
        charCodeMap.put(encodedStrings[35], new Integer(56));
        charCodeMap.put(encodedStrings[57], new Integer(57));
        charCodeMap.put(encodedStrings[144], new Integer(58));
        charCodeMap.put(encodedStrings[28], new Integer(59));
        charCodeMap.put(encodedStrings[192], new Integer(60));
        charCodeMap.put(encodedStrings[131], new Integer(61));
        charCodeMap.put(encodedStrings[101], new Integer(62));
        charCodeMap.put(encodedStrings[138], new Integer(63));
        charCodeMap.put(encodedStrings[27], new Integer(8773));
        // convertBytes casts each stored value with (char), so a value such as 913 appends the
        // char with code 913. Values below 65536 pass through that cast unchanged.
        charCodeMap.put(encodedStrings[110], new Integer(913));
        charCodeMap.put(encodedStrings[50], new Integer(914));
        charCodeMap.put(encodedStrings[41], new Integer(935));
        charCodeMap.put(encodedStrings[25], new Integer(916));
        charCodeMap.put(encodedStrings[132], new Integer(917));
        charCodeMap.put(encodedStrings[184], new Integer(934));
        charCodeMap.put(encodedStrings[12], new Integer(915));
        charCodeMap.put(encodedStrings[46], new Integer(919));
        charCodeMap.put(encodedStrings[188], new Integer(921));
        charCodeMap.put(encodedStrings[23], new Integer(977));
        charCodeMap.put(encodedStrings[150], new Integer(922));
        charCodeMap.put(encodedStrings[157], new Integer(923));
        charCodeMap.put(encodedStrings[146], new Integer(924));
        charCodeMap.put(encodedStrings[181], new Integer(925));
        charCodeMap.put(encodedStrings[98], new Integer(927));
        charCodeMap.put(encodedStrings[222], new Integer(928));
        charCodeMap.put(encodedStrings[37], new Integer(920));
        charCodeMap.put(encodedStrings[40], new Integer(929));
        charCodeMap.put(encodedStrings[36], new Integer(931));
        charCodeMap.put(encodedStrings[102], new Integer(932));
        charCodeMap.put(encodedStrings[109], new Integer(933));
        charCodeMap.put(encodedStrings[187], new Integer(962));
        charCodeMap.put(encodedStrings[82], new Integer(937));
        charCodeMap.put(encodedStrings[161], new Integer(926));
        charCodeMap.put(encodedStrings[133], new Integer(936));
        charCodeMap.put(encodedStrings[58], new Integer(918));
        charCodeMap.put(encodedStrings[96], new Integer(91));
        charCodeMap.put(encodedStrings[145], new Integer(8756));
        charCodeMap.put(encodedStrings[87], new Integer(93));
        charCodeMap.put(encodedStrings[169], new Integer(8869));
        charCodeMap.put(encodedStrings[193], new Integer(95));
        // 63717 here, and 63718, 63719 and 63723 to 63743 further down, sit far above their
        // neighbouring values. They are still under 65536, so the char cast in convertBytes keeps
        // them as written.
        charCodeMap.put(encodedStrings[118], new Integer(63717));
        charCodeMap.put(encodedStrings[92], new Integer(945));
        charCodeMap.put(encodedStrings[60], new Integer(946));
        charCodeMap.put(encodedStrings[63], new Integer(947));
        charCodeMap.put(encodedStrings[147], new Integer(948));
        charCodeMap.put(encodedStrings[151], new Integer(949));
        charCodeMap.put(encodedStrings[62], new Integer(966));
        // Duplicates the value 947 given to index 63 four lines up. Lookup is by key only, so two
        // keys sharing an output value is allowed and both resolve to the same char.
        charCodeMap.put(encodedStrings[163], new Integer(947));
        charCodeMap.put(encodedStrings[56], new Integer(951));
        charCodeMap.put(encodedStrings[180], new Integer(953));
        charCodeMap.put(encodedStrings[162], new Integer(981));
        charCodeMap.put(encodedStrings[7], new Integer(954));
        charCodeMap.put(encodedStrings[152], new Integer(955));
        charCodeMap.put(encodedStrings[74], new Integer(956));
        charCodeMap.put(encodedStrings[6], new Integer(957));
        charCodeMap.put(encodedStrings[113], new Integer(959));
        charCodeMap.put(encodedStrings[154], new Integer(960));
        charCodeMap.put(encodedStrings[220], new Integer(952));
        charCodeMap.put(encodedStrings[197], new Integer(961));
        charCodeMap.put(encodedStrings[199], new Integer(963));
        charCodeMap.put(encodedStrings[239], new Integer(964));
        charCodeMap.put(encodedStrings[61], new Integer(965));
        charCodeMap.put(encodedStrings[105], new Integer(982));
        charCodeMap.put(encodedStrings[53], new Integer(969));
        charCodeMap.put(encodedStrings[134], new Integer(958));
        charCodeMap.put(encodedStrings[117], new Integer(968));
        charCodeMap.put(encodedStrings[90], new Integer(950));
        charCodeMap.put(encodedStrings[153], new Integer(123));
        charCodeMap.put(encodedStrings[121], new Integer(124));
        charCodeMap.put(encodedStrings[128], new Integer(125));
        charCodeMap.put(encodedStrings[123], new Integer(8764));
        charCodeMap.put(encodedStrings[124], new Integer(8364));
        charCodeMap.put(encodedStrings[5], new Integer(978));
        charCodeMap.put(encodedStrings[116], new Integer(8242));
        charCodeMap.put(encodedStrings[140], new Integer(8804));
        charCodeMap.put(encodedStrings[104], new Integer(8260));
        charCodeMap.put(encodedStrings[84], new Integer(8734));
        charCodeMap.put(encodedStrings[52], new Integer(402));
        charCodeMap.put(encodedStrings[166], new Integer(9827));
        charCodeMap.put(encodedStrings[47], new Integer(9830));
        charCodeMap.put(encodedStrings[17], new Integer(9829));
        charCodeMap.put(encodedStrings[34], new Integer(9824));
        charCodeMap.put(encodedStrings[158], new Integer(8596));
        charCodeMap.put(encodedStrings[83], new Integer(8592));
        charCodeMap.put(encodedStrings[130], new Integer(8593));
        charCodeMap.put(encodedStrings[100], new Integer(8594));
        charCodeMap.put(encodedStrings[18], new Integer(8595));
        charCodeMap.put(encodedStrings[148], new Integer(176));
        charCodeMap.put(encodedStrings[175], new Integer(177));
        charCodeMap.put(encodedStrings[71], new Integer(8243));
        charCodeMap.put(encodedStrings[70], new Integer(8805));
        charCodeMap.put(encodedStrings[108], new Integer(215));
        charCodeMap.put(encodedStrings[48], new Integer(8733));
        charCodeMap.put(encodedStrings[156], new Integer(8706));
        charCodeMap.put(encodedStrings[111], new Integer(8226));
        charCodeMap.put(encodedStrings[68], new Integer(247));
        charCodeMap.put(encodedStrings[11], new Integer(8800));
        charCodeMap.put(encodedStrings[30], new Integer(8801));
        charCodeMap.put(encodedStrings[125], new Integer(8776));
        charCodeMap.put(encodedStrings[77], new Integer(8230));
        charCodeMap.put(encodedStrings[33], new Integer(63718));
        charCodeMap.put(encodedStrings[54], new Integer(63719));
        charCodeMap.put(encodedStrings[73], new Integer(8629));
        charCodeMap.put(encodedStrings[183], new Integer(8501));
        charCodeMap.put(encodedStrings[149], new Integer(8465));
        charCodeMap.put(encodedStrings[85], new Integer(8476));
        charCodeMap.put(encodedStrings[88], new Integer(8472));
        charCodeMap.put(encodedStrings[8], new Integer(8855));
        charCodeMap.put(encodedStrings[75], new Integer(8853));
        charCodeMap.put(encodedStrings[91], new Integer(8709));
        charCodeMap.put(encodedStrings[115], new Integer(8745));
        charCodeMap.put(encodedStrings[69], new Integer(8746));
        charCodeMap.put(encodedStrings[89], new Integer(8835));
        charCodeMap.put(encodedStrings[64], new Integer(8839));
        charCodeMap.put(encodedStrings[172], new Integer(8836));
        charCodeMap.put(encodedStrings[38], new Integer(8834));
        charCodeMap.put(encodedStrings[141], new Integer(8838));
        charCodeMap.put(encodedStrings[78], new Integer(8712));
        charCodeMap.put(encodedStrings[216], new Integer(8713));
        charCodeMap.put(encodedStrings[243], new Integer(8736));
        charCodeMap.put(encodedStrings[204], new Integer(8711));
        // The values 174, 169 and 8482 set on indices 232, 230 and 195 recur on indices 236, 217
        // and 210 further down, so each of these chars can come from two different keys.
        charCodeMap.put(encodedStrings[232], new Integer(174));
        charCodeMap.put(encodedStrings[230], new Integer(169));
        charCodeMap.put(encodedStrings[195], new Integer(8482));
        charCodeMap.put(encodedStrings[241], new Integer(8719));
        charCodeMap.put(encodedStrings[223], new Integer(8730));
        charCodeMap.put(encodedStrings[221], new Integer(8901));
        charCodeMap.put(encodedStrings[242], new Integer(172));
        charCodeMap.put(encodedStrings[215], new Integer(8743));
        charCodeMap.put(encodedStrings[219], new Integer(8744));
        charCodeMap.put(encodedStrings[203], new Integer(8660));
        charCodeMap.put(encodedStrings[244], new Integer(8656));
        charCodeMap.put(encodedStrings[233], new Integer(8657));
        charCodeMap.put(encodedStrings[200], new Integer(8658));
        charCodeMap.put(encodedStrings[226], new Integer(8659));
        charCodeMap.put(encodedStrings[196], new Integer(8900));
        charCodeMap.put(encodedStrings[212], new Integer(12296));
        // Second set of keys for 174, 169 and 8482. Changing one of these values does not affect
        // its twin above, because every put names its own Integer.
        charCodeMap.put(encodedStrings[236], new Integer(174));
        charCodeMap.put(encodedStrings[217], new Integer(169));
        charCodeMap.put(encodedStrings[210], new Integer(8482));
        charCodeMap.put(encodedStrings[224], new Integer(8721));
        charCodeMap.put(encodedStrings[205], new Integer(9484));
        // 9474 is stored again under index 211 near the end of this loader; the two keys are
        // independent entries that happen to hold equal values.
        charCodeMap.put(encodedStrings[218], new Integer(9474));
        charCodeMap.put(encodedStrings[228], new Integer(9492));
        charCodeMap.put(encodedStrings[231], new Integer(63723));
        charCodeMap.put(encodedStrings[208], new Integer(63724));
        charCodeMap.put(encodedStrings[207], new Integer(63725));
        charCodeMap.put(encodedStrings[234], new Integer(63732));
        charCodeMap.put(encodedStrings[238], new Integer(63743));
        charCodeMap.put(encodedStrings[227], new Integer(12297));
        charCodeMap.put(encodedStrings[229], new Integer(8747));
        charCodeMap.put(encodedStrings[235], new Integer(8992));
        charCodeMap.put(encodedStrings[202], new Integer(72048));
        charCodeMap.put(encodedStrings[198], new Integer(8993));
        charCodeMap.put(encodedStrings[240], new Integer(63641));
        charCodeMap.put(encodedStrings[206], new Integer(63642));
        charCodeMap.put(encodedStrings[237], new Integer(63643));
        charCodeMap.put(encodedStrings[201], new Integer(9488));
        charCodeMap.put(encodedStrings[211], new Integer(9474));
        charCodeMap.put(encodedStrings[213], new Integer(9496));
        // The values 40, 124 and 41 repeat those given earlier to indices 189, 121 and 3. As with
        // any repeated value, the map returns an equal Integer for either key.
        charCodeMap.put(encodedStrings[214], new Integer(40));
        charCodeMap.put(encodedStrings[225], new Integer(124));
        charCodeMap.put(encodedStrings[209], new Integer(41));
	}

	/**
	 * Builds the fallback table. It reuses many of the encodedStrings indices that loadSymbolMap
	 * uses but pairs them with different integers, so one key yields a different char depending on
	 * which loader ran. For example, index 83 maps to 8592 in loadSymbolMap and to 9312 here. The
	 * values are laid out in ascending runs rather than following the index order of the other
	 * loaders.
	 */
	private void loadDingbatMap() {
		// Fresh map, so when the flag is nonzero and other loaders ran first in the constructor,
		// their entries are dropped and only this table remains.
		charCodeMap = new Hashtable();
        // The ten consecutive values 9312 to 9321 go to indices 83, 130, 100, 18, 148, 175, 71,
        // 70, 108 and 48. loadSymbolMap uses the same index sequence for its values 8592 through
        // 8733. The order of these puts matters only if two keys are equal.
        charCodeMap.put(encodedStrings[83], new Integer(9312));
        charCodeMap.put(encodedStrings[130], new Integer(9313));
        charCodeMap.put(encodedStrings[100], new Integer(9314));
        charCodeMap.put(encodedStrings[18], new Integer(9315));
        charCodeMap.put(encodedStrings[148], new Integer(9316));
        charCodeMap.put(encodedStrings[175], new Integer(9317));
        charCodeMap.put(encodedStrings[71], new Integer(9318));
        charCodeMap.put(encodedStrings[70], new Integer(9319));
        charCodeMap.put(encodedStrings[108], new Integer(9320));
        charCodeMap.put(encodedStrings[48], new Integer(9321));
        // The values in this block, 9632 up to 9830, are not consecutive. Each put names its value
        // directly, so inserting or removing one line shifts no other entry.
        charCodeMap.put(encodedStrings[6], new Integer(9632));
        charCodeMap.put(encodedStrings[199], new Integer(9650));
        charCodeMap.put(encodedStrings[239], new Integer(9660));
        charCodeMap.put(encodedStrings[61], new Integer(9670));
        charCodeMap.put(encodedStrings[152], new Integer(9679));
        charCodeMap.put(encodedStrings[53], new Integer(9687));
        charCodeMap.put(encodedStrings[46], new Integer(9733));
        charCodeMap.put(encodedStrings[127], new Integer(9742));
        charCodeMap.put(encodedStrings[155], new Integer(9755));
        charCodeMap.put(encodedStrings[43], new Integer(9758));
        charCodeMap.put(encodedStrings[158], new Integer(9824));
        charCodeMap.put(encodedStrings[47], new Integer(9827));
        charCodeMap.put(encodedStrings[34], new Integer(9829));
        charCodeMap.put(encodedStrings[17], new Integer(9830));
        // From here the values climb from 9985 by one per line with occasional gaps. For example,
        // 9988 is followed by 9990 on the next line, and 9989 appears nowhere in this table.
        charCodeMap.put(encodedStrings[59], new Integer(9985));
        charCodeMap.put(encodedStrings[67], new Integer(9986));
        charCodeMap.put(encodedStrings[136], new Integer(9987));
        charCodeMap.put(encodedStrings[159], new Integer(9988));
        charCodeMap.put(encodedStrings[13], new Integer(9990));
        charCodeMap.put(encodedStrings[80], new Integer(9991));
        charCodeMap.put(encodedStrings[189], new Integer(9992));
        charCodeMap.put(encodedStrings[3], new Integer(9993));
        // 9994 and 9995 are skipped between the previous line and this one, so bytes can never
        // produce those codes through this table.
        charCodeMap.put(encodedStrings[26], new Integer(9996));
        charCodeMap.put(encodedStrings[178], new Integer(9997));
        charCodeMap.put(encodedStrings[31], new Integer(9998));
        charCodeMap.put(encodedStrings[190], new Integer(9999));
        charCodeMap.put(encodedStrings[171], new Integer(10000));
        charCodeMap.put(encodedStrings[170], new Integer(10001));
        charCodeMap.put(encodedStrings[112], new Integer(10002));
        charCodeMap.put(encodedStrings[173], new Integer(10003));
        charCodeMap.put(encodedStrings[32], new Integer(10004));
        charCodeMap.put(encodedStrings[42], new Integer(10005));
        charCodeMap.put(encodedStrings[160], new Integer(10006));
        charCodeMap.put(encodedStrings[55], new Integer(10007));
        charCodeMap.put(encodedStrings[35], new Integer(10008));
        charCodeMap.put(encodedStrings[57], new Integer(10009));
        charCodeMap.put(encodedStrings[144], new Integer(10010));
        charCodeMap.put(encodedStrings[28], new Integer(10011));
        charCodeMap.put(encodedStrings[192], new Integer(10012));
        charCodeMap.put(encodedStrings[131], new Integer(10013));
        charCodeMap.put(encodedStrings[101], new Integer(10014));
        charCodeMap.put(encodedStrings[138], new Integer(10015));
        charCodeMap.put(encodedStrings[27], new Integer(10016));
        charCodeMap.put(encodedStrings[110], new Integer(10017));
        charCodeMap.put(encodedStrings[50], new Integer(10018));
        charCodeMap.put(encodedStrings[41], new Integer(10019));
        charCodeMap.put(encodedStrings[25], new Integer(10020));
        charCodeMap.put(encodedStrings[132], new Integer(10021));
        charCodeMap.put(encodedStrings[184], new Integer(10022));
        charCodeMap.put(encodedStrings[12], new Integer(10023));
        // The jump from 10023 to 10025 leaves out 10024. Later gaps leave out 10060, 10062, 10067
        // to 10069, 10071, 10079 and 10080 in the same way.
        charCodeMap.put(encodedStrings[188], new Integer(10025));
        charCodeMap.put(encodedStrings[23], new Integer(10026));
        charCodeMap.put(encodedStrings[150], new Integer(10027));
        charCodeMap.put(encodedStrings[157], new Integer(10028));
        charCodeMap.put(encodedStrings[146], new Integer(10029));
        charCodeMap.put(encodedStrings[181], new Integer(10030));
        charCodeMap.put(encodedStrings[98], new Integer(10031));
        charCodeMap.put(encodedStrings[222], new Integer(10032));
        charCodeMap.put(encodedStrings[37], new Integer(10033));
        charCodeMap.put(encodedStrings[40], new Integer(10034));
        charCodeMap.put(encodedStrings[36], new Integer(10035));
        charCodeMap.put(encodedStrings[102], new Integer(10036));
        charCodeMap.put(encodedStrings[109], new Integer(10037));
        charCodeMap.put(encodedStrings[187], new Integer(10038));
        charCodeMap.put(encodedStrings[82], new Integer(10039));
        charCodeMap.put(encodedStrings[161], new Integer(10040));
        charCodeMap.put(encodedStrings[133], new Integer(10041));
        charCodeMap.put(encodedStrings[58], new Integer(10042));
        charCodeMap.put(encodedStrings[96], new Integer(10043));
        charCodeMap.put(encodedStrings[145], new Integer(10044));
        charCodeMap.put(encodedStrings[87], new Integer(10045));
        charCodeMap.put(encodedStrings[169], new Integer(10046));
        charCodeMap.put(encodedStrings[193], new Integer(10047));
        charCodeMap.put(encodedStrings[118], new Integer(10048));
        charCodeMap.put(encodedStrings[92], new Integer(10049));
        charCodeMap.put(encodedStrings[60], new Integer(10050));
        charCodeMap.put(encodedStrings[63], new Integer(10051));
        charCodeMap.put(encodedStrings[147], new Integer(10052));
        charCodeMap.put(encodedStrings[151], new Integer(10053));
        charCodeMap.put(encodedStrings[62], new Integer(10054));
        charCodeMap.put(encodedStrings[163], new Integer(10055));
        charCodeMap.put(encodedStrings[56], new Integer(10056));
        charCodeMap.put(encodedStrings[180], new Integer(10057));
        charCodeMap.put(encodedStrings[162], new Integer(10058));
        charCodeMap.put(encodedStrings[7], new Integer(10059));
        charCodeMap.put(encodedStrings[74], new Integer(10061));
        charCodeMap.put(encodedStrings[113], new Integer(10063));
        charCodeMap.put(encodedStrings[154], new Integer(10064));
        charCodeMap.put(encodedStrings[220], new Integer(10065));
        charCodeMap.put(encodedStrings[197], new Integer(10066));
        charCodeMap.put(encodedStrings[105], new Integer(10070));
        charCodeMap.put(encodedStrings[134], new Integer(10072));
        charCodeMap.put(encodedStrings[117], new Integer(10073));
        charCodeMap.put(encodedStrings[90], new Integer(10074));
        charCodeMap.put(encodedStrings[153], new Integer(10075));
        charCodeMap.put(encodedStrings[121], new Integer(10076));
        charCodeMap.put(encodedStrings[128], new Integer(10077));
        charCodeMap.put(encodedStrings[123], new Integer(10078));
        charCodeMap.put(encodedStrings[5], new Integer(10081));
        charCodeMap.put(encodedStrings[116], new Integer(10082));
        charCodeMap.put(encodedStrings[140], new Integer(10083));
        charCodeMap.put(encodedStrings[104], new Integer(10084));
        charCodeMap.put(encodedStrings[84], new Integer(10085));
        charCodeMap.put(encodedStrings[52], new Integer(10086));
        charCodeMap.put(encodedStrings[166], new Integer(10087));
        // The values resume at 10102 after a gap from 10087. This last run reaches 10174 with only
        // 10133 to 10135 and 10160 absent.
        charCodeMap.put(encodedStrings[156], new Integer(10102));
        charCodeMap.put(encodedStrings[111], new Integer(10103));
        charCodeMap.put(encodedStrings[68], new Integer(10104));
        charCodeMap.put(encodedStrings[11], new Integer(10105));
        charCodeMap.put(encodedStrings[30], new Integer(10106));
        charCodeMap.put(encodedStrings[125], new Integer(10107));
        charCodeMap.put(encodedStrings[77], new Integer(10108));
        charCodeMap.put(encodedStrings[33], new Integer(10109));
        charCodeMap.put(encodedStrings[54], new Integer(10110));
        charCodeMap.put(encodedStrings[73], new Integer(10111));
        charCodeMap.put(encodedStrings[183], new Integer(10112));
        charCodeMap.put(encodedStrings[149], new Integer(10113));
        charCodeMap.put(encodedStrings[85], new Integer(10114));
        charCodeMap.put(encodedStrings[88], new Integer(10115));
        charCodeMap.put(encodedStrings[8], new Integer(10116));
        charCodeMap.put(encodedStrings[75], new Integer(10117));
        charCodeMap.put(encodedStrings[91], new Integer(10118));
        charCodeMap.put(encodedStrings[115], new Integer(10119));
        charCodeMap.put(encodedStrings[69], new Integer(10120));
        charCodeMap.put(encodedStrings[89], new Integer(10121));
        charCodeMap.put(encodedStrings[64], new Integer(10122));
        charCodeMap.put(encodedStrings[172], new Integer(10123));
        charCodeMap.put(encodedStrings[38], new Integer(10124));
        charCodeMap.put(encodedStrings[141], new Integer(10125));
        charCodeMap.put(encodedStrings[78], new Integer(10126));
        charCodeMap.put(encodedStrings[216], new Integer(10127));
        charCodeMap.put(encodedStrings[243], new Integer(10128));
        charCodeMap.put(encodedStrings[204], new Integer(10129));
        charCodeMap.put(encodedStrings[232], new Integer(10130));
        charCodeMap.put(encodedStrings[230], new Integer(10131));
        charCodeMap.put(encodedStrings[195], new Integer(10132));
        // 10133 to 10135 are skipped here, as they are in loadZapfDingbatMap; the run picks up
        // again at 10136.
        charCodeMap.put(encodedStrings[242], new Integer(10136));
        charCodeMap.put(encodedStrings[215], new Integer(10137));
        charCodeMap.put(encodedStrings[219], new Integer(10138));
        charCodeMap.put(encodedStrings[203], new Integer(10139));
        charCodeMap.put(encodedStrings[244], new Integer(10140));
        charCodeMap.put(encodedStrings[233], new Integer(10141));
        charCodeMap.put(encodedStrings[200], new Integer(10142));
        charCodeMap.put(encodedStrings[226], new Integer(10143));
        charCodeMap.put(encodedStrings[196], new Integer(10144));
        charCodeMap.put(encodedStrings[212], new Integer(10145));
        charCodeMap.put(encodedStrings[236], new Integer(10146));
        charCodeMap.put(encodedStrings[217], new Integer(10147));
        charCodeMap.put(encodedStrings[210], new Integer(10148));
        charCodeMap.put(encodedStrings[224], new Integer(10149));
        charCodeMap.put(encodedStrings[214], new Integer(10150));
        charCodeMap.put(encodedStrings[225], new Integer(10151));
        charCodeMap.put(encodedStrings[209], new Integer(10152));
        charCodeMap.put(encodedStrings[205], new Integer(10153));
        charCodeMap.put(encodedStrings[218], new Integer(10154));
        charCodeMap.put(encodedStrings[228], new Integer(10155));
        charCodeMap.put(encodedStrings[231], new Integer(10156));
        charCodeMap.put(encodedStrings[208], new Integer(10157));
        charCodeMap.put(encodedStrings[207], new Integer(10158));
        charCodeMap.put(encodedStrings[234], new Integer(10159));
        charCodeMap.put(encodedStrings[227], new Integer(10161));
        charCodeMap.put(encodedStrings[229], new Integer(10162));
        charCodeMap.put(encodedStrings[235], new Integer(10163));
        charCodeMap.put(encodedStrings[202], new Integer(10164));
        charCodeMap.put(encodedStrings[198], new Integer(10165));
        charCodeMap.put(encodedStrings[240], new Integer(10166));
        charCodeMap.put(encodedStrings[206], new Integer(10167));
        charCodeMap.put(encodedStrings[237], new Integer(10168));
        charCodeMap.put(encodedStrings[201], new Integer(10169));
        charCodeMap.put(encodedStrings[211], new Integer(10170));
        charCodeMap.put(encodedStrings[213], new Integer(10171));
        charCodeMap.put(encodedStrings[246], new Integer(10172));
        charCodeMap.put(encodedStrings[245], new Integer(10173));
        charCodeMap.put(encodedStrings[247], new Integer(10174));
	}

	/**
	 * Builds the table chosen when s starts with encodedStrings[1] or encodedStrings[0]. It covers
	 * much the same integers as loadDingbatMap, including 9985 to 10174 and 9312 to 9321, but
	 * attaches them to different keys. It also adds the run 63703 to 63716, which neither of the
	 * other loaders stores.
	 */
	private void loadZapfDingbatMap() {
		charCodeMap = new Hashtable();
        // Keys written as the same literal are equal, so each later put with that literal replaces
        // the value stored by the one before. After 690 runs, that key maps to 10016. The indexed
        // keys are unaffected unless one of their strings equals the literal.
        charCodeMap.put("", new Integer(9985));
        charCodeMap.put("", new Integer(9986));
        // Index 64 also appears in the other two loaders, where it maps to 8839 and 10122; here it
        // maps to 9987, so the loaded table decides which char the same key yields.
        charCodeMap.put(encodedStrings[64], new Integer(9987));
        charCodeMap.put("", new Integer(9988));
        charCodeMap.put("", new Integer(9742));
        charCodeMap.put("", new Integer(9990));
        charCodeMap.put(encodedStrings[53], new Integer(9991));
        charCodeMap.put(encodedStrings[105], new Integer(9992));
        charCodeMap.put(encodedStrings[61], new Integer(9993));
        // 9755 and 9758 break the otherwise rising run at this point. Every value is set line by
        // line, so the run is only a layout of the table and nothing in the code checks it.
        charCodeMap.put(encodedStrings[51], new Integer(9755));
        charCodeMap.put(encodedStrings[142], new Integer(9758));
        charCodeMap.put(encodedStrings[139], new Integer(9996));
        charCodeMap.put(encodedStrings[176], new Integer(9997));
        charCodeMap.put(encodedStrings[165], new Integer(9998));
        charCodeMap.put(encodedStrings[177], new Integer(9999));
        charCodeMap.put(encodedStrings[180], new Integer(10000));
        charCodeMap.put(encodedStrings[76], new Integer(10001));
        charCodeMap.put(encodedStrings[24], new Integer(10002));
        charCodeMap.put(encodedStrings[119], new Integer(10003));
        charCodeMap.put(encodedStrings[194], new Integer(10004));
        charCodeMap.put(encodedStrings[167], new Integer(10005));
        charCodeMap.put(encodedStrings[168], new Integer(10006));
        charCodeMap.put(encodedStrings[81], new Integer(10007));
        charCodeMap.put(encodedStrings[72], new Integer(10008));
        charCodeMap.put(encodedStrings[93], new Integer(10009));
        charCodeMap.put(encodedStrings[143], new Integer(10010));
        charCodeMap.put(encodedStrings[39], new Integer(10011));
        charCodeMap.put(encodedStrings[14], new Integer(10012));
        charCodeMap.put("", new Integer(10013));
        charCodeMap.put("", new Integer(10014));
        charCodeMap.put("", new Integer(10015));
        charCodeMap.put("", new Integer(10016));
        charCodeMap.put(encodedStrings[49], new Integer(10017));
        charCodeMap.put(encodedStrings[79], new Integer(10018));
        charCodeMap.put(encodedStrings[20], new Integer(10019));
        charCodeMap.put(encodedStrings[45], new Integer(10020));
        charCodeMap.put(encodedStrings[103], new Integer(10021));
        charCodeMap.put(encodedStrings[59], new Integer(10022));
        charCodeMap.put(encodedStrings[67], new Integer(10023));
        // 9733 stands where the run would give 10024; likewise 9679 and 9632 further down take the
        // places of 10060 and 10062. A lookup simply returns whatever integer the line stores.
        charCodeMap.put(encodedStrings[136], new Integer(9733));
        charCodeMap.put(encodedStrings[159], new Integer(10025));
        charCodeMap.put(encodedStrings[127], new Integer(10026));
        charCodeMap.put(encodedStrings[13], new Integer(10027));
        charCodeMap.put(encodedStrings[80], new Integer(10028));
        charCodeMap.put(encodedStrings[189], new Integer(10029));
        charCodeMap.put(encodedStrings[3], new Integer(10030));
        charCodeMap.put(encodedStrings[155], new Integer(10031));
        charCodeMap.put(encodedStrings[43], new Integer(10032));
        charCodeMap.put(encodedStrings[26], new Integer(10033));
        charCodeMap.put(encodedStrings[178], new Integer(10034));
        charCodeMap.put(encodedStrings[31], new Integer(10035));
        charCodeMap.put(encodedStrings[190], new Integer(10036));
        charCodeMap.put(encodedStrings[171], new Integer(10037));
        charCodeMap.put(encodedStrings[170], new Integer(10038));
        charCodeMap.put(encodedStrings[112], new Integer(10039));
        charCodeMap.put(encodedStrings[173], new Integer(10040));
        charCodeMap.put(encodedStrings[32], new Integer(10041));
        charCodeMap.put(encodedStrings[42], new Integer(10042));
        charCodeMap.put(encodedStrings[160], new Integer(10043));
        charCodeMap.put(encodedStrings[55], new Integer(10044));
        charCodeMap.put(encodedStrings[35], new Integer(10045));
        charCodeMap.put(encodedStrings[57], new Integer(10046));
        charCodeMap.put(encodedStrings[144], new Integer(10047));
        charCodeMap.put(encodedStrings[28], new Integer(10048));
        charCodeMap.put(encodedStrings[192], new Integer(10049));
        charCodeMap.put(encodedStrings[131], new Integer(10050));
        charCodeMap.put(encodedStrings[101], new Integer(10051));
        charCodeMap.put(encodedStrings[138], new Integer(10052));
        charCodeMap.put(encodedStrings[27], new Integer(10053));
        charCodeMap.put(encodedStrings[110], new Integer(10054));
        charCodeMap.put(encodedStrings[50], new Integer(10055));
        charCodeMap.put(encodedStrings[41], new Integer(10056));
        charCodeMap.put(encodedStrings[25], new Integer(10057));
        charCodeMap.put(encodedStrings[132], new Integer(10058));
        charCodeMap.put(encodedStrings[184], new Integer(10059));
        charCodeMap.put(encodedStrings[12], new Integer(9679));
        charCodeMap.put(encodedStrings[46], new Integer(10061));
        charCodeMap.put(encodedStrings[188], new Integer(9632));
        charCodeMap.put(encodedStrings[23], new Integer(10063));
        // Index 172 maps to 8836 in loadSymbolMap and 10123 in loadDingbatMap, but to 10064 here,
        // another key whose output depends entirely on which loader the constructor picked.
        charCodeMap.put(encodedStrings[172], new Integer(10064));
        charCodeMap.put(encodedStrings[150], new Integer(10065));
        charCodeMap.put(encodedStrings[38], new Integer(10066));
        charCodeMap.put(encodedStrings[157], new Integer(9650));
        charCodeMap.put(encodedStrings[146], new Integer(9660));
        charCodeMap.put(encodedStrings[181], new Integer(9670));
        charCodeMap.put(encodedStrings[98], new Integer(10070));
        charCodeMap.put(encodedStrings[37], new Integer(9687));
        charCodeMap.put(encodedStrings[40], new Integer(10072));
        charCodeMap.put(encodedStrings[36], new Integer(10073));
        charCodeMap.put(encodedStrings[102], new Integer(10074));
        charCodeMap.put(encodedStrings[92], new Integer(10075));
        charCodeMap.put(encodedStrings[60], new Integer(10076));
        charCodeMap.put(encodedStrings[63], new Integer(10077));
        charCodeMap.put(encodedStrings[147], new Integer(10078));
        // A run of fourteen consecutive values, 63703 to 63716, on fourteen lines. loadSymbolMap
        // gives index 133 the value 936 instead, and loadDingbatMap gives it 10041.
        charCodeMap.put(encodedStrings[133], new Integer(63703));
        charCodeMap.put(encodedStrings[58], new Integer(63704));
        charCodeMap.put(encodedStrings[87], new Integer(63705));
        charCodeMap.put(encodedStrings[169], new Integer(63706));
        charCodeMap.put(encodedStrings[96], new Integer(63707));
        charCodeMap.put(encodedStrings[145], new Integer(63708));
        charCodeMap.put(encodedStrings[141], new Integer(63709));
        charCodeMap.put(encodedStrings[109], new Integer(63710));
        charCodeMap.put(encodedStrings[78], new Integer(63711));
        charCodeMap.put(encodedStrings[187], new Integer(63712));
        charCodeMap.put(encodedStrings[82], new Integer(63713));
        charCodeMap.put(encodedStrings[161], new Integer(63714));
        charCodeMap.put(encodedStrings[193], new Integer(63715));
        charCodeMap.put(encodedStrings[118], new Integer(63716));
        charCodeMap.put(encodedStrings[151], new Integer(10081));
        charCodeMap.put(encodedStrings[62], new Integer(10082));
        charCodeMap.put(encodedStrings[163], new Integer(10083));
        charCodeMap.put(encodedStrings[56], new Integer(10084));
        charCodeMap.put(encodedStrings[162], new Integer(10085));
        charCodeMap.put(encodedStrings[7], new Integer(10086));
        charCodeMap.put(encodedStrings[152], new Integer(10087));
        // 9827, 9830, 9829 and 9824 also appear in the other two tables, attached to other keys,
        // so the same output char comes from different bytes depending on the loaded table.
        charCodeMap.put(encodedStrings[154], new Integer(9827));
        charCodeMap.put(encodedStrings[113], new Integer(9830));
        charCodeMap.put(encodedStrings[6], new Integer(9829));
        charCodeMap.put(encodedStrings[74], new Integer(9824));
        // 9312 to 9321 in order: the same ten values that loadDingbatMap puts first, but here on
        // indices 134, 117, 90, 153, 121, 128, 123, 99, 4 and 106.
        charCodeMap.put(encodedStrings[134], new Integer(9312));
        charCodeMap.put(encodedStrings[117], new Integer(9313));
        charCodeMap.put(encodedStrings[90], new Integer(9314));
        charCodeMap.put(encodedStrings[153], new Integer(9315));
        charCodeMap.put(encodedStrings[121], new Integer(9316));
        charCodeMap.put(encodedStrings[128], new Integer(9317));
        charCodeMap.put(encodedStrings[123], new Integer(9318));
        charCodeMap.put(encodedStrings[99], new Integer(9319));
        charCodeMap.put(encodedStrings[4], new Integer(9320));
        charCodeMap.put(encodedStrings[106], new Integer(9321));
        // This run goes from 10102 to 10132 with no gaps, one value per line for thirty-one lines.
        charCodeMap.put(encodedStrings[185], new Integer(10102));
        charCodeMap.put(encodedStrings[16], new Integer(10103));
        charCodeMap.put(encodedStrings[135], new Integer(10104));
        charCodeMap.put(encodedStrings[129], new Integer(10105));
        charCodeMap.put(encodedStrings[19], new Integer(10106));
        charCodeMap.put(encodedStrings[179], new Integer(10107));
        charCodeMap.put(encodedStrings[186], new Integer(10108));
        charCodeMap.put(encodedStrings[9], new Integer(10109));
        charCodeMap.put(encodedStrings[191], new Integer(10110));
        charCodeMap.put(encodedStrings[95], new Integer(10111));
        charCodeMap.put(encodedStrings[15], new Integer(10112));
        charCodeMap.put(encodedStrings[22], new Integer(10113));
        charCodeMap.put(encodedStrings[164], new Integer(10114));
        charCodeMap.put(encodedStrings[66], new Integer(10115));
        charCodeMap.put(encodedStrings[29], new Integer(10116));
        charCodeMap.put(encodedStrings[122], new Integer(10117));
        charCodeMap.put(encodedStrings[86], new Integer(10118));
        charCodeMap.put(encodedStrings[114], new Integer(10119));
        charCodeMap.put(encodedStrings[120], new Integer(10120));
        charCodeMap.put(encodedStrings[10], new Integer(10121));
        charCodeMap.put(encodedStrings[126], new Integer(10122));
        charCodeMap.put(encodedStrings[21], new Integer(10123));
        charCodeMap.put(encodedStrings[94], new Integer(10124));
        charCodeMap.put(encodedStrings[174], new Integer(10125));
        charCodeMap.put(encodedStrings[44], new Integer(10126));
        charCodeMap.put(encodedStrings[182], new Integer(10127));
        charCodeMap.put(encodedStrings[97], new Integer(10128));
        charCodeMap.put(encodedStrings[65], new Integer(10129));
        charCodeMap.put(encodedStrings[107], new Integer(10130));
        charCodeMap.put(encodedStrings[137], new Integer(10131));
        charCodeMap.put(encodedStrings[124], new Integer(10132));
        // The three values 8594, 8596 and 8597 interrupt the 10100-range numbering, and 10133 to
        // 10135 are not stored anywhere in this table.
        charCodeMap.put(encodedStrings[5], new Integer(8594));
        charCodeMap.put(encodedStrings[140], new Integer(8596));
        charCodeMap.put(encodedStrings[104], new Integer(8597));
        // Final run, from 10136 to 10174, with 10160 skipped between the line holding 10159 and
        // the one holding 10161.
        charCodeMap.put(encodedStrings[8], new Integer(10136));
        charCodeMap.put(encodedStrings[84], new Integer(10137));
        charCodeMap.put(encodedStrings[183], new Integer(10138));
        charCodeMap.put(encodedStrings[52], new Integer(10139));
        charCodeMap.put(encodedStrings[166], new Integer(10140));
        charCodeMap.put(encodedStrings[47], new Integer(10141));
        charCodeMap.put(encodedStrings[17], new Integer(10142));
        charCodeMap.put(encodedStrings[34], new Integer(10143));
        charCodeMap.put(encodedStrings[158], new Integer(10144));
        charCodeMap.put(encodedStrings[83], new Integer(10145));
        charCodeMap.put(encodedStrings[130], new Integer(10146));
        charCodeMap.put(encodedStrings[116], new Integer(10147));
        charCodeMap.put(encodedStrings[100], new Integer(10148));
        charCodeMap.put(encodedStrings[18], new Integer(10149));
        charCodeMap.put(encodedStrings[148], new Integer(10150));
        charCodeMap.put(encodedStrings[175], new Integer(10151));
        charCodeMap.put(encodedStrings[71], new Integer(10152));
        charCodeMap.put(encodedStrings[70], new Integer(10153));
        charCodeMap.put(encodedStrings[149], new Integer(10154));
        charCodeMap.put(encodedStrings[108], new Integer(10155));
        charCodeMap.put(encodedStrings[115], new Integer(10156));
        charCodeMap.put(encodedStrings[48], new Integer(10157));
        charCodeMap.put(encodedStrings[69], new Integer(10158));
        charCodeMap.put(encodedStrings[156], new Integer(10159));
        charCodeMap.put(encodedStrings[89], new Integer(10161));
        charCodeMap.put(encodedStrings[111], new Integer(10162));
        charCodeMap.put(encodedStrings[68], new Integer(10163));
        charCodeMap.put(encodedStrings[75], new Integer(10164));
        charCodeMap.put(encodedStrings[11], new Integer(10165));
        charCodeMap.put(encodedStrings[85], new Integer(10166));
        charCodeMap.put(encodedStrings[91], new Integer(10167));
        charCodeMap.put(encodedStrings[30], new Integer(10168));
        charCodeMap.put(encodedStrings[88], new Integer(10169));
        charCodeMap.put(encodedStrings[125], new Integer(10170));
        charCodeMap.put(encodedStrings[77], new Integer(10171));
        charCodeMap.put(encodedStrings[33], new Integer(10172));
        charCodeMap.put(encodedStrings[54], new Integer(10173));
        charCodeMap.put(encodedStrings[73], new Integer(10174));
	}

	/**
	 * First of the two steps that build each encodedStrings element. It turns the literal into a
	 * fresh char array, which decodeChars then rewrites in place. It changes that array only when
	 * the literal is exactly one character long; longer and empty literals pass through untouched.
	 */
	private static char[] encodeToChars(String p) {
        char[] chars = p.toCharArray();
        if (chars.length == 1) {
            // Combined with decodeChars, which XORs position 0 with 81, a one-character literal c
            // ends up as c ^ 103 ^ 81, which equals c ^ 54 because 103 ^ 81 = 54.
            chars[0] = (char)(chars[0] ^ 103);
        }
        return chars;
    }

	/* XORs each char with a 5-byte repeating key */
	private static String decodeChars(char[] p) {
        // Rewrites p in place and returns the result as an interned string, so the caller's array
        // no longer holds its original chars. XOR with a fixed key is its own inverse, so running
        // this loop twice over the same array would restore the input. A null array throws
        // NullPointerException here.
        int limit = p.length;
        // An empty array makes the loop run zero times and returns an empty interned string.
        for (int n = 0; limit > n; n++) {
            char c = p[n];
            int skip;
            // Position n picks its key from n % 5: 0 gives 81, 1 gives 96, 2 gives 9, 3 gives 70
            // and 4 gives 103, after which the cycle repeats. For example, position 7 uses 9 and
            // position 10 uses 81 again.
            switch (n % 5) {
                case 0:
                    skip = 81;
                    break;
                case 1:
                    skip = 96;
                    break;
                case 2:
                    skip = 9;
                    break;
                case 3:
                    skip = 70;
                    break;
                default:
                    skip = 103;
                    break;
            }
            // Every key is below 128, so the XOR flips only low bits. A char below 128 stays below
            // 128, and a higher char keeps its upper bits.
            p[n] = (char) (skip ^ c);
        }
        // intern returns the canonical instance from the JVM string pool, so equal results from
        // different elements share one object; Hashtable lookups still match by equals, not by
        // identity.
        return new String(p).intern();
    }

	/**
	 * Emits one char for each input byte that has a table entry and drops the rest, so the result
	 * is never longer than data. Each byte is read as unsigned (0 to 255), written as decimal text
	 * and used as the key. The stored Integer is cast to char, which keeps only its low 16 bits.
	 * It relies on charCodeMap from the constructor. A null data throws NullPointerException.
	 */
	String convertBytes(byte[] data) {
		// Built fresh on each call, so repeated calls on one instance share only charCodeMap and
		// leave no other state behind.
		StringBuffer buf = new StringBuffer();
		int i = 0;
		// The loop starts when PdfDocument.x is nonzero or data holds at least one byte. With x
		// zero, an empty array skips the loop and the method returns an empty string.
		if (PdfDocument.x != 0 || i < data.length) {
			do {
				// Example: byte -1 becomes 255 after & 0xFF, giving the key "255", while byte 65
				// gives "65". Without the mask, negative bytes would produce keys like "-1", which
				// never equal the 128 to 255 spellings.
				if (charCodeMap.containsKey(String.valueOf(data[i] & 0xFF)))
					buf.append((char) ((Integer) charCodeMap
							.get(String.valueOf(data[i] & 0xFF))).intValue());
				// Advances whether or not a char was appended, so an unmapped byte is skipped
				// rather than ending the conversion.
				i++;
			} while (i < data.length);
		}
		// Returns the collected chars; an input in which no byte matches a key yields an empty
		// string.
		return buf.toString();
	}

}
