package com.privenex.office.evengine;

import java.util.Hashtable;

public class EvShapeInterfaceUtil {
	public static Hashtable<Integer, Object> getShapeInfo(EvInterface evInterface, int nSelector) { return null; }
	public static void setShapeInfo(EvInterface evInterface, Hashtable<Integer, Object> shapeInfo) { }
	public static EV.SHAPE_SHADOW getShadowInfo(EV.SHAPE_SHADOW shadow, int nPreset) { return shadow; }
	public static EV.SHAPE_3D_FORMAT getDefault3DFormat(EV.SHAPE_3D_FORMAT format, int nPreset) { return format; }
	public static EV.SHAPE_3D_ROTATION getDefault3DRotation(EV.SHAPE_3D_ROTATION rotation, int nPreset) { return rotation; }
}
