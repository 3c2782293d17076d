/*
 * Base for table descriptions: subclasses give a name, a content URI and a column-to-type map,
 * from which getTableCreateor builds the CREATE TABLE statement.
 */
package com.zalvirio.app.db;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Map;

/**
 * 数据库表格的基类：表名、内容URI和字段信息
 */
public abstract class DatabaseColumn implements BaseColumns {

	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, String> getTableMap();

	/**
	 * 建表语句
	 */
	public String getTableCreateor() {
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(getTableName()).append(" (");
		// Starts empty so the first column gets no leading comma; columns _id INTEGER and name
		// TEXT give "CREATE TABLE t (_id INTEGER, name TEXT)", in the map's iteration order.
		String separator = "";
		for (Map.Entry<String, String> column : getTableMap().entrySet()) {
			sb.append(separator).append(column.getKey()).append(" ").append(column.getValue());
			separator = ", ";
		}
		return sb.append(")").toString();
	}
}
