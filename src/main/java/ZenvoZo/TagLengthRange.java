package ZenvoZo;

/** The tag lengths (in bits) from min to max in steps. */
class TagLengthRange {
	private final int min, max, step;

	TagLengthRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getStep() {
		return step;
	}
}
