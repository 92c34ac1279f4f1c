package com.brilaria.plan.model;

public final class Keyframe {
	public float value;
	public long time;
	public short index;
}
