/*
 * Contract for enums exposing a raw value and a Context-dependent localized string.
 */
package com.i.core.model;

import android.content.Context;

public interface IEnum {
	String getValue();
	String getLocalizedString(Context context);
}
