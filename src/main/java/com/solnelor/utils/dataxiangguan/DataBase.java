/*
 * Gives subclasses an int primary key for xUtils that callers set themselves, since it is not
 * auto-incremented.
 */
package com.solnelor.utils.dataxiangguan;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public abstract class DataBase {
	//需要存储的东西
	@Id
	@NoAutoIncrement
	public int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
