/*
 * Drives the flashlight of the back-facing camera through CameraManager torch mode and turns it on
 * as soon as the screen opens. zhuangtai records whether this code last switched the torch on, and
 * kaiguan flips the torch together with the text and colour of TextView_kaiguan. When the torch is
 * still on, onDestroy calls kaiguan once more so it is not left lit. NFC foreground dispatch is
 * enabled in onResume and disabled in onPause when onCreate found NFC, which keeps tag intents on
 * this screen while it is visible.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Shoudiantong extends Activity {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private CameraManager mCameraManager;
    /**
     * Becomes true once a setTorchMode call with true succeeds and false once a call with false
     * succeeds. kaiguan picks its direction from this flag, so the flag must stay in step with the
     * label.
     */
    private boolean zhuangtai=false;
    TextView TextView_kaiguan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoudiantong);
        // Looked up before the NFC check because the torch code below updates it whether or not
        // NFC is present.
        TextView_kaiguan= findViewById(R.id.kaiguan);
        //获取NFC配置
        if(NFC_check.hasNfc(Shoudiantong.this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        }else{
            //NFC不可用
            Toast.makeText(Shoudiantong.this,"您的手机不支持NFC或NFC没有开启！",Toast.LENGTH_LONG).show();
        }
        //初始化手电筒
        try {
            mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // Only cameras that report both a flash and a back-facing lens are used. The null
            // checks guard the boxed values, since CameraCharacteristics.get can return null.
            for (String cameraId : mCameraManager.getCameraIdList()) {
                CameraCharacteristics cc = mCameraManager.getCameraCharacteristics(cameraId);
                Boolean available = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                if (available != null && available && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    mCameraManager.setTorchMode(cameraId, true);
                    // The flag and label change only after setTorchMode returns, so if it throws
                    // they stay as they were and only the toast appears.
                    zhuangtai=true;
                    TextView_kaiguan.setText("关闭");
                    TextView_kaiguan.setBackgroundColor(ContextCompat.getColor(Shoudiantong.this, R.color.colorPrimary));
                }
            }
        }catch (Exception e){
            // Any exception from the camera calls is shown as a toast, and onCreate still
            // completes.
            Toast.makeText(Shoudiantong.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mNfcAdapter!=null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With zhuangtai true, kaiguan takes its turn-off branch. Passing null is fine because
        // kaiguan never reads its view argument.
        if (zhuangtai) {
            kaiguan(null);//关闭手电筒
        }
    }
    public void fanhui(View view){
        try{
            finish();//结束当前的activity的生命周期
        }catch (Exception e) {
            Toast.makeText(Shoudiantong.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Toggles instead of setting a fixed state. When zhuangtai is true, each matching camera is
     * turned off; otherwise it is turned on, and the label text and background colour change to
     * match. For example, after onCreate has lit the torch, one tap runs the turn-off branch and
     * leaves zhuangtai false with the colorHui background.
     */
    public void kaiguan(View view){
        try{
            for (String cameraId : mCameraManager.getCameraIdList()) {
                CameraCharacteristics cc = mCameraManager.getCameraCharacteristics(cameraId);
                Boolean available = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
                if (available != null && available && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    //关闭手电筒
                    if (zhuangtai) {
                        mCameraManager.setTorchMode(cameraId, false);
                        zhuangtai=false;
                        TextView_kaiguan.setText("打开");
                        TextView_kaiguan.setBackgroundColor(ContextCompat.getColor(Shoudiantong.this, R.color.colorHui));
                    } else {//打开手电筒
                        mCameraManager.setTorchMode(cameraId, true);
                        zhuangtai=true;
                        TextView_kaiguan.setText("关闭");
                        TextView_kaiguan.setBackgroundColor(ContextCompat.getColor(Shoudiantong.this, R.color.colorPrimary));
                    }
                }
            }
        }catch (Exception e){
            // Failures while toggling leave the flag and label unchanged and report the exception
            // message in a short toast.
            Toast.makeText(Shoudiantong.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
}
