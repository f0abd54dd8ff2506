package com.mibevik.entity;

import java.io.Serializable;

/**
 * One Bluetooth device row of the device picker: name, state text, address and pairing text.
 */
public class Bluetooth implements Serializable {
	/**
	 * Changing this number makes rows serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All four values are plain text and stay null until set; nothing here checks the address
	 * format.
	 */
	private String bluetoothname;
	private String bluetootzhuantai;
	private String bluetoothaddress;
	private String bluetoothpeidui;

	public String getBluetoothname() {
		return bluetoothname;
	}

	public void setBluetoothname(String bluetoothname) {
		this.bluetoothname = bluetoothname;
	}

	public String getBluetootzhuantai() {
		return bluetootzhuantai;
	}

	public void setBluetootzhuantai(String bluetootzhuantai) {
		this.bluetootzhuantai = bluetootzhuantai;
	}

	public String getBluetoothaddress() {
		return bluetoothaddress;
	}

	public void setBluetoothaddress(String bluetoothaddress) {
		this.bluetoothaddress = bluetoothaddress;
	}

	public String getBluetoothpeidui() {
		return bluetoothpeidui;
	}

	public void setBluetoothpeidui(String bluetoothpeidui) {
		this.bluetoothpeidui = bluetoothpeidui;
	}
}
