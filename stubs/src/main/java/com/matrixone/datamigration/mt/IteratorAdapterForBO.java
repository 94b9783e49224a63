/* Stand-in for the PLM server's data migration tool: the objects of a query iterator; none when there is no iterator. */
package com.matrixone.datamigration.mt;

import java.util.Iterator;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.QueryIterator;

public class IteratorAdapterForBO implements Iterator<BusinessObjectWithSelect> {
	private final QueryIterator iterator;

	public IteratorAdapterForBO(QueryIterator iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasNext() {
		return iterator != null && iterator.hasNext();
	}

	@Override
	public BusinessObjectWithSelect next() {
		return iterator.next();
	}
}
