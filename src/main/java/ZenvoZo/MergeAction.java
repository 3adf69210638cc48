package ZenvoZo;

public enum MergeAction {
	
	/*
	 * WHEN MATCHED THEN UPDATE
	 */
	MERGE_UPDATE,

	/*
	 * WHEN NOT MATCHED THEN INSERT
	 */
	MERGE_INSERT,

	/*
	 * WHEN MATCHED THEN DELETE
	 */
	MERGE_DELETE

}
