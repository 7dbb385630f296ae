/*
 * Builds a reusable dialog from values set through chained setters before it is shown: a title, a
 * message, an optional red-packet banner, an optional custom content view, an optional text field
 * and two buttons. onCreateView applies these values to the inflated layout. The show overloads
 * all end in a transaction followed by executePendingTransactions. Either button dismisses the
 * dialog and then reports which button was pressed to the listener, if one is set. Without a
 * listener the dialog keeps a single button and becomes cancelable.
 */
package com.mivobex.fitness.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivobex.fitness.R;

public class SimpleDialogFragment extends DialogFragment {
	
	public static final String TAG = "SimpleDialogFragment";
	
	/**
	 * Only stored and returned by getDialogID; nothing in this class reads it.
	 */
	private int dialogID = 0;
	private String title;
	private String red_text;
	private String message;
	private String leftButtonText;
	private String rightButtonText;
	private View contentView;
	private SimpleDialogClickListener mListener;
	private EditText et_Dialog;
	private String et_dialog_text;
	/**
	 * A value of 1 turns on the text-field mode in onCreateView; any other value leaves it off.
	 */
	private int dialog_flag=0;
	private boolean isSigleButton = false;
	public static SimpleDialogFragment newInstance() {
		return newInstance(null);
	}
	
	public static SimpleDialogFragment newInstance(SimpleDialogClickListener listener) {
		SimpleDialogFragment dialog = new SimpleDialogFragment();
		dialog.setDialogClickListener(listener);
		// Dialogs from the factory start non-cancelable; onCreateView turns cancelable back on
		// when no listener is set.
		dialog.cancelable(false);
		return dialog;
	}
	/**
	 * et_Dialog is assigned only in onCreateView when dialog_flag is 1, so this needs setEdit(1)
	 * and a created view before it is called.
	 */
	public String getactivityid(){
		et_dialog_text=et_Dialog.getText().toString();
	    return et_dialog_text;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = STYLE_NO_TITLE, theme = 0;
		setStyle(style, theme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background leaves only the inflated layout's own drawables visible.
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View mview = inflater.inflate(R.layout.fragment_simple_dialog, container);
		TextView tvTitle = (TextView) mview.findViewById(R.id.tvTitle);
		// A null title hides the title view instead of showing an empty line.
		if (title != null) tvTitle.setText(title);
		else tvTitle.setVisibility(View.GONE);
		
		ImageView iv_redpacket=(ImageView)mview.findViewById(R.id.iv_redpacket);
		TextView tv_redpacket=(TextView) mview.findViewById(R.id.tv_redpacket);
		// The banner text and its image stay at their layout visibility unless setRedPacket
		// supplied text.
		if(red_text!=null){
			tv_redpacket.setText(red_text);
			tv_redpacket.setVisibility(View.VISIBLE);
			iv_redpacket.setVisibility(View.VISIBLE);
		}
		
		TextView tvAntsDialogContent = (TextView) mview.findViewById(R.id.tvAntsDialogContent);
		tvAntsDialogContent.setText(message);
		Button btnAntsDialogLeft = (Button) mview.findViewById(R.id.btnAntsDialogLeft);
		// Null button texts fall back to the cancel and ok string resources, and the chosen text
		// is written back into the field.
		if (leftButtonText == null) leftButtonText = getString(R.string.cancel);
		btnAntsDialogLeft.setText(leftButtonText);
		btnAntsDialogLeft.setOnClickListener(btnClickListener);
		Button btnAntsDialogRight = (Button) mview.findViewById(R.id.btnAntsDialogRight);
		if (rightButtonText == null) rightButtonText = getString(R.string.ok);
		btnAntsDialogRight.setText(rightButtonText);
		btnAntsDialogRight.setOnClickListener(btnClickListener);
		if (contentView != null) {
			ScrollView svAntsDialogContent = (ScrollView) mview.findViewById(R.id.svAntsDialogContent);
			// The scroll view is cleared before the caller's view is added, so that view replaces
			// whatever the layout placed there.
			svAntsDialogContent.removeAllViews();
			svAntsDialogContent.addView(contentView);
		}
		// Either singleButton() or a missing listener leaves only the right button, which switches
		// to a background drawn for a lone bottom button.
		if(isSigleButton||mListener==null){
			mview.findViewById(R.id.lineAntsDialog).setVisibility(View.GONE);
			btnAntsDialogLeft.setVisibility(View.GONE);
			btnAntsDialogRight.setBackgroundResource(R.drawable.btn_simple_dialog_bottom);
		}
		// With no listener there is no callback to wait for, so back or an outside touch may close
		// the dialog.
		if (mListener == null) cancelable(true);
		//添加EditText对话框
		if(dialog_flag==1)
		{  
			et_Dialog=(EditText)mview.findViewById(R.id.et_Dialog);
		    et_Dialog.setVisibility(View.VISIBLE);	   
			btnAntsDialogLeft.setVisibility(View.GONE);
		mview.findViewById(R.id.lineAntsDialog).setVisibility(View.GONE);
		tvAntsDialogContent.setVisibility(View.GONE);
		}
		return mview;
	}

	public void show(FragmentManager manager) {
		show(manager, TAG);
	}
	
	public void show(FragmentManager manager, SimpleDialogClickListener listener) {
		setDialogClickListener(listener);
		show(manager, TAG);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		show(ft, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		int r = super.show(transaction, tag);
		// Runs the queued transaction now, so the dialog fragment is added by the time show
		// returns instead of later on the main loop.
		getFragmentManager().executePendingTransactions();
		return r;
	}
	public SimpleDialogFragment setEdit(int t){
		this.dialog_flag=t;
		return this;
		
		
	}
	public SimpleDialogFragment setRedPacket(String text) {
		this.red_text = text;
		return this;
	}
	
	public SimpleDialogFragment setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public SimpleDialogFragment setLeftButtonText(String text) {
		this.leftButtonText = text;
		return this;
	}
	
	public SimpleDialogFragment setRightButtonText(String text) {
		this.rightButtonText = text;
		return this;
	}
	
	public SimpleDialogFragment cancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}
	
	public int getDialogID() {
		return dialogID;
	}

	public SimpleDialogFragment setDialogID(int dialogID) {
		this.dialogID = dialogID;
		return this;
	}

	public SimpleDialogFragment setMessage(String message) {
		this.message = message;
		return this;
	}

	public SimpleDialogFragment setDialogClickListener(SimpleDialogClickListener listener) {
		this.mListener = listener;
		return this;
	}

	public View getContentView() {
		return contentView;
	}

	public SimpleDialogFragment setContentView(View view) {
		this.contentView = view;
		return this;
	}
	
	public SimpleDialogFragment singleButton() {
		this.isSigleButton = true;
		return this;
	}
	
	
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the listener is called, so the callback runs after
			// the dismissal has been requested.
			dismiss();
			if(mListener != null){
				// Passing this fragment lets one listener serve several dialogs and tell them
				// apart, for example through getDialogID.
				if (v.getId() == R.id.btnAntsDialogLeft)
					mListener.onDialogLeftBtnClick(SimpleDialogFragment.this);
				else if (v.getId() == R.id.btnAntsDialogRight)
					mListener.onDialogRightBtnClick(SimpleDialogFragment.this);
			}
		}
	}; 
	
}
