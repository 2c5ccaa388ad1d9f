/*
 * Mutable label, enabled flag and private count; the count-only and no-arg constructors leave
 * label empty and enabled false.
 */
package com.sylato.bean;

public class ValueHolder{
	public String label = "";
	private int count;
	public boolean enabled;

	public ValueHolder(String label,boolean enabled){
		this.label = label;
		this.enabled=enabled;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ValueHolder(int count) {
		super();
		this.count = count;
	}

	public ValueHolder() {
		super();
	}
}
