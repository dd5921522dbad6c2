/*
 * Adapts one object to several callback interfaces, with the final kind field choosing the role
 * and the two untyped slots, primary and secondary, holding whatever that role needs. One group of
 * constructors builds data: parallel int and float arrays (kind 4), an emoji catalogue read from a
 * raw resource (kind 0 and any unlisted kind), or a map of localized strings read from a JSON
 * asset (kind 21). The other roles react to callbacks: drawing mindmap nodes onto a canvas,
 * passing parse results on to a screen, storing a delivered bitmap, and closing an editor on
 * Ctrl+Enter. Each callback casts the slots to the types its role expects, so an instance must
 * only be handed to the callback that matches its kind.
 */
package app.color;

import app.util.ResultCallback;
import app.util.BooleanCallback;
import app.util.ParseCallback;
import app.document.IdeaDocument;
import app.export.SharingFragment;
import app.export.SharingHost2;
import com.brirolia.mindly.base.AlertDialogs;
import com.brirolia.mindly.highlights.SolarSystemViewFragment;
import com.brirolia.mindly.highlights.MainActivity;
import com.brirolia.mindly.mindmap.MindmapViewFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.JsonReader;
import com.brirolia.mindly.R;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.MainActivity;
import com.brirolia.mindly.mindmap.MindmapViewFragment;
import com.brirolia.mindly.highlights.PlanetDrawable;
import com.brirolia.mindly.mindmap.MindmapNode;
import com.brirolia.mindly.mindmap.MindmapViewport;
import com.brirolia.mindly.mindmap.NodeVisitor;
import app.log.CircularLog;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import app.crashlytics.KeyEventEntry;
import app.icons.IdeaEditorContent;
import app.util.AppController;
import app.util.EventHandler;
import app.util.FileCallback;
import app.crashlytics.SettingsViewHelper;
import com.brirolia.mindly.highlights.BitmapRetainFragment;
import java.io.File;
import app.util.Logger;
import android.view.KeyEvent;
import util.MindmapUtils;

/** Multi-purpose holder; {@code kind} selects the role an instance plays and what its two slots hold. */
public final class DispatchHolder implements ParseCallback, BooleanCallback, NodeVisitor, EventHandler, FileCallback {
    /**
     * Shared instance created lazily by getInstance with kind 0, so it holds the emoji catalogue.
     */
    public static DispatchHolder instance;
    /**
     * Fixed at construction; every callback branches on it or assumes a particular value.
     */
    public final int kind;
    /**
     * Role-specific payload, cast at each use: an int array, a category map, a string map, a
     * Canvas, a callback, a fragment, a stream or a context, depending on kind.
     */
    public Object primary;
    public Object secondary;

    /**
     * For any kind other than 30, primary must be a BitmapRetainFragment; a null bitmap is
     * accepted and still marks the preview as ready.
     */
    public final void setBitmap(Bitmap bitmap) {
        Object obj = this.primary;
        // Kind 30: the picture of an idea (primary) asked for by Idea.prepare; the idea goes out on
        // the event bus, so that the view that shows it redraws it.
        if (this.kind == 30) {
            ((Idea) obj).image = bitmap;
            AppController.getInstance().post(obj);
            return;
        }
        ((BitmapRetainFragment) obj).isPreviewReady = true;
        ((BitmapRetainFragment) obj).preview = bitmap;
        // Posted only after both fields are set, so subscribers reacting to the event see the
        // ready flag and the preview together.
        AppController.getInstance().post(new SettingsViewHelper(0));
    }

    /**
     * A picture asked for by DelegateHolder's file role (primary is the picture state, or the idea for kind
     * 30) is not in the attachments: the state is done waiting, with no picture.
     */
    @Override
    public final void onFile(File file) {
        setBitmap(null);
    }

    /**
     * Copies two parallel boxed lists into primitive arrays, with the length taken from the first
     * list; the second list must be at least as long, and its elements must be Integer and Float,
     * since unboxing a null or another type throws. For example, lists [a, b] and [0.0, 1.0] give
     * primary {a, b} and secondary {0.0f, 1.0f}.
     */
    public DispatchHolder(ArrayList arrayList, ArrayList arrayList2) {
        this.kind = 4;
        int size2 = arrayList.size();
        this.primary = new int[size2];
        this.secondary = new float[size2];
        for (int i2 = 0; i2 < size2; i2++) {
            ((int[]) this.primary)[i2] = (Integer) arrayList.get(i2);
            ((float[]) this.secondary)[i2] = (Float) arrayList2.get(i2);
        }
    }

    /**
     * Argument order differs from the other three-argument constructor: the second argument goes
     * to secondary and the third to primary.
     */
    public DispatchHolder(int i, Object obj, Object obj2) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    public DispatchHolder(Object obj, Object obj2, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Locking on the class means concurrent first calls build only one instance; because kind 0
     * parses the emoji resource inside the constructor, the first call blocks until that read
     * completes.
     */
    public static DispatchHolder getInstance() {
        DispatchHolder instance;
        synchronized (DispatchHolder.class) {
            if (DispatchHolder.instance == null) {
                DispatchHolder.instance = new DispatchHolder(0);
            }
            instance = DispatchHolder.instance;
        }
        return instance;
    }

    /**
     * Expects primary to be a Canvas and secondary a MindmapViewport. A node's connections to its
     * children are drawn first and the node itself last, so the node's drawable covers the ends of
     * its lines.
     */
    @Override
    public final void visit(MindmapNode mindmapNode, int i) {
        if (mindmapNode.children.size() > 0) {
            if (mindmapNode.parent == null) {
                float radius;
                if (mindmapNode.children.size() > 0) {
                    radius = (float) mindmapNode.firstChild().radius;
                } else {
                    Rect bounds = (Rect) ((MindmapViewport) this.secondary).tree.layout;
                    radius = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2 - 5;
                }
                // Root with children: one circle around the origin whose radius is the first
                // child's radius, scaled by hand because the canvas is not yet scaled.
                MindmapViewport viewport = (MindmapViewport) this.secondary;
                ((Canvas) this.primary).drawCircle(0.0f, 0.0f, radius * viewport.zoomScale, viewport.paint);
            } else {
                MindmapViewport mindmapViewport = (MindmapViewport) this.secondary;
                Canvas canvas = (Canvas) this.primary;
                MindmapNode firstChild = mindmapNode.firstChild();
                ArrayList arrayList = mindmapNode.children;
                MindmapNode mindmapNode2 = arrayList.size() < 1 ? null : (MindmapNode) arrayList.get(arrayList.size() - 1);
                int nodeX = mindmapViewport.nodeX(mindmapNode);
                int nodeY = mindmapViewport.nodeY(mindmapNode);
                double levelSpacing = mindmapViewport.levelSpacing;
                // The point levelSpacing along the node's angle, measured from the origin, is the
                // centre of the arc on which the children sit; the line runs from the node out to
                // that arc's near edge. Example: angle 0, levelSpacing 100 and child radius 40
                // give a line ending at (140, 0) and an arc centred at (100, 0).
                float cos = (float) (Math.cos(mindmapNode.angle) * levelSpacing);
                float sin = (float) (Math.sin(mindmapNode.angle) * levelSpacing);
                int cos2 = (int) ((Math.cos(mindmapNode.angle) * firstChild.radius) + cos);
                int sin2 = (int) ((Math.sin(mindmapNode.angle) * firstChild.radius) + sin);
                float f = mindmapViewport.zoomScale;
                Paint paint = mindmapViewport.paint;
                // Coordinates are multiplied by zoomScale here rather than through canvas.scale,
                // which is applied only around the node drawable below.
                canvas.drawLine((int) ((double) f * nodeX), (int) ((double) f * nodeY), (int) ((double) f * cos2),
                        (int) ((double) f * sin2), paint);
                // The arc is drawn only when the first and last children differ, that is, when
                // there are at least two.
                if (firstChild != mindmapNode2) {
                    float f2 = (float) firstChild.radius * mindmapViewport.zoomScale;
                    float f3 = cos * mindmapViewport.zoomScale;
                    float f4 = sin * mindmapViewport.zoomScale;
                    float f5 = -f2;
                    RectF rectF = new RectF(f5 + f3, f5 + f4, f3 + f2, f2 + f4);
                    float startAngle = MindmapUtils.normalizeAngle((float) firstChild.angle);
                    // The sweep is the gap from the first child's angle to the last, after
                    // MindmapUtils.normalizeAngle, wrapped by 2π when negative: first at 5.5 rad
                    // and last at 0.5 rad give -5.0 + 6.283 = 1.283 rad, about 73.5 degrees. The
                    // start angle uses the raw first-child angle converted to degrees.
                    double normalizeAngle = MindmapUtils.normalizeAngle((float) mindmapNode2.angle) - startAngle;
                    double sweepAngle = (float) (normalizeAngle < 0.0d ? normalizeAngle + 6.283185307179586d : normalizeAngle);
                    canvas.drawArc(rectF, (float) (firstChild.angle * 180.0d / 3.141592653589793d),
                            (float) (sweepAngle * 180.0d / 3.141592653589793d), false, paint);
                }
            }
        }
        MindmapViewport viewport = (MindmapViewport) this.secondary;
        Canvas canvas2 = (Canvas) this.primary;
        // The root and the other nodes share two drawables from the viewport, reconfigured on
        // every visit, so each field has to be set again for each node or it keeps the previous
        // node's value.
        PlanetDrawable planetDrawable = mindmapNode.parent == null ? viewport.centralHighlights : viewport.normalHighlights;
        Idea idea = mindmapNode.idea;
        planetDrawable.text = idea.getText();
        planetDrawable.colorScheme = idea.getIconImage();
        // Nodes with a note are drawn at the viewport's drawPass scale, all others at 1.
        planetDrawable.scale = idea.hasNote() ? viewport.drawPass : 1;
        planetDrawable.strokeWidth = mindmapNode.depth;
        planetDrawable.enabled = idea.isLink();
        planetDrawable.expanded = idea.getWebLink() != null;
        planetDrawable.textStyle = idea.getEffectiveColor();
        planetDrawable.visible = true;
        planetDrawable.bitmap = idea.getBitmap();
        planetDrawable.dirty = viewport.fitted;
        planetDrawable.active = mindmapNode.laidOut;
        int nodeX2 = viewport.nodeX(mindmapNode);
        // Bounds are centred on the node in unscaled coordinates: size 80 at (200, 100) gives
        // (160, 60, 240, 140); save and restore limit the zoom scaling to this one draw.
        int size = planetDrawable.intrinsicSize;
        int i2 = size / 2;
        int left = nodeX2 - i2;
        int nodeY2 = viewport.nodeY(mindmapNode) - i2;
        planetDrawable.setBounds(left, nodeY2, left + size, size + nodeY2);
        canvas2.save();
        float f7 = viewport.zoomScale;
        canvas2.scale(f7, f7);
        planetDrawable.draw(canvas2);
        canvas2.restore();
    }

    /**
     * Kinds 25 to 27 leave both slots null, and kind 29 starts with an empty string and an empty
     * list. Every other kind, including 0 from getInstance, reads the emoji catalogue into a
     * category map (primary) and an ordered category list (secondary).
     */
    public DispatchHolder(int i) {
        this.kind = i;
        switch (i) {
            case 25:
            case 26:
            case 27:
                return;
            case 29:
                this.primary = "";
                this.secondary = new ArrayList();
                return;
            default:
                // Any other kind loads the emoji list grouped by category
                Logger.logDebug("IconImageCollection", ">>IconImageCollection: will now read emoji list");
                this.primary = new HashMap();
                this.secondary = new ArrayList();
                Closeable closeable = null;
                try {
                    try {
                        // The closeable tracks the outermost object opened so far, so a failure
                        // closes the reader, which closes the stream, or only the stream if the
                        // reader was never built.
                        InputStream inputStream = AppGlobals.appContext.getResources().openRawResource(R.raw.emoji_list);
                        closeable = inputStream;
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        closeable = bufferedReader;
                        parseEmojiList(bufferedReader);
                    } catch (IOException readIcons) {
                        Logger.logException("IconImageCollection", "COULD NOT READ ICON FILES - throwing exception", readIcons);
                        // A read failure ends construction with a RuntimeException.
                        throw new RuntimeException(readIcons);
                    }
                } catch (Throwable th) {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Exception unused2) {
                        }
                    }
                    throw th;
                }
                // Normal path: the reader is closed here, and errors while closing are ignored.
                try {
                    closeable.close();
                } catch (Exception unused) {
                }
                Logger.logDebug("IconImageCollection", "<<IconImageCollection: done with reading emoji list");
        }
    }

    /**
     * Builds kind 21, a string table for the locale. "in" is mapped to "id" and "az" to "tr";
     * secondary holds the chosen folder suffix, which defaults to "en". If z is set, Chinese and
     * Arabic stay English; otherwise Chinese uses zh_hans, or zh_hant for MO, HK and TW. Any other
     * language not in the list falls back to English. Example: zh_TW with z false reads
     * lang_zh_hant/strings.json.
     */
    public DispatchHolder(Context context, Locale locale, boolean z) {
        this.kind = 21;
        String language = locale.getLanguage();
        Logger.logDebug("StringLocalization", "Asked to build localization for language=" + language + " from locale=" + locale);
        if (language.equalsIgnoreCase("in")) {
            language = "id";
        }
        if (language.equalsIgnoreCase("az")) {
            language = "tr";
        }
        int fontSizeFactor = AppGlobals.fontSizeFactor;
        ArrayList arrayList = new ArrayList(Arrays.asList(new String[]{"en", "it", "cs", "de", "fr", "tr", "zh", "fi", "ja", "ko", "ar", "id", "ru", "es", "uk", "fa", "ro", "pt", "pl"}));
        this.secondary = "en";
        if (z && (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("ar"))) {
            Logger.logDebug("StringLocalization", "User prefers English");
        } else if (language.equalsIgnoreCase("zh")) {
            this.secondary = "zh_hans";
            String country = locale.getCountry();
            if (country != null && (country.equalsIgnoreCase("MO") || country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW"))) {
                this.secondary = "zh_hant";
            }
        } else if (arrayList.contains(language)) {
            this.secondary = language;
        }
        // Any exception, such as a missing asset or malformed JSON, sets primary to null, so users
        // of this map must allow for null.
        this.primary = new HashMap();
        String str2 = "lang_" + ((String) this.secondary) + "/strings.json";
        InputStream inputStream = null;
        try {
            Logger.logDebug("StringLocalization", "About to open file from assets (" + str2 + ")");
            inputStream = context.getAssets().open(str2);
            readJsonStrings(inputStream);
        } catch (Exception e) {
            Logger.logException("StringLocalization", "reading generated exception: " + e.getMessage(), e);
            this.primary = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable unused) {
                }
            }
        }
    }

    /** Lines starting with '#' open a new category; other lines are ';'-separated emoji entries. */
    public final void parseEmojiList(BufferedReader bufferedReader) throws IOException {
        ArrayList arrayList = new ArrayList();
        String str = "UNKNOWN";
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                if (readLine.startsWith("#")) {
                    if (arrayList.size() > 0) {
                        ((HashMap) this.primary).put(str, arrayList);
                        ((ArrayList) this.secondary).add(str);
                        arrayList = new ArrayList();
                    }
                    // The header text is trimmed: "# Smileys " becomes the category "Smileys".
                    str = readLine.substring(1).trim();
                } else {
                    // The split is limited to five fields; a line needs at least four to be kept,
                    // and IconImage receives field 1, the category and field 0. Shorter lines are
                    // skipped.
                    String[] split = readLine.split(";", 5);
                    if (split.length < 4) {
                        CircularLog circularLog = Logger.circularLog;
                    } else {
                        arrayList.add(new IconImage(split[1], str, split[0]));
                    }
                }
            } else if (arrayList.size() > 0) {
                ((HashMap) this.primary).put(str, arrayList);
                ((ArrayList) this.secondary).add(str);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Kind 10: a key event on the app's event bus; Ctrl+Enter closes the idea editor held in
     * secondary.
     */
    @Override
    public final void handleEvent(Object obj) {
        // KeyEvent.hasModifiers is true only when Ctrl is the sole modifier pressed, so
        // Ctrl+Shift+Enter does not close the editor.
        KeyEventEntry keyEventEntry = (KeyEventEntry) obj;
        // Ctrl+Enter closes the editor.
        if (keyEventEntry.keyCode == KeyEvent.KEYCODE_ENTER && keyEventEntry.keyEvent.hasModifiers(KeyEvent.META_CTRL_ON)) {
            ((IdeaEditorContent) this.secondary).closeEditor();
        }
    }

    /**
     * Reads one flat JSON object of name/string pairs into primary; a later duplicate name
     * overwrites an earlier one, and an object or array value makes nextString throw. The reader
     * is closed on both the success and the failure path, which also closes the caller's stream.
     */
    public final void readJsonStrings(InputStream inputStream) throws IOException {
        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                ((HashMap) this.primary).put(jsonReader.nextName(), jsonReader.nextString());
            }
            jsonReader.endObject();
        } catch (Throwable th) {
            if (jsonReader != null) {
                jsonReader.close();
            }
            throw th;
        }
        jsonReader.close();
    }

    @Override
    public final void onResult(boolean z) {
        SolarSystemViewFragment solarSystemViewFragment = (SolarSystemViewFragment) this.secondary;
        solarSystemViewFragment.mSolarSystemView.setUserInteractionState(true);
        ((BooleanCallback) this.primary).onResult(z);
    }

    @Override
    public final void onParsed(IdeaDocument ideaDocument) {
        int i = this.kind;
        switch (i) {
            case 14:
                if (ideaDocument != null) {
                    ((ResultCallback) this.primary).onEvent(ideaDocument.idea);
                    return;
                } else {
                    ((ResultCallback) this.primary).onEvent(null);
                    return;
                }
            case 13:
                // Kind 13 closes the source stream before looking at the result, so it is released
                // on success and on failure alike; errors while closing are ignored.
                try {
                    ((InputStream) this.primary).close();
                } catch (Exception unused) {
                }
                if (ideaDocument != null) {
                    MainActivity.openIdea((MainActivity) this.secondary, ideaDocument.idea);
                    return;
                }
                // A failed import is recorded as an analytics event and shown in a dialog.
                AppGlobals.analyticsHolder.logEvent("idea_import_failure");
                AlertDialogs.show(((MainActivity) this.secondary).getFragmentManager(), AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Cannot open document"));
                return;
            // Kind 18 passes the document and the string in primary to the mindmap fragment; on
            // failure it shows a toast and asks the hosting MainActivity to close the fragment.
            case 18:
                if (ideaDocument != null) {
                    MindmapViewFragment mindmapViewFragment = (MindmapViewFragment) this.secondary;
                    String str = (String) this.primary;
                    mindmapViewFragment.setContent(ideaDocument, str);
                    return;
                }
                AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not open document"));
                MindmapViewFragment mindmapViewFragment2 = (MindmapViewFragment) this.secondary;
                ((MainActivity) mindmapViewFragment2.getActivity()).closeFragment((MindmapViewFragment) this.secondary);
                return;
            // Every other kind assumes a SharingFragment in secondary whose activity implements
            // SharingHost2, and mirrors the kind 18 handling.
            default:
                if (ideaDocument != null) {
                    SharingFragment sharingFragment = (SharingFragment) this.secondary;
                    String str2 = (String) this.primary;
                    sharingFragment.setContent(ideaDocument, str2);
                    return;
                }
                AppGlobals.showToast(AppGlobals.getLocalString("DocumentOpeningFailureDialog:Title", "Could not load document"));
                SharingFragment sharingFragment2 = (SharingFragment) this.secondary;
                ((SharingHost2) sharingFragment2.getActivity()).onPleaseCloseFragment((SharingFragment) this.secondary);
                return;
        }
    }

    /**
     * Two values placed at positions 0 and 1.
     */
    public DispatchHolder(int i, int i2) {
        this.kind = 4;
        this.primary = new int[]{i, i2};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * Three values placed at positions 0, 0.5 and 1.
     */
    public DispatchHolder(int i, int i2, int i3) {
        this.kind = 4;
        this.primary = new int[]{i, i2, i3};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Kind 28 keeps the context in primary and leaves secondary null.
     */
    public DispatchHolder(Context context) {
        this.kind = 28;
        this.secondary = null;
        this.primary = context;
    }
}
