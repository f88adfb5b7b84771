package com.rentatec.nk.iface;

/**
 * This object contains the branches and their corresponding phases. It is used in schematic views of branches.
 */
public interface NK_ISchematicView extends NK_IObject
{
	/**
	 * Gets a list of branches for the schematic view.
	 */
	public NK_IObjectArray<NK_IBranch> getBranches();
	
	/**
	 * Gets the type of the schematic view.
	 */
	public NK_SchematicViewType getType();
}
