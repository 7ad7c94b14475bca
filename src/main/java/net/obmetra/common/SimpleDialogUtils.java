/*
 * Static helpers that build and show non-cancelable AlertDialogs and short toasts for a given
 * Context. Each dialog is shown straight from its builder, so the Context has to be able to host a
 * dialog window.
 */
package net.obmetra.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class SimpleDialogUtils {

	public static void showTip(Context context,String title,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// With cancel disabled, back presses and outside touches do not dismiss the dialog; the
		// one fixed-label button with a null listener only closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("確認", null);
		builder.show();
	}

	public static void showConfirm(Context context,String title,String msg,DialogInterface.OnClickListener positiveButtonClickListener,String positiveLabel,DialogInterface.OnClickListener negativeButtonClickListener,String negativeLabel){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		// A null label omits that button, so passing both as null gives a dialog with no button
		// that the user cannot dismiss, since it is non-cancelable.
		if(positiveLabel!=null)	builder.setPositiveButton(positiveLabel, positiveButtonClickListener);
		if(negativeLabel!=null)	builder.setNegativeButton(negativeLabel, negativeButtonClickListener);
		builder.show();	
	}

	public static void showConfirm(Context context,int title,int msg,DialogInterface.OnClickListener positiveButtonClickListener,int positiveLabel,DialogInterface.OnClickListener negativeButtonClickListener,int negativeLabel){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		// Here 0 takes the role of null: a zero resource id omits that button.
		if(positiveLabel!=0)	builder.setPositiveButton(positiveLabel, positiveButtonClickListener);
		if(negativeLabel!=0)	builder.setNegativeButton(negativeLabel, negativeButtonClickListener);
		builder.show();	
	}

	public static void showToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context,int msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	public static void showSimpleMenu(Context context,String title,String []choices,int defsel,DialogInterface.OnClickListener menuClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setCancelable(false);
		// One listener gets both the item taps, with which as the item index, and the fixed-label
		// positive button, with which as DialogInterface.BUTTON_POSITIVE, so it must tell them
		// apart by that argument; a defsel of -1 preselects nothing.
		builder.setSingleChoiceItems(choices,defsel, menuClickListener);
		builder.setPositiveButton("選擇", menuClickListener);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.show();	
	}
}
