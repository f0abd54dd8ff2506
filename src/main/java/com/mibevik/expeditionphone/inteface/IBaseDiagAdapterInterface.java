package com.mibevik.expeditionphone.inteface;

import java.util.HashMap;
import java.util.List;

/**
 * The vehicle list adapter of the diagnosis screens (BaseDiagAdapter).
 */
public interface IBaseDiagAdapterInterface {
	/** Shows another list of vehicles (rows of car icon data). */
	void refresh(List<HashMap<String, Object>> carList);
}
