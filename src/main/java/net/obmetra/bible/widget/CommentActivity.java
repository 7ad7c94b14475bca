/*
 * Hosts a CommentFragment for a verse and comment id received as intent extras. The fragment is
 * added only on a fresh start, because the fragment manager restores fragments when the activity
 * is recreated. When a new intent arrives, the last path segment of its URI is parsed into a verse
 * id and a comment id. The verse is looked up, with one retry after removing a segment, and
 * recorded in history. A new CommentFragment then replaces the current one on the back stack. When
 * content transitions are unsupported, onBackPressed supplies the closing slide by hand.
 */
package net.obmetra.bible.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import net.obmetra.CompatibilityUtils;
import net.obmetra.bible.BiblePatterns;
import net.obmetra.bible.CommentFragment;
import net.obmetra.bible.CommentFragment_;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.HistoryDao;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.Verse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_comment)
public class CommentActivity extends AppCompatActivity {
    @Bean
    protected VerseDao verseDao;

    @Bean
    protected HistoryDao historyDao;

    @Bean
    protected CompatibilityUtils cmpUtils;

    @Extra
    protected Verse verse;

    @Extra
    protected String commentId;

    /**
     * True only when onCreate received no saved state; afterViews reads it, so onCreate must run
     * first.
     */
    private boolean newlyCreated;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate(null) 代表是第一次被建立
        // android 系統會在轉向等情況下清除前一個 activity 並重新透過 onCreate() 啟動新 activity
        newlyCreated = savedInstanceState == null;
    }

    @AfterViews
    protected void afterViews() {
        if (newlyCreated) {
            CommentFragment fragment = CommentFragment_.builder()
                                                       .commentId(commentId)
                                                       .verse(verse)
                                                       .build();
            // Added without a back stack entry, so pressing back from this first fragment leaves
            // the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Uri data = intent.getData();
            // Parsed relative to the book of the verse from the launch extras; this.verse keeps
            // that value because the new intent is not passed to setIntent.
            String segment = data.getLastPathSegment();
            String verseId = BiblePatterns.getParseVerseId(segment, this.verse.bookId);

            Verse verse = verseDao.queryById(verseId);
            // If the full id matches no verse, one segment is removed and the lookup retried; a
            // second miss shows a toast and leaves the screen unchanged.
            if (verse == null) {
                verseId = BiblePatterns.removeSegment(verseId);
                verse = verseDao.queryById(verseId);
                if (verse == null) {
                    Toast.makeText(this, "找不到經節 Q_Q", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Only a verse that was found reaches the history.
            historyDao.createOrUpdateChapterHistory(verse);

            String commentId = BiblePatterns.getCommentId(segment, verse.bookId);

            CommentFragment fragment = CommentFragment_.builder()
                                                       .commentId(commentId)
                                                       .verse(verse)
                                                       .build();
            // Pushed onto the back stack with enter, exit, pop-enter and pop-exit slides, so back
            // returns to the previous comment with the reverse animation.
            getSupportFragmentManager().beginTransaction()
                                       .addToBackStack(null)
                                       .setCustomAnimations(R.anim.right_slide_in, R.anim.left_slide_out, R.anim.left_slide_in, R.anim.right_slide_out)
                                       .replace(R.id.content, fragment)
                                       .commit();
        } catch (Throwable e) {
            // Any failure, including an intent without data, is only logged, and the current
            // fragment stays.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after super has handled the press; with no back stack entries left and no
        // content transition support, overridePendingTransition provides the exit slide.
        if (!cmpUtils.supportContentTransition() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

}
