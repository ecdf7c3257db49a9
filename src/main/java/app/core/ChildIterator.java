package app.core;

import java.util.Iterator;

/**
 * Walks a node by position through getChildAt and stops at size(); the node must not change size
 * while being iterated.
 */
class ChildIterator implements Iterator
{
    final LedData owner;
    int index;

    ChildIterator(LedData owner)
    {
        this.owner = owner;
        index = 0;
    }

    public LedData nextChild()
    {
    	return owner.getChildAt(index++);
    }

	@Override
	public boolean hasNext()
	{
		return (index < owner.size());
	}

	@Override
	public Object next()
	{
		return nextChild();
	}

	@Override
	public void remove()
	{
		// Removal is never supported because the nodes are read-only through this view.
		throw new RuntimeException("remove not supported on LedData");
	}
}
