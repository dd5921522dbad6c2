/*
 * Declares two label-filtered article lookups, each returning void and handing results to the
 * supplied callback.
 */
package zendesk.support.guide;

import java.util.List;

import y5.d;

import zendesk.support.ArticleItem;
import zendesk.support.HelpItem;
import zendesk.support.SectionItem;

public interface HelpMvp$Model {

    void getArticles(List<Long> sectionIds, List<Long> categoryIds, final String[] labelNames, d<List<HelpItem>> callback);

    /**
     * Takes one section rather than id lists, and yields ArticleItem instead of HelpItem.
     */
    void getArticlesForSection(SectionItem section, final String[] labelNames, final d<List<ArticleItem>> callback);

}
