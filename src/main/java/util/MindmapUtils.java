/*
 * Static helpers for a mind-map app: exporting an Idea tree as indented plain text, HTML, OPML or
 * a rendered bitmap; angle, point and colour arithmetic; wrapping text onto a Canvas; and copying
 * files, streams and collections. Text drawing runs through breakLine, which finds one line's span
 * per call and is called repeatedly by drawWrappedText and drawCenteredText. copyStream is shared
 * by moveFile and writeStreamToFile. The plain-text export relies on two tree walks in the same
 * order sharing one note counter. The class is abstract: subclasses must supply the instance drag
 * callbacks declared in the middle of the file.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.mindmap.MapLayout;
import com.brirolia.mindly.mindmap.MindmapTree;
import com.brirolia.mindly.mindmap.MindmapViewport;

import androidx.lifecycle.DelegateHolder;
import app.crashlytics.SettingsViewHelper;
import app.view.ComponentCompanion;
import app.view.GColor;
import app.view.ViewContext;
import app.view.ViewStore;
import com.brirolia.mindly.library.generated.GPoint;
import com.brirolia.mindly.library.generated.GClipper;
import com.brirolia.mindly.library.generated.GViewNode;
import com.brirolia.mindly.library.other.GClipCompatible;
import com.brirolia.mindly.library.other.GComponentHolder;
import app.view.ComponentRoots;
import app.view.Rect2;
import app.view.Size;
import kotlin.jvm.internal.Intrinsics;
import app.color.Idea;
import table.FieldInt;
import app.util.Logger;
import app.util.Mapper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import com.google.common.escape.Escaper;
import com.google.common.html.HtmlEscapers;
import com.google.common.xml.XmlEscapers;

public abstract class MindmapUtils {


	/**
	 * With notes, the first pass writes the outline with a numbered "Note N" marker under each
	 * idea that has a note. The counter starts at 1, so a value still at 1 means no notes were
	 * found and the notes section is skipped. Resetting it to 1 before appendNotes makes the
	 * numbers in the notes section match the markers, because both walks visit ideas in the same
	 * preorder.
	 */
	public static String toPlainText(Idea rootIdea, boolean includeNotes) {
		StringBuffer buff = new StringBuffer();
		if (includeNotes) {
			int[] counter = {1};
			appendPlainNode(rootIdea, 0, counter, buff);
			if (counter[0] > 1) {
				counter[0] = 1;
				buff.append("\n");
				appendNotes(rootIdea, 0, counter, buff);
			}
		} else {
			appendPlainNode(rootIdea, 0, null, buff);
		}
		return buff.toString();
	}

	/**
	 * interp is clamped to 0..1, so the result never leaves the range between start and end:
	 * lerp(10, 20, 0.25) gives 12.5 and lerp(10, 20, 1.5) gives 20.
	 */
	public static float lerp(float start, float end, float interp) {
		float clampedInterp = Math.min(1.0f, Math.max(0.0f, interp));
		return (end - start) * clampedInterp + start;
	}

	/**
	 * A null collection counts as empty.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}




	/**
	 * first must be the same length as second or exactly one character longer, otherwise this
	 * throws. Characters alternate starting with first: "ace" and "bd" give a, b, c, d, then at i
	 * = 2 second has no character left, so only "e" is added, giving "abcde".
	 */
	public static String interleave(String first, String second) {
		int lengthDifference = first.length() - second.length();
		if (lengthDifference < 0 || lengthDifference > 1) {
			throw new IllegalArgumentException("Invalid input received");
		} else {
			StringBuilder builder = new StringBuilder(first.length() + second.length());
			int i = 0;
			while (i < first.length()) {
				builder.append(first.charAt(i));
				if (second.length() <= i) {
					i++;
				} else {
					builder.append(second.charAt(i));
					i++;
				}
			}
			return builder.toString();
		}
	}

	/**
	 * Both angles are first mapped into [0, 2π). The raw difference is then shifted by one full
	 * turn into [-π, π], giving the shorter signed rotation. For example, old 350° (6.109 rad) and
	 * new 10° (0.175 rad) give -5.934, which is below -π, so 2π is added and the result is 0.349
	 * rad (+20°).
	 */
	public static float angleDifference(float oldAngle, float newAngle) {
		float old = normalizeAngle(oldAngle);
		float diff = normalizeAngle(newAngle) - old;
		if (((double) diff) > 3.141592653589793d) {
			diff = (float) (((double) diff) - 6.283185307179586d);
		} else if (((double) diff) < -3.141592653589793d) {
			diff = (float) (((double) diff) + 6.283185307179586d);
		}
		return diff;
	}

	/**
	 * The cause's message is appended to the new message, and initCause keeps the original
	 * exception in the stack trace.
	 */
	public static RuntimeException wrapException(String message, Exception e) {
		RuntimeException wrapped = new RuntimeException(message + ": " + e.getMessage());
		wrapped.initCause(e);
		return wrapped;
	}

	/**
	 * Copies the bytes, then deletes the source. Both streams are closed and set to null before
	 * the delete, so the finally block closes only a stream left open by an exception, and errors
	 * from those late closes are swallowed so the first exception propagates. If the delete fails,
	 * the copy at file2 stays and an IOException is thrown.
	 */
	public static void moveFile(File file, File file2) throws IOException {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new FileOutputStream(file2);
			copyStream(in, out);
			in.close();
			in = null;
			out.close();
			out = null;
			if (!file.delete()) {
				throw new IOException("Move managed to copy file but could not delete source file");
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Java's % keeps the sign of the dividend, so a negative angle leaves a negative remainder.
	 * Adding a full turn and taking % again lands in [0, 2π): -1 gives -1, then 5.283.
	 */
	public static float normalizeAngle(float angle) {
		float fullTurn = 6.2831855f;
		float normalized = angle % fullTurn;
		return ((normalized + fullTurn) % fullTurn);
	}


	/**
	 * Writes one tab per depth level and the trimmed title, then recurses into the children at
	 * indent + 1 in preorder. When a counter is given and the idea has a note, a line one tab
	 * deeper holds the localized label and the current number, and the counter is advanced. With a
	 * null counter, note markers are never written.
	 */
	public static void appendPlainNode(Idea idea, int indent, int[] noteCounter, StringBuffer buff) {
		for (int i = 0; i < indent; i++) {
			buff.append("\t");
		}
		String text = idea != null ? idea.getTitle() : "";
		buff.append(text.trim());
		if (noteCounter != null && idea.hasNote()) {
			buff.append("\n");
			for (int i = 0; i < indent + 1; i++) {
				buff.append("\t");
			}
			String noteLabel = AppGlobals.getLocalString("DialogTitle.Note", "Note");
			buff.append(String.format("%s %d", noteLabel, noteCounter[0]));
			noteCounter[0]++;
		}
		buff.append("\n");
		for (Idea child : idea.children) {
			appendPlainNode(child, indent + 1, noteCounter, buff);
		}
	}


	/**
	 * Decodes the stream as UTF-8 line by line and appends the platform line separator after every
	 * line. Original line endings such as \r\n are therefore replaced, and any non-empty input
	 * ends with a separator.
	 */
	public static String readAllText(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder result = new StringBuilder();
		String newline = System.getProperty("line.separator");
		String line;
		while ((line = reader.readLine()) != null) {
			result.append(line);
			result.append(newline);
		}
		return result.toString();
	}


	/**
	 * The instance members below are drag callbacks. By default a capture is ignored and both drag
	 * ranges are zero, and subclasses must implement the abstract ones.
	 */
	public void onViewCaptured(View view, int pointerId) {
	}

	public int getViewVerticalDragRange() {
		return 0;
	}

	public int getViewHorizontalDragRange(View view) {
		return 0;
	}

	public abstract void onViewDragStateChanged(int state);

	public abstract void onViewPositionChanged(View view, int left, int top);

	public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

	public abstract boolean tryCaptureView(View view, int pointerId);

	public abstract int clampViewPositionVertical(View view, int position);

	public abstract int clampViewPositionHorizontal(View view, int position);

	/**
	 * Maps a 0..1 fraction onto alpha 0..255, clamped by lerp and rounded: 0.5 gives 127.5, which
	 * rounds to 128.
	 */
	public static void setAlphaFraction(Paint paint, float fraction) {
		paint.setAlpha(Math.round(lerp(0.0f, 255.0f, fraction)));
	}

	/**
	 * Animation clock converted to seconds, so 1500 ms becomes 1.5.
	 */
	public static final double currentTimeSeconds() {
		return ((double) AnimationUtils.currentAnimationTimeMillis()) / 1000.0d;
	}

	/**
	 * Returns a new Date and leaves the argument unchanged. A null argument is returned as null.
	 * For example, 12345 ms becomes 12000.
	 */
	public static Date truncateToSeconds(Date d) {
		if (d != null) {
			long millis = d.getTime();
			// Drop the milliseconds part
			d = new Date(millis - millis % 1000);
		}
		return d;
	}

	/**
	 * Returns a new Point, and both inputs stay unchanged.
	 */
	public static Point addPoints(Point a, Point b) {
		int x = a.x + b.x;
		int y = a.y + b.y;
		return new Point(x, y);
	}

	/**
	 * Walks the tree in the same preorder as appendPlainNode so each "Note N: title" header gets
	 * the number shown in the outline. The header is followed by a blank line and then the note
	 * body.
	 */
	public static void appendNotes(Idea idea, int indent, int[] noteCounter, StringBuffer buff) {
		if (idea.hasNote()) {
			String noteLabel = AppGlobals.getLocalString("DialogTitle.Note", "Note");
			String noteTitle = idea.getTitle();
			buff.append(String.format("%s %d: %s", noteLabel, noteCounter[0], noteTitle));
			buff.append("\n\n");
			buff.append(idea.getNote());
			buff.append("\n");
			noteCounter[0]++;
		}
		for (Idea child : idea.children) {
			appendNotes(child, indent + 1, noteCounter, buff);
		}
	}


	/**
	 * Angle in radians from a to b, in [-π, π] as returned by atan2. For example, a = (0,0) and b
	 * = (0,1) gives π/2.
	 */
	public static float angleBetween(Point a, Point b) {
		float deltaX = b.x - a.x;
		float deltaY = b.y - a.y;
		return (float) Math.atan2(deltaY, deltaX);
	}

	/**
	 * The writer encodes with the platform default charset. On success, closing the writer also
	 * closes fos, and both references are nulled so the finally block does nothing. After a
	 * failure, the finally block closes whichever one is still set.
	 */
	public static void writeStringToFile(File file, String data) throws IOException {
		Logger.logInfo("FileUtil", ">>writeContentToFile");
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		try {
			fos = new FileOutputStream(file);
			writer = new OutputStreamWriter(fos);
			writer.write(data);
			writer.close();
			writer = null;
			fos = null;
		} finally {
			// Failures while closing after an error are ignored
			Closeable open = writer != null ? writer : fos;
			if (open != null) {
				try {
					open.close();
				} catch (Throwable t) {
				}
			}
		}
		Logger.logInfo("FileUtil", "<<writeContentToFile");
	}

	/**
	 * try-with-resources closes only the file stream, and the input stream stays open.
	 */
	public static void writeStreamToFile(File file, InputStream inputStream) throws IOException {
		Logger.logInfo("FileUtil", ">>writeDataToFile");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			copyStream(inputStream, fos);
		}
		Logger.logInfo("FileUtil", "<<writeDataToFile");

	}




	/**
	 * The result is the store held by the context, and the companion does not affect it.
	 */
	public static final ViewStore getBlock(ComponentCompanion componentCompanion, ViewContext viewContext) {
		ViewStore vs = viewContext.getStore();
		return vs;
	}
	/**
	 * Converts each coordinate separately through AppGlobals.toPixels.
	 */
	public static final Point toPoint(GPoint gPoint) {
		return new Point(AppGlobals.toPixels(gPoint.x), AppGlobals.toPixels(gPoint.y));
	}
	/**
	 * Each channel is scaled from 0..1 to 0..255, masked to 8 bits and packed with alpha highest.
	 * For example, a=1, r=0.5, g=0, b=0 gives 255, 128, 0, 0, which is 0xFF800000. Values outside
	 * 0..1 wrap through the mask: 1.2 gives 306, then 50.
	 */
	public static final int toArgb(GColor gColor) {
		int a = toColorComponent(gColor.getA());
		int r = toColorComponent(gColor.getR());
		int g = toColorComponent(gColor.getG());
		int b = toColorComponent(gColor.getB());
		int argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
		return argb;
	}
	/**
	 * Rejects NaN and saturates at the int limits before narrowing the long from Math.round. For
	 * example, 0.5 gives 127.5, which rounds to 128.
	 */
	public static final int toColorComponent(double component) {
		double scaled = component * 255;
		if (Double.isNaN(scaled)) {
			throw new IllegalArgumentException("Cannot round NaN value.");
		}
		if (scaled > 2147483647d) {
			return Integer.MAX_VALUE;
		}
		if (scaled < -2147483648d) {
			return Integer.MIN_VALUE;
		}
		return (int) Math.round(scaled);
	}

	/**
	 * Finds one line of input within [begin, end) that fits layoutWidth. It stores the visible
	 * span in result[0..1] and returns where the next line starts. For example, with "hello world"
	 * and room for 8 characters, the first call backs up to the space and returns span [0,5] with
	 * next 5. The second call skips the space and returns span [6,11] with next 11.
	 */
	public static int breakLine(Paint p, String input, int begin, int end, float layoutWidth, int[] result) {
		// Leading spaces are skipped so a wrapped line never starts with a blank.
		int beginNonWhitespace = begin;
		while (beginNonWhitespace < end && input.charAt(beginNonWhitespace) == ' ') {
			beginNonWhitespace++;
		}
		if (beginNonWhitespace > begin) {
			begin = beginNonWhitespace;
		}
		// Only spaces remain: the span is set to 0,0 and end is returned, which callers treat as
		// nothing left to draw.
		if (begin >= end) {
			result[0] = 0;
			result[1] = 0;
			return end;
		} else {
			int nlPos = input.indexOf('\n', begin);
			// nlPos - begin + begin + 1 equals nlPos + 1, so the line may include the newline
			// character itself but nothing after it.
			int endPos = nlPos > -1 ? Math.min(end, nlPos - begin + begin + 1) : end;
			int charCount = end - begin;
			// breakText gives a first estimate. The loop then adds characters while the measured
			// width still fits, so the count is as large as the width allows.
			int breakCount = p.breakText(input, begin, end, true, layoutWidth, null);
			while (breakCount < charCount && p.measureText(input, begin, breakCount + begin) <= layoutWidth) {
				breakCount++;
			}
			// A newline always ends the line, so the count is capped at the newline.
			if (breakCount > endPos - begin) {
				breakCount = endPos - begin;
			}
			if (breakCount < 0) {
				breakCount = 0;
			}
			// Characters are removed until the measured text fits.
			while (breakCount > 0 && p.measureText(input, begin, begin + breakCount) > layoutWidth) {
				breakCount--;
			}
			// At least one character is always taken so repeated calls make progress, even if that
			// single character is wider than the layout.
			if (breakCount < 1) {
				breakCount = 1;
			}
			int newBegin;
			if (breakCount < charCount) {
				newBegin = begin + breakCount;
				char lastChar = input.charAt(newBegin - 1);
				// A line ended by a newline excludes that character from the span, but the next
				// line starts after it.
				if (lastChar == '\n') {
					result[0] = begin;
					result[1] = newBegin - 1;
					return newBegin;
				} else {
					// Breaks at the last space at or before the cut so words are not split, and
					// also trims any run of spaces before that point. With no space in the line,
					// the cut stays where it is and the word is split.
					int lastSpace = input.lastIndexOf(' ', newBegin);
					if (lastSpace >= begin) {
						while (lastSpace > begin && input.charAt(lastSpace - 1) == ' ') {
							lastSpace--;
						}
						newBegin = lastSpace;
					}
					result[0] = begin;
					result[1] = newBegin;
					return newBegin;
				}
			} else {
				// The whole remainder fits, so only trailing spaces are trimmed, and the returned
				// position is where the trimmed text ends.
				int newEnd = end;
				while (newEnd > begin) {
					char endchar = input.charAt(newEnd - 1);
					if (endchar != ' ') {
						break;
					}
					newEnd = newEnd - 1;
				}
				result[0] = begin;
				result[1] = newEnd;
				return newEnd;
			}
		}
	}

	/**
	 * Fills an opaque circle that serves as a mask, then draws the source with SRC_IN so only
	 * pixels inside the circle remain. The source is cropped to its centred square and scaled to
	 * the diameter: a 200x100 source uses src (50,0,150,100). The passed Paint is reset and left
	 * with the transfer mode set.
	 */
	public static Bitmap createCircularBitmap(Bitmap bitmap, int radius, Paint p, int bitmapDensity) {
		p.reset();
		p.setStyle(Paint.Style.FILL);
		int flags = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
		p.setFlags(flags);
		int argb = -12434878;
		p.setColor(argb);
		int diameter = radius * 2;
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		output.setDensity(bitmapDensity);
		Canvas canvas = new Canvas(output);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle((float) radius, (float) radius, (float) radius, p);
		int srcBitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - srcBitmapSize) / 2;
		int y = (bitmap.getHeight() - srcBitmapSize) / 2;
		Rect srcRect = new Rect(x, y, x + srcBitmapSize, y + srcBitmapSize);
		Rect dstRect = new Rect(0, 0, diameter, diameter);
		PorterDuff.Mode srcIn = PorterDuff.Mode.SRC_IN;
		p.setXfermode(new PorterDuffXfermode(srcIn));
		canvas.drawBitmap(bitmap, srcRect, dstRect, p);
		return output;
	}

	/**
	 * Null and empty lists are skipped. Items keep list order and then item order, and each list
	 * is snapshotted into a CopyOnWriteArrayList before it is iterated.
	 */
	public static <X> ArrayList<X> concatLists(List<X>... lists) {
		if (lists.length == 0) {
			return new ArrayList<>();
		} else {
			ArrayList<X> combined = new ArrayList<>();
			for (List<X> list : new CopyOnWriteArrayList<>(lists)) {
				if (isNotEmpty(list)) {
					for (X item : new CopyOnWriteArrayList<>(list)) {
						combined.add(item);
					}
				}
			}
			return combined;
		}
	}

	/**
	 * Null gives a new empty list. Otherwise it makes a shallow copy taken from a snapshot of the
	 * input.
	 */
	public static <X> ArrayList<X> copyList(List<X> list) {
		ArrayList<X> result;
		if (list == null) {
			result = new ArrayList<>();
		} else {
			CopyOnWriteArrayList<X> threadSafeCopy = new CopyOnWriteArrayList<>(list);
			ArrayList<X> outputList = new ArrayList<>(threadSafeCopy.size());
			for (X item : threadSafeCopy) {
				outputList.add(item);
			}
			result = outputList;
		}
		return result;
	}

	/**
	 * Null gives an empty map. Otherwise entries are copied into a new HashMap, and keys and
	 * values are shared, not cloned.
	 */
	public static HashMap copyMap(Map map) {
		HashMap hashMap;
		if (map == null) {
			hashMap = new HashMap<>();
		} else {
			Map map2 = Collections.synchronizedMap(map);
			HashMap hashMap2 = new HashMap<>();
			hashMap2.putAll(map2);
			hashMap = hashMap2;
		}
		return hashMap;
	}
	/**
	 * Copies in 16384-byte chunks until read returns -1. Neither stream is closed or flushed here.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[16384];
		while (true) {
			int bytesRead = in.read(buffer);
			if (bytesRead != -1) {
				out.write(buffer, 0, bytesRead);
			} else {
				return;
			}
		}
	}

	/**
	 * Euclidean distance, so (0,0) to (3,4) gives 5.
	 */
	public static float distance(Point a, Point b) {
		float dx = (float) (a.x - b.x);
		float dy = (float) (a.y - b.y);
		return (float) Math.sqrt((dx * dx) + (dy * dy));
	}


	/**
	 * Draws at most maxLines lines, and no more than fit the height: with a height of 100, text
	 * size 20 and spacing 5, at most 4 lines. Line i has its baseline at top + (i+1) * lineHeight.
	 * The return value is where undrawn text begins, equal to the string length when everything
	 * fit.
	 */
	public static int drawWrappedText(Canvas canvas, Rect layout, int lineSpacing, String titleString, Paint p, int maxLines) {
		int textSize = (int) p.getTextSize();
		int lineHeight = textSize + lineSpacing;
		int layoutHeight = layout.height();
		int lineLimit = layoutHeight / lineHeight;
		int lineCount = Math.min(maxLines, lineLimit);

		int end = titleString.length();
		int[] breaks = new int[2];
		int y = 0;
		int x = p.getTextAlign() == Paint.Align.CENTER ? layout.centerX() : layout.left;
		for (int i = 0; i < lineCount && y < end; i++) {
			y = breakLine(p, titleString, y, end, layout.width(), breaks);
			// An empty span at the end means only trailing spaces were left, so nothing more is
			// drawn.
			if (breaks[1] <= breaks[0] && y >= end) {
				break;
			}
			canvas.drawText(titleString, breaks[0], breaks[1], x, layout.top + i * lineHeight + lineHeight, p);
		}
		return y;
	}

	/**
	 * First counts the wrapped lines without drawing and caps that count by the lines that fit at
	 * textSize each. It then draws them again with padding that centres the block vertically. For
	 * example, height 100, size 20, 2 lines and descent 4 give (100-40)/2 - 2 = 28, so the
	 * baselines are at top+48 and top+68.
	 */
	public static void drawCenteredText(Canvas canvas, Rect layout, String titleString, Paint p) {
		int textSize = (int) p.getTextSize();
		int lineLimit = layout.height() / textSize;
		int layoutWidth = layout.width();

		int lineCount = 0;
		int end = titleString.length();
		int[] breaks = new int[2];
		int y = 0;
		while (y < end) {
			y = breakLine(p, titleString, y, end, layoutWidth, breaks);
			if (breaks[1] <= breaks[0] && y >= end) {
				break;
			}
			lineCount++;
		}
		end = titleString.length();
		breaks = new int[2];
		lineCount = Math.min(lineCount, lineLimit);
		int x = p.getTextAlign() == Paint.Align.CENTER ? layout.centerX() : layout.left;
		int totalHeight = lineCount * textSize;
		float fudge = 0.5f;
		// Half the font descent is subtracted to move the block up.
		int initialPadding = (int) ((layout.height() - totalHeight) / 2 - (p.getFontMetrics().descent * fudge));
		y = 0;
		for (int i = 0; i < lineCount && y < end; i++) {
			y = breakLine(p, titleString, y, end, layout.width(), breaks);
			// Empty spans are skipped, but they still use up a line slot.
			if (breaks[1] > breaks[0]) {
				canvas.drawText(titleString, breaks[0], breaks[1], x, layout.top + textSize + i * textSize + initialPadding, p);
			}
		}
	}

	/**
	 * Null or empty input gives a new ArrayList. Otherwise the same list instance is returned, not
	 * a copy.
	 */
	public static List nonNullList(List list) {
		List nonNullList;
		if(isEmpty(list)) {
			nonNullList = new ArrayList();
		}
		else {
			nonNullList = list;
		}

		return nonNullList;
	}

	/**
	 * Sizes must match, and then every key of a is checked against b. Nested bundles are compared
	 * recursively. A null in a matches only if b maps the key explicitly to null, so a missing key
	 * is not treated as a null one.
	 */
	public static boolean bundlesEqual(Bundle a, Bundle b) {
		if(a.size() != b.size()) {
			return false;
		}

		Iterator iter = a.keySet().iterator();
		do {
			if(!iter.hasNext()) {
				return true;
			}

			Object key = iter.next();
			Object valueA = a.get(((String)key));
			Object valueB = b.get(((String)key));
			if(valueA instanceof Bundle && valueB instanceof Bundle) {
				// Nested bundles are compared by content, not by identity
				if(!bundlesEqual(((Bundle)valueA), ((Bundle)valueB))) {
					return false;
				}
			}
			else if(valueA == null) {
				if(valueB != null || !b.containsKey(((String)key))) {
					return false;
				}
			}
			else if(!valueA.equals(valueB)) {
				return false;
			}
		}
		while(true);
	}


	/**
	 * Prints the message, then throws a checked Exception without declaring it, so this never
	 * returns normally. The throw keyword only tells the compiler control ends here, because
	 * sneakyThrow itself throws.
	 */
	public static final void failWithMessage(String message) {
		System.out.println("EXITING: ".concat(message));
		throw sneakyThrow(new Exception("EXITING: ".concat(message)));
	}


	/**
	 * Applies function to each element in iteration order and drops null results.
	 */
	public static <X,Y> ArrayList<Y> mapNotNull(Collection<X> collection, Mapper<X,Y> function) {
		ArrayList<Y> outList = new ArrayList<Y>();
		Iterator<X> iter = collection.iterator();

		while(iter.hasNext()) {
			X element = iter.next();
			Y value = function.apply(element);
			if(value != null) {
				outList.add(value);
			}
		}

		return outList;
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any Throwable, checked or not, leaves here
		// unchanged.
		throw (T) thrown;
	}

	/**
	 * The root's title goes into the head as XML-escaped content. The root itself is not written
	 * as an outline, so its note is not exported. Only its children become top-level outlines at
	 * depth 1.
	 */
	public static String toOpml(Idea rootIdea) {
		StringBuffer buff = new StringBuffer();
		String title = rootIdea != null ? rootIdea.getTitle() : "";
		title = XmlEscapers.xmlContentEscaper().escape(title);
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<opml version=\"1.0\"><head>\n");
		buff.append("<title>").append(title).append("</title>\n");
		buff.append("</head><body>");
		if (rootIdea.hasChildren()) {
			for (Idea child : rootIdea.children) {
				appendOpmlOutline(child, 1, buff);
			}
		}
		String result = buff.append("\n</body></opml>").toString();
		return result;
	}

	/**
	 * Writes the HTML-escaped title in a paragraph and, when shouldTitle is set, the escaped note
	 * in a pre block. Children are nested recursively as list items inside a ul.
	 */
	public static void appendHtml(Idea idea, boolean shouldTitle, StringBuffer sb) {
		String title = idea != null ? idea.getTitle() : "";
		sb.append("<p>");
		Escaper escaper = HtmlEscapers.htmlEscaper();
		String escapedTitle = escaper.escape(title);
		sb.append(escapedTitle);
		sb.append("</p>");
		if (shouldTitle && idea.hasNote()) {
			sb.append("<pre>");
			sb.append(escaper.escape(idea.getNote()));
			sb.append("</pre>");
		}
		if (idea.hasChildren()) {
			sb.append("<ul>");
			for (Idea child : idea.children) {
				sb.append("<li>");
				appendHtml(child, shouldTitle, sb);
				sb.append("</li>");
			}
			sb.append("</ul>");
		}
	}

	/**
	 * Uses the attribute escaper because the title and note are placed inside double-quoted
	 * attributes. A leaf closes itself, so depth 1 leaf "A" writes a newline, a tab and then
	 * <outline text="A" />. A parent writes its children on new lines at depth + 1, then a closing
	 * tag on its own line at its own indent.
	 */
	public static void appendOpmlOutline(Idea idea, int depth, StringBuffer buff) {
		String title = idea != null ? idea.getTitle() : "";
		Escaper escaper = XmlEscapers.xmlAttributeEscaper();
		title = escaper.escape(title);
		buff.append("\n");
		for (int i = 0; i < depth; i++) {
			buff.append("\t");
		}
		buff.append("<outline text=").append('"').append(title).append('"');
		if (idea.hasNote()) {
			String note = escaper.escape(idea.getNote());
			buff.append(" _note=").append('"').append(note).append('"');
		}
		String suffix = " />";
		if (idea.hasChildren()) {
			suffix = ">";
			buff.append(suffix);
			for (Idea child : idea.children) {
				appendOpmlOutline(child, depth + 1, buff);
			}
			buff.append("\n");
			int i = 0;
			while (i < depth) {
				buff.append("\t");
				i++;
			}
			suffix = "</outline>";
		}
		buff.append(suffix);
	}
	/**
	 * Lays out the tree and caps the longer side at 4096 px without ever upscaling: 8192x2048
	 * gives scale 0.5 and 4096x1024. Memory is estimated at 4 bytes per ARGB_8888 pixel against
	 * the heap's remaining room to grow. With a 512 KiB margin, the cap shrinks by 512 until the
	 * bitmap fits or the cap reaches 512. The viewport is then zoomed so the data fills the
	 * bitmap.
	 */
	public static Bitmap renderMindMap(Idea rootIdea, boolean transparentBackground) {
		MindmapTree mindmapTree = new MindmapTree(rootIdea);
		MapLayout.layout(mindmapTree);
		int width = ((Rect) mindmapTree.layout).width();
		int height = ((Rect) mindmapTree.layout).height();
		int maxSideLength = 4096;
		float scaleFactor = Math.min(((float) maxSideLength) / Math.max(width, height), 1.0f);
		int scaledWidth = (int) (((float) width) * scaleFactor);
		int scaledHeight = (int) (((float) height) * scaleFactor);
		Logger.logInfo("BitmapCreator", "Ideally would like to allocate bitmap of size=(" + scaledWidth + "," + scaledHeight + ") to render data of size (" + width + "," + height + ")");
		// Each side is at most 4096 here, so the product stays within int range.
		int bytesRequired = scaledWidth * scaledHeight * 4;
		long memoryAvailable = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
		Logger.logInfo("BitmapCreator", "That would take " + bytesRequired + " and we have " + memoryAvailable + " if we expand heap to maximum");
		if (bytesRequired > memoryAvailable - 512*1024) {
			do {
				maxSideLength -= 512;
				scaleFactor = Math.min(((float) maxSideLength) / ((float) Math.max(width, height)), 1.0f);
				scaledWidth = (int) (((float) width) * scaleFactor);
				scaledHeight = (int) (((float) height) * scaleFactor);
				bytesRequired = scaledWidth * scaledHeight * 4;
			} while (bytesRequired > memoryAvailable - 512*1024 && maxSideLength > 512);
			Logger.logInfo("BitmapCreator", "In the end we will allocate bitmap of size=(" + scaledWidth + "," + scaledHeight + ") to render data of size (" + width + "," + height + ")");
			Logger.logInfo("BitmapCreator", "That will take " + bytesRequired + " and we have " + memoryAvailable + " if we expand heap to maximum");
			AppGlobals.showToast("Limited memory: using smaller resolution");
		}
		MindmapViewport viewport = new MindmapViewport(mindmapTree, scaledWidth, scaledHeight);
		viewport.drawPass = 1;
		viewport.fitted = true;
		float scaleX = ((float) scaledWidth) / viewport.dataWidth();
		float scaleY = ((float) scaledHeight) / viewport.dataHeight();
		float finalScale = Math.min(scaleX, scaleY);
		viewport.updateZoom(finalScale, viewport.dataCenterX, viewport.dataCenterY);
		Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (transparentBackground) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		viewport.draw(canvas);
		return bitmap;
	}
	/**
	 * Null gives an empty list. Unlike mapNotNull, null results are kept, so the output size
	 * always equals the input size.
	 */
	public static <T, R> ArrayList<R> mapList(List<T> list, Mapper<T, R> transform) {
		ArrayList<R> result;
		if (list == null) {
			result = new ArrayList<>(0);
		} else {
			result = new ArrayList<>(list.size());
			for (T item : list) {
				result.add(transform.apply(item));
			}
		}
		return result;
	}
	/**
	 * Uses the view's own clip bounds if it provides a clipper with bounds. Otherwise it uses the
	 * component's root node bounds, which must exist because checkNotNull throws on null. The
	 * child is measured to the bounds size in pixels and centred on the bounds centre.
	 */
	public static final void layoutClippedChild(CompositeView compositeView, View view, GComponentHolder gComponentHolder) {
		GClipper clip;
		if (view instanceof GClipCompatible) {
			GClipCompatible gClipCompatible = (GClipCompatible) view;
			clip = gClipCompatible.getClipper();
		} else {
			clip = null;
		}
		Rect2 clipBounds = clip != null ? clip.bounds : null;
		if (clipBounds == null) {
			GViewNode gViewNode = gComponentHolder.getRootNode();
			Intrinsics.checkNotNull(gViewNode);
			clipBounds = gViewNode.getGeometry().bounds();
		}
		Size clipDimensions = clipBounds.size();
		Point layoutSize = new Point(
			AppGlobals.toPixels(clipDimensions.getWidth()), AppGlobals.toPixels(clipDimensions.getHeight()));
		compositeView.measureChild(view, layoutSize.x, layoutSize.y);
		compositeView.setChildCenter(view, toPoint(clipBounds.center()));
	}
	/**
	 * The wrapped store is reused only when its key equals label. Otherwise a new store with that
	 * label is created, and the new context keeps the wrapped path.
	 */
	public static final ViewContext withLabel(ComponentCompanion companion, ViewContext wrapped, String label) {
		ViewStore local = getBlock(ComponentRoots.INSTANCE, wrapped);
		String storeLabel = local.getKey();
		// A store whose label differs is replaced with a new one
		if (!Intrinsics.areEqual(storeLabel, label)) {
			local = null;
		}
		if (local == null) {
			local = new ViewStore(label);
		}
		ViewContext newContext = new ViewContext(wrapped.getPath(), local, label);
		return newContext;
	}
	/**
	 * Null gives an empty list. Otherwise it keeps, in iteration order, the elements for which
	 * function returns true.
	 */
	public static <X> ArrayList<X> filterList(Collection<X> collection, Mapper<X,Boolean> function) {
		ArrayList<X> outList;
		if (collection == null) {
			outList = new ArrayList<>(0);
		} else {
			outList = new ArrayList<>(collection.size());
			Iterator<X> iter = collection.iterator();

			while (iter.hasNext()) {
				X element = iter.next();
				if (function.apply(element)) {
					outList.add(element);
				}
			}

		}
		return outList;
	}
}
