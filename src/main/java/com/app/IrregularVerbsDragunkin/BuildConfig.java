package com.app.IrregularVerbsDragunkin;

final public class BuildConfig {
	public static final boolean DEBUG = true;
}
