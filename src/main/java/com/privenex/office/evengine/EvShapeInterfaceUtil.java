package com.privenex.office.evengine;

import java.util.Hashtable;

/**
 * Reads and writes the selected shape's properties as a table keyed by selector bit (1 quick style,
 * 2 fill, 4 line colour, 8 line style, 16 shadow, 32 reflection, 64 glow, 256 3D format, 512 3D
 * rotation, 1024 picture correction, 8192 cropping, 16384 size). A selector may combine bits.
 */
public class EvShapeInterfaceUtil {
	public static Hashtable<Integer, Object> getShapeInfo(EvInterface evInterface, int nSelector) {
		Hashtable<Integer, Object> shapeInfo = new Hashtable<Integer, Object>();
		for (int bit = 1; bit <= nSelector && bit > 0; bit <<= 1) {
			if ((nSelector & bit) != 0) {
				Object value = evInterface.IGetShapeProperty(bit);
				if (value != null)
					shapeInfo.put(bit, value);
			}
		}
		return shapeInfo;
	}

	public static void setShapeInfo(EvInterface evInterface, Hashtable<Integer, Object> shapeInfo) {
		for (Integer bit : shapeInfo.keySet())
			evInterface.ISetShapeProperty(bit, shapeInfo.get(bit));
	}

	/** The shadow of a preset: the engine draws it from the preset number. */
	public static EV.SHAPE_SHADOW getShadowInfo(EV.SHAPE_SHADOW shadow, int nPreset) {
		shadow.nPreset = nPreset;
		return shadow;
	}

	public static EV.SHAPE_3D_FORMAT getDefault3DFormat(EV.SHAPE_3D_FORMAT format, int nBevelType) {
		format.nBevelTopType = nBevelType;
		return format;
	}

	public static EV.SHAPE_3D_ROTATION getDefault3DRotation(EV.SHAPE_3D_ROTATION rotation, int nPreset) {
		rotation.nPreset = nPreset;
		return rotation;
	}
}
