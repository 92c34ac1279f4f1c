/*
 * Holds a bounding box, rotation, scale, index and stamp as plain fields. copyFrom overwrites all
 * eight fields of this object with the other object's values.
 */
package com.brilaria.plan.model;

public final class DoubleVector {
	public int index;
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	public double rotation;
	public double scale;
	public long stamp;

	public final void copyFrom(DoubleVector other) {
		this.index = other.index;
		this.minX = other.minX;
		this.minY = other.minY;
		this.maxX = other.maxX;
		this.maxY = other.maxY;
		this.scale = other.scale;
		this.stamp = other.stamp;
		this.rotation = other.rotation;
	}
}
