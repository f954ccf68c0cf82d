/*
 * Turns bracketed emoticon codes such as [:D] in chat text into inline images, and maps image
 * names back to their codes. A static initializer fills two tables once, at class load: one maps
 * names like ee_1 to their code text, the other maps a literal pattern for each code to its
 * drawable. toSmileySpannable wraps the text in a Spannable and hands it to replaceSmileys, which
 * runs every pattern in turn and attaches an ImageSpan over each match. isSmileyOnly reuses the
 * same pattern table to test a plain string.
 */
package com.lorsavio.lib.im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.lorsavio.lib.im.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyUtils {
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * Keyed by Pattern, which has no value-based hashCode, so iteration order is the HashMap's
	 * hash order, not the order of the addPattern calls.
	 */
	private static final Map<Pattern, Integer> smileyPatterns = new HashMap<>();
    /**
     * Holds the same 35 codes that are registered as patterns below, so the two tables must be
     * edited together.
     */
    private static final Map<String, String> smileyNames=new HashMap<>();
    static{
        smileyNames.put("ee_1","[):]");
        smileyNames.put("ee_2","[:D]");
        smileyNames.put("ee_3","[;)]");
        smileyNames.put("ee_4","[:-o]");
        smileyNames.put("ee_5","[:p]");
        smileyNames.put("ee_6","[(H)]");
        smileyNames.put("ee_7","[:@]");
        smileyNames.put("ee_8","[:s]");
        smileyNames.put("ee_9","[:$]");
        smileyNames.put("ee_10","[:(]");
        smileyNames.put("ee_11","[:'(]");
        smileyNames.put("ee_12","[:|]");
        smileyNames.put("ee_13","[(a)]");
        smileyNames.put("ee_14","[8o|]");
        smileyNames.put("ee_15","[8-|]");
        smileyNames.put("ee_16","[+o(]");
        smileyNames.put("ee_17","[<o)]");
        smileyNames.put("ee_18","[|-)]");
        smileyNames.put("ee_19","[*-)]");
        smileyNames.put("ee_20","[:-#]");
        smileyNames.put("ee_21","[:-*]");
        smileyNames.put("ee_22","[^o)]");
        smileyNames.put("ee_23","[8-)]");
        smileyNames.put("ee_24","[(|)]");
        smileyNames.put("ee_25","[(u)]");
        smileyNames.put("ee_26","[(S)]");
        smileyNames.put("ee_27","[(*)]");
        smileyNames.put("ee_28","[(#)]");
        smileyNames.put("ee_29","[(R)]");
        smileyNames.put("ee_30","[({)]");
        smileyNames.put("ee_31","[(})]");
        smileyNames.put("ee_32","[(k)]");
        smileyNames.put("ee_33","[(F)]");
        smileyNames.put("ee_34","[(W)]");
        smileyNames.put("ee_35","[(D)]");
        addPattern(smileyPatterns, "[):]", R.drawable.ee_1);
        addPattern(smileyPatterns, "[:D]", R.drawable.ee_2);
        addPattern(smileyPatterns, "[;)]", R.drawable.ee_3);
        addPattern(smileyPatterns, "[:-o]", R.drawable.ee_4);
        addPattern(smileyPatterns, "[:p]", R.drawable.ee_5);
        addPattern(smileyPatterns, "[(H)]", R.drawable.ee_6);
        addPattern(smileyPatterns, "[:@]", R.drawable.ee_7);
        addPattern(smileyPatterns, "[:s]", R.drawable.ee_8);
        addPattern(smileyPatterns, "[:$]", R.drawable.ee_9);
        addPattern(smileyPatterns, "[:(]", R.drawable.ee_10);
        addPattern(smileyPatterns, "[:'(]", R.drawable.ee_11);
        addPattern(smileyPatterns, "[:|]", R.drawable.ee_12);
        addPattern(smileyPatterns, "[(a)]", R.drawable.ee_13);
        addPattern(smileyPatterns, "[8o|]", R.drawable.ee_14);
        addPattern(smileyPatterns, "[8-|]", R.drawable.ee_15);
        addPattern(smileyPatterns, "[+o(]", R.drawable.ee_16);
        addPattern(smileyPatterns, "[<o)]", R.drawable.ee_17);
        addPattern(smileyPatterns, "[|-)]", R.drawable.ee_18);
        addPattern(smileyPatterns, "[*-)]", R.drawable.ee_19);
        addPattern(smileyPatterns, "[:-#]", R.drawable.ee_20);
        addPattern(smileyPatterns, "[:-*]", R.drawable.ee_21);
        addPattern(smileyPatterns, "[^o)]", R.drawable.ee_22);
        addPattern(smileyPatterns, "[8-)]", R.drawable.ee_23);
        addPattern(smileyPatterns, "[(|)]", R.drawable.ee_24);
        addPattern(smileyPatterns, "[(u)]", R.drawable.ee_25);
        addPattern(smileyPatterns, "[(S)]", R.drawable.ee_26);
        addPattern(smileyPatterns, "[(*)]", R.drawable.ee_27);
        addPattern(smileyPatterns, "[(#)]", R.drawable.ee_28);
        addPattern(smileyPatterns, "[(R)]", R.drawable.ee_29);
        addPattern(smileyPatterns, "[({)]", R.drawable.ee_30);
        addPattern(smileyPatterns, "[(})]", R.drawable.ee_31);
        addPattern(smileyPatterns, "[(k)]", R.drawable.ee_32);
        addPattern(smileyPatterns, "[(F)]", R.drawable.ee_33);
        addPattern(smileyPatterns, "[(W)]", R.drawable.ee_34);
        addPattern(smileyPatterns, "[(D)]", R.drawable.ee_35);
    }

	private static void addPattern(Map<Pattern, Integer> map, String smile,
			int resource) {
		// Pattern.quote makes each code match literally, so brackets, parentheses, asterisks and
		// similar characters in codes like [(*)] are not read as regex syntax.
		map.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/**
	 * Returns whether any span was set; toSmileySpannable ignores this result.
	 */
	private static boolean replaceSmileys(Context context,
			Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : smileyPatterns.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;
				// Existing ImageSpans overlapping the match decide whether it may be replaced, and
				// those lying fully inside it are removed so that running twice over the same text
				// does not stack images.
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class)){
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()){
						spannable.removeSpan(span);
					}
					else{
						// a span reaching outside the match keeps the text as it is
						set = false;
						break;
					}
				}
				// In "hi [:D]" the match covers indices 3 to 7, so the image is drawn in place of
				// those four characters.
				if (set){
					hasChanges = true;
					// Exclusive on both ends, so text inserted right before or after the code does
					// not become part of the image span.
					spannable.setSpan(
							new ImageSpan(context, entry.getValue()),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}
	
	public static String getSmileyText(String imageName){
	    // Returns null for any name that is not in the table.
	    return smileyNames.get(imageName);
	}
	
	public static Spannable toSmileySpannable(Context context,
			CharSequence text) {
		// Null input yields null rather than an empty Spannable.
		if (text == null){
			return null;
		}
		Spannable spannable = spannableFactory.newSpannable(text);
		replaceSmileys(context, spannable);
		return spannable;
	}
	
	/**
	 * Decides on the first pattern, in table order, that is found anywhere in the text: the result
	 * is true only when that match ends at the last character. For example "hi [:D]" gives true
	 * and "[:D] hi" gives false; text before the code is not checked.
	 */
	public static boolean isSmileyOnly(String text){
        for (Map.Entry<Pattern, Integer> entry : smileyPatterns.entrySet()) {
            Pattern pattern = entry.getKey();
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                int p=matcher.end();
                if (text.length() == p) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }
}
