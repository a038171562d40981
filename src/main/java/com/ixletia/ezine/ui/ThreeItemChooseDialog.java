/*
 * A plain dialog that lists three fixed labels in a ListView and turns a tap at position 0, 1 or 2
 * into the matching clickItem call. The list is built in onCreate, so it exists only once the
 * dialog has been shown. The two constructors differ only in whether a theme is given.
 */
package com.ixletia.ezine.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixletia.ezine.R;

/**
 * Lists three size options. Positions 0–2 call clickItem1, clickItem2 and clickItem3. These are empty in this
 * class, so a choice has effect only where a subclass overrides them.
 */
public class ThreeItemChooseDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private ListView contentListView;
	/**
	 * Taken from the constructor's context and used to inflate the content in onCreate.
	 */
	private LayoutInflater factory;

	public ThreeItemChooseDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
	}

	public ThreeItemChooseDialog(Context context) {
		super(context);
		factory = LayoutInflater.from(context);
	}

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent; the dialog window becomes its container.
		setContentView(factory.inflate(
				R.layout.three_item_choose_dialog, null));

		contentListView = (ListView) findViewById(R.id.chooseItemListView);
		// The label order decides which clickItem a tap reaches, so reordering the labels changes
		// the meaning of each hook.
		String[] data = new String[] { "100M",
				"200M",
				"300M" };
		// R.layout.simple_list_item_1 is the app's own resource; ArrayAdapter needs its root to be
		// a single TextView.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getContext(),
				R.layout.simple_list_item_1, data);
		contentListView.setAdapter(arrayAdapter);
		contentListView.setOnItemClickListener(this);
	}

	/**
	 * No-ops by default, for a subclass to override. The dialog is not dismissed here, so an
	 * override must do that itself.
	 */
	public void clickItem1() {}
	public void clickItem2() {}
	public void clickItem3() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any position beyond 2 is ignored.
		if (position == 0) {
			clickItem1();
		} else if(position == 1) {
			clickItem2();
		}else if(position == 2){
			clickItem3();
		}
	}

}
