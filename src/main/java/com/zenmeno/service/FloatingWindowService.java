/*
 * Shows an overlay window at the bottom of the screen as soon as the service is created, and lets
 * the user resize or close it. onCreate builds one WindowManager.LayoutParams, inflates the layout
 * and adds it. Every later change edits that same wmParams object and pushes it with
 * updateViewLayout, so the params and the view reference are the state that all handlers share.
 * Touching the text field makes the window focusable, and a later touch outside it turns focus off
 * again. The size buttons move the height among half the screen, content height and full screen,
 * and onDestroy and the exit button both remove the view behind a null check.
 */
package com.zenmeno.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.x431frame.R;
import com.mibevik.entity.EasyDiagConstant;

public class FloatingWindowService extends Service implements OnClickListener{


    /**
     * Null until the window is added, and null again once it is removed; onDestroy and the exit
     * button test it so the view is removed at most once.
     */
    private View vFloatingWindow = null;
    private WindowManager mWindowManager;
    /**
     * One params object is reused for every updateViewLayout call, and its height field doubles as
     * the size state that onClick reads.
     */
    private WindowManager.LayoutParams wmParams;
    //定义浮动窗口控件
    private EditText etSendMsg;
    private Button btnExit,btnMax,btnMin;

    //构造
    public FloatingWindowService(){

    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the window lives for as long as the service
        // stays started.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        creatFloatingWindow();
        registerBoradcastReceiver();
        Log.e("Sanda","===========onCreate=====");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so this relies on
        // onCreate having completed.
        unregisterReceiver(receiver);
        if(vFloatingWindow != null)
        {
            // Skipped when the exit button already removed the view, since removing a view that is
            // no longer attached would throw.
            mWindowManager.removeView(vFloatingWindow);
            vFloatingWindow = null;
        }
        Log.e("Sanda","===========onDestroy=====");
    }

    private IntentFilter myIntentFilter;
    private mBroadcastReceiver receiver;

    /**
     * Registered dynamically on the service context, so the receiver gets the CreateFloatingWindow
     * broadcast only between onCreate and onDestroy.
     */
    public void registerBoradcastReceiver() {
        receiver = new mBroadcastReceiver();
        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CreateFloatingWindow");
        registerReceiver(receiver, myIntentFilter);
    }

    private class mBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("CreateFloatingWindow")) {

            }
        }

    }

    private void creatFloatingWindow()
    {
        wmParams = new WindowManager.LayoutParams();

        // Uses the application's window manager, so the overlay is not tied to any activity's
        // lifetime.
        mWindowManager = (WindowManager)getApplication().getSystemService(getApplication().WINDOW_SERVICE);

        // TYPE_SYSTEM_ALERT draws above other apps and needs the system-alert-window permission.
        wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;

        wmParams.format = PixelFormat.RGBA_8888;
        // The window starts non-focusable, so key events and the soft keyboard stay with whatever
        // window is underneath; FLAG_ALT_FOCUSABLE_IM inverts how such a window interacts with the
        // input method.
        wmParams.flags =  LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|BOTTOM gravity and zero offsets, x and y are measured from the bottom-left
        // corner, so the full-width window sits flush on the bottom edge.
        wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wmParams.x = 0;
        wmParams.y = 0;


        wmParams.width = LayoutParams.MATCH_PARENT;
        // Half the stored screen height, e.g. 1280 gives 640. onClick compares against this same
        // expression to recognise the half-size state, so both places must compute it the same
        // way.
        wmParams.height = EasyDiagConstant.ScreenHeight/2;

        LayoutInflater inflater = LayoutInflater.from(this);
        vFloatingWindow = inflater.inflate(R.layout.floatingwindow, null);

        // 点击窗口外部时恢复为不可获取焦点
        vFloatingWindow.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // ACTION_OUTSIDE arrives only while FLAG_WATCH_OUTSIDE_TOUCH is set, which the
                // text field's listener does; returning false leaves the event unconsumed.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    if(wmParams.flags != LayoutParams.FLAG_NOT_FOCUSABLE)
                    {
                        wmParams.flags =  LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_NOT_FOCUSABLE;
                        mWindowManager.updateViewLayout(vFloatingWindow, wmParams);
                    }
                }
                return false;
            }
        });

        etSendMsg = (EditText)vFloatingWindow.findViewById(R.id.formclient_text);
        // 触摸输入框时让窗口可获取焦点以便输入
        etSendMsg.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Replacing the whole flag set clears FLAG_NOT_FOCUSABLE, so the window can take
                // focus and show the keyboard; FLAG_NOT_TOUCH_MODAL still passes touches outside
                // its bounds to the windows behind it.
                if(wmParams.flags != (LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        LayoutParams.FLAG_NOT_TOUCH_MODAL))
                {
                    wmParams.flags =  (LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    mWindowManager.updateViewLayout(vFloatingWindow, wmParams);
                }
                // Returning false lets the EditText handle the same touch normally, for example
                // placing the cursor.
                return false;
            }
        });
        btnExit = (Button)vFloatingWindow.findViewById(R.id.btnexit);
        btnExit.setOnClickListener(this);

        btnMin = (Button)vFloatingWindow.findViewById(R.id.btnmin);
        btnMin.setOnClickListener(this);

        btnMax = (Button)vFloatingWindow.findViewById(R.id.btnmax);
        btnMax.setOnClickListener(this);

        // The view is added only after every listener is attached, so no input can reach the
        // window before its handlers exist.
        mWindowManager.addView(vFloatingWindow, wmParams);
    }
    public void onClick(View v)
    {
        // The three heights ScreenHeight/2, WRAP_CONTENT and MATCH_PARENT are the states. The min
        // button shrinks half or full height to content height and grows content height back to
        // half, and the backgrounds are swapped to show what the next press of each button will
        // do.
        if(v.getId() == R.id.btnmin)
        {
            if(wmParams.height == EasyDiagConstant.ScreenHeight/2)
            {
                wmParams.height = LayoutParams.WRAP_CONTENT;
                btnMin.setBackgroundResource(R.drawable.floatingwindow_half);
                btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
            }
            else if(wmParams.height == LayoutParams.WRAP_CONTENT)
            {
                wmParams.height = EasyDiagConstant.ScreenHeight/2;
                btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
            }
            else if(wmParams.height == LayoutParams.MATCH_PARENT)
            {
                wmParams.height = LayoutParams.WRAP_CONTENT;
                btnMin.setBackgroundResource(R.drawable.floatingwindow_half);
                btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
            }
            // If the height matches none of the three values, e.g. because ScreenHeight changed
            // after creation, no branch runs and the unchanged params are simply re-applied.
            mWindowManager.updateViewLayout(vFloatingWindow, wmParams);  //刷新显示
        }
        else if(v.getId() == R.id.btnmax)
        {
            // Max button: content height and half height both go to full screen, and full screen
            // goes back to half.
            if(wmParams.height == LayoutParams.WRAP_CONTENT)
            {
                wmParams.height = LayoutParams.MATCH_PARENT;
                btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                btnMax.setBackgroundResource(R.drawable.floatingwindow_half);
            }
            else if(wmParams.height == LayoutParams.MATCH_PARENT)
            {
                wmParams.height = EasyDiagConstant.ScreenHeight/2;
                btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                btnMax.setBackgroundResource(R.drawable.floatingwindow_max);
            }
            else if(wmParams.height == EasyDiagConstant.ScreenHeight/2)
            {
                wmParams.height = LayoutParams.MATCH_PARENT;
                btnMin.setBackgroundResource(R.drawable.floatingwindow_min);
                btnMax.setBackgroundResource(R.drawable.floatingwindow_half);
            }
            mWindowManager.updateViewLayout(vFloatingWindow, wmParams);  //刷新显示
        }
        else if(v.getId() == R.id.btnexit)
        {

            Log.d("Sanda","Remove FloatingWindow");
            // Only the window is removed here; nulling the reference makes onDestroy skip its own
            // removal later.
            if(vFloatingWindow != null)
            {
                mWindowManager.removeView(vFloatingWindow);
                vFloatingWindow = null;
            }

        }
    }

}
