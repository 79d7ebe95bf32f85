/*
 * Base for the app's dialogs. It removes the title bar and keeps the host activity from onAttach.
 * It gives subclasses a toast helper, the application's playback controller and a titled list of
 * choices. Subclasses build that list in onCreateView with inflateChoices and act on the choice in
 * their own item listener.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.music.model.playback.PlaybackController;

import java.util.List;

import media.music.rmusicplayer.R;

/**
 * 无标题的对话框基类
 */
public class BaseDialogFragment extends DialogFragment {

	/**
	 * onAttach sets this field, and the helpers below rely on it, so call them only while the
	 * dialog is attached.
	 */
	public Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set in onCreate, before the dialog is built, so that it takes effect.
		setStyle(STYLE_NO_TITLE, 0);
	}

	public final void showToast(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	public final PlaybackController getController() {
		return ((MyApplication) activity.getApplication()).playController;
	}

	/**
	 * 带标题的选择列表，每行显示一项的 toString，点击交给 listener
	 */
	public final View inflateChoices(LayoutInflater inflater, CharSequence title, List items,
			OnItemClickListener listener) {
		View root = inflater.inflate(R.layout.dialog_choice_list, null);
		((TextView) root.findViewById(R.id.dialog_title)).setText(title);
		ListView listView = (ListView) root.findViewById(R.id.dialog_list);
		// Row positions match the indices of items, and the item listeners use those positions to
		// pick the chosen entry.
		listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(listener);
		return root;
	}
}
