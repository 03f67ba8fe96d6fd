package t3.mongotools;

/**
 * Options of the MongoDB tools that the program sets itself.
 */
public enum ToolFlag {
	/**
	 * getFlag gives the literal option text handed to the tool, such as "--uri".
	 */
	URI("--uri"),
	DIR("--dir"),
	WRITE_CONCERN("--writeConcern");

	private final String flag;

	ToolFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag() {
		return flag;
	}
}
