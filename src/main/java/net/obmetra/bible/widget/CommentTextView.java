/*
 * Text view that shows a comment with its verse references turned into tappable links. setComment
 * turns literal backslash-n sequences into line breaks, sets the text, and then linkifies the
 * matches of BiblePatterns.LINK_PATTERN using the app's own scheme prefix.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import net.obmetra.bible.BiblePatterns;
import net.obmetra.bible.model.Comment;

public class CommentTextView extends TextView {
    public CommentTextView(Context context) {
        super(context);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static class CustomLinkMovementMethod extends LinkMovementMethod {

    }

    private void init(){
        // The link movement method makes the linkified spans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setComment(Comment comment){
        String content = comment.content;
        content = content.replace("\\n", "\n");

        setText(content);
        // Must come after setText, because Linkify marks only the text currently set; each link's
        // URL is the scheme prefix followed by the matched text.
        Linkify.addLinks(this, BiblePatterns.LINK_PATTERN, "bible://net.obmetra.bible/");
    }
}
