package com.valvalio.common.msgs.datas;

import java.util.HashMap;
import java.util.List;

/**
 * The map that every node of a process reads and writes, with the undo work registered so far.
 */
public class Context extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private List undoList;

	public List getUndoList() {
		return undoList;
	}

	public void setUndoList(List undoList) {
		this.undoList = undoList;
	}
}
