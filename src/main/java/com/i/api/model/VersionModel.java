/*
 * Plain holder of integer flags and two strings. The int fields stay 0 when absent from the JSON.
 */
package com.i.api.model;

import com.i.core.model.BaseType;

public class VersionModel extends BaseType {

    public int should_update;
    public int show_ad;
    public int show_ad_full;
    public String apk;
    public String log;
    public int force;
    public int showAdAlert;
    public int should_kill;

}
