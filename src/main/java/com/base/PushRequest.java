/*
 * Subclasses supply write; the final writeTo is the entry point and simply delegates to it.
 */
package com.base;

import java.io.DataOutputStream;

/**
 * A message that serialises itself onto a connection's output stream.
 */
public abstract class PushRequest {

	public abstract void write(DataOutputStream out);

	public final void writeTo(DataOutputStream out) {
		write(out);
	}
}
