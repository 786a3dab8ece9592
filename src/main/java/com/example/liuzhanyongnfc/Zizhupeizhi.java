/*
 * Lets the user pick which of five settings rows to store (five stream volumes, a time and three
 * on/off values), edit each row in a dialog, and write the checked rows to an NFC tag. Each row's
 * values live in a map in list, which is shown through starAdapter. The dialogs change a row's
 * "detailname" and refresh the list. getCheck reads the checked rows back from the visible row
 * views, builds a JSON-like array text, wraps it in one MIME record and shows its byte size. With
 * foreground dispatch active, onNewIntent writes that message to a detected tag if at least one
 * box is checked.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Zizhupeizhi extends Activity{

	private ListView listView;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	/**
	 * Scratch state of getCheck. mText is the array text and ndefMessage is the result that
	 * onNewIntent writes.
	 */
	TextView mDetailName;
	String mText_mDetailName, mText;
	TextView mSize;
	NdefMessage ndefMessage;
	SimpleAdapter starAdapter;
	
	/**
	 * Parallel arrays indexed by row. The click handler, the dialogs and getCheck all address rows
	 * by these fixed positions 0 to 4, so reordering them changes which entry number each value is
	 * written under.
	 */
	int iconArray[] = { R.drawable.list_shengyin, R.drawable.list_naozhong,
			R.drawable.list_lanya, R.drawable.list_wifi,
			R.drawable.list_shoudiantong };
	String starArray[] = { "手机音量", "闹铃设置", "蓝牙开关", "Wifi开关", "手电筒" };
	/**
	 * Initial detail texts. getCheck strips a two-character label from each part of row 0 and
	 * compares rows 2 to 4 with "开".
	 */
	String detailArray[] = { "响铃0,音乐0,闹铃0,通话0,通知0", "7:00", "开", "开", "开" };
	/**
	 * Backing data for starAdapter. Each map holds icon, name, detailname and check, and the
	 * dialogs change these maps in place.
	 */
	final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zizhupeizhi);

		// 初始化NfcAdapter
		if (NFC_check.hasNfc(this)) {
			mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			// 创建一个PendingIntent对象, 这样Android系统就能在一个tag被检测到时定位到这个对象
			mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()), 0);
		} else {
			Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG)
					.show();
		}

		mSize=findViewById(R.id.TextView_size);
		listView = findViewById(R.id.list_view);
		
		
		for (int i = 0; i < starArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", iconArray[i]);
			map.put("name", starArray[i]);
			map.put("detailname", detailArray[i]);
			map.put("check",false);//复选框初始为未勾选
			list.add(map);
		}

		String[] from = { "icon", "name", "detailname","check" };
		int[] to = { R.id.iv_icon, R.id.tv_name, R.id.tv_detail,R.id.checkbox };

		// getView is overridden so each bound row gets a checkbox listener that captures that
		// row's own map.
		starAdapter = new SimpleAdapter(this, list, R.layout.layout_listview,
				from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				// getItem returns the map stored in list, so a put here changes the adapter's data
				// directly.
				final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
				// 点击复选框时重新生成要写入的数据
				// The row keeps the box's state, so a rebind after a dialog shows it again.
				itemView.findViewById(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						item.put("check", ((CheckBox) v).isChecked());
						// Rebuilds the message and the size label after every check or uncheck.
						getCheck();
					}
				});
				return itemView;
			}
		};
		
		starAdapter.setDropDownViewResource(R.layout.layout_listview);
		
		listView.setAdapter(starAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row name opens its own editing dialog. Clicking a row does not change its
				// checkbox.
				String str = (String) list.get(position).get("name");
				if (str == "手机音量") {
					voiceDialog();
				}
				if (str == "闹铃设置") {
					timeDialog();
				}
				if (str == "蓝牙开关") {
					bluetoothDialog();
				}
				if (str == "Wifi开关") {
					wifiDialog();
				}
				if (str == "手电筒") {
					shoudiantongDialog();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Reads the checkbox and detail text from the row views, not from list, so all five rows must
	 * exist as children 0 to 4. Each checked row adds {"n":"index","v":"value"}. For example, rows
	 * 1 and 3 checked with "7:00" and "关" give [{"n":"1","v":"7:00"},{"n":"3","v":"0"}].
	 */
	public void getCheck() {
		mText="[";
		// Records whether an entry has already been written, so each later entry gets a leading
		// comma.
		boolean mqian=false;
		if (((CheckBox) listView.getChildAt(0).findViewById(R.id.checkbox))
				.isChecked()) {
			mDetailName=listView.getChildAt(0).findViewById(R.id.tv_detail);
			mText_mDetailName=mDetailName.getText().toString();
			String chaifen[]=mText_mDetailName.split(",");
			// Needs five comma-separated parts and drops the first two characters of each. For
			// example, "响铃3,音乐5,闹铃2,通话4,通知1" becomes "3,5,2,4,1".
			String voiceStr=chaifen[0].substring(2)+","+chaifen[1].substring(2)+","+chaifen[2].substring(2)+","+chaifen[3].substring(2)+","+chaifen[4].substring(2);
			mText=mText+"{\"n\":\"0\",\"v\":\""+voiceStr+"\"}";
			mqian=true;
		}
		if (((CheckBox) listView.getChildAt(1).findViewById(R.id.checkbox))
				.isChecked()) {
			mDetailName=listView.getChildAt(1).findViewById(R.id.tv_detail);
			// The time is copied exactly as displayed, without padding, e.g. "7:5".
			mText_mDetailName=mDetailName.getText().toString();
			if(mqian==false){
			mText=mText+"{\"n\":\"1\",\"v\":\""+mText_mDetailName+"\"}";
			}else{
			mText=mText+",{\"n\":\"1\",\"v\":\""+mText_mDetailName+"\"}";
			}
			mqian=true;
		}
		if (((CheckBox) listView.getChildAt(2).findViewById(R.id.checkbox))
				.isChecked()) {
			mDetailName=listView.getChildAt(2).findViewById(R.id.tv_detail);
			// The on/off rows encode "开" as "1" and any other text as "0".
			if (mDetailName.getText().toString().equals("开")) {
				mText_mDetailName="1";
			}else{
				mText_mDetailName="0";
			}
			if(mqian==false){
				mText=mText+"{\"n\":\"2\",\"v\":\""+mText_mDetailName+"\"}";
				}else{
				mText=mText+",{\"n\":\"2\",\"v\":\""+mText_mDetailName+"\"}";
				}
			mqian=true;
		}
		if (((CheckBox) listView.getChildAt(3).findViewById(R.id.checkbox))
				.isChecked()) {
			mDetailName=listView.getChildAt(3).findViewById(R.id.tv_detail);
			if (mDetailName.getText().toString().equals("开")) {
				mText_mDetailName="1";
			}else{
				mText_mDetailName="0";
			}
			if(mqian==false){
				mText=mText+"{\"n\":\"3\",\"v\":\""+mText_mDetailName+"\"}";
				}else{
				mText=mText+",{\"n\":\"3\",\"v\":\""+mText_mDetailName+"\"}";
				}
			mqian=true;
		}
		if (((CheckBox) listView.getChildAt(4).findViewById(R.id.checkbox))
				.isChecked()) {
			mDetailName=listView.getChildAt(4).findViewById(R.id.tv_detail);
			if (mDetailName.getText().toString().equals("开")) {
				mText_mDetailName="1";
			}else{
				mText_mDetailName="0";
			}
			// This is the last row, so mqian is not needed after it.
			if(mqian==false){
				mText=mText+"{\"n\":\"4\",\"v\":\""+mText_mDetailName+"\"}";
				}else{
				mText=mText+",{\"n\":\"4\",\"v\":\""+mText_mDetailName+"\"}";
				}
		}
		// With no box checked, the text is just "[]".
		mText=mText+"]";
 // String.getBytes without an argument uses the platform default charset.
 ndefMessage = new NdefMessage(
				new NdefRecord[] { NFC_check.createMimeRecord(
						"application/vnd.com.example.liuzhanyongnfc",
						mText.getBytes()) });//创建MIME类型记录
		// Counts the whole serialized message, including the record header, not just the bytes of
		// mText.
		int size = ndefMessage.toByteArray().length;
		
		mSize.setText("当前数据占用标签容量（byte）："+String.valueOf(size));
	}

	/**
	 * Shows five seek bars in the order ring, music, alarm, voice call, notification. Each takes
	 * its maximum and current level from NFC_check's comma-separated strings, read by index in
	 * that same order. OK writes the levels back into row 0 in the format getCheck parses.
	 */
	public void voiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(
				R.layout.dialog_voice, null);
		builder.setView(textEntryView);
		// show returns the dialog, which the custom buttons need in order to dismiss it.
		final AlertDialog dialog = builder.show();
		Button ok_button = textEntryView.findViewById(R.id.tv_ok_voice);
		Button cancel_button = textEntryView.findViewById(R.id.tv_cacel_voice);
		final SeekBar STREAM_RING=textEntryView.findViewById(R.id.STREAM_RING);
		final SeekBar STREAM_MUSIC=textEntryView.findViewById(R.id.STREAM_MUSIC);
		final SeekBar STREAM_ALARM=textEntryView.findViewById(R.id.STREAM_ALARM);
		final SeekBar STREAM_VOICE_CALL=textEntryView.findViewById(R.id.STREAM_VOICE_CALL);
		final SeekBar STREAM_NOTIFICATION=textEntryView.findViewById(R.id.STREAM_NOTIFICATION);
		String maxVoice[]=NFC_check.getMaxVoice(Zizhupeizhi.this).split(",");
		STREAM_RING.setMax(Integer.valueOf(maxVoice[0]));
		STREAM_MUSIC.setMax(Integer.valueOf(maxVoice[1]));
		STREAM_ALARM.setMax(Integer.valueOf(maxVoice[2]));
		STREAM_VOICE_CALL.setMax(Integer.valueOf(maxVoice[3]));
		STREAM_NOTIFICATION.setMax(Integer.valueOf(maxVoice[4]));
		String currntVoice[]=NFC_check.getCurrentVoice(Zizhupeizhi.this).split(",");
		STREAM_RING.setProgress(Integer.valueOf(currntVoice[0]));
		STREAM_MUSIC.setProgress(Integer.valueOf(currntVoice[1]));
		STREAM_ALARM.setProgress(Integer.valueOf(currntVoice[2]));
		STREAM_VOICE_CALL.setProgress(Integer.valueOf(currntVoice[3]));
		STREAM_NOTIFICATION.setProgress(Integer.valueOf(currntVoice[4]));
		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				// Each label must stay two characters long, because getCheck removes exactly two
				// characters from each part.
				String detailNameStr = ""+"响铃"+STREAM_RING.getProgress()	+",音乐"+STREAM_MUSIC.getProgress()+	",闹铃"+STREAM_ALARM.getProgress()+
						",通话"+STREAM_VOICE_CALL.getProgress()+",通知"+STREAM_NOTIFICATION.getProgress();
				((HashMap<String, Object>) starAdapter.getItem(0)).put(
						"detailname", detailNameStr);
				// Only the row display is refreshed. onNewIntent rebuilds ndefMessage from it.
				starAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Opens a 24-hour picker preset to the current time. A chosen time is stored in row 1 as
	 * "hour:minute" with no zero padding, so 7:05 becomes "7:5".
	 */
	public void timeDialog() {
		Calendar cal = Calendar.getInstance();
		TimePickerDialog mTimePick = new TimePickerDialog(this,
				TimePickerDialog.THEME_HOLO_LIGHT,// 选择器模式&样式
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker timePicker, int hourOfDay,
							int minute) {
						String detailNameStr = String.valueOf(hourOfDay) + ":"
								+ String.valueOf(minute);
						((HashMap<String, Object>) starAdapter.getItem(1)).put(
								"detailname", detailNameStr);
						starAdapter.notifyDataSetChanged();
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

		mTimePick.setTitle("闹铃设置");
		mTimePick.setMessage("请滑动选择时间");
		mTimePick.show();
	}

	/**
	 * One selection index is shared by the Bluetooth, Wi-Fi and flashlight dialogs. Each dialog
	 * first sets it from its own row, so it preselects that row's value: 0 is "开" and 1 is "关".
	 */
	int yourChoice;

	public Zizhupeizhi() {
		yourChoice = 0;
	}

	/**
	 * Edits row 2. The current text preselects an item, and only the positive button stores the
	 * choice, so closing the dialog otherwise leaves the row unchanged.
	 */
	private void bluetoothDialog() {
		final String choiceStr[] = { "开", "关" };
		yourChoice = list.get(2).get("detailname").equals("关") ? 1 : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				TimePickerDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(choiceStr, yourChoice,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only tracks the highlighted item; nothing is stored until the positive
						// button is pressed.
						yourChoice = which;
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String detailNameStr = choiceStr[yourChoice];
						((HashMap<String, Object>) starAdapter.getItem(2)).put(
								"detailname", detailNameStr);
						starAdapter.notifyDataSetChanged();
					}
				});
		builder.show();
	}

	/**
	 * Same flow as bluetoothDialog, applied to row 3.
	 */
	private void wifiDialog() {
		final String choiceStr[] = { "开", "关" };
		yourChoice = list.get(3).get("detailname").equals("关") ? 1 : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				TimePickerDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(choiceStr, yourChoice,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yourChoice = which;
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String detailNameStr = choiceStr[yourChoice];
						((HashMap<String, Object>) starAdapter.getItem(3)).put(
								"detailname", detailNameStr);
						starAdapter.notifyDataSetChanged();
					}
				});
		builder.show();
	}

	/**
	 * Same flow as bluetoothDialog, applied to row 4.
	 */
	private void shoudiantongDialog() {
		final String choiceStr[] = { "开", "关" };
		yourChoice = list.get(4).get("detailname").equals("关") ? 1 : 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				TimePickerDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(choiceStr, yourChoice,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yourChoice = which;
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String detailNameStr = choiceStr[yourChoice];
						((HashMap<String, Object>) starAdapter.getItem(4)).put(
								"detailname", detailNameStr);
						starAdapter.notifyDataSetChanged();
					}
				});
		builder.show();
	}

			@Override
		public void onResume() {
			super.onResume();
			// Same dispatch setup as WifiLianjie, undone in onPause.
			if (mNfcAdapter != null)
					mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,null);
		}

		@Override
		public void onNewIntent(Intent intent) {
			//判断是否勾选了至少任意一个
			int a = 0;
			// getCheck rebuilds ndefMessage from the rows as shown, so values changed in a dialog
			// after a box was checked are written too. With no box checked, nothing is written.
			for(int i = 0; i <= 4;i++){
				// Checks the same visible row views that getCheck reads.
				if (((CheckBox) listView.getChildAt(i).findViewById(R.id.checkbox)).isChecked()) {
					a =1;
					break;}
			}

			if(a==1){
			getCheck();
			Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// Only the boolean from NFC_check.writeTag decides which toast is shown.
			if (NFC_check.writeTag(ndefMessage, mytag)) {
				Toast.makeText(this, "写入完毕",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "写入失败", Toast.LENGTH_LONG).show();
			}
			}else{
				Toast.makeText(this, "请勾选要写入的内容", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			// Dispatch is turned off whenever the activity leaves the foreground.
			if (mNfcAdapter != null)
					mNfcAdapter.disableForegroundDispatch(this);
		}


		public void fanhui(View view) {
			try {
				// Closes this screen. Any exception's message is shown as a short toast.
				finish();
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
}
