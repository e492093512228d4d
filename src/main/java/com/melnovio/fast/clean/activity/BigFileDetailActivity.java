package com.melnovio.fast.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.adapter.BigFileDetailAdapter;
import com.melnovio.fast.clean.custom.BigFileItem;
import com.melnovio.fast.clean.util.ActivityHelper;
import com.melnovio.fast.clean.util.FileUtils;

import java.util.ArrayList;

/**
 * Lists the files of one big-file group. DailyClearActivity starts it with request 101 and the
 * extras "list" (the group's files), "title" and "position". The delete button deletes the ticked
 * files and takes them off the list. However the screen is left, the files still listed and the
 * position are handed back, so DailyClearActivity can update that group.
 */
public class BigFileDetailActivity extends BaseActivity implements View.OnClickListener {

	private BigFileDetailAdapter adapter;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigfile_detail);
		Bundle bundle = getIntent().getExtras();
		position = bundle.getInt("position");
		ActivityHelper.setTitle(this, bundle.getString("title"));
		ActivityHelper.setupBack(this);
		adapter = new BigFileDetailAdapter(this, (ArrayList) bundle.getSerializable("list"));
		((ListView) findViewById(R.id.bigfile_detail_listview)).setAdapter(adapter);
		((Button) findViewById(R.id.bigfile_delete_button)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		ArrayList selectedItems = adapter.getSelectedItems();
		for (int i = 0; i < selectedItems.size(); i++) {
			BigFileItem item = (BigFileItem) selectedItems.get(i);
			FileUtils.deleteRecursively(item.getPath());
			adapter.removeItem(item);
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("list", adapter.getItems());
		data.putExtra("position", position);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
