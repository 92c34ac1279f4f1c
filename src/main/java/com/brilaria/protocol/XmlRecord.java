/*
 * Reads named values from a flat field vector through MessageBuilder helpers. The indexing expects
 * the column count at element 0 and the result code at element 1, then the column names, then each
 * row's values in column order.
 */
package com.brilaria.protocol;

import java.util.Vector;

/**
 * 获得字段的各种值，以及设置字段名 功能：获取字段名，赋值，转换内容
 */
public final class XmlRecord  {
    private Vector fields = null;// 字段名称

    /**
     * 获得返回码
     *
     * @return 返回码
     */
    public final int getResultCode() {
        // Parses element 1 as an int; MessageBuilder.getInt gives -1 when it is not a number.
        return MessageBuilder.getInt(this.fields, 1);
    }

    /**
     * 获取参数第0行对应的内容
     *
     * @param info 查询参数（字段名称）
     * @return null：参数对应索引没有找到；other：参数对应内容
     */
    public final String getValue(String info) {
        return getIndexedValue(info, 0);
    }
    
    /**
     * 获取参数索引对应的内容
     *
     * @param info 查询参数（字段名称）
     * @param rowno 参数行索引
     * @return null：参数对应索引没有找到；other：参数对应内容
     */
    public final String getIndexedValue(String info, int rowno) {
    	String s;
    	if (this.fields == null) {
            s = "";
        } else {
            if (fields != null) {
                int t = 0;
                // Counts the elements that differ from info; when every element differs, the name
                // is absent and null is returned.
                for (int i = 0; i < fields.size(); i++) {
                	if (!((String) fields.elementAt(i)).equals(info))
                        t++;
                }
                if (t >= fields.size()) {
                	return null;
                }
            }
            // Example: with fields [2, 0, code, price, A1, 9.5], price is at index 3 and the count
            // is 2, so row 0 reads index 3 + 1*2 = 5 and gives 9.5. A row past the end makes
            // elementAt throw ArrayIndexOutOfBoundsException.
            rowno = MessageBuilder.indexOf(this.fields, info) + (rowno + 1) * MessageBuilder.getInt(this.fields, 0);
            s = MessageBuilder.getElement(this.fields, rowno);
        }
    	return s;
    }

    /**
     * 设置当前实例的成员变量fields
     *
     * @param fields 当前对象的成员变量fields值
     */
    public final void setFields(Vector fields) {
        this.fields = fields;
    }
}
