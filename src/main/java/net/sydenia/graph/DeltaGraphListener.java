/*
 * Receives DeltaGraph selection changes, with null meaning the selection was cleared.
 */
package net.sydenia.graph;

public interface DeltaGraphListener<T> {
	public void deltaItemSelected(DeltaItem<T> item);
}
