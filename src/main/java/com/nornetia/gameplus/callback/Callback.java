/*
 * Receives a result as a raw map, with no code or message.
 */
package com.nornetia.gameplus.callback;

import java.util.Map;

public interface Callback {
	void callback(Map<?, ?> map);
}
