/*
 * Runs the reading screen: a VerseFragment shows the text, the history menu item opens a left
 * drawer holding HistoryFragment, the bookmark item opens the end drawer, and a custom action-bar
 * title shows book and chapter. afterViews picks the start verse (the intent extra, else the
 * last-read history entry, else book 1 chapter 1 verse 1) and hands it to reload, which also
 * handles verse-selector results and new intents. The fragment reports the verses at the top and
 * bottom of the view through onTopVerseChanged and onBottomVerseChange; topVerse is what onPause
 * writes to history and what the selector opens at.
 */
package net.obmetra.bible.reader;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;

import net.obmetra.bible.Analytics;
import net.obmetra.bible.AppSettings;
import net.obmetra.bible.GuideUtils;
import net.obmetra.bible.HistoryFragment;
import net.obmetra.bible.R;
import net.obmetra.bible.VerseFragment;
import net.obmetra.bible.VerseSelectorActivity_;
import net.obmetra.bible.dao.BookDao;
import net.obmetra.bible.dao.HistoryDao;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.History;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.widget.CommentActivity_;
import net.obmetra.bible.widget.GlobalSearchDialog_;
import net.obmetra.bible.widget.OutlinedVerseView;
import net.obmetra.bible.widget.VerseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reader)
@OptionsMenu(R.menu.main)
public class ReaderActivity extends AppCompatActivity {
    /**
     * Request code for the verse selector; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQ_VERSE_SELECT = 1001;
    @FragmentById(R.id.verse_fragment)
    protected VerseFragment verseFragment;

    @FragmentById(R.id.history_fragment)
    protected HistoryFragment historyFragment;

    @ViewById(R.id.drawer_layout)
    protected DrawerLayout drawer;

    /**
     * Verse to open, given as an intent extra; may be null at start, and afterwards holds the
     * verse last passed to reload.
     */
    @Extra
    protected Verse targetVerse;

    @Bean
    protected BookDao bookDao;

    @Bean
    protected VerseDao verseDao;

    @Bean
    protected HistoryDao historyDao;

    @Bean
    protected AppSettings settings;

    @Bean
    protected Analytics analytics;

    /**
     * First visible verse as last reported by the fragment, reset to the target on each reload.
     */
    private Verse topVerse;
    /**
     * Last reported bottom verse, kept only to notice a chapter change.
     */
    private Verse bottomVerse;

    /**
     * Verses from history or plain queries come without their Book, yet initReader and
     * syncChapterInfo read targetVerse.book, so this loads it by bookId when missing.
     */
    private void ensureBookData(Verse verse) {
        try {
            if (verse.book == null) {
                verse.book = bookDao.queryById(verse.bookId);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void initReader() {
        verseFragment.init(targetVerse.book.id, targetVerse.chapterId, targetVerse.sequence);
    }

    private void startVerseSelector() {
        VerseSelectorActivity_.intent(this).verse(topVerse).startForResult(REQ_VERSE_SELECT);
    }

    /**
     * The book name always comes from targetVerse and the chapter from the given verse, so the
     * title is right only while that verse is in the target's book; chapter 3 gives the name
     * followed by "3章".
     */
    private void syncChapterInfo(Verse verse) {
        String title = targetVerse.book.name + verse.chapterId + "章";
        mChapterInfoTx.setText(title);
    }

    /**
     * The title view must exist before reload runs, since reload calls syncChapterInfo on it.
     */
    @AfterViews
    protected void afterViews() {
        drawer.addDrawerListener(drawerListener);

        mChapterInfoTx = (TextView) LayoutInflater.from(this).inflate(R.layout.reader_title, null);
        mChapterInfoTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVerseSelector();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mChapterInfoTx);

        // With no extra, resume from the last-read entry that onPause writes; when there is none,
        // open book 1, chapter 1, verse 1.
        if (targetVerse == null) {
            History history = historyDao.queryLastRead();
            if (history == null) {
                targetVerse = verseDao.query(1, 1, 1);
            } else {
                targetVerse = history.verse;
            }
        }
        reload(targetVerse);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_VERSE_SELECT:
                // The selector returns its choice under the key "verse".
                reload((Verse) data.getSerializableExtra("verse"));
                break;
        }
    }

    /**
     * Reloads the history list and logs its screen once per opening of the left drawer, at the
     * first slide rather than when fully open.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        // Stops history from reloading on every slide event. It is set on the first slide of a
        // closed left drawer and cleared once the left drawer is open or a drawer is closed.
        boolean opening = false;

        @Override
        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            // Fires only for the history fragment's drawer, while the left drawer is not yet open,
            // and only once until the flag is cleared.
            if (drawerView == historyFragment.getView() && !drawer.isDrawerOpen(Gravity.LEFT) && !opening) {
                opening = true;
                historyFragment.reload();

                analytics.trackScreen(historyFragment.getClass());
            }
        }

        @Override
        public void onDrawerOpened(@NonNull View drawerView) {
            // Only the left drawer's opening ends the slide; an end drawer opening leaves the flag
            // as it is.
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                opening = false;
            }

        }

        @Override
        public void onDrawerClosed(@NonNull View drawerView) {
            opening = false;
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * The first report only records the verse; later ones update the title and show a toast when
     * the chapter differs, e.g. scrolling from chapter 2 into 3 shows "第3章".
     */
    public void onBottomVerseChange(Verse verse) {
        Verse old = bottomVerse;
        bottomVerse = verse;
        if(old != null && old.chapterId != bottomVerse.chapterId) {
            syncChapterInfo(bottomVerse);
            Toast.makeText(this, "第" + bottomVerse.chapterId + "章", Toast.LENGTH_SHORT).show();
        }
    }

    private TextView mChapterInfoTx;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the guide for this screen through GuideUtils, passing this class and the settings
        // bean.
        GuideUtils.startGuide(getSupportFragmentManager(), getClass(), settings);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance; its verse comes under "targetVerse", not the
        // selector's "verse" key.
        reload((Verse) intent.getSerializableExtra("targetVerse"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // History opens the start drawer and bookmarks the end drawer; true is returned for every
        // item, handled or not.
        switch (item.getItemId()) {
            case R.id.opt_history:
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.opt_search:
                GlobalSearchDialog_.builder().build().show(getSupportFragmentManager(), "search");
                break;
            case R.id.opt_bookmark:
                drawer.openDrawer(GravityCompat.END);
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Saves the top visible verse both as a chapter history entry and as the last-read entry
        // that afterViews resumes from on a later start without an extra.
        super.onPause();
        historyDao.createOrUpdateChapterHistory(topVerse);
        historyDao.createOrUpdateLastRead(topVerse);
    }

    @Override
    protected void onResume() {
        super.onResume();

        analytics.trackScreen(getClass());
    }

    public void onTopVerseChanged(Verse topVerse) {
        this.topVerse = topVerse;
    }

    /**
     * On Lollipop and later the tapped VerseView becomes a shared element named "verse_view", a
     * name the comment screen must give its own view for the transition to match; older versions
     * use slide animations instead.
     */
    public void onVerseSelect(OutlinedVerseView outlinedVerseView, Verse verse) {
        Intent intent = CommentActivity_.intent(this).extra("verse", verse).get();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VerseView verseView = outlinedVerseView.getVerseView();
            verseView.setTransitionName("verse_view");
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this, verseView, "verse_view").toBundle();
            startActivity(intent, bundle);
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * Order matters: the title and initReader need the book filled first. A full init happens when
     * the list is empty or the book changed; otherwise the fragment scrolls within the loaded
     * book, e.g. going from book 1 to book 1 chapter 5 verse 3 calls locateVerse(5, 3), while
     * going to book 2 re-inits.
     */
    public void reload(Verse targetVerse) {
        drawer.closeDrawers();
        Verse old = this.targetVerse;
        this.targetVerse = targetVerse;
        topVerse = this.targetVerse;
        ensureBookData(this.targetVerse);
        syncChapterInfo(this.targetVerse);
        if (verseFragment.isListEmpty()) {
            initReader();
        } else if(old.book.id != this.targetVerse.book.id) {
            initReader();
        } else {
            verseFragment.locateVerse(this.targetVerse.chapterId, this.targetVerse.sequence);
        }
        // Every reload also records the target in chapter history, besides the record onPause
        // makes.
        historyDao.createOrUpdateChapterHistory(this.targetVerse);
    }
}
