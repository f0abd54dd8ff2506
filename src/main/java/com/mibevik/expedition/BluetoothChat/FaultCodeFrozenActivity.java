package com.mibevik.expedition.BluetoothChat;

import com.renvenix.x431frame.R;

/**
 * 冻结帧故障码: the fault codes with frozen frames (extra SPT_TROUBLE_CODE_FROZEN), shown and
 * reported like FaultCodeActivity's codes.
 */
public class FaultCodeFrozenActivity extends FaultCodeActivity {

	@Override
	protected String listKey() {
		// Only the key and heading differ, so onEngineData takes SPT_TROUBLE_CODE_FROZEN updates.
		return "SPT_TROUBLE_CODE_FROZEN";
	}

	@Override
	protected int heading() {
		return R.string.fault_code_frozen;
	}
}
