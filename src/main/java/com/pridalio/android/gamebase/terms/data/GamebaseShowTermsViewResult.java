/*
 * Parses a terms-view result, an opened flag plus a push configuration, through fromJson inherited
 * from ValueObject, starting from either a raw string or a data container's payload; a null
 * container, an empty string and any exception thrown while parsing all produce null.
 */
package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.util.StringUtil;

public class GamebaseShowTermsViewResult extends ValueObject {
	public boolean isTermsUIOpened;
	public PushConfiguration pushConfiguration;

	public static GamebaseShowTermsViewResult from(GamebaseDataContainer dataContainer) {
		if (dataContainer == null) {
			return null;
		}
		// The container's payload goes through the String overload, so an empty payload also gives
		// null.
		return from(dataContainer.getData());
	}

	public static GamebaseShowTermsViewResult from(String json) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}

		try {
			return fromJson(json, GamebaseShowTermsViewResult.class);
		} catch (Exception e) {
		}
		return null;
	}
}
