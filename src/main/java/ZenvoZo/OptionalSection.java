package ZenvoZo;

/** An optional element of any tag, absent unless enabled or read. */
class OptionalSection extends BerElement {
	OptionalSection() {
		present = false;
	}

	boolean isEnabled() {
		return present;
	}

	void setEnabled(boolean enabled) {
		present = enabled;
	}

	void setTagNumber(int tag) {
		this.tag = tag;
	}
}
