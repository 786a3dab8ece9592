/*
 * Launcher menu: onCreate inflates the button layout, and dakai, wired to every button by the
 * layout's onClick attribute, turns the clicked button's id into a screen class and starts it with
 * an explicit intent.
 */
package com.example.liuzhanyongnfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 主菜单：每个按钮打开一个功能界面
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
    //布局中每个按钮的android:onClick="dakai"
    public void dakai(View view){
        Class<?> jiemian;
        switch (view.getId()){
            case R.id.button_phone: jiemian = Phone.class; break;
            case R.id.button_shangcheng: jiemian = Shangchenglianjie.class; break;
            case R.id.button_map: jiemian = Mapdaohang.class; break;
            case R.id.button_wifi: jiemian = WifiLianjie.class; break;
            case R.id.button_peizhi: jiemian = Zizhupeizhi.class; break;
            case R.id.button_lock: jiemian = Lock.class; break;
            // Any id not listed falls through here, so the seventh menu button reaches
            // Shoudiantong only through this default, and a new button added without its own case
            // would open it too.
            default: jiemian = Shoudiantong.class; break;
        }
        startActivity(new Intent(MainActivity.this, jiemian));
    }
}
