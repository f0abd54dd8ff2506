/*
 * Opens an RFCOMM Bluetooth connection to a remote device on a background thread, then hands the
 * outcome to BluetoothChatService. On two particular phone models, when the stored serial number
 * lacks a given prefix, doInBackground first tries a reflected channel-1 socket and falls back to
 * up to three service-record attempts. mConnectState and mmSocket carry the result from
 * doInBackground to onPostExecute, which runs on the UI thread and calls connected or one of the
 * failure callbacks.
 */
package com.mibevik.expedition.BluetoothChat;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.mibevik.expeditionphone.MainActivity;
import com.mibevik.util.MySharedPreferences;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Asyncronisme de connexion établie par socket
 */
class ConnectAsynTask extends AsyncTask {
    /** Appareil distant */
    private final BluetoothDevice mDevice;
    /** Bluetooth Socket Obkject */
    private BluetoothSocket mmSocket;
    /** Bluetooth Adapter */
    private final BluetoothAdapter mAdapter;
    /** Etat de connexion */
    private boolean mConnectState = true;
    /** Service Bluetooth */
    private final BluetoothChatService mBluetoothChatService;
    /** Handler */
    private Handler mConnectHandler;
    /**
     *Constructeur
     */
    public ConnectAsynTask(BluetoothDevice device,BluetoothChatService bluetoothChatService,BluetoothAdapter adapter, Handler mHandler) {
        mDevice=device;
        this.mBluetoothChatService=bluetoothChatService;
        this.mAdapter=adapter;
        this.mConnectHandler = mHandler;
    }
    /**
     * Connexion en arrière-plan
     */
    @TargetApi(10)
    @Override
    protected Object doInBackground(Object... params) {
        // If the adapter is off, no attempt is made, and onPostExecute still reports success with
        // a null socket because mConnectState starts true.
        if (mAdapter.isEnabled()) {
            // Numéro de série
            String servirenlai = MySharedPreferences.getStringValue(MainActivity.contexts, "serialNoKey");

            // Only these two models get the reflected-socket path; other models go straight to the
            // retry loop.
            if ((!servirenlai.startsWith("96859")) && (MainActivity.mPhoneModel.equalsIgnoreCase("S39h") || MainActivity.mPhoneModel.equalsIgnoreCase("MediaPad 10 LINK"))) {
                try {
                    // Close any existing socket
                    if (mmSocket != null) {
                        mmSocket.close();
                        mmSocket = null;
                    }
                    BluetoothSocket tmp = createBluetoothSocket(mDevice);
                    // Discovery is cancelled before connect because an ongoing scan slows or
                    // breaks RFCOMM connections.
                    mAdapter.cancelDiscovery();
                    mmSocket = tmp;
                    // Make a connection to the BluetoothSocket
                    if (mmSocket != null)
                        mmSocket.connect();
                    // On success the retry loop is skipped and mConnectState keeps its initial
                    // true value; any failure falls through to the loop below.
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    mConnectState = false;
                    // Message code 8888 goes to the handler on the IO failure, and again on each
                    // failed attempt in the loop.
                    mConnectHandler.obtainMessage(8888).sendToTarget();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    mConnectState = false;
                }
            }
            int j=0;
            // At most three attempts; the first successful connect breaks out, so a success on
            // attempt two leaves j at 1.
            for (int i = 0;i<3; i++){
                try {
                    // Close any existing socket
                    if (mmSocket != null) {
                        mmSocket.close();
                        mmSocket = null;
                    }
                    BluetoothSocket tmp;
                    // Parses the string form of the API level; level 10 and above use an insecure
                    // socket, which needs no pairing authentication.
                    if (Integer.parseInt(Build.VERSION.SDK)>=10) {//高版本
                        tmp = mDevice.createInsecureRfcommSocketToServiceRecord(mBluetoothChatService.MY_UUID);
                    }
                    else{
                        tmp = mDevice.createRfcommSocketToServiceRecord(mBluetoothChatService.MY_UUID);
                    }
                    mAdapter.cancelDiscovery();
                    mmSocket = tmp;
                    // Make a connection to the BluetoothSocket
                    if (mmSocket != null)
                        mmSocket.connect();
                    // Reset to true so an earlier failed attempt does not mark a later success as
                    // failed.
                    mConnectState = true;
                    break;
                } catch (IOException e) {
                    // j counts only IOException failures; a failure of another type still uses up
                    // one of the three loop passes.
                    j++;
                    mConnectState = false;
                    e.printStackTrace();
                    mConnectHandler.obtainMessage(8888).sendToTarget();
                    // After the third IO failure, the same model and serial test as above decides
                    // whether the Bluetooth adapter is switched off.
                    if(j==3)
                        if ((!servirenlai.startsWith("96859")) && (MainActivity.mPhoneModel.equalsIgnoreCase("S39h") || MainActivity.mPhoneModel.equalsIgnoreCase("MediaPad 10 LINK"))) {
                            BluetoothAdapter.getDefaultAdapter().disable();
                        }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    mConnectState = false;
                }
            }
        }
        return null;
    }

    /**
     * Créer une socket Bluetooth
     * @param device Le périphérique Bluetooth auquel on se connecte
     * @return socket bluetooth
     * @throws IOException
     */
    private BluetoothSocket createBluetoothSocket(BluetoothDevice device) throws IOException {
        // Reflection calls createRfcommSocket(1), which connects directly to channel 1 without an
        // SDP lookup; if it throws, the service-record socket below is used instead.
        if (Build.VERSION.SDK_INT >= 10) {
            try {

                final Method m = mDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });

                return (BluetoothSocket) m.invoke(mDevice, 1);
            } catch (Exception e) {
            }
        }
        return device.createRfcommSocketToServiceRecord(mBluetoothChatService.MY_UUID);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Device and socket are stored on the service even on failure, so the socket there may be
        // null or unconnected.
        mBluetoothChatService.remoteDevice = mDevice;
        mBluetoothChatService.remoteSocket = mmSocket;
        if(mConnectState){
            mBluetoothChatService.connected(mmSocket, mDevice);
        }else{
            // mIsFirtConnect chooses which failure callback the service receives.
            if(mBluetoothChatService.mIsFirtConnect){
                mBluetoothChatService.firstConnectionFailed();
            }else{
                mBluetoothChatService.connectionFailed();
            }

        }
        super.onPostExecute(result);
    }

}
