/*
 * Shows the session user's single delivery address and lets the user add, edit or delete it.
 * onCreate loads the address with "getAddress", and onAsyncTaskEnd then shows either the empty
 * panel or a one-row swipe list built by initData. Swiping a row's right-side action opens a
 * confirmation dialog that runs "deleteAddress". Taps on the row, the change button or the empty
 * panel open the add/edit screen with request code 1, and an OK result reloads the address.
 */
package com.norrono.xhzww;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.adapter.Adapter_UserAddresses;
import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_UserAddress;
import com.norrono.net.Net_Client;
import com.norrono.view.View_SwipeAbleList;

import java.util.ArrayList;

import org.json.JSONObject;

public class UI_ManagerAddressActivity extends Base_UI implements
		View.OnClickListener {

	/**
	 * Hasnodata and Hasdata are the empty panel and the address panel, which are swapped as
	 * results arrive.
	 */
	private RelativeLayout Hasnodata, Hasdata;
	private LinearLayout ChangeButton;
	private LinearLayout.LayoutParams publiclp;
	private FrameLayout Back;
	private View_SwipeAbleList AddressList;
	private ArrayList<Entity_UserAddress> AddressesDatas;
	/**
	 * Row last tapped; its fields fill the edit screen's extras.
	 */
	Entity_UserAddress current_a;
	/**
	 * Shared by the onClick cases, each of which builds a new intent before use.
	 */
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_manageraddress);
		initviews();
		executeAsyncTask("getAddress");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// A null or unknown task name returns null, which onAsyncTaskEnd ignores.
		if (taskName != null) {
			// Both tasks key on the session's getUserId, so delete acts on the user, not on a
			// chosen row.
			if (taskName.equals("getAddress"))
				return Net_Client.GetAddress(Base_Session.getInstance()
						.getUserId());
			else if (taskName.equals("deleteAddress"))
				return Net_Client.DUserAddress(Base_Session.getInstance()
						.getUserId());

		}

		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		// Null results and responses with a head error leave the screen unchanged.
		if (result != null) {
			Entity_DJson data = (Entity_DJson) result;
			if (!data.getHead().hasError()) {
				if (taskName.equals("getAddress")) {
					JSONObject object = data.getBody().optJSONObject(
							"delivAdd");
					// A missing or non-object "delivAdd" counts as having no address.
					if (object == null) {
						Hasnodata.setVisibility(View.VISIBLE);
					} else {
						Hasnodata.setVisibility(View.GONE);
						Hasdata.setVisibility(View.VISIBLE);
						initData(object);
					}
				}
				if (taskName.equals("deleteAddress")) {
					// The no-data panel replaces the list only when "status" says the address was
					// deleted.
					if (data.getBody().optBoolean("status")) {
						Toast.makeText(UI_ManagerAddressActivity.this, "地址已删除",
								Toast.LENGTH_SHORT).show();
						Hasnodata.setVisibility(View.VISIBLE);
						Hasdata.setVisibility(View.GONE);
					} else
						Toast.makeText(UI_ManagerAddressActivity.this, "地址删除失败",
								Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	private void initviews() {
		Hasnodata = (RelativeLayout) findViewById(R.id.addressmanager_hasnodata);
		Hasdata = (RelativeLayout) findViewById(R.id.addressmanager_hasdata);
		ChangeButton = (LinearLayout) findViewById(R.id.addressmanager_button);
		Back = (FrameLayout) findViewById(R.id.addressmanager_back);
		AddressList = (View_SwipeAbleList) findViewById(R.id.addressmanager_addresslist);
		setClickListener();

	}

	private void setClickListener() {
		Hasnodata.setOnClickListener(this);
		ChangeButton.setOnClickListener(this);
		Back.setOnClickListener(this);

	}

	/**
	 * Wraps the one address object in a one-element list; optString gives "" for absent keys, and
	 * address_content joins province, city, region and detail with no separator, so "A", "B", "C"
	 * and "D" become "ABCD".
	 */
	private void initData(JSONObject object) {
		AddressesDatas = new ArrayList<Entity_UserAddress>();
		Entity_UserAddress eua = new Entity_UserAddress();
		eua.setUser_id(Base_Session.getInstance().getUserId());
		eua.setUser_realname(object.optString("realname"));
		eua.setUser_phonenumber(object.optString("telnumber"));
		eua.setAddress_proc(object.optString("delivAddProv"));
		eua.setAddress_city(object.optString("delivAddCity"));
		eua.setAddress_distrot(object.optString("delivAddRegion"));
		eua.setAddress_detail(object.optString("delivAddress"));
		eua.setAddress_content(object.optString("delivAddProv")
				+ object.optString("delivAddCity")
				+ object.optString("delivAddRegion")
				+ object.optString("delivAddress"));
		AddressesDatas.add(eua);

		// The adapter receives the list's right-side view width to size each row's swipe action.
		Adapter_UserAddresses aua = new Adapter_UserAddresses(this,
				AddressesDatas, AddressList.getRightViewWidth());
		aua.setOnRightItemClickListener(new Adapter_UserAddresses.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v,int i) {
					// The row index is not used, because deletion is keyed on the user.
					dialogdelete("删除收货地址?");
			}
		});
		AddressList.setAdapter(aua);
		// Passes every field of the tapped address plus hasdata=true so the next screen opens
		// prefilled.
		AddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View_SwipeAbleList view_swipeAbleList = (View_SwipeAbleList) parent;
				current_a = (Entity_UserAddress) view_swipeAbleList
						.getItemAtPosition(position);
				Intent intent = new Intent(UI_ManagerAddressActivity.this,
						UI_NewAndChangeAddressActivity.class);
				intent.putExtra("userid", current_a.getUser_id());
				intent.putExtra("userrealname", current_a.getUser_realname());
				intent.putExtra("addressproc", current_a.getAddress_proc());
				intent.putExtra("addresscity", current_a.getAddress_city());
				intent.putExtra("addressdistrot",
						current_a.getAddress_distrot());
				intent.putExtra("addressdetail", current_a.getAddress_detail());
				intent.putExtra("addresscontent",
						current_a.getAddress_content());
				intent.putExtra("usernumber", current_a.getUser_phonenumber());
				intent.putExtra("hasdata", true);
				startActivityForResult(intent, 1);

			}
		});
	}

	/**
	 * Builds a confirm/cancel dialog from a custom layout; confirming runs "deleteAddress" and
	 * closes the dialog, and the outcome is handled in onAsyncTaskEnd.
	 */
	public void dialogdelete(String s)
	{
		publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;
		View v= LayoutInflater.from(this).inflate(R.layout.ui_dialog_editcancel,null);
		TextView tip = (TextView)v.findViewById(R.id.dialog_msg);
		tip.setText(s);
		Button re = (Button)v.findViewById(R.id.re_b);
		
		Button ne = (Button)v.findViewById(R.id.ne_b);
		
		re.setText("确定");
		ne.setText("取消");
		final AlertDialog adl=new AlertDialog.Builder(this).create();
		adl.show();
		// Set after show() so it replaces the layout the dialog installs when it is first shown.
		adl.getWindow().setContentView(v,publiclp);
		re.setOnClickListener(new View.OnClickListener() 
		{
			 @Override
			 public void onClick(View arg0) 
			 {
				 executeAsyncTask("deleteAddress");
				 
				adl.dismiss() ; 
				
			}
		});
		ne.setOnClickListener(new View.OnClickListener()
		{           
			@Override
			public void onClick(View arg0) 
			{
				adl.dismiss() ;   
			}
		});
	}
	
	/**
	 * The empty panel opens the edit screen with hasdata=false, while the change button opens it
	 * with hasdata=true but no address fields.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addressmanager_back:
			finish();
			break;
		case R.id.addressmanager_hasnodata:
			intent = new Intent(UI_ManagerAddressActivity.this,
					UI_NewAndChangeAddressActivity.class);
			intent.putExtra("hasdata", false);
			startActivityForResult(intent, 1);
			break;
		case R.id.addressmanager_button:
			intent = new Intent(UI_ManagerAddressActivity.this,
					UI_NewAndChangeAddressActivity.class);
			intent.putExtra("hasdata", true);
			startActivityForResult(intent, 1);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the edit screen returns OK with an intent; a cancel, or OK without
		// data, leaves the shown address unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
			executeAsyncTask("getAddress");

	}
}
