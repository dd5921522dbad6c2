/*
 * Declares a filtered article search and a settings fetch, each returning void and handing its
 * result to the supplied callback.
 */
package zendesk.support.guide;

import java.util.List;

import y5.d;

import zendesk.support.SearchArticle;
import zendesk.support.SupportSdkSettings;

public interface HelpCenterMvp$Model {

    void search(final List<Long> categoryIds, final List<Long> sectionsIds, final String query, final String[] labelNames, final d<List<SearchArticle>> callback);

    void getSettings(final d<SupportSdkSettings> callback);
}
