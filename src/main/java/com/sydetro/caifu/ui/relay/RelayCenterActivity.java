/*
 * Lists five fixed kinds that can be published and opens RelayPutActivity for the tapped one,
 * passing a "Relay_Edit_type" code picked by row position. An options item with id 1 opens
 * ManageCenterActivity instead. The adapter's titles array and the position switch in onItemClick
 * must change together, since each row's meaning comes only from its index.
 */
package com.sydetro.caifu.ui.relay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class RelayCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView				listView;
	private RelayCenterAdapter		adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_center);
		setTitle(R.string.relay_center_manage_title);

		listView = (ListView) findViewById(R.id.listView_center);
		adapter = new RelayCenterAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the value onMenuItemSelected switches on; it shows in the action bar when
		// there is room.
		menu.add(Menu.NONE,
				1,
				Menu.NONE,
				R.string.relay_center_manage)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
		Intent View_it = new Intent(this, RelayPutActivity.class);
		// Row to type code: 0→2, 1→4, 2→1, 3→5, 4→3. Any other position starts the activity with
		// no type extra.
		switch (position) {
			case 0:
				View_it.putExtra("Relay_Edit_type", 2);
				break;
			case 1:
				View_it.putExtra("Relay_Edit_type", 4);
				break;
			case 2:
				View_it.putExtra("Relay_Edit_type", 1);
				break;
			case 3:
				View_it.putExtra("Relay_Edit_type", 5);
				break;
			case 4:
				View_it.putExtra("Relay_Edit_type", 3);
				break;

			default:
				break;
		}
		startActivity(View_it);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				Intent intent = new Intent();
				intent.setClass(this, ManageCenterActivity.class);
				this.startActivity(intent);
				break;
			default:
				break;
		}
		// Every item, handled or not, is still passed on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	/** The kinds that can be published, in the order onItemClick reads them. */
	static class RelayCenterAdapter extends BaseAdapter {
		final RelayCenterActivity host;
		/**
		 * Row order here decides the code sent: the second entry, for example, is position 1 and
		 * sends code 4.
		 */
		final int[] titles = { R.string.relay_center_spread, R.string.relay_center_goods,
				R.string.relay_center_activity, R.string.relay_center_vote, R.string.relay_center_train };
		RelayCenterAdapter(RelayCenterActivity host, android.content.Context context) {
			this.host = host;
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public Object getItem(int position) {
			// Resolves the string resource through the host activity on each call.
			return host.getString(titles[position]);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given; the root of this layout
				// is a TextView, which the following cast relies on.
				convertView = android.view.LayoutInflater.from(host).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			((TextView) convertView).setText(titles[position]);
			return convertView;
		}
	}
}
