/*
 * Adapter for a verse's comments. It inflates view_comment rows, titles each row with the
 * comment's sequence number or, for the user's own note, a fixed note label, and hands the comment
 * to the row's CommentTextView. insertUserComment adds the user note at row 0 or updates it there.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.obmetra.bible.R;
import net.obmetra.bible.model.Comment;
import net.obmetra.common.Views;

public class CommentAdapter extends ArrayAdapter<Comment>{
    private LayoutInflater inflater;

    /**
     * Marker subclass; getView and insertUserComment tell a user note apart from other comments by
     * this type alone.
     */
    public static class UserComment extends Comment{}

    public CommentAdapter(Context context, int resource, List<Comment> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.view_comment, parent, false);
        }

        Comment comment = getItem(position);

        if(comment instanceof UserComment){
            // User notes get a fixed title; other comments show their sequence number, so sequence
            // 3 gives "註3".
            Views.setText(convertView, R.id.view_comment_title, "筆記");
        }else {
            Views.setText(convertView, R.id.view_comment_title, "註"+comment.getSequence());
        }

        // view_comment must contain a CommentTextView with this id for the cast to succeed.
        CommentTextView commentTextView = (CommentTextView) convertView.findViewById(R.id.view_comment_content);
        commentTextView.setComment(comment);
        return convertView;
    }

    public void insertUserComment(String content){
        // Null or empty content is ignored, so an existing note is neither added nor cleared.
        if(TextUtils.isEmpty(content)){
            return;
        }

        if(getCount() <= 0){
            UserComment comment = new UserComment();
            comment.content = content;
            insert(comment, 0);
        }else {
            Comment first = getItem(0);
            // A note already at row 0 is edited in place and the list refreshed; otherwise a new
            // note goes ahead of the first comment, so [註1, 註2] becomes [筆記, 註1, 註2].
            if(first instanceof UserComment){
                ((UserComment) first).content = content;
                notifyDataSetChanged();
            }else {
                UserComment comment = new UserComment();
                comment.content = content;
                insert(comment, 0);
            }
        }
    }
}
