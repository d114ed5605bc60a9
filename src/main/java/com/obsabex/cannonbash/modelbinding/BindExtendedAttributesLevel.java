/*
 * Holds three per-level counters on top of the base extended attributes: total targets, targets
 * collected and swipes taken. All start at zero, and the setters store any value without checks.
 * ScreenGame reads the collected and total counts to build its "collected/total" label.
 */
package com.obsabex.cannonbash.modelbinding;

import com.obsabex.alphagame.modelbinding.BindExtendedAttributes;

public class BindExtendedAttributesLevel extends BindExtendedAttributes {

	// ---------------------------
	// Member variables.
	
	private int mNumTargetsTotal = 0;
	private int mNumTargetsCollected = 0;
	private int mNumSwipesTaken = 0;

	// ---------------------------
	// Methods.
	
	public int getNumTargetsTotal() {
		return mNumTargetsTotal;
	}

	public void setNumTargetsTotal(int numTargetsTotal) {
		this.mNumTargetsTotal = numTargetsTotal;
	}

	public int getNumTargetsCollected() {
		return mNumTargetsCollected;
	}

	public void setNumTargetsCollected(int numTargetsCollected) {
		this.mNumTargetsCollected = numTargetsCollected;
	}

	public int getNumSwipesTaken() {
		return mNumSwipesTaken;
	}

	public void setNumSwipesTaken(int numSwipesTaken) {
		this.mNumSwipesTaken = numSwipesTaken;
	}

	
}
