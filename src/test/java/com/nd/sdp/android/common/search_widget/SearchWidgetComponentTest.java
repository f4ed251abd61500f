/*
 * Starts the app, opens the aggregation search component's search page with two providers and
 * drives the resulting SearchWidgetActivity by keyword. NamesProvider filters a fixed list by
 * prefix and is searched locally as soon as a keyword is set. NetNamesProvider shares its filter
 * and rows but is only offered behind a net-search entry until that entry is tapped. Each test
 * sets a keyword and lets settle run the main looper. It then reads sections from the activity's
 * section adapter by tag, or lays out the RecyclerView to inspect and click rows.
 */
package com.nd.sdp.android.common.search_widget;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.component.StartedApp;
import com.nd.sdp.android.common.search_widget.provider.ISearchCondition;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.section.HeaderSection;
import com.nd.sdp.android.common.search_widget.section.ProviderSection;
import com.nd.smartcan.appfactory.AppFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchWidgetComponentTest {

    /** A local source of four names and a net source; both filter by the keyword. */
    public static class NamesProvider implements ISearchProvider<String> {
        /**
         * Four of these names start with "an" and one with "bo".
         */
        static final List<String> NAMES = Arrays.asList("anna", "annabel", "annie", "anton", "bob");

        public SearchMode getSearchMode() { return SearchMode.LOCAL; }
        public int getSectionHeaderStringResId() { return R.string.search_widget_hint; }
        public int getSectionFooterStringResId() { return R.string.search_widget_empty; }
        public String getSearchSourceCode() { return "names"; }
        public Observable<List<String>> getSearchObservable(ISearchCondition condition) {
            List<String> found = new ArrayList<String>();
            for (String name : NAMES) {
                // Keeps prefix matches in list order and adds no more once the condition's count
                // is reached. For "an" the matches are anna, annabel, annie and anton, and the
                // test expects the section to show the first three with more flagged.
                if (name.startsWith(condition.getKeyword()) && found.size() < condition.getCount()) {
                    found.add(name);
                }
            }
            // Emits the whole filtered list as a single item, on the subscribing thread.
            return Observable.just(found);
        }
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One plain TextView per row, matching the single view type 0 and filled by
            // onBindViewHolder.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }
        public int getItemViewType(String item) { return 0; }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
        public void onViewRecycled(RecyclerView.ViewHolder holder) { }
        public View getSearchNoneView(ViewGroup parent, String sourceCode) { return null; }
        public void onDestroy() { }
    }

    /**
     * Differs only in mode and source code, so the same prefix filter answers net searches under
     * its own section tag "net_names".
     */
    public static class NetNamesProvider extends NamesProvider {
        public SearchMode getSearchMode() { return SearchMode.NET; }
        public String getSearchSourceCode() { return "net_names"; }
    }

    private SearchWidgetActivity activity;

    @Before
    public void start() throws Exception {
        StartedApp.start();
        assertTrue(AppFactory.instance().getComponent("com.nd.sdp.component.aggregationsearchcomponent")
                instanceof SearchWidgetComponent);
        // These codes must match the names in the page's providers parameter, which is how the
        // page refers to these classes.
        SearchManager.INSTANCE.registerSearchProvider("names", NamesProvider.class);
        SearchManager.INSTANCE.registerSearchProvider("net_names", NetNamesProvider.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppFactory.instance().getComponent("com.nd.sdp.component.aggregationsearchcomponent")
                .goPage(host, new com.nd.smartcan.appfactory.vm.PageUri(
                        "cmp://com.nd.sdp.component.aggregationsearchcomponent/search?providers=names,net_names"));
        // The activity is built from the intent the host started in goPage, so it receives the
        // providers query from the cmp URI.
        activity = Robolectric.buildActivity(SearchWidgetActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private void settle() throws InterruptedException {
        // About 600 ms in 30 ms steps, idling the main looper each time so work handed to it is
        // applied before the assertions.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // IM-12: typing a keyword shows one section per local provider (3 items, "more") and offers the net search
    @Test
    public void typedKeywordShowsLocalSectionAndNetEntry() throws Exception {
        activity.setKeyword("an");
        settle();
        // Sections are keyed by provider source code. The local section holds three of the four
        // "an" matches and reports more.
        ProviderSection<?> section = (ProviderSection<?>) activity.getSectionAdapter().getSection("names");
        assertEquals(Arrays.asList("anna", "annabel", "annie"), section.getItems());
        assertTrue(section.isHasMore());
        // The net header lists the net provider codes it offers. The net provider has no section
        // of its own until it is searched.
        HeaderSection net = (HeaderSection) activity.getSectionAdapter().getSection("NET_SEARCH_SECTION_TAG");
        assertEquals(Arrays.asList("net_names"), net.getSections());
        assertNull(activity.getSectionAdapter().getSection("net_names"));
    }

    // IM-12: tapping the net entry searches the net providers; clearing the input clears the list
    @Test
    public void netEntrySearchesNetProvidersAndClearingEmptiesList() throws Exception {
        activity.setKeyword("bo");
        settle();
        ProviderSection<?> local = (ProviderSection<?>) activity.getSectionAdapter().getSection("names");
        assertEquals(Arrays.asList("bob"), local.getItems());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_widget_list);
        // Measuring and laying out with a tall frame makes the RecyclerView create its rows, so
        // findViewHolderForAdapterPosition can return the net entry.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // rows: names title, "bob", net title, net entry
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        ProviderSection<?> net = (ProviderSection<?>) activity.getSectionAdapter().getSection("net_names");
        assertEquals(Arrays.asList("bob"), net.getItems());
        // An empty keyword removes every section, leaving no tags.
        activity.setKeyword("");
        settle();
        assertTrue(activity.getSectionAdapter().getTags().isEmpty());
    }

    // IM-12: on a new keyword the rows are bound by their own sections, whatever rows were shown before
    @Test
    public void newKeywordBindsRowsToTheirOwnSections() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_widget_list);
        // Laying out after "an" fills the list with rows from the local and net sections. "zz"
        // then matches nothing, so the two rows left must be rebound by the net header section
        // instead of keeping data from the earlier layout.
        for (String keyword : Arrays.asList("an", "zz")) {
            activity.setKeyword(keyword);
            settle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
        }
        // rows: net title (the keyword), net entry
        assertEquals(2, list.getChildCount());
        // The net title row shows the typed keyword, and the entry row under it shows the hint
        // string.
        assertEquals("zz", ((TextView) list.getChildAt(0).findViewById(R.id.search_widget_text)).getText().toString());
        assertEquals(activity.getString(R.string.search_widget_hint),
                ((TextView) list.getChildAt(1).findViewById(R.id.search_widget_text)).getText().toString());
    }
}
