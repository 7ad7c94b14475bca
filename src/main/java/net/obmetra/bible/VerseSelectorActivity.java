/*
 * Lets the user pick a book, chapter and verse across three ViewPager pages and returns the chosen
 * verse as the activity result. It starts from the verse passed in, looks up that verse's book and
 * its chapter's verse count, builds the pages and shows the book page. Picking a book or chapter
 * resets the later choices to 1, resizes the digit pages and moves to the next page, and tab
 * titles and colours are rebuilt from the selected state after each change. Done queries the full
 * verse and finishes with RESULT_OK, putting the verse under the key "verse".
 */
package net.obmetra.bible;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.obmetra.bible.dao.BookDao;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.Book;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.widget.BookListFragment_;
import net.obmetra.bible.widget.DigitListFragment;
import net.obmetra.bible.widget.DigitListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verse_selector)
public class VerseSelectorActivity extends AppCompatActivity {

    @Extra
    protected Verse verse;

    @Bean
    protected VerseDao verseDao;
    @Bean
    protected BookDao bookDao;
    @Bean
    protected Analytics analytics;

    @ViewById(R.id.tx_book)
    protected TextView bookTab;
    @ViewById(R.id.tx_chapter)
    protected TextView chapterTab;
    @ViewById(R.id.tx_sequence)
    protected TextView sequenceTab;
    /**
     * Ordered to match pager positions 0, 1 and 2, so syncTabTitle can index it with the current
     * item.
     */
    protected TextView[] allTabs;

    @ViewById(R.id.view_pager)
    protected ViewPager viewPager;

    private Book selectedBook;
    private int selectedChapter;
    private int selectedSequence;
    /**
     * Verse count of the selected chapter, used as the upper bound of the verse page.
     */
    private int totalSequence;

    private DigitListFragment chapterList;
    private DigitListFragment sequenceList;

    @AfterViews
    protected void afterViews() {

        try {
            allTabs = new TextView[] {bookTab, chapterTab, sequenceTab};

            selectedBook = bookDao.queryById(verse.bookId);
            selectedChapter = verse.chapterId;
            selectedSequence = verse.sequence;
            // Must be known before setupViewPager, which sizes the verse page with it.
            totalSequence = verseDao.getTotalSequence(selectedBook.id, selectedChapter);

            setupViewPager();
            syncTabTitle();
            // Opens on the book page even though a chapter and verse are already selected.
            selectTab(bookTab);
        } catch (SQLException ex) {
            // Database errors are rethrown unchecked, so they surface as a runtime failure instead
            // of being handled here.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Choosing a book restarts at chapter 1, verse 1, and resizes the chapter page to the book's
     * chapter count and the verse page to chapter 1's verse count.
     */
    public void onBookSelected(Book book) {
        this.selectedBook = book;
        selectedChapter = 1;
        selectedSequence = 1;
        chapterList.reset(this.selectedBook.chapters);
        syncTabTitle();
        selectTab(chapterTab);
        // The verse page's view exists once the chapter page beside it is shown.
        totalSequence = verseDao.getTotalSequence(selectedBook.id, selectedChapter);
        sequenceList.reset(totalSequence);
    }

    public void onChapterSelected(int chapter) {
        // Keeps the book, restarts at verse 1 and sizes the verse page to this chapter, e.g. a
        // chapter of 31 verses passes 31 to the reset.
        selectedChapter = chapter;
        selectedSequence = 1;
        totalSequence = verseDao.getTotalSequence(selectedBook.id, selectedChapter);
        sequenceList.reset(totalSequence);
        syncTabTitle();
        selectTab(sequenceTab);
    }

    /**
     * Last step of the choice: only the titles change, and the pager stays on the verse page.
     */
    private void onSequenceSelected(int sequence) {
        selectedSequence = sequence;
        syncTabTitle();
    }

    @Click(R.id.done)
    protected void onDoneClick() {
        // Looks the verse up again from the three selected numbers instead of reusing the incoming
        // verse, so the result matches the current choice.
        Verse verse = verseDao.fullQuery(selectedBook.id, selectedChapter, selectedSequence);
        setResult(Activity.RESULT_OK, new Intent().putExtra("verse", verse));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.trackScreen(getClass());
    }

    @Click({R.id.tx_book, R.id.tx_chapter, R.id.tx_sequence})
    protected void selectTab(TextView tab) {
        // Tab ids map to pager positions in the order setupViewPager adds the pages; any other id
        // leaves the pager unchanged.
        switch (tab.getId()) {
            case R.id.tx_book:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tx_chapter:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tx_sequence:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private void setupViewPager() {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Titles are stored next to their fragments and returned by getPageTitle; the book list
        // opens on the selected book.
        adapter.addFrag(BookListFragment_.builder().argDefaultBook(selectedBook).build(), "經卷");

        chapterList = DigitListFragment_.builder().maxValue(selectedBook.chapters).initValue(selectedChapter).build();
        // A digit pick calls back into this activity, which updates the selection and the tab
        // titles.
        chapterList.setListener(new DigitListFragment.Listener() {
            @Override
            public void onDigitSelected(int digit) {
                onChapterSelected(digit);
            }
        });
        adapter.addFrag(chapterList, "章");

        sequenceList = DigitListFragment_.builder().maxValue(totalSequence).initValue(selectedSequence).build();
        sequenceList.setListener(new DigitListFragment.Listener() {
            @Override
            public void onDigitSelected(int digit) {
                onSequenceSelected(digit);
            }
        });
        adapter.addFrag(sequenceList, "節");

        viewPager.setAdapter(adapter);
        // Swiping changes the current page without a tab click, so the titles and highlight are
        // synced again on each page selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                syncTabTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void syncTabTitle() {
        bookTab.setText(selectedBook.name);
        chapterTab.setText(selectedChapter + "章");
        sequenceTab.setText(selectedSequence + "節");
        for (TextView tab : allTabs) {
            tab.setTextColor(getResources().getColor(R.color.normal_tab_text));
        }
        // After every tab is reset to the normal colour, the tab at the pager's current index is
        // highlighted.
        allTabs[viewPager.getCurrentItem()].setTextColor(getResources().getColor(R.color.selected_tab_text));
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles live in two parallel lists that addFrag keeps the same length; one
         * position indexes both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
