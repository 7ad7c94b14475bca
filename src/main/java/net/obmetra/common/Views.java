/*
 * Static shortcuts that find a view by id under an Activity or a parent View, cast it to the
 * expected widget type, and read or set its text, image or enabled state. The cast is not checked
 * at compile time, so an id that points at another widget type throws ClassCastException, and an
 * id that is not found gives null and then a NullPointerException.
 */
package net.obmetra.common;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class Views {
    public static void setImageResource(View parent,int id,int drawableId){
        ImageView view=(ImageView)parent.findViewById(id);
        view.setImageResource(drawableId);
    }

    public static String getEditText(Activity parent,int id){
        EditText view=(EditText) parent.findViewById(id);
        return view.getEditableText().toString();
    }


    public static void setImageResource(Activity parent,int id,int drawableId){
        ImageView view=(ImageView)parent.findViewById(id);
        view.setImageResource(drawableId);
    }

    public static void setText(View parent,int id,CharSequence text){
        TextView view=(TextView)parent.findViewById(id);
        view.setText(text);
    }

    /**
     * Although the parent is any View, the target is cast to EditText, so this works only for edit
     * fields.
     */
    public static String getText(View parent,int id){
        EditText view=(EditText)parent.findViewById(id);
        return view.getText().toString();
    }

    /**
     * Formats the resource string with args through the parent's Context, e.g. a resource Hello
     * %1$s with the arg World gives Hello World.
     */
    public static void setText(View parent,int id,int res,Object... args){
        TextView view=(TextView)parent.findViewById(id);
        String text=parent.getContext().getString(res,args);
        view.setText(text);
    }

    public static void setText(Activity parent,int id,CharSequence text){
        TextView view=(TextView)parent.findViewById(id);
        // Converting to String drops any spans, so styled text passed to this Activity overload
        // shows as plain text, unlike the View overload.
        view.setText(text.toString());
    }

    public static void setText(Activity parent,int id,int res,Object... args){
        TextView view=(TextView)parent.findViewById(id);
        String text=parent.getString(res,args);
        view.setText(text);
    }

    public static void setHtmlText(View parent,int id,int res,Object... args){
        TextView view=(TextView)parent.findViewById(id);
        String text=parent.getContext().getString(res,args);
        // The args are inserted before Html.fromHtml parses the string, so markup inside an
        // argument is interpreted as HTML too.
        view.setText(Html.fromHtml(text));
    }

    public static void setHtmlText(Activity parent,int id,int res,Object... args){
        TextView view=(TextView)parent.findViewById(id);
        String text=parent.getString(res,args);
        view.setText(Html.fromHtml(text));
    }

    public static void setEnabled(View parent,int id,boolean enabled){
        // Casts to Button, so only buttons or their subclasses can be toggled here.
        Button btn=(Button)parent.findViewById(id);
        btn.setEnabled(enabled);
    }
}
