/*
 * Renders a verse as an optional short book name, then chapter:sequence, then the text with
 * numbered note marks inserted at comment points. Each mark is drawn as a small superscript in the
 * accent color by CustomSpan.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import net.obmetra.bible.R;
import net.obmetra.bible.model.CommentPoint;
import net.obmetra.bible.model.Verse;

public class VerseView extends TextView {

    public VerseView(Context context) {
        super(context);
        init();
    }

    public VerseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean showBookName;

    private void init() {
        // Converts the current pixel size back to sp and sets it again, for example 42 px at
        // scaledDensity 3 gives 14 sp.
        float size = getTextSize() * 1.0f/getResources().getDisplayMetrics().scaledDensity;
        setTextSize(size);
    }

    /**
     * Only affects later setVerse calls; text already shown is not rebuilt.
     */
    public void setShowBookName(boolean showBookName) {
        this.showBookName = showBookName;
    }

    /**
     * Comment points must be in ascending offset order within the content, or substring throws.
     * Span positions add the prefix length and all earlier mark lengths to each offset. With
     * prefix "3:16  " (6) and points at 10 and 20 with marks "1" and "2", the marks land at 16 and
     * 27.
     */
    public void setVerse(Verse verse) {
        String orgContent = verse.content;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        if (showBookName) {
            String[] bookNames = getResources().getStringArray(R.array.short_book_name_list);
            // bookId is 1-based, while the array index is 0-based.
            builder.append(bookNames[verse.bookId - 1]);
        }
        builder.append(String.valueOf(verse.chapterId)).append(":").append(String.valueOf(verse.sequence)).append("  ");
        int accentColor = getResources().getColor(R.color.accent);
        if (verse.commentPoints != null) {
            int offset = builder.length();
            for (CommentPoint point : verse.commentPoints) {
                builder.append(orgContent.substring(start, point.offset));
                String mark = String.valueOf(point.comment.getSequence());
                builder.append(mark);
                builder.setSpan(new CustomSpan(accentColor), point.offset + offset, point.offset + offset + mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next slice starts where this one ended; the mark itself is not part of the
                // content.
                start = point.offset;
                offset += mark.length();
            }
        }
        // Appends what is left after the last mark, or the whole content when there are no comment
        // points.
        builder.append(orgContent.substring(start));

        setText(builder);
    }

    /**
     * Superscript span that also carries a color, written to and read from a Parcel in the same
     * order.
     */
    private static class CustomSpan extends SuperscriptSpan {

        private int color;

        public CustomSpan(int color) {
            this.color = color;
        }

        public CustomSpan(Parcel src) {
            super(src);
            this.color = src.readInt();
        }

        private void configTextPaint(TextPaint textPaint) {
            // ascent is negative, so adding half of it raises the baseline. The text is then
            // halved in size and colored.
            textPaint.baselineShift += (int) (textPaint.ascent() / 2.0f);
            textPaint.setTextSize(textPaint.getTextSize() * 0.5f);
            textPaint.setColor(color);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            configTextPaint(ds);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // Measuring with the same paint changes as drawing keeps the reserved width equal to
            // the drawn mark.
            configTextPaint(paint);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(color);
        }
    }
}
