/*
 * Tests that opening the web link editor on MainActivity and closing it hands back the page as one
 * EventBundleHolder event. Each test opens the editor with an action Bundle and an optional Idea,
 * then drives the HTMLPageView found in the window. The setUp listener collects those events into
 * results. A test then checks whether the event is pending and, for a new link, fills an Idea
 * through onIdeaSelected.
 */
package com.brirolia.mindly.highlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.brirolia.mindly.highlights.AppTestSupport.tap;
import static com.brirolia.mindly.highlights.AppTestSupport.views;
import static com.brirolia.mindly.highlights.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.color.Idea;
import app.crashlytics.EventBundleHolder;
import app.util.AppController;
import com.brirolia.mindly.base.HTMLPageView;

/** The activity's editor of web link ideas: the web page with its search bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLinkTest {

    /**
     * Folder of the fresh install; the link's picture is looked for under its attachments folder.
     */
    private File dir;
    /**
     * Events heard by the listener that setUp registers; each test waits for exactly one.
     */
    private final List<EventBundleHolder> results = new ArrayList<>();

    @Before
    public void setUp() {
        dir = AppTestSupport.freshInstall();
        // The registration is keyed by this test instance, which is the key tearDown unregisters
        // so later tests don't add to this list.
        AppController.getInstance().register(this, EventBundleHolder.class, event -> results.add((EventBundleHolder) event));
    }

    @After
    public void tearDown() {
        AppController.getInstance().unregister(this);
    }

    /**
     * Builds and sets up the activity, opens the editor, and idles the main looper so that work
     * posted to the main thread runs before the view lookup; the first HTMLPageView in the decor
     * view's tree is the page.
     */
    private static HTMLPageView openPage(Bundle action, Idea idea) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openIdeaEditor(action, idea);
        shadowOf(Looper.getMainLooper()).idle();
        return views(activity.getWindow().getDecorView(), HTMLPageView.class).get(0);
    }

    @Test
    public void aVisitedPageBecomesTheNewLinkWithItsPictureOnClose() throws Exception {
        Bundle action = new Bundle();
        // This action opens the editor for a new link, whose title bar reads "ADD WEB LINK".
        action.putString("action", "new_web_link");
        HTMLPageView page = openPage(action, null);
        assertEquals("ADD WEB LINK", page.titleBar.titleView.getText().toString());

        // An address typed without a scheme is loaded as an http one.
        page.searchField.searchField.setText("example.com/");
        // The bar's button reads GO while the typed text is not yet loaded, and ADD once a page
        // has finished.
        assertEquals("GO", page.searchField.suggestionView.button.getText());
        page.searchField.searchField.onEditorAction(0);
        assertEquals("http://example.com/", shadowOf(page.webView).getLastLoadedUrl());
        // the site sends it on to its https address
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "https://example.com/");
        assertEquals("ADD", page.searchField.suggestionView.button.getText());

        tap(page.titleBar.closeButton);
        // Closing reports through the event, so the test waits for it rather than asserting at
        // once.
        waitUntil(() -> results.size() == 1);
        EventBundleHolder result = results.get(0);
        // The event carries the very Bundle that opened the editor.
        assertSame(action, result.extras);
        assertTrue(result.pending);
        Idea link = new Idea(3);
        result.onIdeaSelected(link);
        assertEquals("https://example.com/", link.getWebLink().url);
        assertNotNull(link.getImage());
        // The picture is saved as a file named by the image hash, inside the install's attachments
        // folder.
        assertTrue(new File(new File(dir, "attachments"), link.imageHash.fileName).isFile());
    }

    @Test
    public void editingALinkOpensItsPageAndClosingBeforeItLoadsChangesNothing() throws Exception {
        Idea link = new Idea(3);
        link.getWebLink().url = "https://example.org/";
        // An empty action Bundle with an existing idea opens it for editing, and its URL loads at
        // once.
        HTMLPageView page = openPage(new Bundle(), link);
        assertEquals("EDIT WEB LINK", page.titleBar.titleView.getText().toString());
        assertEquals("https://example.org/", shadowOf(page.webView).getLastLoadedUrl());

        tap(page.titleBar.closeButton);
        waitUntil(() -> results.size() == 1);
        // Closing before any page has finished gives an event that is not pending.
        assertFalse(results.get(0).pending);
    }
}
