/*
 * Mutable holder of three strings: id, name and class_name. They are set either through the
 * three-argument constructor or through the setters, and the no-argument constructor leaves all
 * three null. toString prints them in the order id, name, class_name.
 */
package com.sydetro.caifu.bean.found;

public class ClassityStage {
	
	private String id;
	private String name;
	private String class_name;
	
	
	
	
	public ClassityStage() {
		super();
	}

	public ClassityStage(String id, String name, String class_name) {
		super();
		this.id = id;
		this.name = name;
		this.class_name = class_name;
	}
	
	public String getClass_name() {
		return class_name;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return "ClassityStage [id=" + id + ", name=" + name + ",class_name=" + class_name +"]";
	}
}
