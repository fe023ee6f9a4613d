// Stand-in for Amazon In-App Purchasing v1: a position in the user's purchase history.
package com.amazon.inapp.purchasing;

public final class Offset {
	public static final Offset BEGINNING = new Offset(0);

	final int position;

	Offset(int position) {
		this.position = position;
	}

	public static Offset fromString(String text) {
		return BEGINNING.toString().equals(text) ? BEGINNING : new Offset(Integer.parseInt(text));
	}

	@Override
	public String toString() {
		return position == 0 ? "BEGINNING" : "" + position;
	}
}
