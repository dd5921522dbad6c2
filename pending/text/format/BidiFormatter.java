/*
 * Wraps text for display inside a paragraph of known direction, using Unicode marks so that the
 * text's own direction does not disturb its surroundings. getEntryDirection and getExitDirection
 * scan toward the first and last strong characters while tracking explicit embedding and override
 * codes. unicodeWrap combines their results with a caller-supplied heuristic to choose a leading
 * mark, an optional embedding around the text and a trailing mark. The two default instances
 * differ only in the context direction they assume.
 */
package text.format;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    /**
     * U+200E and U+200F are the left-to-right and right-to-left marks: invisible characters with a
     * strong direction.
     */
    public static final String LRM_STRING;
    public static final String RLM_STRING;
    public static final BidiFormatter DEFAULT_LTR_INSTANCE;
    public static final BidiFormatter DEFAULT_RTL_INSTANCE;
    public final boolean isRtlContext;
    public final int flags;
    public final TextDirectionHeuristicCompat heuristic;

    static {
        DirectionHeuristicImpl directionHeuristicImpl = DirectionHeuristics.FIRST_STRONG;
        LRM_STRING = Character.toString('\u200e');
        RLM_STRING = Character.toString('\u200f');
        // Both defaults set flag 2, which unicodeWrap reads to decide whether to emit a leading
        // mark.
        DEFAULT_LTR_INSTANCE = new BidiFormatter(false, 2, directionHeuristicImpl);
        DEFAULT_RTL_INSTANCE = new BidiFormatter(true, 2, directionHeuristicImpl);
    }

    public BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    // Returns 1 for RTL, -1 for LTR and 0 when the start of the text has no strong direction.
    public static int getEntryDirection(CharSequence charSequence) {
        // Scans forward one code point at a time. Codes follow java.lang.Character: 0 is L, 1 and
        // 2 are R and AL, 9 is BN, 14 and 15 are LRE and LRO, 16 and 17 are RLE and RLO, 18 is
        // PDF. At level 0 a strong L returns -1 and R or AL returns 1, while other characters are
        // skipped. Inside an embedding, the first non-embedding character records its level in
        // firstEmbeddingLevel and ends the scan.
        DirectionScanner directionScanner = new DirectionScanner(charSequence);
        int result = 0;
        directionScanner.pos = 0;
        int firstEmbeddingLevel = 0;
        int lastEmbeddingDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int pos = directionScanner.pos;
            if (pos < directionScanner.length && firstEmbeddingLevel == 0) {
                CharSequence text = directionScanner.text;
                byte directionality;
                // A high surrogate is read as a full code point, so a supplementary character
                // advances pos by two.
                if (Character.isHighSurrogate(directionScanner.currentChar = text.charAt(pos))) {
                    int codePointAt = Character.codePointAt(text, directionScanner.pos);
                    int currentPos = directionScanner.pos;
                    directionScanner.pos = Character.charCount(codePointAt) + currentPos;
                    directionality = Character.getDirectionality(codePointAt);
                } else {
                    directionScanner.pos++;
                    char currentChar = directionScanner.currentChar;
                    // Characters below U+0700 are looked up in a precomputed table instead of
                    // calling Character.getDirectionality.
                    if (currentChar < '\u0700') {
                        directionality = DirectionScanner.DIRECTIONALITY_CACHE[currentChar];
                    } else {
                        directionality = Character.getDirectionality(currentChar);
                    }
                }
                if (directionality != 0) {
                    if (directionality != 1 && directionality != 2) {
                        if (directionality == 9) {
                            continue;
                        }
                        switch (directionality) {
                            case 14:
                            case 15:
                                embeddingLevel++;
                                lastEmbeddingDirection = -1;
                                continue;
                            case 16:
                            case 17:
                                embeddingLevel++;
                                lastEmbeddingDirection = 1;
                                continue;
                            case 18:
                                embeddingLevel--;
                                lastEmbeddingDirection = 0;
                                continue;
                            default:
                                break;
                        }
                    } else if (embeddingLevel == 0) {
                        return 1;
                    }
                } else if (embeddingLevel == 0) {
                    // A left-to-right character at level 0 leaves the loop and reaches the final
                    // return of -1.
                    break;
                }
                firstEmbeddingLevel = embeddingLevel;
                continue;
            }
            // Reaching the end with no strong character at level 0 yields 0. A space followed by a
            // Hebrew letter returns 1 earlier, but text of only digits and spaces returns 0.
            if (firstEmbeddingLevel == 0) {
                return result;
            }
            // If the last code seen opened an embedding or override, its direction is the answer.
            // A PDF resets it to 0, and the scan back below must then find it.
            if (lastEmbeddingDirection != 0) {
                return lastEmbeddingDirection;
            }
            // Walk back to find the embedding that opened the first strong character.
            while (directionScanner.pos > 0) {
                // Walking back, a PDF raises the level and each opening code lowers it. An opener
                // met while the level equals firstEmbeddingLevel is the one enclosing the first
                // content.
                switch (directionScanner.previousDirectionality()) {
                    case 14:
                    case 15:
                        if (firstEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
            // No enclosing opener was found, so the direction is unknown.
            return result;
        }
        return -1;
    }

    // Returns 1 for RTL, -1 for LTR and 0 when the end of the text has no strong direction.
    public static int getExitDirection(CharSequence charSequence) {
        // Scans backward from the end. A strong character at level 0 decides directly: L gives -1,
        // R or AL gives 1. Going backward, a PDF enters an embedding (level up) and an opener
        // leaves it (level down).
        DirectionScanner directionScanner = new DirectionScanner(charSequence);
        directionScanner.pos = directionScanner.length;
        int result = 0;
        int embeddingLevel = 0;
        outer:
        while (true) {
            // Each pass of the outer loop copies the current level into lastNonEmptyLevel. The
            // inner breaks and continue outer jump here when content is first met inside an
            // embedding while lastNonEmptyLevel is still 0, so it ends up holding the level of the
            // last real content.
            int lastNonEmptyLevel = embeddingLevel;
            while (true) {
                if (directionScanner.pos > 0) {
                    byte previousDirectionality = directionScanner.previousDirectionality();
                    if (previousDirectionality != 0) {
                        if (previousDirectionality == 1 || previousDirectionality == 2) {
                            if (embeddingLevel != 0) {
                                if (lastNonEmptyLevel == 0) {
                                    break;
                                }
                                continue;
                            }
                            return 1;
                        }
                        if (previousDirectionality == 9) {
                            continue;
                        }
                        switch (previousDirectionality) {
                            case 14:
                            case 15:
                                // Reaching the opener of the embedding that holds the last content
                                // settles the answer. LRE or LRO falls through to return -1, and
                                // RLE or RLO returns 1.
                                if (lastNonEmptyLevel == embeddingLevel) {
                                    break;
                                }
                                embeddingLevel--;
                                continue;
                            case 16:
                            case 17:
                                if (lastNonEmptyLevel == embeddingLevel) {
                                    return 1;
                                }
                                embeddingLevel--;
                                continue;
                            case 18:
                                embeddingLevel++;
                                continue;
                            default:
                                if (lastNonEmptyLevel == 0) {
                                    continue outer;
                                }
                                continue;
                        }
                    } else if (embeddingLevel != 0) {
                        if (lastNonEmptyLevel == 0) {
                            break;
                        }
                        continue;
                    }
                    result = -1;
                }
                // Running out of characters without a decision returns 0.
                return result;
            }
        }
    }

    /**
     * Returns null for null input. Otherwise it appends up to three additions: a leading mark when
     * flag 2 is set, an embedding pair when the text's direction differs from the context, and a
     * trailing mark. An LTR formatter given text the heuristic calls RTL, with right-to-left first
     * and last strong characters, produces LRM, U+202B, the text, U+202C, LRM.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence, TextDirectionHeuristicCompat textDirectionHeuristicCompat) {
        if (charSequence == null) {
            return null;
        }
        boolean isRtlText = textDirectionHeuristicCompat.isRtlText(charSequence, charSequence.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int stereoReset = this.flags & 2;
        String markAfter = "";
        String rlm = RLM_STRING;
        String lrm = LRM_STRING;
        boolean rtlContext = this.isRtlContext;
        if (stereoReset != 0) {
            // The leading mark is LRM in an LTR context when the heuristic or the entry scan
            // reports right-to-left, and RLM in an RTL context when either reports left-to-right.
            // Otherwise nothing is added.
            boolean entryIsRtl = (isRtlText ? DirectionHeuristics.RTL : DirectionHeuristics.LTR).isRtlText(charSequence, charSequence.length());
            spannableStringBuilder.append(!rtlContext && (entryIsRtl || getEntryDirection(charSequence) == 1) ? lrm
                    : rtlContext && (!entryIsRtl || getEntryDirection(charSequence) == -1) ? rlm : "");
        }
        if (isRtlText != rtlContext) {
            // U+202B and U+202A open a right-to-left or left-to-right embedding and U+202C closes
            // it, so the text is laid out in its own direction.
            spannableStringBuilder.append(isRtlText ? '\u202b' : '\u202a');
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202c');
        } else {
            spannableStringBuilder.append(charSequence);
        }
        // The trailing mark is chosen like the leading one but from the exit scan, and it stays
        // empty when the end of the text agrees with the context.
        boolean exitIsRtl = (isRtlText ? DirectionHeuristics.RTL : DirectionHeuristics.LTR).isRtlText(charSequence, charSequence.length());
        if (!rtlContext && (exitIsRtl || getExitDirection(charSequence) == 1)) {
            markAfter = lrm;
        } else if (rtlContext && (!exitIsRtl || getExitDirection(charSequence) == -1)) {
            markAfter = rlm;
        }
        spannableStringBuilder.append(markAfter);
        return spannableStringBuilder;
    }
}
