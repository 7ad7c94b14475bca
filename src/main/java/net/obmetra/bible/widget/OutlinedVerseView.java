/*
 * Shows one verse row with up to six outline headings above it, chosen by level, plus margin
 * spacers and a bookmark tag line. setVerse hides every heading and spacer before filling the ones
 * this verse needs, so a reused row never keeps another verse's headings. It implements Checkable
 * by switching its background drawable between the checked state and an empty state. The view
 * fields are filled by OutlinedVerseView_ once inflation finishes, and setVerse and the bookmark
 * methods need that to have run.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.obmetra.bible.R;
import net.obmetra.bible.VerseUtils;
import net.obmetra.bible.model.BookMark;
import net.obmetra.bible.model.Outline;
import net.obmetra.bible.model.Verse;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup
public class OutlinedVerseView extends LinearLayout implements Checkable {

	@ViewById(R.id.verse_view)
	protected VerseView verseView;

	@ViewsById({R.id.outline_1, R.id.outline_2, R.id.outline_3, R.id.outline_4, R.id.outline_5, R.id.outline_6})
	protected List<TextView> outlineViews;

	@ViewsById({R.id.outline_margin_top, R.id.outline_margin_bottom})
	protected List<View> outlineMarginSpaces;

	@ViewById(R.id.bookmark)
	protected TextView bookmarkView;

	/**
	 * Own copy of the bookmarks shown; setBookMark replaces its contents rather than keeping the
	 * caller's list.
	 */
	private List<BookMark> bookMarkList = new ArrayList<>();


	public OutlinedVerseView(Context context) {
		super(context);
	}

	public OutlinedVerseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutlinedVerseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void updateBookMarkView() {
		if (bookMarkList.size() > 0) {
			// Bookmarks named "a" and "b" give "#a #b " with a trailing space.
			StringBuilder text = new StringBuilder();
			for (BookMark bookMark : bookMarkList) {
				text.append("#").append(bookMark.getName()).append(" ");
			}

			bookmarkView.setText(text);
			bookmarkView.setVisibility(VISIBLE);
		} else {
			bookmarkView.setVisibility(View.GONE);
		}
	}

	public void clearBookMark() {
		bookMarkList.clear();
		updateBookMarkView();
	}

	public VerseView getVerseView() {
		return verseView;
	}

	private boolean mChecked;

	@Override
	public boolean isChecked() {
		return mChecked;
	}


	public void setBookMark(List<BookMark> bookMarks) {
		bookMarkList.clear();
		bookMarkList.addAll(bookMarks);
		updateBookMarkView();
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// Without a background only the flag changes, and nothing is drawn differently.
		if (getBackground() != null) {
			if (checked) {
				getBackground().setState(new int[]{android.R.attr.state_checked});
			} else {
				getBackground().setState(new int[0]);
			}
		}
	}

	public void setVerse(Verse verse) {
		verseView.setVerse(verse);
		for (TextView tv : outlineViews) {
			tv.setVisibility(GONE);
		}
		for (View view : outlineMarginSpaces) {
			view.setVisibility(GONE);
		}
		// With no outline list the spacers stay hidden, while an empty list still shows them.
		if (verse.outlines == null) return;

		if (verse.outlines.size() > 0) {
			for (Outline outline : verse.outlines) {
				String itemMark = VerseUtils.getItemMark(outline.level, outline.sequence);
				String title = itemMark + outline.title;
				// The level picks the slot: level 2 goes to the second collected view. A level
				// outside 1 to the list size throws IndexOutOfBoundsException, and when two
				// outlines share a level, the later title wins.
				TextView tv = outlineViews.get(outline.level - 1);
				tv.setText(title);
				tv.setVisibility(VISIBLE);
			}
		}
		for (View view : outlineMarginSpaces) {
			view.setVisibility(VISIBLE);
		}
	}


	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
