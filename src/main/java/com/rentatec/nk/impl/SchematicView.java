/*
 * Acts as the client-side proxy for a schematic view, giving its type as an NK_SchematicViewType
 * and its branches as an object array. init binds the two functions with ids 0 and 1. Both fields
 * are null until then.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBranch;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISchematicView;
import com.rentatec.nk.iface.NK_SchematicViewType;

import java.io.DataInputStream;
import java.io.IOException;

public class SchematicView extends ObjectBase implements NK_ISchematicView {
	private Function<NK_SchematicViewType> getType;
	/**
	 * Unlike the single-object results elsewhere, the branch list decodes into an ObjectArray
	 * through Branch.arrayFactory.
	 */
	private Function<ObjectArray<NK_IBranch>> getBranches;

	public static ResultFactory<SchematicView> factory = new Factory();
	
	private static class Factory extends ObjectFactory<SchematicView> {
		@Override
		public SchematicView create() {
			return new SchematicView();
		}
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_SCHEMATICVIEW.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	public NK_SchematicViewType getType() {
		return getType.query();
	}

	public NK_IObjectArray<NK_IBranch> getBranches() {
		return getBranches.query();
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		int id = 0;
		// A new EnumFactory built from NK_SchematicViewType.values() decodes the view type.
		this.getType = new Function<NK_SchematicViewType>(this, id++, new EnumFactory<NK_SchematicViewType>(NK_SchematicViewType.values()));
		this.getBranches = new Function<ObjectArray<NK_IBranch>>(this, id++, Branch.arrayFactory);
	}
}
