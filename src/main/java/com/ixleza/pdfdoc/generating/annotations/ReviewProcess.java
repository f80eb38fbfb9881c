package com.ixleza.pdfdoc.generating.annotations;

/**
 * A review process: its name and the names of the states a reviewed annotation can be in.
 */
public abstract class ReviewProcess {

	private final String[] stateNames;

	protected ReviewProcess(String[] stateNames) {
		this.stateNames = stateNames;
	}

	/** The name of this review process. */
	public abstract String getProcessName();

	/** The name of the state at the given index. */
	public final String getStateName(int index) {
		return stateNames[index];
	}

	/** The number of states of this review process. */
	public final int getStateCount() {
		return stateNames.length;
	}
}
