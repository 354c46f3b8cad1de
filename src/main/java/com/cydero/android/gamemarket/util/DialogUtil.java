/*
 * Static helpers that build and show AlertDialogs in one call, plus one shared ProgressDialog. The
 * two-button and three-button overloads differ only in which buttons they set. The int overloads
 * take string resource ids instead of text.
 */
package com.cydero.android.gamemarket.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

public class DialogUtil {
	
	/**
	 * Holds only the most recent progress dialog. A second showProgressDialog replaces this
	 * reference, so dismissProgressDialog can then reach only the newer one.
	 */
	public static ProgressDialog progressDialog;
	
	public DialogUtil() {
		
	}
	
	public static void showDialog(Context context, 
			String title, 
			String message, 
			View view, 
			String positiveText, 
			String neutralText, 
			String negativeText, 
			OnClickListener positiveListener, 
			OnClickListener neutralListener, 
			OnClickListener negativeListener) 
	{
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setView(view)
			.setPositiveButton(positiveText, positiveListener)
			.setNeutralButton(neutralText, neutralListener)
			.setNegativeButton(negativeText, negativeListener)
			.create().show();
	}
	
	/**
	 * All int arguments are string resource ids resolved by the builder, not literal numbers.
	 */
	public static void showDialog(Context context, 
			int title, 
			int message, 
			View view, 
			int positiveText, 
			int neutralText, 
			int negativeText, 
			OnClickListener positiveListener, 
			OnClickListener neutralListener, 
			OnClickListener negativeListener) 
	{
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setView(view)
			.setPositiveButton(positiveText, positiveListener)
			.setNeutralButton(neutralText, neutralListener)
			.setNegativeButton(negativeText, negativeListener)
			.create().show();
	}
	
	public static void showDialog(Context context, 
			String title, 
			String message, 
			View view, 
			String positiveText, 
			String negativeText, 
			OnClickListener positiveListener, 
			OnClickListener negativeListener) 
	{
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setView(view)
			.setPositiveButton(positiveText, positiveListener)
			.setNegativeButton(negativeText, negativeListener)
			.create().show();
	}
	
	/**
	 * This overload has no custom view and no neutral button.
	 */
	public static void showDialog(Context context, 
			int title, 
			int message, 
			int positiveText, 
			int negativeText, 
			OnClickListener positiveListener, 
			OnClickListener negativeListener) 
	{
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(positiveText, positiveListener)
			.setNegativeButton(negativeText, negativeListener)
			.create().show();
	}
	
	/**
	 * Shows the dialog immediately and stores it in the static field so that dismissProgressDialog
	 * can close it later from elsewhere.
	 */
	public static void showProgressDialog(Context context, 
			String title, 
			String message, 
			boolean cancel, 
			DialogInterface.OnCancelListener listener) 
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancel);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
	}
	
	/**
	 * Does nothing if no progress dialog has been shown; calling it twice dismisses the same
	 * dialog again.
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
}
