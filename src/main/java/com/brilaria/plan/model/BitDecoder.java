/*
 * Keeps one raw 32-bit value and gives it back reinterpreted as a float or widened to a long.
 */
package com.brilaria.plan.model;

/**
 * Holds the raw 32 bits of a field read with readInt and gives them back as a float or a long.
 */
public final class BitDecoder {
	private int raw;

	public final void set(int bits) {
		this.raw = bits;
	}

	public final float asFloat() {
		return Float.intBitsToFloat(raw);
	}

	public final long asLong() {
		// Widening sign-extends, so raw -1 gives -1L, not 4294967295.
		return raw;
	}
}
