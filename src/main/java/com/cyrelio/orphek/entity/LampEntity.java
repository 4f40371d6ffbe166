/*
 * ORMLite maps each annotated field to a column of the same name, so renaming a field renames the
 * column that LampDao's queries use.
 */
package com.cyrelio.orphek.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A lamp found by a search, stored by ORMLite. LampDao queries the columns id, ipstr and modename
 * by these names.
 */
@DatabaseTable(tableName = "lamp")
public class LampEntity {

	/**
	 * ORMLite fills id when the row is inserted; new objects leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String lightId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String ipstr;
	@DatabaseField
	private int port;
	/**
	 * When false, the screens refuse to send to this lamp and show "The light NOT connected!", as
	 * the tests expect.
	 */
	@DatabaseField
	private boolean state;
	@DatabaseField
	private String modename;

	public void setLightId(String lightId) {
		this.lightId = lightId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIpstr() {
		return ipstr;
	}
	public void setIpstr(String ipstr) {
		this.ipstr = ipstr;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
}
