/*
 * Mutable app record with public fields and defaults: strings start empty, and the counters and
 * flags start at zero or false. Only appid and url carry DBColumn, with appid marked notNull and
 * primary.
 */
package com.i.api.model;

import com.i.core.data.DBColumn;
import com.i.core.model.BaseType;

public class App extends BaseType {
	private static final long serialVersionUID = 1L;
	@DBColumn(notNull = true , primary = true)
	public String appid;
	public int id = 0;
	public String name = "";
	public String seller = "";
	public String icon = "";
	public String version;
	public boolean isStop = false;
	public boolean isEnd = false;

	@DBColumn
	public String url;

	public int progress = 0;
	public long fileLength = 0;
	public long startPos = 0;
	public int td = 0;

	public App(String name){
		this.name = name;
	}

	public App(){
	}
}
