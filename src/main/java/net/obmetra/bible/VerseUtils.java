/*
 * Formats verse text for display and sharing. getItemMark turns an outline level and sequence
 * number into a list marker. toFullVerseText prefixes a verse with its book name and
 * chapter:verse, and share sends one or more such lines through the system share chooser. Book
 * names come from string arrays indexed by book id minus one.
 */
package net.obmetra.bible;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.sql.SQLException;

import net.obmetra.bible.dao.BookDao;
import net.obmetra.bible.dao.BookDao_;
import net.obmetra.bible.model.Book;
import net.obmetra.bible.model.Verse;

public class VerseUtils {

    private static final String TAG = VerseUtils.class.getSimpleName();

    /**
     * A level or sequence of -1 means no marker and gives "". Levels 1 to 6 each pick a style,
     * e.g. level 3 with sequence 2 gives "2. " and level 6 gives "(2) ". Any other level, or an
     * exception while formatting, leaves the switch, logs both values and returns "Null".
     */
    public static final String getItemMark(int level, int sequence) {

        if (level != -1 && sequence != -1) {
            switch (level) {
                case 1:
                    try {
                        return ChineseUtils.intToCapitalLetter(sequence) + " ";
                    } catch (Throwable e) {
                        break;
                    }
                case 2:
                    try {
                        return ChineseUtils.intToSmallLetter(sequence) + " ";
                    } catch (Throwable e) {
                        break;
                    }
                case 3:
                    try {
                        return String.valueOf(sequence) + ". ";
                    } catch (Throwable e) {
                        break;
                    }
                case 4:
                    try {
                        // Adding 96 maps 1 to 'a' and 3 to 'c'; values outside 1 to 26 yield other
                        // characters rather than an exception.
                        return String.valueOf((char) (sequence + 96)) + ". ";
                    } catch (Throwable e) {
                        break;
                    }
                case 5:
                    try {
                        return "(" + ChineseUtils.intToSmallLetter(sequence) + ") ";
                    } catch (Throwable e) {
                        break;
                    }
                case 6:
                    try {
                        return "(" + sequence + ") ";
                    } catch (Throwable e) {
                        break;
                    }
            }
            Log.d(TAG, "error, level: " + level + ", sequence: " + sequence);
            return "Null";

        }
        return "";
    }

    public static void share(Context context, Verse... verses) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        StringBuilder text = new StringBuilder();
        // Each verse uses the full book name. A newline goes between verses but not after the
        // last, and passing no verses gives empty text.
        for (int i = 0; i < verses.length; i++) {
            text.append(toFullVerseText(context, verses[i], false));
            if (i != verses.length - 1) {
                text.append("\n");
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Wraps the send intent in a chooser with the given title.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static String toFullVerseText(Context context, Verse verse, boolean shortName) {
        try {
            int bookIndex;
            // When verse.book is not loaded, the book is read by bookId through a new BookDao_
            // instance.
            if (verse.book == null) {
                BookDao bookDao = BookDao_.getInstance_(context);
                Book book = bookDao.queryById(verse.bookId);
                bookIndex = book.id - 1;
            } else {
                // Book ids start at 1 and arrays at 0, so book id 1 reads element 0 of book_list
                // or short_book_name_list.
                bookIndex = verse.book.id - 1;
            }
            String bookName = shortName ? context.getResources().getStringArray(R.array.short_book_name_list)[bookIndex]
                    : context.getResources().getStringArray(R.array.book_list)[bookIndex];
            // Chapter 3, sequence 16 yields "<name> 3:16 <content>".
            return String.format("%1$s %2$d:%3$d %4$s", bookName, verse.chapterId, verse.sequence, verse.content);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
