/*
 * Sends one command buffer over the shared Bluetooth socket on a worker thread and arms a response
 * timeout. run records the buffer and bridge in static fields of BluetoothChatService, clears
 * readData, writes the bytes, replaces any pending timer with one firing after DELAY, then calls
 * bridge.getData. If the timer fires, MyTimerTasks resets the read counters and calls
 * bridge.putData.
 */
package com.mibevik.util;

import android.util.Log;

import com.mibevik.expedition.BluetoothChat.BluetoothChatService;
import com.mibevik.expedition.BluetoothOrder.ByteHexHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送数据进程
 *
 */
public class WriteByteData implements Runnable{
	
	private OutputStream outputStream;
	private byte [] buffer;
	private Bridge bridge;
	private boolean D=false;
	private String TAG="WriteByteData";
	
	public WriteByteData(Bridge b,byte [] bf){
		bridge=b;
		buffer = bf;
	}

	@Override
	public void run() {
		try { 
			outputStream = BluetoothChatService.remoteSocket.getOutputStream();
			//1.准备发送指令
			if (D) System.out.println("准备发送指令");
			if (D) Log.v("databuffer", "从C端得到的完整指令：   "+ByteHexHelper.bytesToHexString(buffer));
			NLog.i("ykw", "从C端得到的完整指令：   "+ByteHexHelper.bytesToHexString(buffer));
			// The send state is set before writing, so a reply arriving right after the write
			// finds the current command and bridge.
			BluetoothChatService.send = null;
			BluetoothChatService.send=buffer;
			BluetoothChatService.readData="";
			BluetoothChatService.bridge=bridge;
			outputStream.write(buffer);
			// Cancelling the previous timer keeps an older command's timeout from firing during
			// this one.
			if(BluetoothChatService.timer!=null){
				BluetoothChatService.timer.cancel();
			}
			BluetoothChatService.timer = new Timer();
			BluetoothChatService.timer.schedule(new MyTimerTasks(bridge), BluetoothChatService.DELAY);
			bridge.getData();  //调用数据被告知方法
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		} 
	}

	class MyTimerTasks extends TimerTask {

		Bridge bridge;

		public MyTimerTasks(Bridge bridge) {
			this.bridge = bridge;
		}

		@Override
		public void run() {
			BluetoothChatService.readEnd = true;
			BluetoothChatService.totalLength=7;
			BluetoothChatService.length=0;
			BluetoothChatService.flag=0;
			buffer = new byte[1024];
			bridge.putData();
			System.out.println("超时重发！");
			
		}

	}

}
