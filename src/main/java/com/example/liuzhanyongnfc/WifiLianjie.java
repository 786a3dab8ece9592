/*
 * Lets the user enter a Wi-Fi network's name, password, authentication and encryption type, and
 * writes them to an NFC tag as one NDEF message built by NFC_check. The search button turns Wi-Fi
 * on, opens location settings if GPS is off, and starts a scan. mReceiver turns the scan results
 * into "SSID:capabilities" rows, and tapping a row copies its SSID into the name field. While the
 * activity is resumed, foreground dispatch sends each detected tag to onNewIntent, which writes
 * the current field and spinner values.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WifiLianjie extends Activity {    

	/**
	 * Rows in the form SSID + ":" + capabilities. The receiver fills this list, and the item click
	 * handler splits each row back apart.
	 */
	ArrayList<String> wifiList = new ArrayList<String>();

	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private EditText editText_ssid, editText_pass, editText_jiamifangshi,editText_renzheng;
	private String mWpsNfcConfigurationToken;
	private ListView listView;
	private Button mBtn;
	private Spinner auth,enc;

	private WifiManager wifiManager = null;
	
	

	/**
	 * The selected text of each spinner is passed unchanged to
	 * NFC_check.createMimeWifiNdefmessage, so these strings are exactly what gets encoded.
	 */
	private String[] authArray = {"WPA_PSK","WPA2_PSK","WPA_EAP","WPA2_EAP","OPEN"};
	private String[] encArray  = {"WAP","AES","TKIP","AES_SKIP","NONE"};

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);  
        
        
        
      listView = findViewById(R.id.list_view);
      mBtn = findViewById(R.id.button_id);
      editText_ssid = findViewById(R.id.editText_ssid);
      editText_pass = findViewById(R.id.editText_pass);
      
      
      //点击列表项时将其SSID填入输入框
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Keeps the text before the first colon, e.g. "Home:[WPA2-PSK-CCMP]" gives "Home". An
			// SSID that itself contains a colon is cut at that colon.
			editText_ssid.setText(wifiList.get(position).substring(0,wifiList.get(position).indexOf(":")));
			
		}
	});
      
      ArrayAdapter<String> ArrayAdapter_auth = new ArrayAdapter<String >(this, android.R.layout.simple_list_item_1,authArray);
      auth = findViewById(R.id.auth_Spaind);
    	auth.setAdapter(ArrayAdapter_auth);
		
		ArrayAdapter<String> ArrayAdapter_enc = new ArrayAdapter<String >(this, android.R.layout.simple_list_item_1,encArray);
        enc = findViewById(R.id.enc_Spaind);
		enc.setAdapter(ArrayAdapter_enc);
         
        //广播接收器监听wifi扫描结果和wifi状态变化
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Both filters go to the same receiver, but onReceive acts only on scan results, so Wi-Fi
        // state broadcasts reach it and match no branch.
        registerReceiver(mReceiver, filter);
        IntentFilter filter_state = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter_state);
        
    	
        
        
    

// 初始化NfcAdapter
     if (NFC_check.hasNfc(this)) {
             // mNfcAdapter stays null when NFC is unavailable; onResume and onPause test for this
             // before touching dispatch.
             mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // 创建一个PendingIntent对象, 这样Android系统就能在一个tag被检测到时定位到这个对象
             mPendingIntent = PendingIntent.getActivity(this, 0, 
             new Intent(this, getClass()), 0);
     }else {
             Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG).show();
     }
}

	@Override
	public void onResume() {
		super.onResume();
		// With no filters or tech lists, every detected tag is routed to this activity while it is
		// in front. This must be paired with the disable call in onPause.
		if (mNfcAdapter != null)
				mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,null);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		editText_ssid = findViewById(R.id.editText_ssid);
		editText_pass = findViewById(R.id.editText_pass);
		
		// Values are read when the tag is detected, so the tag gets whatever the fields and
		// spinners hold at that moment. Surrounding spaces are trimmed.
		NdefMessage ndefMessage = NFC_check.createMimeWifiNdefmessage(editText_ssid.getText().toString().trim(),
				editText_pass.getText().toString().trim(),auth.getSelectedItem().toString().trim(),enc.getSelectedItem().toString().trim());
		if (NFC_check.writeTag(ndefMessage, mytag)) {
			Toast.makeText(this, "写入完毕",Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "写入失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNfcAdapter != null)
				mNfcAdapter.disableForegroundDispatch(this);
	}

	

	//搜索wifi
	public void onClick_Search(View v) 
	{

	//开启wifi     
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}


//开启Gps
		LocationManager locationManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Opens the location settings screen; the scan below does not wait for the user to
			// return.
			openGPS2();
		}
		
		// The warning appears only when both Wi-Fi and GPS report off. If either one is on, the
		// scan starts.
		if (!wifiManager.isWifiEnabled() && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
			Toast.makeText(this, "您的手机wifi或Gps没有开启！",Toast.LENGTH_LONG).show();
		}
		else{
			// The label is restored by the receiver once results arrive.
			mBtn.setText("正在扫描....");
			wifiList.clear();
		    wifiManager.startScan();
		}
         
	}

	private void openGPS2() {
		Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(gpsIntent, 0);
	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		unregisterReceiver(mReceiver);
	}
	
	  /** 广播接收器，当wifi扫描完毕之后回调 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();	
			// wifiManager is assigned only in onClick_Search, so results broadcast before the
			// first search are ignored.
			if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) && wifiManager != null)
			{

				String ssid = "搜索wifi设备c";
				editText_ssid.setHint(ssid);
				List<ScanResult> results = wifiManager.getScanResults();
				wifiList.clear();

				for (ScanResult result : results) {//将获取的wifi放入列表中

					// capabilities is the raw security string from the scan, e.g.
					// "[WPA2-PSK-CCMP][ESS]". onItemClick depends on the colon separator used
					// here.
					String item = result.SSID +":"+ result.capabilities;
					wifiList.add(item);
				}
			
				// wifiList is cleared for each results broadcast, so it holds the latest scan only.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>
				(WifiLianjie.this, android.R.layout.simple_list_item_1, wifiList);
				// A new adapter is created for each result, always wrapping the same wifiList
				// instance.
				listView.setAdapter(adapter);
				mBtn.setText("搜索wifi设备");
				
			}
			
		}
	};
	
	public void fanhui(View view) {
		try {
			// Closes this screen. Any exception's message is shown as a short toast.
			finish();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
