package com.brilaria.protocol;

import java.util.Vector;

/**
 * 网络数据包类，封装了XML数据的使用方法
 */
public final class XmlResponse { 
	private XmlRecord parser;
    private String rawErrorNo;
    private String defaultInfo = "";
    private String defaultErrorNo = "0";

    // 错误码
    public String errorNo = "";
    // 错误信息
    public String errorInfo;
    
    public XmlResponse() {}

    public XmlResponse(XmlRecord parser) {
    	this.parser = parser;
    }

    /**
     * 获取包头返回值
     * @return 包头字段中的返回值
     */
    public final int getIntValue() {
        // Returns 0 when no parser is set or the result code cannot be read.
        int t = 0;
        try {
            t = parser.getResultCode();
        } catch (Exception ex) {
            System.out.println("xml 解析错误");
        }
        return t;
    }

    /**
     * 获取报文指定列的内容
     * @param name 指定列属性名称
     * @param rowno 指定列行号
     * @return 指定列的内容
     */
    public final String getValue(String name, int rowno) {
        String s;
        if (parser != null) {
            s = parser.getIndexedValue(name, rowno);
            // A column name not present in the record yields "".
            if (s == null) {
            	s = "";
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * 解析XML包头信息及错误信息
     * @param ns 字段数据
     * @return 字段 error_no 为空或为0，或没有 error_info 字段时返回false，否则返回true
     */
    public final boolean parse(Vector ns) {
        boolean result = true;
        try {
            this.parser = null;
            this.parser = new XmlRecord();
            this.parser.setFields(ns);
            this.rawErrorNo = this.parser.getValue("error_no");
            // errorNo keeps the trimmed value; the success check below compares it with "" and "0".
            if (this.rawErrorNo != null) {
            	this.errorNo = this.rawErrorNo.trim();
            }
            if (this.rawErrorNo != null && !this.errorNo.equals("0") && !this.errorNo.equals("")) {   // 不是交易成功
            	if (ns != null) {
	                int t = 0;
	                // Counts the fields not named error_info. If every field differs, the packet
	                // has no error_info and the result is false.
	                for (int fld = 0; fld < ns.size(); fld++) {
	                    if (!((String) ns.elementAt(fld)).equals("error_info")) {
	                        t++;
	                    }
	                }
	                if (t >= ns.size()) {
	                    result = false;
	                } else {
	                    this.errorInfo = this.parser.getValue("error_info");
	                }
            	} else {
            		this.errorInfo = this.parser.getValue("error_info");
            	}
            } else {	// 交易成功
            	// A missing or empty error_no also reaches this branch and counts as success.
            	return false;
            }
        } catch (Exception ex) {
            System.out.println("xml 解析错误");
            // Any exception while parsing is reported as an error, that is, true.
            result = true;
        }
        return result;
    }
}
