/*
 * Robolectric tests of storage rules that touch no files. The first test checks how ProxyList
 * places proxies into sections, moves them with SwapRequest and turns its contents into an
 * IndexDocument. The second checks how Idea.copy treats identifiers and links. The third checks
 * how Idea.readJson copes with unexpected JSON.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.color.Idea;
import app.ideas2.IndexSection;
import app.ideas2.ProxySection;
import proxies.ProxyList;

@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    private static IdeaProxy proxy(String url, String section) {
        // Only the URL and section are set, because the list places proxies by section alone.
        IdeaProxy proxy = new IdeaProxy();
        proxy.fileUrl = url;
        proxy.section = section;
        return proxy;
    }

    private static List<String> urls(ProxySection section) {
        List<String> urls = new ArrayList<>();
        for (IdeaProxy p : section.proxies) urls.add(p.fileUrl);
        return urls;
    }

    @Test
    public void proxyListKeepsProxiesInTheirSectionsAndMovesThem() {
        ArrayList<IndexSection> sections = new ArrayList<>();
        sections.add(new IndexSection("s1", "One"));
        ProxyList list = new ProxyList();
        // Only "s1" is given, yet the assertions find the default section at position 0 and "s1"
        // at position 1.
        list.setSections(sections);
        list.add(proxy("a", ""));
        list.add(proxy("b", "s1"));
        list.add(proxy("c", "s1"));
        // a section the index doesn't list is made rather than losing the document
        list.add(proxy("d", "other"));
        assertEquals(List.of("a"), urls(list.sections.get(0)));
        assertEquals(List.of("b", "c"), urls(list.sections.get(1)));
        assertEquals("other", list.sections.get(2).header.identifier);

        // Moves "c" out of "s1" to the front of the default section, giving ["c", "a"], and
        // rewrites the proxy's own section to "".
        SwapRequest move = new SwapRequest();
        move.proxy = list.sections.get(1).proxies.get(1);
        move.section = list.sections.get(1);
        move.targetSection = "";
        move.targetIndex = 0;
        assertTrue(list.swap(move));
        assertEquals(List.of("c", "a"), urls(list.sections.get(0)));
        assertEquals("", move.proxy.section);

        // A target section that does not exist makes swap return false. The list keeps "b", the
        // only proxy left in "s1", where it was.
        SwapRequest nowhere = new SwapRequest();
        nowhere.proxy = list.sections.get(1).proxies.get(0);
        nowhere.section = list.sections.get(1);
        nowhere.targetSection = "missing";
        assertFalse(list.swap(nowhere));
        assertEquals(List.of("b"), urls(list.sections.get(1)));

        // the index keeps every proxy in order and the sections without the default one
        IndexDocument index = list.completeProxyData();
        // The 4 proxies are a, b, c and d. The 2 sections are "s1" and the "other" section made
        // for d, with the default section left out.
        assertEquals(4, index.proxies.size());
        assertEquals(2, index.sections.size());
    }

    @Test
    public void copiesGetFreshIdentifiersOnlyWithinTheSameDocument() throws Exception {
        Idea root = new Idea(1);
        Idea target = new Idea(1);
        Idea link = new Idea(4);
        link.linkedIdeaId = target.identifier;
        root.addChild(target);
        root.addChild(link);
        assertSame(target, link.getLinkedIdea());

        // copy(true) gives the copy new identifiers and points the copied link at the copied
        // target, not at the original.
        Idea same = root.copy(true);
        Idea sameTarget = (Idea) same.children.get(0);
        Idea sameLink = (Idea) same.children.get(1);
        assertNotEquals(target.identifier, sameTarget.identifier);
        // the link in the copy points at the copied target
        assertSame(sameTarget, sameLink.getLinkedIdea());

        // copy(false) keeps the identifiers of the root and of its children.
        Idea kept = root.copy(false);
        assertEquals(root.identifier, kept.identifier);
        assertEquals(target.identifier, ((Idea) kept.children.get(0)).identifier);

        // a link whose target is gone falls back to itself
        target.removeFromParent();
        assertNull(link.getLinkedIdea());
        assertSame(link, link.getLinkTarget());
    }

    @Test
    public void ideaJsonSkipsUnknownFieldsAndRefusesNonObjects() throws Exception {
        Idea idea = Idea.readJson(new JsonReader(new StringReader(
                "{\"TEXT\":\"Read\",\"future\":{\"x\":[1,2]},\"children\":[{\"text\":\"Child\"}]}")));
        assertEquals("Read", idea.text);
        assertEquals("Child", ((Idea) idea.children.get(0)).text);
        assertSame(idea, ((Idea) idea.children.get(0)).getParent());
        try {
            // A top-level array is not an idea and must throw a JSONException.
            Idea.readJson(new JsonReader(new StringReader("[1]")));
            throw new AssertionError("an array was read as an idea");
        } catch (org.json.JSONException expected) {
        }
    }
}
