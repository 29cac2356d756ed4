package net.sydenia.edl;

import java.util.List;

/**
 * Lines deleted from the original or inserted into the revised list, at the positions of both
 * lists where the change happens.
 */
public class BlockMoveDelta {

	public enum Type { DELETE, INSERT }

	private Type type;
	private int originalPosition;
	private int revisedPosition;
	private List<?> lines;

	public BlockMoveDelta(Type type, int originalPosition, int revisedPosition, List<?> lines) {
		this.type = type;
		this.originalPosition = originalPosition;
		this.revisedPosition = revisedPosition;
		this.lines = lines;
	}

	public List<?> getLines() {
		return lines;
	}

	@Override
	public String toString() {
		return type + " " + originalPosition + "->" + revisedPosition + " " + lines;
	}

}
