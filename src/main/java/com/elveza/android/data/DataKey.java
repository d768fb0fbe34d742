/*
 * Typed key whose type parameter only steers casts in DataBundle; toString gives "K." plus the
 * name, and equality is by identity.
 */
package com.elveza.android.data;

public class DataKey<ValueType> {

	private final String label;
	private final String name;

	protected DataKey(String name) {
		this.name = name;
		this.label = "K." + name;
	}

	@Override
	public String toString() {
		return this.label;
	}

	public static <T> DataKey<T> of(String name) {
		return new DataKey<T>(name);
	}
}
