/*
 * Holds a parameter name, an integer value and integer attributes, all set by the constructor with
 * no setters afterward; the class is marked deprecated.
 */
package com.dalvono.harrier.jni;

/**
 * Name, value and attributes of a parameter.
 */
@Deprecated
public class ParameterInfo {
	private String mName;
	private int mValue;
	private int mAttributes;
	
	public ParameterInfo(String name, int value, int attribute) {
		mName = name;
		mValue = value;
		mAttributes = attribute;
	}
	
	public String getName() { return mName; }
	public int getValue() { return mValue; }
	public int getAttributes() { return mAttributes; }
}
