package ixrivex;

import java.util.Vector;

/**
 * Raw Vector holding TransferTask elements.
 */
@SuppressWarnings("rawtypes")
final class TaskList extends Vector
{
	/** True if a task in the list has the given name */
	public final boolean containsName(final String name)
	{
		// Names are compared exactly and case-sensitively.
		for (int i = 0; i < size(); i++)
			if (((TransferTask) get(i)).getName().equals(name)) return true;
		return false;
	}
}
