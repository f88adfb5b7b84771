/*
 * Presents a table content element whose row count, column count and cells come from three
 * Functions with ids 0 to 2. init calls initiate() on the two count Functions right after creating
 * them, and the counts are later read with get(). Cells are queried on demand with row and column
 * as arguments and decoded by ContentFactory into a ContentElement. accept passes this table to
 * the visitor and returns the visitor's answer.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_IContentVisitor;
import com.rentatec.nk.iface.NK_ITable;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * NK class NK_ITable.
 * <p>
 */
public class Table extends ContentElement implements NK_ITable {

    private Function<Integer> getRowCount;
    private Function<Integer> getColumnCount;
    private Function<ContentElement> getElement;

    public int getClassId() {
        return InterfaceId.IF_TABLE.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    public boolean accept(NK_IContentVisitor visitor) {
	return visitor.visit(this);
    }

    /**
     * intValue() unboxes the Integer, so a null from get() would throw NullPointerException.
     */
    public int getRowCount() {
	return getRowCount.get().intValue();
    }

    public int getColumnCount() {
	return getColumnCount.get().intValue();
    }

    public NK_IContentElement getElement(int row, int column) {
	ArgumentList arguments = new ArgumentList();
	// Row is added before column, and the arguments are positional, so swapping these calls swaps
	// the coordinates.
	arguments.add(row);
	arguments.add(column);

	return getElement.query(arguments);
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	int id = 0;

	// Position 0: getRowCount[0]
	getRowCount = new Function<Integer>(this, id++, IntegerFactory.factory);
	getRowCount.initiate();

	// Position 1: getColumnCount[1]
	getColumnCount = new Function<Integer>(this, id++, IntegerFactory.factory);
	getColumnCount.initiate();

	// Position 2: getElement[2]
	getElement = new Function<ContentElement>(this, id++, ContentFactory.factory);
    }
}
