/*
 * Lists the phone's contacts with their numbers and acts on them. onCreate calls loadContacts,
 * which reads the phone rows of the contacts provider, groups them by contact id and joins each
 * contact's numbers through formatNumber into one newline-separated string. A tap dials the first
 * number, and a long press builds a two-item menu whose choices reach onContextItemSelected.
 */
package com.sydetro.caifu.ui.message;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * 联系人界面
 */
public class ContactsActivity extends BaseActivity {

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Runs for every choice before the switch, so item 0 shows two toasts in a row.
		ToastUtils.show(this, "选择了" + item.getItemId() + item.getTitle() + "项");
		switch (item.getItemId()) {
		case 0:
			ToastUtils.show(this, "长按1");
			break;
		case 1:
			// Item 1 opens the SMS composer through ACTION_SENDTO with a fixed smsto address and a
			// preset sms_body; the long-pressed row is not consulted.
			Uri uri = Uri.parse("smsto://10000000000");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "xx-LOVE-yy");
			startActivity(it);
		}
		return super.onContextItemSelected(item);
	}

	private String formatNumber(String s) {
		// The trailing character is dropped only when a comma sits after index 0; otherwise str
		// stays empty. Example: "1 2,+863," loses its last comma, spaces go, commas become
		// newlines and +86 is removed, giving "12\n3"; a lone "," from one empty number yields "".
		int i = s.lastIndexOf(",");
		String str = "";

		if (i > 0) {
			str = s.substring(0, s.length() - 1);
		}
		str = str.replace(" ", "");
		str = str.replace(",", "\n");
		str = str.replace("+86", "");

		return str;
	}

	/**
	 * 加载联系人列表
	 */
	public ArrayList<HashMap<String, Object>> loadContacts() {
		ArrayList<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();

		// 得到ContentResolver对象
		ContentResolver cResolver = this.getContentResolver();
		// Keyed by contact id; each value holds the display name at index 0 and that contact's
		// numbers after it. Being a HashMap, the rows come out in hash order, not provider order.
		HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		// 获取电话号码
		Cursor cursor = cResolver.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME,
				Phone.NUMBER, Phone.NUMBER }, null, null, null);
		// 向下移动光标
		while (cursor.moveToNext()) {
			String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
			String disPlayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			String phoneType = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));

			// The first row of a contact stores its name and number; later rows only append a
			// number, so the name from the first row is the one shown.
			ArrayList list = (ArrayList) map.get(contactId);
			if (list == null) {
				ArrayList<String> nameAndNumbers = new ArrayList<String>();
				nameAndNumbers.add(disPlayName);
				nameAndNumbers.add(phone);
				map.put(contactId, nameAndNumbers);
			} else {
				list.add(phone);
			}
		}
		cursor.close();

		Iterator it = map.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String id = (String) entry.getKey();
			ArrayList<String> nameAndNumbers = (ArrayList) entry.getValue();

			String phone = "";
			// Starts at 1 to skip the name and ends each number with a comma, e.g. ["A", "1 2",
			// "+863"] becomes "1 2,+863," before formatNumber.
			for (int i = 1; i < nameAndNumbers.size(); i++) {
				phone += nameAndNumbers.get(i) + ',';
			}
			
			phone=formatNumber(phone);

			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("name", nameAndNumbers.get(0));
			row.put("number", phone);
			row.put("imgView", R.drawable.ic_launcher);
			aList.add(row);
		}

		return aList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_contacts);
		// 取得ListView列表Layout对象
		ListView lv = (ListView) findViewById(R.id.contacts_listview);

		ArrayList<HashMap<String, Object>> contacts = loadContacts();// 取得联系人
		lv.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
				new String[] { "name", "number" }, new int[] { android.R.id.text1, android.R.id.text2 }));

		// 添加Item点击监听
		lv.setOnItemClickListener(new ContactItemClickListener(this, lv));

		// 创建上下文菜单
		lv.setOnCreateContextMenuListener(new ContactContextMenuListener(this));
	}

	/** Long press: the actions onContextItemSelected handles. */
	static class ContactContextMenuListener implements View.OnCreateContextMenuListener {
		final ContactsActivity host;
		ContactContextMenuListener(ContactsActivity host) { this.host = host; }
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle("联系人");
			// Item ids 0 and 1 are the cases handled in onContextItemSelected.
			menu.add(0, 0, 0, "查看");
			menu.add(0, 1, 0, "发送短信");
		}
	}

	/** A contact: its number goes to the dialer. */
	static class ContactItemClickListener implements AdapterView.OnItemClickListener {
		final ContactsActivity host;
		final ListView listView;
		ContactItemClickListener(ContactsActivity host, ListView listView) {
			this.host = host;
			this.listView = listView;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = listView.getItemAtPosition(position);
			if (!(item instanceof HashMap)) {
				return;
			}
			// Only the text before the first newline, the first number, is used; ACTION_DIAL opens
			// the dialer with it rather than placing the call.
			String number = String.valueOf(((HashMap<?, ?>) item).get("number")).split("\n")[0];
			host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
	}
}
