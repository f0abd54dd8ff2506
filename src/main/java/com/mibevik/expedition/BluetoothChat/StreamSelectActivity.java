/*
 * Shows a checklist of data-stream items received from the diagnostic flow and turns the user's
 * picks into a selection that is sent back. In local diagnosis ("DiagType" "0"), confirming builds
 * a bit string ordered by item site, converts it to bytes in EasyDiagConstant.feedback and wakes
 * the bridge. A remote client ("DiagType" "1", "IdentityType" "1") instead sends a list-ordered
 * bit string through CToJava.remoteSendClickData, capped at 30 picks. A remote server only mirrors
 * picks pushed to it by broadcast. The static isSelected map, keyed by list position, is the
 * shared selection state read by the click handlers, the confirm button and the broadcast
 * receiver. That receiver moves to the next screen or opens a dialog whenever the diagnostic side
 * answers.
 */
package com.mibevik.expedition.BluetoothChat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.adapter.StreamSelectAdapter;
import com.mibevik.entity.EasyDiagConstant;
import com.mibevik.entity.MenuData;
import com.mibevik.entity.SptActiveTest;
import com.mibevik.entity.SptDataStreamIdEx;
import com.mibevik.entity.SptExDataStreamIdItem;
import com.mibevik.entity.SptInputNumric;
import com.mibevik.entity.SptInputStringEx;
import com.mibevik.entity.SptMessageBoxText;
import com.mibevik.entity.SptStreamSelectIdItem;
import com.mibevik.entity.SptTroubleTest;
import com.mibevik.entity.Spt_Nobuttonbox_Text;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;
import com.mibevik.expedition.cto.CToJava;
import com.mibevik.expeditionphone.BaseActivity;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.util.SimpleDialog;
import com.zenmeno.customobjects.RemoteDiagHandler;
import com.zenmeno.rcu.socket.DiaLogController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据流选择页面
 */
@SuppressLint("UseSparseArrays")
public class StreamSelectActivity extends BaseActivity
{
    private Context mContexts;
    private ListView listview;
    private StreamSelectAdapter adapter;
    /**
     * 数据流列表项目
     */
    private ArrayList<SptStreamSelectIdItem> list = new ArrayList<SptStreamSelectIdItem>();
    /**
     * 保存当前选中的Item内容
     */
    public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private Button sure;
    /**
     * 接收数据
     */
    private Bundle bundle;
    /**
     * 全选（反选）按钮，当前选择的内容
     **/
    private RelativeLayout check_all_item;
    private TextView check_all_text;
    /**
     * Taken from the "isSelectAll" extra; when true the select-all label starts as the invert
     * text, and the flag is also handed to the adapter.
     */
    private boolean isSelectAll;
    /**
     * 返回按钮
     */
    private ImageView backSuperior;
    private RemoteDiagHandler rHandler;
    /**
     * Handed to the adapter when it is built; nothing in this activity adds to or reads from it
     * afterwards.
     */
    private List<Integer> choicedList = new ArrayList<Integer>();

    /**
     * Site of the first list item, used as the initial scroll position; it stays 0 unless the
     * incoming list has more than one item.
     */
    @SuppressLint("UseSparseArrays")
    private int site;
    /**
     * True only between onResume and onStop; the receiver drops any broadcast that arrives while
     * this flag is false, so nothing is queued for later.
     */
    private Boolean isExecuteS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before the adapter is built, because it swaps the default empty list
        // for the one in the extras and sets isSelectAll; an adapter built earlier would hold the
        // empty list.
        super.onCreate(savedInstanceState);
        mContexts = this;
        setContentView(R.layout.stream_select);
        MyApplication.getInstance().addActivity(this);
        registerBoradcastReceiver();
        rHandler = new RemoteDiagHandler(mContexts);
        initView();
        adapter = new StreamSelectAdapter(list, choicedList, this, isSelectAll);
        listview.setAdapter(adapter);
        listview.setSelection(site);
        // The bottom bar is shown only in remote diagnosis; in every other mode it keeps its
        // layout visibility.
        if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("1"))
        {// 远程诊断
            findViewById(R.id.main_bottom).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isExecuteS = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isExecuteS = false;
    }

    private void initView()
    {
        // With no extras, list keeps its empty default and isSelectAll stays false; with extras,
        // list becomes whatever the "SPT_STREAM_SELECT_ID_EX" extra holds.
        bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            list = (ArrayList<SptStreamSelectIdItem>) bundle
                    .getSerializable("SPT_STREAM_SELECT_ID_EX");
            isSelectAll = bundle.getBoolean("isSelectAll", false);
        }
        // The scroll site and the "dataStreamTotal" count are stored only for lists of two or more
        // items, so a single-item list leaves both untouched.
        if ((list != null) && (list.size() > 1))
        {
            site = list.get(0).getSite();
            MySharedPreferences.setInt(mContexts, "dataStreamTotal", list.size());
        }

        backSuperior = (ImageView) findViewById(R.id.menu_img);
        backSuperior.setVisibility(View.VISIBLE);
        backSuperior.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                keyBackDo();
            }
        });

        listview = (ListView) findViewById(R.id.listview);
        // A tap toggles the row's checkbox through the view holder kept in the row tag and records
        // the new state under the tapped position. In remote mode only a client reacts, so a
        // server's selection changes only through the RCU_L_STREAMSELECT_CHOICE broadcast.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("0"))
                {// 实体诊断
                    StreamSelectAdapter.Item item = (StreamSelectAdapter.Item) arg1.getTag();
                    item.checkBox.toggle();
                    isSelected.put(arg2, item.checkBox.isChecked());
                } else if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("1"))
                {// 远程诊断
                    if (!MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0"))
                    {// 不是服务端
                        if (MySharedPreferences.getStringValue(mContexts, "IdentityType")
                                .equals("1"))
                        {// 客户端
                            StreamSelectAdapter.Item item = (StreamSelectAdapter.Item) arg1.getTag();
                            item.checkBox.toggle();
                            isSelected.put(arg2, item.checkBox.isChecked());
                        }
                    }
                }
            }
        });

        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                // putItemSite maps each item's site to its checked state, so the bit string can
                // follow site order and not list order.
                StringBuffer choiceItem = new StringBuffer();
                HashMap<Integer, Boolean> putItemSite = new HashMap<Integer, Boolean>();
                if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("0"))
                {// 实体诊断
                    // Both shared collections are cleared first so that they describe only this
                    // submission: position-to-site for every row, plus the sites that were picked.
                    EasyDiagConstant.streamSelectHashMap.clear();
                    EasyDiagConstant.streamIsSelectedList.clear();
                    // Every position from 0 to list.size()-1 needs an entry in isSelected, since
                    // each value is unboxed to a boolean here.
                    for (int i = 0; i < list.size(); i++)
                    {
                        boolean flag = isSelected.get(i);
                        EasyDiagConstant.streamSelectHashMap.put(i, list.get(i).getSite());
                        if (flag)
                        {
                            putItemSite.put(list.get(i).getSite(), flag);
                            EasyDiagConstant.streamIsSelectedList.add(list.get(i).getSite());
                        } else
                        {
                            putItemSite.put(list.get(i).getSite(), flag);
                        }
                    }
                    // Reads sites 1 up to the map's size in order, so bit k-1 belongs to the item
                    // whose site is k. Example: sites 1, 2 and 3 with the first and third ticked
                    // give putItemSite {1:true, 2:false, 3:true} and the string "101".
                    for (int i = 1; i <= putItemSite.size(); i++)
                    {
                        boolean flag = putItemSite.get(i);
                        if (flag)
                        {
                            choiceItem.append("1");
                        } else
                        {
                            choiceItem.append("0");
                        }
                    }
                    // Nothing is sent unless at least one item is ticked; an all-zero string only
                    // shows the "choose at least one" toast.
                    if (choiceItem.toString().contains("1"))
                    {
                        // The picked bits become bytes in EasyDiagConstant.feedback. streamFlag is
                        // set and streamNextCode is switched to the no-interrupt code so the
                        // stream keeps running. putData is called only when a bridge exists.
                        EasyDiagConstant.setStreamItemNum(mContexts);
                        byte[] selectItemsBytes = ByteHexHelper.hexStringToBytes(ByteHexHelper
                                .binaryString2hexString(choiceItem.toString()));
                        EasyDiagConstant.feedback = null;
                        EasyDiagConstant.feedback = selectItemsBytes;
                        CToJava.streamFlag = true;
                        EasyDiagConstant.streamNextCode = EasyDiagConstant.noInterruptStreamCode;
                        if (EasyDiagConstant.bridge != null)
                        {
                            EasyDiagConstant.bridge.putData();
                        }
                        // The progress dialog stays up until a broadcast answer closes it, either
                        // through a navigating branch of the receiver or through onDestroy.
                        SimpleDialog.openProgressDialog(mContexts, getResources().getString(
                                R.string.dataDisposeTilte), getResources().getString(
                                R.string.dataDisposeMessage));
                    } else
                    {
                        Toast.makeText(StreamSelectActivity.this,
                                getResources().getString(R.string.choice_one_at_least), 0).show();
                    }
                } else if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("1"))
                {// 远程诊断
                    if (!MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0"))
                    {// 不是服务端
                        if (MySharedPreferences.getStringValue(mContexts, "IdentityType")
                                .equals("1"))
                        {// 客户端
                            // The remote string follows list order, not site order, and itemNum
                            // counts its ones for the 30-item cap.
                            int itemNum = 0;
                            for (int i = 0; i < list.size(); i++)
                            {
                                if (isSelected.get(i))
                                {
                                    itemNum++;
                                    choiceItem.append("1");
                                } else
                                {
                                    choiceItem.append("0");
                                }
                            }
                            // Example: 31 ticked rows show the limit toast and send nothing; 30 or
                            // fewer go on to the "at least one" check.
                            if (itemNum > 30)
                            {
                                Toast.makeText(
                                        StreamSelectActivity.this,
                                        getResources().getString(R.string.remotediagnose_limit_30),
                                        0).show();
                            } else
                            {
                                adapter.notifyDataSetChanged();
                                if (choiceItem.toString().contains("1"))
                                {
                                    // Code 17 carries the full bit string to the remote side, one
                                    // character per row.
                                    CToJava.remoteSendClickData(17, null, choiceItem.toString());
                                    SimpleDialog.openProgressDialog(mContexts, getResources()
                                            .getString(R.string.dataDisposeTilte), getResources()
                                            .getString(R.string.dataDisposeMessage));
                                } else
                                { // 没有选中任何选项
                                    Toast.makeText(StreamSelectActivity.this,
                                            getResources().getString(R.string.choice_one_at_least),
                                            0).show();
                                }
                            }
                        }
                    }
                }
            }
        });

        check_all_item = (RelativeLayout) findViewById(R.id.check_all_item);
        check_all_text = (TextView) findViewById(R.id.check_all_text);
        // The label text also serves as the select-all state: the click handler below compares it
        // with the check_all string to decide which way to flip.
        if (isSelectAll)
        {
            check_all_text.setText(getResources().getString(R.string.invert));
        }
        check_all_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("0"))
                {// 实体诊断
                    // Whenever the label reads check_all, every row is ticked and the label
                    // becomes invert; otherwise every row is cleared and the label goes back to
                    // check_all.
                    if (check_all_text.getText().toString()
                            .equalsIgnoreCase(getResources().getString(R.string.check_all)))
                    {
                        check_all_text.setText(R.string.invert);
                        for (int i = 0; i < (listview.getCount()); i++)
                            isSelected.put(i, true);
                    } else
                    {
                        check_all_text.setText(R.string.check_all);
                        for (int i = 0; i < (listview.getCount()); i++)
                            isSelected.put(i, false);
                    }
                    adapter.notifyDataSetChanged();
                } else if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("1"))
                {// 远程诊断
                    if (!MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0"))
                    {// 不是服务端
                        if (MySharedPreferences.getStringValue(mContexts, "IdentityType")
                                .equals("1"))
                        {// 客户端
                            // In the remote client case each select-all or clear is sent at once
                            // with code 1017, unlike single taps, which wait for the confirm
                            // button.
                            StringBuffer choiceItem = new StringBuffer();
                            if (check_all_text.getText().toString()
                                    .equalsIgnoreCase(getResources().getString(R.string.check_all)))
                            {
                                check_all_text.setText(R.string.invert);
                                for (int i = 0; i < (listview.getCount()); i++)
                                {
                                    // Select-all ticks only the first 30 rows and clears the rest
                                    // so the selection stays within the remote cap. Example: 45
                                    // rows give 30 ones followed by 15 zeros, and the limit toast
                                    // is shown.
                                    if (i < 30)
                                    {
                                        isSelected.put(i, true);
                                        choiceItem.append("1");
                                    } else
                                    {
                                        isSelected.put(i, false);
                                        choiceItem.append("0");
                                    }
                                }
                                CToJava.remoteSendClickData(1017, null, choiceItem.toString());
                                Toast.makeText(StreamSelectActivity.this,
                                        getResources().getString(R.string.remotediagnose_limit_30),
                                        0).show();
                            } else
                            {
                                check_all_text.setText(R.string.check_all);
                                for (int i = 0; i < (listview.getCount()); i++)
                                {
                                    isSelected.put(i, false);
                                    choiceItem.append("0");
                                }
                                CToJava.remoteSendClickData(1017, null, choiceItem.toString());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理返回按钮的点击事件
     */
    private void keyBackDo()
    {
        // Leaving in local mode sends a selection with no item picked: one "0" per list item, so 4
        // items give "0000". streamFlag is cleared and streamNextCode is set to those same zero
        // bytes, not to the no-interrupt code.
        if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("0"))
        {// 实体诊断
            SimpleDialog.openProgressDialog(mContexts,
                    getResources().getString(R.string.dataDisposeTilte),
                    getResources().getString(R.string.dataDisposeMessage));
            StringBuffer choiceItem = new StringBuffer();
            for (int i = 0; i < list.size(); i++)
            {
                choiceItem.append("0");
            }
            byte[] selectItemsBytes = ByteHexHelper
                    .hexStringToBytes(ByteHexHelper.binaryString2hexString(choiceItem.toString()));
            EasyDiagConstant.feedback = null;
            EasyDiagConstant.feedback = selectItemsBytes;
            CToJava.streamFlag = false;
            EasyDiagConstant.streamNextCode = selectItemsBytes;
            if (EasyDiagConstant.bridge != null)
            {
                EasyDiagConstant.bridge.putData();
            }
        } else if (MySharedPreferences.getStringValue(mContexts, "DiagType").equals("1"))
        {// 远程诊断
            if (!MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("0"))
            {// 不是服务端
                if (MySharedPreferences.getStringValue(mContexts, "IdentityType").equals("1"))
                {// 客户端
                    // A remote client sends the literal "back" with code 17; the zero string built
                    // just before is not sent.
                    SimpleDialog.openProgressDialog(mContexts,
                            getResources().getString(R.string.dataDisposeTilte),
                            getResources().getString(R.string.dataDisposeMessage));
                    StringBuffer choiceItem = new StringBuffer();
                    for (int i = 0; i < list.size(); i++)
                    {
                        choiceItem.append("0");
                    }
                    CToJava.remoteSendClickData(17, null, "back");
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // The progress dialog is closed before super.onDestroy so that it does not outlive this
        // activity's window.
        SimpleDialog.closeProgressDialog(mContexts);
        super.onDestroy();
        if (receiver != null)
        {
            // unregisterReceiver drops every filter registered for this receiver, so the second
            // registration made below Android 13 is removed as well.
            unregisterReceiver(receiver);
        }
    }

    private mBroadcastReceiver receiver;
    private IntentFilter myIntentFilter;

    /**
     * 添加广播,接收蓝牙连接断开及诊断相关的消息
     */
    public synchronized void registerBoradcastReceiver()
    {
        // Each listed action is handled by a branch of mBroadcastReceiver; some lead to another
        // screen, others open or close a dialog here.
        receiver = new mBroadcastReceiver();
        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        myIntentFilter.addAction("feedbackMeauData");
        myIntentFilter.addAction("SPT_ACTIVE_TEST");
        myIntentFilter.addAction("SPT_FIXED_ITEM_ACTIVE_TEST");
        myIntentFilter.addAction("SPT_NOBUTTONBOX_TEXT");
        myIntentFilter.addAction("closeNobuttonBox");
        myIntentFilter.addAction("SPT_TROUBLE_CODE");
        myIntentFilter.addAction("SPT_EXIT_SHOW_WINDOW");
        myIntentFilter.addAction("SPT_STREAM_SELECT_ID_EX");
        myIntentFilter.addAction("SPT_EX_DATASTREAM_ID");
        myIntentFilter.addAction("SPT_MESSAGEBOX_TEXT");
        myIntentFilter.addAction("ConnectionLost");
        myIntentFilter.addAction("SPT_INPUTSTRING_EX");
        myIntentFilter.addAction("SPT_INPUT_NUMERIC");
        myIntentFilter.addAction("SPT_INPUTBOX_TEXT");
        myIntentFilter.addAction("SPT_INPUTSTRING");
        myIntentFilter.addAction("SPT_TROUBLE_CODE_FROZEN");
        myIntentFilter.addAction("SPT_VW_DATASTREAM_ID");
        myIntentFilter.addAction("SPT_DS_MENU_ID");
        myIntentFilter.addAction("SPT_SHOW_PICTURE");
        myIntentFilter.addAction("SPT_DATASTREAM_ID_EX");
        myIntentFilter.addAction("RCU_L_STREAMSELECT_CHOICE");
        myIntentFilter.addAction("RemoteDiagStatus");
        myIntentFilter.addAction("RemoteDiagSelectItem");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // From Android 13 the receiver is registered as not exported, and that single
            // registration covers every listed action, including the link drop.
            registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            // Below Android 13 a signature permission of this app keeps other apps' broadcasts
            // out; the link drop comes from the system, which lacks it, so it is registered alone.
            registerReceiver(receiver, myIntentFilter, EasyDiagConstant.RECEIVER_PERMISSION, null);
            registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens the exit dialog instead of closing; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ExitDialog(mContexts);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class mBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts are ignored unless the activity is between onResume and onStop.
            if (isExecuteS)
            {
                if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
                {
                    // A dropped Bluetooth link is handed to closeDiagForACTION_ACL_DISCONNECTED.
                    closeDiagForACTION_ACL_DISCONNECTED();
                } else if (intent.getAction().equals("feedbackMeauData"))
                {
                    // Navigation pattern shared by the screen-changing branches: copy the payload
                    // into an intent for the next activity, start it without animation, close the
                    // progress dialog and any exit dialog, then finish this one. The order of the
                    // start and the dialog close varies from branch to branch.
                    ArrayList<MenuData> menuDataList = (ArrayList<MenuData>) intent.getExtras()
                            .getSerializable("menuData");
                    Intent menu = new Intent(StreamSelectActivity.this, CarDiagnoseActivity.class);
                    menu.putExtra("menuData", menuDataList);
                    menu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(menu);
                    SimpleDialog.closeProgressDialog(mContexts);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_DS_MENU_ID"))
                {
                    // Same as the menu branch above, but the menu list arrives under the
                    // "SPT_DS_MENU_ID" key.
                    ArrayList<MenuData> menuDataList = (ArrayList<MenuData>) intent.getExtras()
                            .getSerializable("SPT_DS_MENU_ID");
                    Intent menu = new Intent(StreamSelectActivity.this, CarDiagnoseActivity.class);
                    menu.putExtra("menuData", menuDataList);
                    menu.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SimpleDialog.closeProgressDialog(mContexts);
                    startActivity(menu);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_ACTIVE_TEST"))
                {
                    // An active-test request opens ActiveTestActivity with the test object under
                    // "ACTIVE_TEST".
                    SptActiveTest sptActiveTest = (SptActiveTest) intent.getExtras()
                            .getSerializable("ACTIVE_TEST");
                    Intent active = new Intent(StreamSelectActivity.this, ActiveTestActivity.class);
                    active.putExtra("ACTIVE_TEST", sptActiveTest);
                    active.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(active);
                    SimpleDialog.closeProgressDialog(mContexts);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_FIXED_ITEM_ACTIVE_TEST"))
                {
                    // The fixed-item variant also forwards the accompanying data-stream list to
                    // USAFORD_ActiveTestActivity.
                    SptActiveTest sptActiveTest = (SptActiveTest) intent.getExtras()
                            .getSerializable("ACTIVE_TEST");
                    ArrayList<SptExDataStreamIdItem> mSptDataStreamList = (ArrayList<SptExDataStreamIdItem>) intent
                            .getExtras().getSerializable("ACTIVE_TEST_DATASTREAM");
                    Intent active = new Intent(StreamSelectActivity.this,
                            USAFORD_ActiveTestActivity.class);
                    active.putExtra("ACTIVE_TEST_DATASTREAM", mSptDataStreamList);
                    active.putExtra("ACTIVE_TEST", sptActiveTest);
                    active.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(active);
                    SimpleDialog.closeProgressDialog(mContexts);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_NOBUTTONBOX_TEXT"))
                {
                    // A message with no buttons reuses the progress dialog to show its title and
                    // content; "closeNobuttonBox" closes it.
                    Spt_Nobuttonbox_Text nobuttonbox = (Spt_Nobuttonbox_Text) intent.getExtras()
                            .getSerializable("Nobuttonbox");
                    SimpleDialog.openProgressDialog(mContexts, nobuttonbox.getTitle(),
                            nobuttonbox.getContent());
                } else if (intent.getAction().equals("closeNobuttonBox"))
                {
                    SimpleDialog.closeProgressDialog(mContexts);
                } else if (intent.getAction().equals("SPT_TROUBLE_CODE"))
                {
                    // Trouble codes go on to FaultCodeActivity under the same key they arrived
                    // with.
                    ArrayList<SptTroubleTest> troubleTestList = (ArrayList<SptTroubleTest>) intent
                            .getExtras().getSerializable("SPT_TROUBLE_CODE");
                    Intent troubleIntent = new Intent(StreamSelectActivity.this,
                            FaultCodeActivity.class);
                    troubleIntent.putExtra("SPT_TROUBLE_CODE", troubleTestList);
                    troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SimpleDialog.closeProgressDialog(mContexts);
                    startActivity(troubleIntent);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_EXIT_SHOW_WINDOW"))
                {
                    // Exit stops the chat service if one exists, closes dialogs, finishes, and
                    // then ends the whole process.
                    if (EasyDiagConstant.mChatService != null)
                    {
                        EasyDiagConstant.mChatService.stop();
                    }
                    SimpleDialog.closeProgressDialog(mContexts);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else if (intent.getAction().equals("SPT_STREAM_SELECT_ID_EX"))
                {
                    // A further selection request opens StreamSelectActivityTwo with the new item
                    // list.
                    ArrayList<SptStreamSelectIdItem> streamSelectIdlist = (ArrayList<SptStreamSelectIdItem>) intent
                            .getExtras().getSerializable("SPT_STREAM_SELECT_ID_EX");
                    Intent troubleIntent = new Intent(StreamSelectActivity.this,
                            StreamSelectActivityTwo.class);
                    troubleIntent.putExtra("SPT_STREAM_SELECT_ID_EX", streamSelectIdlist);
                    troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(troubleIntent);
                    SimpleDialog.closeProgressDialog(mContexts);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_EX_DATASTREAM_ID"))
                {
                    // A list of stream IDs opens DataStreamActivity to show the picked streams.
                    ArrayList<SptExDataStreamIdItem> exDataStreamIdlist = (ArrayList<SptExDataStreamIdItem>) intent
                            .getExtras().getSerializable("SPT_EX_DATASTREAM_ID");
                    Intent troubleIntent = new Intent(StreamSelectActivity.this,
                            DataStreamActivity.class);
                    troubleIntent.putExtra("SPT_EX_DATASTREAM_ID", exDataStreamIdlist);
                    troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(troubleIntent);
                    SimpleDialog.closeProgressDialog(mContexts);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_MESSAGEBOX_TEXT"))
                {
                    // The message box's own dialog type picks which dialog DiaLogController shows.
                    SptMessageBoxText sptMessageBoxText = (SptMessageBoxText) intent.getExtras()
                            .getSerializable("SPT_MESSAGEBOX_TEXT");
                    int dialogType = sptMessageBoxText.getDialogType();
                    DiaLogController.diaLogControllerRemote(context, dialogType,
                            sptMessageBoxText.getDialogTitle(), sptMessageBoxText.getDialogContent());
                } else if (intent.getAction().equals("ConnectionLost"))
                {
                    // 连接断开时不做处理
                } else if (intent.getAction().equals("SPT_INPUTSTRING_EX"))
                {
                    // Each input request closes the progress dialog first, so the input dialog is
                    // not covered by it.
                    SimpleDialog.closeProgressDialog(mContexts);
                    SptInputStringEx inputString = (SptInputStringEx) intent.getExtras()
                            .getSerializable("SPT_INPUTSTRING_EX");
                    DiaLogController.diaLogControllerRemote2(mContexts,
                            16, inputString.getDialogTitle(),
                            inputString.getDialogContent(), inputString.getInputHint(), 0);
                } else if (intent.getAction().equals("SPT_INPUT_NUMERIC"))
                {
                    SimpleDialog.closeProgressDialog(mContexts);
                    SptInputNumric inputNumric = (SptInputNumric) intent.getExtras()
                            .getSerializable("SPT_INPUT_NUMERIC");
                    SimpleDialog.sptInputNumericDiagnose(mContexts, inputNumric.getDialogTitle(),
                            inputNumric.getDialogContent(), inputNumric.getInputHint(),
                            inputNumric.getDigit());
                } else if (intent.getAction().equals("SPT_INPUTBOX_TEXT"))
                {
                    SimpleDialog.closeProgressDialog(mContexts);
                    Spt_Nobuttonbox_Text inputBox = (Spt_Nobuttonbox_Text) intent.getExtras()
                            .getSerializable("SPT_INPUTBOX_TEXT");
                    // Input-box and input-string requests both use the Spt_Nobuttonbox_Text
                    // payload and differ only in the dialog type passed, 7 or 8.
                    DiaLogController.diaLogControllerRemote(mContexts, 7, inputBox.getTitle(),
                            inputBox.getContent());

                } else if (intent.getAction().equals("SPT_INPUTSTRING"))
                {
                    SimpleDialog.closeProgressDialog(mContexts);
                    Spt_Nobuttonbox_Text inputStr = (Spt_Nobuttonbox_Text) intent.getExtras()
                            .getSerializable("SPT_INPUTSTRING");
                    DiaLogController.diaLogControllerRemote(mContexts, 8, inputStr.getTitle(),
                            inputStr.getContent());
                } else if (intent.getAction().equals("SPT_TROUBLE_CODE_FROZEN"))
                {
                    // Frozen-frame trouble codes open FaultCodeFrozenActivity instead of
                    // FaultCodeActivity.
                    ArrayList<SptTroubleTest> troubleCodeFrozenList = (ArrayList<SptTroubleTest>) intent
                            .getExtras().getSerializable("SPT_TROUBLE_CODE_FROZEN");
                    Intent troubleIntent = new Intent(StreamSelectActivity.this,
                            FaultCodeFrozenActivity.class);
                    troubleIntent.putExtra("SPT_TROUBLE_CODE_FROZEN", troubleCodeFrozenList);
                    troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SimpleDialog.closeProgressDialog(mContexts);
                    startActivity(troubleIntent);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_VW_DATASTREAM_ID"))
                {
                    // This variant of the stream-ID list opens VWDataStreamActivity.
                    ArrayList<SptExDataStreamIdItem> vwDataStreamIdlist = (ArrayList<SptExDataStreamIdItem>) intent
                            .getExtras().getSerializable("SPT_VW_DATASTREAM_ID");
                    Intent troubleIntent = new Intent(StreamSelectActivity.this,
                            VWDataStreamActivity.class);
                    troubleIntent.putExtra("SPT_VW_DATASTREAM_ID", vwDataStreamIdlist);
                    troubleIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SimpleDialog.closeProgressDialog(mContexts);
                    startActivity(troubleIntent);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_DATASTREAM_ID_EX"))
                {
                    // The local list and bundle hide the fields of the same names; the activity's
                    // item list is left untouched here.
                    ArrayList<SptDataStreamIdEx> list = (ArrayList<SptDataStreamIdEx>) intent
                            .getExtras().getSerializable("SPT_DATASTREAM_ID_EX");
                    Intent agingIntent = new Intent(StreamSelectActivity.this,
                            DataStreamItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SPT_DATASTREAM_ID_EX", list);
                    agingIntent.putExtras(bundle);
                    agingIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    SimpleDialog.closeProgressDialog(mContexts);
                    startActivity(agingIntent);
                    overridePendingTransition(0, 0);
                    closeDialog();
                    finish();
                    overridePendingTransition(0, 0);
                } else if (intent.getAction().equals("SPT_SHOW_PICTURE"))
                {
                    // A picture request closes the progress dialog and shows the named picture in
                    // a dialog.
                    SimpleDialog.closeProgressDialog(mContexts);
                    String pictureName = intent.getExtras().getString("SPT_SHOW_PICTURE");
                    SimpleDialog.sptShowPictureDiagnose(mContexts, pictureName);
                } else if (intent.getAction().equals("RCU_L_STREAMSELECT_CHOICE"))
                {
                    // Only a remote server ("IdentityType" "0") applies choices pushed from the
                    // client, so its checkboxes mirror the client's picks.
                    if (MySharedPreferences.getStringValue(StreamSelectActivity.this,
                            "IdentityType").equals("0"))
                    {
                        String strData = intent.getExtras()
                                .getString("RCU_L_STREAMSELECT_CHOICE_DATA");
                        // One character is read per adapter row, so strData must hold at least
                        // adapter.getCount() characters; '1' ticks the row and any other character
                        // clears it.
                        for (int i = 0; i < adapter.getCount(); i++)
                        {
                            if (("" + strData.charAt(i)).equals("1"))
                            {
                                isSelected.put(i, true);
                            } else
                            {
                                isSelected.put(i, false);
                            }
                        }
                        // The label switches only in the two clear cases. Example: "000" gives
                        // check_all and "111" gives invert, while a mixed string such as "110"
                        // leaves the label as it was.
                        if (!strData.contains("1"))
                        {// 数据中没有1，则反选的文字显示为全选
                            check_all_text.setText(getResources().getString(R.string.check_all));
                        } else
                        {
                            if (!strData.contains("0"))
                            {
                                check_all_text.setText(getResources()
                                        .getString(R.string.invert));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (intent.getAction().equals("RemoteDiagStatus"))
                {

                    // A status type is passed to the remote handler as an empty message; a missing
                    // "type" extra falls back to -1 and is ignored.
                    int type = intent.getIntExtra("type", -1);
                    if (type != -1)
                    {
                        rHandler.sendEmptyMessage(type);
                    }
                }
            }
        }

    }

    /**
     * Exit dialog that closeDialog cancels; every navigating branch calls closeDialog before
     * finish.
     */
    private AlertDialog exidApp;

    @Override
    public void closeDialog()
    {
        // The dialog is cancelled only when it exists and is currently showing, so calling this
        // with no dialog does nothing.
        if (exidApp != null)
        {
            if (exidApp.isShowing())
            {
                exidApp.cancel();
            }
        }
    }

}
