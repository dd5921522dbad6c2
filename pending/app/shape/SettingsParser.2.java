// Piece of app/shape/SettingsParser.java: its other roles, and library code merged into the class, return to it when what they use compiles.

import android.graphics.Path;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.a0_2;
import androidx.fragment.app.a1_2;
import androidx.lifecycle.n0_2;
import androidx.lifecycle.p0_2;


import i5.b0_2;

import org.json.JSONException;
import org.json.JSONObject;

// class declaration: public class SettingsParser implements p0_2, Sizable, r4.a_2, b0_2 {


    public static boolean deleteSurroundingEmoji(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        // read for its class-initialization side effect
        Object emojiState = androidx.emoji2.text.k_2.i;
        // Stays false unless a span is found and deleted, so every early return and every failed
        // guard reports false.
        boolean deleted = false;
        // A null editable or connection, or a negative length, skips all work.
        if (editable != null && inputConnection != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Only a collapsed cursor is handled; a range selection or no selection (-1) returns
            // false.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // walk back over the given number of code points; -1 when a surrogate pair is broken
                    int remaining = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    findStart:
                    {
                        if (selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                            // Example: text "a" followed by a surrogate pair has length 3; cursor
                            // 3 with beforeLength 1 sees the low half at 2 and the high half at 1,
                            // so the start becomes 1.
                            boolean lowSurrogateSeen = false;
                            while (true) {
                                if (remaining == 0) {
                                    break findStart;
                                }
                                selectionStart--;
                                // Running off the front with a low half still waiting is a broken
                                // pair; otherwise the start clamps to 0, so asking for more code
                                // points than exist deletes back to the text start.
                                if (selectionStart < 0) {
                                    if (lowSurrogateSeen) {
                                        break;
                                    }
                                    selectionStart = 0;
                                    break findStart;
                                }
                                char charAt = editable.charAt(selectionStart);
                                if (lowSurrogateSeen) {
                                    if (!Character.isHighSurrogate(charAt)) {
                                        break;
                                    }
                                    remaining--;
                                    lowSurrogateSeen = false;
                                } else if (!Character.isSurrogate(charAt)) {
                                    remaining--;
                                } else if (Character.isHighSurrogate(charAt)) {
                                    break;
                                } else {
                                    lowSurrogateSeen = true;
                                }
                            }
                        }
                        // Reached by the bounds check failing or by a break out of the loop, and
                        // both mark failure.
                        selectionStart = -1;
                    }
                    // walk forward over the given number of code points; -1 when a surrogate pair is broken
                    int remainingAfter = Math.max(afterLength, 0);
                    end = editable.length();
                    findEnd:
                    {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            boolean highSurrogateSeen = false;
                            while (true) {
                                if (remainingAfter == 0) {
                                    end = selectionEnd;
                                    break findEnd;
                                }
                                if (selectionEnd >= end) {
                                    if (highSurrogateSeen) {
                                        break;
                                    }
                                    // Hitting the text end with no high half pending leaves end at
                                    // the text length, which is the forward clamp.
                                    break findEnd;
                                }
                                char charAt = editable.charAt(selectionEnd);
                                if (highSurrogateSeen) {
                                    if (!Character.isLowSurrogate(charAt)) {
                                        break;
                                    }
                                    remainingAfter--;
                                    selectionEnd++;
                                    highSurrogateSeen = false;
                                } else if (!Character.isSurrogate(charAt)) {
                                    remainingAfter--;
                                    selectionEnd++;
                                } else if (Character.isLowSurrogate(charAt)) {
                                    break;
                                } else {
                                    selectionEnd++;
                                    highSurrogateSeen = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    // Either walk failing leaves the text untouched.
                    if (selectionStart == -1 || end == -1) {
                        return deleted;
                    }
                } else {
                    // In char mode no surrogate check is made; the range is simply clamped, so
                    // cursor 5 with beforeLength 10 starts at 0.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Only a0_2 spans drive the deletion; when none overlaps the range, nothing is
                // removed and false is returned even though the range is valid.
                a0_2[] spans = editable.getSpans(selectionStart, end, a0_2.class);
                if (spans != null && spans.length > 0) {
                    for (a0_2 span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // The range grows to cover each overlapping span whole: range 4 to 6 with
                        // a span over 2 to 8 deletes 2 to 8.
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    // Clamped again because the span bounds came from getSpanStart and getSpanEnd
                    // rather than from the checked walks.
                    int iMax = Math.max(selectionStart, 0);
                    int iMin = Math.min(end, editable.length());
                    // The batch brackets the delete so the connection treats it as one edit.
                    inputConnection.beginBatchEdit();
                    editable.delete(iMax, iMin);
                    inputConnection.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    @Override
    public n0_2 a(Class modelClass) {
        // modelClass is not consulted; each call builds a new a1_2 with true.
        return new a1_2(true);
    }

    @Override
    public s4.b_2 e(SettingsParser timeSource, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        // A missing cache_duration means 3600 seconds.
        int cacheDuration = json.optInt("cache_duration", 3600);
        // getJSONObject and getString throw JSONException when the key is absent, so app and its
        // four string fields are required although their values are not kept.
        JSONObject app = json.getJSONObject("app");
        app.getString("status");
        app.getString("url");
        app.getString("reports_url");
        app.getString("ndk_reports_url");
        app.optBoolean("update_required", false);
        s4.a_2 appData = new s4.a_2();
        // session is required; its max_custom_exception_events defaults to 8 and ends up in
        // pageSize, which getSize treats as its own case.
        int maxCustomExceptionEvents = json.getJSONObject("session").optInt("max_custom_exception_events", 8);
        SettingsParser sessionData = new SettingsParser(maxCustomExceptionEvents);
        // features is required; collect_reports defaults to true.
        boolean collectReports = json.getJSONObject("features").optBoolean("collect_reports", true);
        a1.n_2 featureFlags = new a1.n_2(collectReports);
        // Widened to long before the multiply so that large durations cannot overflow int.
        long cacheDurationSeconds = cacheDuration;
        long expiresAt;
        // An explicit expires_at wins as given; otherwise expiry is now plus the duration in
        // milliseconds, so the default 3600 lands 3,600,000 ms ahead.
        if (json.has("expires_at")) {
            expiresAt = json.optLong("expires_at");
        } else {
            expiresAt = cacheDurationSeconds * 1000L + System.currentTimeMillis();
        }
        return new s4.b_2(expiresAt, appData, sessionData, featureFlags);
    }
