package com.rentatec.nk.iface;

/**
 * An NK_ILocation can contain several tables. Tables are used to display a list of items.
 */
public interface NK_ITable extends NK_IContentElement
{
	/**
	 * The number of columns of a table.
	 */
	public int getColumnCount();
	
	/**
	 * The NK_IContentElement of a table element with the given row and column index.
	 */
	public NK_IContentElement getElement(int row, int column);
	
	/**
	 * Gets the number of rows of the table.
	 */
	public int getRowCount();
}
