/*
 * Mutable key/value pair: the two-argument constructor sets key and oval together, while the
 * no-argument one leaves both null.
 */
package com.norbelia.weishang.util;

public class webParam{
	private String key;
	private String oval;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public webParam(String key,String oval){
		this.key =  key;
		this.oval = oval;
	}
	public webParam(){}
	
	public String getOval() {
		return oval;
	}
	public void setOval(String oval) {
		this.oval = oval;
	}
	
	
}
