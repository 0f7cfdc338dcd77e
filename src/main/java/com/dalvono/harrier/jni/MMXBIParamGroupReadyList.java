/*
 * Converts a count and an array of raw parameter-group codes into MMXBIParamGrpEnums constants,
 * with bounds-checked lookup by index and a readiness test.
 */
package com.dalvono.harrier.jni;

import com.dalvono.harrier.jni.MMXBIParamGrp.MMXBIParamGrpEnums;

/* List of parameter groups reported as ready */
public class MMXBIParamGroupReadyList {
	
	private int mNumReadyParamGroup;        /*!< Number of parameter groups being reported */
	private MMXBIParamGrpEnums[] mParamGroup = null;  

	public MMXBIParamGroupReadyList (int num, int[] pstGroup) {
		mNumReadyParamGroup = num;
		
		// Only the first num codes are read, so pstGroup needs at least num entries; unknown codes
		// become MMXBI_PARAM_GRP_NONE.
		mParamGroup = new MMXBIParamGrpEnums[num];
		for (int i = 0; i < num; i++) {
			mParamGroup[i] = MMXBIParamGrpEnums.fromInt(pstGroup[i]);
		}
	}
	
	public int getNumReadyParamGroup() {
		return mNumReadyParamGroup;
	}
	
	public MMXBIParamGrpEnums[] getReadyParamGroup() {
		return mParamGroup;
	}
	
	/**
	 * An index outside the array returns MMXBI_PARAM_GRP_NONE instead of throwing.
	 */
	public MMXBIParamGrpEnums getMMXIParamGrp(int index) {
		if (index >= 0 && index < mParamGroup.length) {
			return mParamGroup[index];
		}
		else {
			return MMXBIParamGrpEnums.MMXBI_PARAM_GRP_NONE;
		}
	}
	
	public boolean isReady() {
		return (mNumReadyParamGroup > 0);
	}
	
}
